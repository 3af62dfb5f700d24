/*
 * Makes one pager page for one date. newInstance stores the date in the arguments as a string, and
 * onCreate parses it back. onCreateView reads that day and month's reasons from the bundled
 * database, adds the user's own reasons, and shows either the list or an empty label.
 */
package com.cyreria.drinkreason;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.joda.time.DateTime;

public class ViewPagerFragment extends Fragment
{
    static final String DATE_KEY = "date";
    private DateTime dateTime;

    static ViewPagerFragment newInstance(DateTime dateTime)
    {
        ViewPagerFragment fragment = new ViewPagerFragment();

        Bundle args = new Bundle();
        // A Bundle cannot hold a DateTime, so its ISO string form is stored; DateTime.parse reads
        // it back in onCreate.
        args.putString(DATE_KEY, dateTime.toString());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the fragment is recreated, so the date comes back after a
        // restore.
        dateTime = DateTime.parse(getArguments().getString(DATE_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.view_pager_item, container, false);
        ListView reasonListView = v.findViewById(R.id.reasonListView);
        TextView emptyTextView = v.findViewById(R.id.emptyTextView);

        ReasonDataBase dataBase = new ReasonDataBase(getActivity().getString(R.string.database_name));
        dataBase.openDataBase();
        // readReasons returns a new list, so user reasons can be added to it directly. Bundled
        // reasons come first, then the user's.
        List<String> reasonList = dataBase.readReasons(dateTime.getDayOfMonth(), dateTime.getMonthOfYear());
        dataBase.closeDataBase();

        ReasonUserDataBase userDataBase = new ReasonUserDataBase(getActivity().getString(R.string.user_database_name));
        userDataBase.openDataBase();
        reasonList.addAll(userDataBase.readReasons(dateTime.getDayOfMonth(), dateTime.getMonthOfYear()));
        userDataBase.closeDataBase();

        // When neither database has a reason for this day, the list is hidden and the empty label
        // is shown instead.
        if(reasonList.isEmpty())
        {
            reasonListView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);

        }
        else
        {
            reasonListView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            ReasonAdapter adapter = new ReasonAdapter(getActivity(), R.layout.reason_item_layout,
                    reasonList);

            reasonListView.setAdapter(adapter);
        }

        return v;
    }
}
