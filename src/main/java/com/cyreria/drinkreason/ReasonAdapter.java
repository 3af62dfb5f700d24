/*
 * Builds list rows for one day's reasons. Each row shows the reason text and has two buttons: one
 * opens a web search for that text with an ACTION_VIEW intent, and the other passes the text to
 * StatusManager so it can be posted as a VK status.
 */
package com.cyreria.drinkreason;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class ReasonAdapter extends ArrayAdapter<String>
{
    /**
     * This must be a FragmentActivity, because getView casts it to get a layout inflater.
     */
    Context context;
    int resource;
    private List<String> reasonList;

    /**
     * Holds one row's reason and its views; a new one is made in each getView call and captured by
     * that row's button listeners.
     */
    public static class ReasonItemHolder
    {
        String reason;
        TextView reasonTextView;
        ImageButton googleButton;
        ImageButton vkButton;
    }

    public ReasonAdapter(Context context, int resource, List<String> reasonList)
    {
        super(context, resource, reasonList);

        this.reasonList = reasonList;
        this.resource = resource;
        this.context = context;
    }

    private void setupItem(final ReasonItemHolder holder)
    {
        holder.reasonTextView.setText(holder.reason);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // A new row is inflated on every call; convertView is not reused.
        View v = ((FragmentActivity)context).getLayoutInflater().inflate(resource, parent, false);

        final ReasonItemHolder holder = new ReasonItemHolder();

        holder.reason = reasonList.get(position);

        holder.reasonTextView = v.findViewById(R.id.reasonTextView);

        holder.googleButton = v.findViewById(R.id.googleButton);
        holder.googleButton.setTag(holder);
        holder.googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes the reason so spaces and ampersands stay inside the q
                // parameter; for example, "a & b" becomes "a%20%26%20b".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.google.ru/search?q=" + Uri.encode(holder.reason) + "&ie=UTF-8&oe=UTF-8"));
                context.startActivity(intent);
            }
        });

        holder.vkButton = v.findViewById(R.id.vkButton);
        holder.vkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new StatusManager is created for each click.
                StatusManager manager = new StatusManager(context);
                manager.inputStatus(holder.reason);
            }
        });

        setupItem(holder);

        return v;
    }
}
