package com.cyreria.drinkreason.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Фоновая задача, показывающая диалог с заголовком и текстом, пока она выполняется.
 * Наследники, переопределяющие onPostExecute, вызывают super.onPostExecute, чтобы закрыть диалог.
 */
public abstract class ProgressAsyncTask extends AsyncTask<String, Void, Void>
{
    private final ProgressDialog progressDialog;

    public ProgressAsyncTask(final Context context, final String title, final String text)
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(text);
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void param)
    {
        progressDialog.dismiss();
    }
}
