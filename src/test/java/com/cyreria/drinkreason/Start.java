package com.cyreria.drinkreason;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the system does (the manifest's application, then the
 * launcher activity) and prints what the screen shows. Not part of the test run:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start()
    {
        DrinkReasonActivity activity = AppRun.start();
        System.out.println("Дата: " + AppRun.title(activity));
        View page = AppRun.page(AppRun.pager(activity));
        List<String> reasons = AppRun.reasons(page);
        System.out.println(reasons != null ? "Поводы: " + reasons
                : ((TextView)page.findViewById(R.id.emptyTextView)).getText());
    }
}
