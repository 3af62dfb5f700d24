/*
 * Shows a swipeable pager with one page per calendar day for a full year, starting from the
 * current date, and each page lists drinking reasons for that day and month. onCreate sets
 * currentDate to now. An InitializeTask then prepares both databases and builds dateList in the
 * background, and attaches the ViewPager only when that work is done. Two extra edge pages mirror
 * the last and first dates so swiping wraps around, and ViewPagerListener moves back to the real
 * page and keeps currentDate in step. The date button title, the date picker and the add-reason
 * dialog all read or write the shared currentDate.
 */
package com.cyreria.drinkreason;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import apk.tool.patcher.RemoveAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyreria.drinkreason.common.AppRateDialog;
import com.cyreria.drinkreason.common.ApplicationContext;
import com.cyreria.drinkreason.common.ProgressAsyncTask;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class DrinkReasonActivity extends FragmentActivity
{
    private ViewPager viewPager;
    /**
     * Month names are read once, when the activity object is constructed, through
     * ApplicationContext's instance rather than this activity; setDateButtonTitle indexes them
     * from 0 to 11.
     */
    private String[] monthArray = ApplicationContext.getInstance().getResources().getStringArray(R.array.month_array);
    /** список с датами, которые вставлены */
    private List<DateTime> dateList = new ArrayList<DateTime>();
    /** текущая дата */
    private DateTime currentDate;
    private static String[] scope = new String[]{"status"};
    private AdView adView = null;

    /**
     * With N dates the adapter gives N+2 pages: page 0 mirrors the last date and page N+1 mirrors
     * the first. For example, with 365 dates, page 1 shows dateList[0] and page 366 shows it
     * again.
     */
    private class PagerAdapder extends FragmentStatePagerAdapter
    {
        public PagerAdapder(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount() {
            return dateList.size() + 2;
        }

        @Override
        public Fragment getItem(int position)
        {
            if(position == 0)
            {
                return ViewPagerFragment.newInstance(dateList.get(dateList.size() - 1));
            }
            else if(position == getCount() - 1)
            {
                return ViewPagerFragment.newInstance(dateList.get(0));
            }
            else
            {
                return ViewPagerFragment.newInstance(dateList.get(position - 1));
            }
        }
        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on
         * notifyDataSetChanged, and that is how a newly added user reason appears on the page
         * being shown.
         */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }
    }

    /**
     * getItem indexes dateList, so the adapter may only be attached after fillDateList has run;
     * this task does both steps in that order.
     */
    public class InitializeTask extends ProgressAsyncTask
    {
        public InitializeTask(final Context context, final String title, final String text)
        {
            super(context, title, text);
        }
        @Override
        protected Void doInBackground(String... params)
        {
            // Databases are initialized here by name; readers such as ViewPagerFragment later
            // build and open their own instances using the same names.
            ReasonDataBase.initialize(getString(R.string.database_name));
            ReasonUserDataBase.initialize(getString(R.string.user_database_name));
            fillDateList();
            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            // onPostExecute runs on the UI thread, so the view work is done here and not in
            // doInBackground.
            viewPager = findViewById(R.id.viewPager);
            viewPager.setAdapter(new PagerAdapder(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPagerListener());
            // Page 1 is the first real page, showing dateList[0], which is the start date; page 0
            // is the mirror of the last date.
            viewPager.setCurrentItem(1);

            super.onPostExecute(param);
        }
    }

    /**
     * Fills dateList with one day per entry for a full cycle from currentDate. It adds the rest of
     * the start month, then every later month until that month number comes round again, then the
     * earlier days of the start month. Example: starting on March 10 gives March 10 to 31, then
     * April 1 to the end of February, then March 1 to 9. It reads currentDate, so that must be set
     * first, and it only appends.
     */
    private void fillDateList()
    {
        DateTime currentCopy = currentDate;

        // Gathers the days before currentDate in its month, newest first. On the 10th, i runs from
        // 1 to 9 and gives the 9th down to the 1st; on the 1st the list stays empty.
        List<DateTime> firstWeekList = new ArrayList<DateTime>();
        if(currentCopy.getDayOfMonth() != 1)
        {
            for (int i = 1, current = currentCopy.getDayOfMonth(); i < current; ++i)
            {
                firstWeekList.add(currentCopy.minusDays(i));
            }
        }

        dateList.add(currentCopy);
        currentCopy = currentCopy.plusDays(1);

        // Stops at the first day of the following month.
        for (; currentCopy.getMonthOfYear() == currentDate.getMonthOfYear();
             currentCopy = currentCopy.plusDays(1))
        {
            dateList.add(currentCopy);
        }
        // Runs until the month number equals the start month again, one year later; those days are
        // left out because the earlier days of the start month come from firstWeekList.
        for (;currentCopy.getMonthOfYear() != currentDate.getMonthOfYear(); currentCopy = currentCopy.plusDays(1))
        {
            dateList.add(currentCopy);
        }

       if(!firstWeekList.isEmpty())
       {
            List<DateTime> tmp = new ArrayList<DateTime>();

            // Reversing makes those days go in ascending order, from the 1st to the day before
            // currentDate.
            for (int i = firstWeekList.size() - 1;  i >= 0; --i)
            {
                tmp.add(firstWeekList.get(i));
            }

            dateList.addAll(tmp);
       }
    }

    /**
     * When a mirror page is reached, this jumps without animation to the real page with the same
     * date. Every selection updates currentDate and the date button title.
     */
    private class ViewPagerListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            if(position == 0)
            {
                // count-2 is the real page for the last entry in dateList.
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
                currentDate = dateList.get(dateList.size() - 1);
            }
            else if(position == viewPager.getAdapter().getCount() - 1)
            {
                // Page 1 is the real page for dateList[0].
                viewPager.setCurrentItem(1, false);
                currentDate = dateList.get(0);
            }
            else
            {
                currentDate = dateList.get(position - 1);
            }

            setDateButtonTitle(currentDate);
        }
    }

    /**
     * Matches on day and month only and ignores the year. It returns 0, the start date, when
     * nothing matches; for example, February 29 finds nothing if the February in the list has 28
     * days.
     */
    private int getDateIndex(DateTime date)
    {
        for (int i = 0, endIndex = dateList.size(); i < endIndex; ++i)
        {
            DateTime dateTime = dateList.get(i);
            if(dateTime.getDayOfMonth() == date.getDayOfMonth()
               && dateTime.getMonthOfYear() == date.getMonthOfYear())
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * VKSdk.onActivityResult returns true when the result belonged to its login flow; any other
     * result goes to the default handling.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // Пользователь успешно авторизовался
            }
            @Override
            public void onError(VKError error) {
                // Произошла ошибка авторизации (например, пользователь запретил авторизацию)
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dispatches clicks by view id; clicks from any other view are ignored.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.dateButton:
                showDatePickerDialog();
                break;
            case R.id.addButton:
                addUserReason();
                break;
            default:break;
        }
    }

    /**
     * Asks for free text and saves it in the user database under currentDate's day and month, not
     * its year. Empty text is saved as it is.
     */
    private void addUserReason()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.add_dialog_label));
        dialogBuilder.setMessage(R.string.add_dialog_message);

        final EditText input = new EditText(this);
        input.setText("");
        dialogBuilder.setView(input);

        dialogBuilder.setPositiveButton(getString(R.string.add_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A separate instance is opened for each save and closed straight after it.
                ReasonUserDataBase dataBase = new ReasonUserDataBase(getString(R.string.user_database_name));
                dataBase.openDataBase();
                dataBase.addReason(input.getText().toString(), currentDate.getDayOfMonth(), currentDate.getMonthOfYear());
                dataBase.closeDataBase();
                // Because of POSITION_NONE, this rebuilds the pages, so the new reason is listed.
                viewPager.getAdapter().notifyDataSetChanged();
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.add_dialog_cancel), null);

        dialogBuilder.show();
    }

    /**
     * The order of steps matters here. Joda time is initialized before DateTime.now is called. The
     * content view is set before setDateButtonTitle looks up the button. currentDate is set before
     * InitializeTask's fillDateList reads it.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        JodaTimeAndroid.init(this);

        // On session wake-up, only the LoggedOut state starts a VK login; the other states and
        // errors do nothing.
        VKCallback<VKSdk.LoginState> sdkListener = new VKCallback<VKSdk.LoginState>() {
            @Override
            public void onResult(VKSdk.LoginState res) {
                switch (res) {
                    case LoggedOut:
                        login();
                        break;
                    case LoggedIn:
                        break;
                    case Pending:
                        break;
                    case Unknown:
                        break;
                }
            }

            @Override
            public void onError(VKError error) {

            }
        };
        VKSdk.wakeUpSession(this, sdkListener);

        setContentView(R.layout.activity_drink_reason);

        currentDate = DateTime.now();
        setDateButtonTitle(currentDate);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        RemoveAds.Zero();

        InitializeTask task = new InitializeTask(this, "Инициализация", "Пожалуйста, подождите...");
        task.execute();
    }


    private void login()
    {
        VKSdk.login(this, scope);
    }

    /**
     * Pause, resume and destroy are passed on to the ad view only when one was found.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(adView != null)
        {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Back shows the rate dialog and then still falls through to the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            new AppRateDialog(this).showRateDialog(getString(R.string.rate_dialog_title),
                    getString(R.string.rate_dialog_message), getString(R.string.rate_dialog_cancel),
                    getString(R.string.rate_dialog_never), getString(R.string.rate_dialog_rate),
                    getString(R.string.market_url));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(adView != null)
        {
            adView.pause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(adView != null)
        {
            adView.resume();
        }
    }

    /**
     * The button text changes only when the animation ends, so the new date appears after it
     * finishes. Example: March 10 gives "10 " followed by monthArray[2], because Joda months run
     * from 1 to 12.
     */
    private void setDateButtonTitle(final DateTime date)
    {
        final Button dateButton = findViewById(R.id.dateButton);

        Animation buttonAnimation = AnimationUtils.loadAnimation(this,
                                                R.anim.button_animation);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                dateButton.setText(String.valueOf(date.getDayOfMonth()) + " "
                        + monthArray[date.getMonthOfYear() - 1]);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        dateButton.startAnimation(buttonAnimation);
    }

    /**
     * The picker opens on currentDate. DatePicker months are 0-based, which is why 1 is subtracted
     * here and added back in the callback.
     */
    private void showDatePickerDialog()
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // If the day and month are unchanged, the page would not change either, so nothing
                // is redone.
                if(currentDate.getDayOfMonth() == dayOfMonth
                   &&  currentDate.getMonthOfYear() == monthOfYear + 1)
                {
                    return;
                }

                // The year comes from the picker, but the page lookup below matches only the day
                // and month.
                currentDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                setDateButtonTitle(currentDate);

                // Adding 1 skips the leading mirror page: dateList[k] is shown on page k+1.
                viewPager.setCurrentItem(getDateIndex(currentDate) + 1);
            }
        }, currentDate.getYear(), currentDate.getMonthOfYear() - 1, currentDate.getDayOfMonth());
        datePickerDialog.show();
    }
}
