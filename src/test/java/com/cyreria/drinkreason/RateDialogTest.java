/*
 * Presses back on a started DrinkReasonActivity and checks the three buttons of the rate dialog.
 * Cancel (negative) finishes the activity, and the dialog still shows on the next start. Rate
 * (positive) starts a view intent, and the neutral button does not, but after either one back
 * leaves at once. Each test makes a new activity with AppRun.start, so the later starts in a test
 * only pass if the choice outlives the first activity.
 */
package com.cyreria.drinkreason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest
{
    /** Presses back on a started activity and gives the rate dialog, or null when none shows. */
    private static AlertDialog pressBack(DrinkReasonActivity activity)
    {
        // The latest dialog is kept so that a new one can be told apart by identity. Key-down
        // alone is checked first. Key-up is sent only when no dialog appeared, because the
        // framework's default key-up handling of back completes the back press.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (ShadowDialog.getLatestDialog() == before)
        {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return null;
        }
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOffersTheDialogUntilCancelAndKeepsTheActivity()
    {
        DrinkReasonActivity activity = AppRun.start();
        AlertDialog dialog = pressBack(activity);
        assertTrue(dialog.isShowing());
        // The title is compared with the string resource, so the check does not depend on the
        // locale's text.
        assertEquals(activity.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());

        // Cancel is expected to finish the activity without stopping future prompts, so a fresh
        // start still shows the dialog.
        AppRun.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(pressBack(AppRun.start()).isShowing());
    }

    @Test
    public void rateOpensTheMarketAndIsNotAskedAgain()
    {
        DrinkReasonActivity activity = AppRun.start();
        // Start-up can already have started an activity, as VkTest shows for the login request.
        // Clearing the queue makes getNextStartedActivity return the intent from the rate button.
        shadowOf(activity).clearNextStartedActivities();
        AppRun.click(pressBack(activity), DialogInterface.BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.cyreria.drinkreason", intent.getDataString());
        assertTrue(activity.isFinishing());

        // After rating, a new activity is expected to show no dialog and to finish on the first
        // back.
        activity = AppRun.start();
        assertNull(pressBack(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontAskAgainLeavesAndBackLeavesAtOnceAfter()
    {
        DrinkReasonActivity activity = AppRun.start();
        // The neutral button finishes the activity and, like rate, turns off later prompts.
        AppRun.click(pressBack(activity), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());

        activity = AppRun.start();
        assertNull(pressBack(activity));
        assertTrue(activity.isFinishing());
    }
}
