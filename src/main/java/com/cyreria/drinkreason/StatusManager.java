/*
 * Lets the user edit a reason into a VK status and post it. inputStatus shows a dialog with the
 * text filled in, and confirming it calls setStatus, which sends a status.set request and shows a
 * centered toast for the result. currentRequest holds this instance's last request, and a new one
 * cancels it; since ReasonAdapter creates a new manager for each click, this cancelling only
 * applies within a single instance.
 */
package com.cyreria.drinkreason;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class StatusManager
{
    private VKRequest currentRequest = null;
    private final Context context;

    public StatusManager(final Context context)
    {
        this.context = context;
    }

    /**
     * If an earlier request from this instance is still held, it is cancelled before the new text
     * is sent.
     */
    private void setStatus(String statusText)
    {
        if(currentRequest != null)
        {
            currentRequest.cancel();
        }

        currentRequest = new VKRequest("status.set", VKParameters.from("text", statusText));
        currentRequest.executeWithListener(new VKRequest.VKRequestListener()
        {
            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts)
            {
                super.attemptFailed(request, attemptNumber, totalAttempts);

                Toast toast = Toast.makeText(context, context.getString(R.string.status_fail), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onComplete(VKResponse response)
            {
                super.onComplete(response);

                Toast toast = Toast.makeText(context, context.getString(R.string.status_success), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onError(VKError error)
            {
                super.onError(error);

                Toast toast = Toast.makeText(context, context.getString(R.string.status_fail), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * The text box is filled with a fixed prefix followed by the reason, and the user can edit it
     * before posting.
     */
    public void inputStatus(final String recommendation)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Статус");
        alert.setMessage("Введите текст статуса:");

        final EditText input = new EditText(context);
        input.setText("Повод выпить: " + recommendation);
        alert.setView(input);

        alert.setPositiveButton("Установить", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                setStatus(input.getText().toString());
            }
        });

        alert.setNegativeButton("Отмена", null);

        alert.show();

    }
}
