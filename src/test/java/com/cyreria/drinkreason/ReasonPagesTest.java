/*
 * Checks the day pager built at start-up. It covers the progress dialog shown while the
 * initialization task is held, the page count and starting page, wrapping at both ends, moving to
 * the page of a picked date, the date each page carries, and when the bundled reason database is
 * copied. Several tests fix the clock through DateTimeUtils, which is global, so realClock
 * restores system time after each test.
 */
package com.cyreria.drinkreason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReasonPagesTest
{
    @After
    public void realClock()
    {
        // Joda's current-time provider is static, so without this reset a fixed clock would carry
        // into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void startShowsProgressThenTodaysPage()
    {
        // launch holds the task executor paused, so the progress dialog is still showing until
        // initialize runs the task.
        DrinkReasonActivity activity = AppRun.launch();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        AppRun.initialize();
        assertFalse(progress.isShowing());
        ViewPager viewPager = AppRun.pager(activity);
        DateTime firstOfMonth = DateTime.now().withDayOfMonth(1);
        // The count is the number of days from the first of this month to the same day next year,
        // plus two padding pages. With the clock at 15 June 2026: 1 June 2026 to 1 June 2027 is
        // 365 days, plus 2 gives 367, as dateListIsOneCycleFromToday expects.
        assertEquals(Days.daysBetween(firstOfMonth, firstOfMonth.plusYears(1)).getDays() + 2,
                viewPager.getAdapter().getCount());
        // Position 1 is today; position 0 is the padding page that wraps.
        assertEquals(1, viewPager.getCurrentItem());
        String[] months = activity.getResources().getStringArray(R.array.month_array);
        // The title is the day, a space, then the month name from month_array. The array is
        // indexed from zero, so month 6 reads entry 5.
        assertEquals(DateTime.now().getDayOfMonth() + " " + months[DateTime.now().getMonthOfYear() - 1],
                AppRun.title(activity));
    }

    @Test
    public void dayPagesListBundledReasonsOrTheEmptyMessage()
    {
        DrinkReasonActivity activity = AppRun.start();

        // positionOf finds the next 1 January from today, so the test works on any run date. 1
        // January has bundled reasons and 2 January has none.
        View page = AppRun.show(activity, AppRun.positionOf(1, 1));
        assertEquals(Arrays.asList("Новый год", "Всемирный день мира"), AppRun.reasons(page));
        assertEquals(View.GONE, page.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals("1 января", AppRun.title(activity));

        page = AppRun.show(activity, AppRun.positionOf(2, 1));
        // reasons returns null when the list is hidden, so null together with a visible empty text
        // means the page shows the empty message.
        assertNull(AppRun.reasons(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyTextView).getVisibility());
    }

    @Test
    public void pagingWrapsAroundTheYear()
    {
        // The clock is fixed at noon on 15 June 2026. The cycle then runs from 15 June at position
        // 1 to 14 June at position 365, with padding at 0 and 366.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 12, 0).getMillis());
        DrinkReasonActivity activity = AppRun.start();
        ViewPager viewPager = AppRun.pager(activity);

        // Landing on padding page 0 is expected to jump to 365, which has the same date. Page 366
        // jumps to 1 (15 June). So a swipe past either end wraps around the year.
        AppRun.show(activity, 0);
        assertEquals(365, viewPager.getCurrentItem());
        assertEquals("14 июня", AppRun.title(activity));

        AppRun.show(activity, 366);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("15 июня", AppRun.title(activity));
    }

    @Test
    public void pickingADayMovesToItsPage()
    {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 12, 0).getMillis());
        DrinkReasonActivity activity = AppRun.start();
        ViewPager viewPager = AppRun.pager(activity);

        // DatePickerDialog months start at zero, so 5 is June and picking today gives position 1.
        // Picking 2027, 0, 1 gives 1 January 2027. From position 1 on 15 June, 30 June is 16 and
        // 31 December is 200, so 1 January is 201.
        pick(activity, 2026, 5, 15);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("15 июня", AppRun.title(activity));

        pick(activity, 2027, 0, 1);
        assertEquals(201, viewPager.getCurrentItem());
        assertEquals("1 января", AppRun.title(activity));
    }

    private static void pick(DrinkReasonActivity activity, int year, int month, int day)
    {
        // updateDate sets the picker before the positive click. The choice reaches the activity
        // only after AppRun.click idles the looper.
        activity.findViewById(R.id.dateButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog)ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        AppRun.click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void dateListIsOneCycleFromToday()
    {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 12, 0).getMillis());
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter)AppRun.pager(AppRun.start()).getAdapter();
        // 15 June 2027 is 365 days after today. 31 May is 15 days before that, so it sits 350 days
        // on, at position 351. Positions 352 to 365 are therefore 1 to 14 June of the next year,
        // and the padding pages repeat 14 June and 15 June.
        assertEquals(367, adapter.getCount());
        assertEquals("15.06", dateAt(adapter, 1));
        assertEquals("30.06", dateAt(adapter, 16));
        assertEquals("01.07", dateAt(adapter, 17));
        assertEquals("31.05", dateAt(adapter, 351));
        assertEquals("01.06", dateAt(adapter, 352));
        assertEquals("14.06", dateAt(adapter, 365));
        assertEquals("14.06", dateAt(adapter, 0));
        assertEquals("15.06", dateAt(adapter, 366));

        // With today on the first of the month, the count is still 367, and the cycle ends on 31
        // May at position 365.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 1, 12, 0).getMillis());
        adapter = (FragmentStatePagerAdapter)AppRun.pager(AppRun.start()).getAdapter();
        assertEquals(367, adapter.getCount());
        assertEquals("01.06", dateAt(adapter, 1));
        assertEquals("31.05", dateAt(adapter, 365));
    }

    private static String dateAt(FragmentStatePagerAdapter adapter, int position)
    {
        // Each page fragment carries its date as a string argument under DATE_KEY. Only day and
        // month are compared, so the year in the string is not checked.
        return DateTime.parse(adapter.getItem(position).getArguments().getString(ViewPagerFragment.DATE_KEY))
                .toString("dd.MM");
    }

    @Test
    public void bundledDatabaseIsCopiedOnlyWhenMissingOrOutdated()
    {
        // The file name is the app's own resource, so the test works on the same database path the
        // app uses.
        String name = RuntimeEnvironment.getApplication().getString(R.string.database_name);
        String path = RuntimeEnvironment.getApplication().getDatabasePath(name).getPath();

        // The first initialize copies the bundled file; the copy is expected to report version 1.
        ReasonDataBase.initialize(name);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(1, copy.getVersion());
        // Emptying Reasons lets a later recopy be told apart from a kept copy.
        copy.execSQL("DELETE FROM Reasons");
        copy.close();

        // The version is unchanged, so initialize is expected to keep the edited copy, and 1
        // January reads empty.
        ReasonDataBase.initialize(name);
        ReasonDataBase dataBase = new ReasonDataBase(name);
        dataBase.openDataBase();
        assertTrue(dataBase.readReasons(1, 1).isEmpty());
        // Setting the installed copy to version 2 makes it differ from the bundled version 1. The
        // next initialize is then expected to replace it, which brings back the two reasons for 1
        // January.
        dataBase.assetsDataBase.setVersion(2);
        dataBase.closeDataBase();

        ReasonDataBase.initialize(name);
        dataBase.openDataBase();
        assertEquals(2, dataBase.readReasons(1, 1).size());
        dataBase.closeDataBase();
    }
}
