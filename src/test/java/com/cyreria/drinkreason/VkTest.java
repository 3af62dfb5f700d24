/*
 * Checks VK with a logged-out user. Start-up requests a login activity for result that asks for
 * the status scope. The VK button on a reason row opens a dialog prefilled with the status text,
 * and its positive button sends a status request that ends here in the failure toast.
 */
package com.cyreria.drinkreason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VkTest
{
    @Test
    public void loggedOutStartAsksVkLoginForStatus()
    {
        DrinkReasonActivity activity = AppRun.start();

        // The login is started for result with VKServiceActivity, and its scope list under the
        // "arg2" extra must include status.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VKServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringArrayListExtra("arg2").contains("status"));
    }

    @Test
    public void vkButtonSetsTheEditedStatus() throws InterruptedException
    {
        DrinkReasonActivity activity = AppRun.start();
        ListView reasonListView = AppRun.show(activity, AppRun.positionOf(9, 5))
                .findViewById(R.id.reasonListView);

        reasonListView.getChildAt(0).findViewById(R.id.vkButton).performClick();
        AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText)shadowOf(dialog).getView();
        // The prefill is a fixed prefix followed by the reason text of the row clicked, here 9
        // May.
        assertEquals("Повод выпить: День Победы", input.getText().toString());
        input.append("!");
        AppRun.click(dialog, DialogInterface.BUTTON_POSITIVE);

        // VK's servers cannot be reached here, so the request ends in the failure toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; ++i)
        {
            // The request completes off the main thread, so the loop sleeps 50 ms and idles the
            // main looper up to 100 times, about 5 seconds, until a toast appears.
            Thread.sleep(50);
            AppRun.idle();
        }
        assertEquals(activity.getString(R.string.status_fail), ShadowToast.getTextOfLatestToast());
    }
}
