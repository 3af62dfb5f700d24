/*
 * Checks reasons the user adds. The add dialog puts a reason on the current day's page after the
 * bundled ones. The search button on a reason row starts a web search view intent.
 * ReasonUserDataBase numbers new reasons in order and links each one to a date id.
 */
package com.cyreria.drinkreason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserReasonsTest
{
    /**
     * Opens the add dialog from the add button, types into its EditText view, then presses the
     * given button. The listener only runs once AppRun.click idles the looper.
     */
    private static void addThroughDialog(DrinkReasonActivity activity, String text, int button)
    {
        activity.findViewById(R.id.addButton).performClick();
        AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
        ((EditText)shadowOf(dialog).getView()).setText(text);
        AppRun.click(dialog, button);
    }

    @Test
    public void addedReasonShowsOnItsDayAfterTheBundledOnes()
    {
        DrinkReasonActivity activity = AppRun.start();
        int newYear = AppRun.positionOf(1, 1);
        AppRun.show(activity, newYear);

        // The negative button comes first; its text must not be saved, so only the positively
        // confirmed reason appears.
        addThroughDialog(activity, "Не передумал", DialogInterface.BUTTON_NEGATIVE);
        addThroughDialog(activity, "Свой повод", DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Новый год", "Всемирный день мира", "Свой повод"),
                AppRun.reasons(AppRun.page(AppRun.pager(activity))));
        // 2 January stays empty, so the reason was added only to the day of the current page.
        assertNull(AppRun.reasons(AppRun.show(activity, AppRun.positionOf(2, 1))));
    }

    @Test
    public void searchButtonOpensTheWebSearch()
    {
        DrinkReasonActivity activity = AppRun.start();
        ListView reasonListView = AppRun.show(activity, AppRun.positionOf(12, 6))
                .findViewById(R.id.reasonListView);

        // Only the first row's search button is clicked; 12 June has a bundled reason to fill it.
        reasonListView.getChildAt(0).findViewById(R.id.googleButton).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The query is the reason text, percent-encoded as UTF-8, followed by fixed ie and oe
        // parameters.
        assertEquals("https://www.google.ru/search?q=%D0%94%D0%B5%D0%BD%D1%8C%20%D0%A0%D0%BE%D1%81%D1%81%D0%B8%D0%B8"
                + "&ie=UTF-8&oe=UTF-8", intent.getDataString());
    }

    @Test
    public void addReasonTakesTheNextIdAndLinksTheDate()
    {
        String name = RuntimeEnvironment.getApplication().getString(R.string.user_database_name);
        // Works on the user database file directly, with no activity. Before openDataBase is
        // called, reading 3 February (day 3, month 2) is expected to give an empty list.
        ReasonUserDataBase.initialize(name);
        ReasonUserDataBase dataBase = new ReasonUserDataBase(name);
        assertTrue(dataBase.readReasons(3, 2).isEmpty());

        dataBase.openDataBase();
        // Arguments are text, day, month: two reasons go on 3 February and one on 31 December.
        dataBase.addReason("первый", 3, 2);
        dataBase.addReason("второй", 3, 2);
        dataBase.addReason("третий", 31, 12);

        Cursor cursor = dataBase.userDataBase.rawQuery(
                "SELECT Reasons.reasonID, dateID FROM Reasons JOIN DateForReason "
                + "ON DateForReason.reasonID = Reasons.reasonID ORDER BY Reasons.reasonID", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext())
        {
            rows.append(cursor.getInt(0)).append(':').append(cursor.getInt(1)).append(' ');
        }
        cursor.close();
        // Reason ids run 1, 2, 3 in insertion order. Both date ids fit (month − 1) × 31 + day: 31
        // + 3 = 34, and 11 × 31 + 31 = 372.
        assertEquals("1:34 2:34 3:372 ", rows.toString());
        // Only the two February reasons come back, in the order they were added.
        assertEquals(Arrays.asList("первый", "второй"), dataBase.readReasons(3, 2));
        dataBase.closeDataBase();
    }
}
