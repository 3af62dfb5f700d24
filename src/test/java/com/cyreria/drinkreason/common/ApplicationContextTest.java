/*
 * Checks that when the VK access token tracker reports a change, the application starts
 * DrinkReasonActivity in a new task with clear-top.
 */
package com.cyreria.drinkreason.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyreria.drinkreason.DrinkReasonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationContextTest
{
    @Test
    public void lostVkTokenBringsTheActivityBack()
    {
        ApplicationContext application = ApplicationContext.getInstance();
        // Null for both the old and the new token stands for a lost login. The intent is read from
        // the application's shadow because the application starts it.
        application.vkAccessTokenTracker.onVKAccessTokenChanged(null, null);

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(DrinkReasonActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly these two. A start from an application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }
}
