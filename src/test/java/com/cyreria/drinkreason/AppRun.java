package com.cyreria.drinkreason;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the launcher activity as the system does, with InitializeTask held until initialize(),
 * and reads what the pager shows.
 */
final class AppRun
{
    private static PausedExecutorService executor;

    static DrinkReasonActivity launch()
    {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(DrinkReasonActivity.class, intent).setup().get();
    }

    /** Lets InitializeTask finish, then the date button's animation end. */
    static void initialize()
    {
        executor.runAll();
        idle();
    }

    static DrinkReasonActivity start()
    {
        DrinkReasonActivity activity = launch();
        initialize();
        return activity;
    }

    static void idle()
    {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks a dialog button; the dialog hands the click to its listener through the looper. */
    static void click(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        idle();
    }

    static ViewPager pager(DrinkReasonActivity activity)
    {
        return activity.findViewById(R.id.viewPager);
    }

    static String title(DrinkReasonActivity activity)
    {
        return ((Button)activity.findViewById(R.id.dateButton)).getText().toString();
    }

    /** The pager position of the next day and month from today on, as fillDateList lays them. */
    static int positionOf(int day, int month)
    {
        DateTime date = DateTime.now();
        int position = 1;
        while (date.getDayOfMonth() != day || date.getMonthOfYear() != month)
        {
            date = date.plusDays(1);
            ++position;
        }
        return position;
    }

    /** Moves the pager to position and returns that page's view. */
    static View show(DrinkReasonActivity activity, int position)
    {
        ViewPager viewPager = pager(activity);
        viewPager.setCurrentItem(position, false);
        idle();
        return page(viewPager);
    }

    static View page(ViewPager viewPager)
    {
        return ((Fragment)viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).getView();
    }

    /** The reasons a page lists, or null when it shows the empty message instead. */
    static List<String> reasons(View page)
    {
        ListView reasonListView = page.findViewById(R.id.reasonListView);
        if (reasonListView.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        List<String> reasons = new ArrayList<String>();
        for (int i = 0; i < reasonListView.getCount(); ++i)
        {
            reasons.add((String)reasonListView.getItemAtPosition(i));
        }
        return reasons;
    }
}
