package com.cyreria.drinkreason.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Класс, создающий диалоговое окно с предложением оценить приложение. Пользователь может выбрать "оценить", "не спрашивать больше",
 * "отменить". Если выбрано "оценить", будет перенаправлен в магазин для выставления оценки. Если выбрано "не спрашивать больше",
 * запись в преференсах пометится(диалог больше никогда не покажется). Если выбрано "отменить", диалог при повторном открытии
 * продложит спрашивать пользователя об оценке.
 */
public class AppRateDialog
{
	/**
	 * Field initialisers run in order, so this must be set before sharedPreferences reads it; it
	 * is null if the Application object has not been created yet.
	 */
	Context	context	= ApplicationContext.getInstance();
	// Настройки по умолчанию, получаемые через context.
	private final SharedPreferences	sharedPreferences	= PreferenceManager.getDefaultSharedPreferences(context);

	// This activity calling a dialog
	private Activity				parentActivity;

	/**
	 * ключ показать. По-умолчанию = true. В другом случае - false
	 */
	private String					SHOW_KEY			= "Show";

	/**
	 * Тег для SYSTEM OUT
	 */
	private final String			RATE_DIALOG_LOG		= "RATE_DIALOG";

	/**
	 * Констуктор, принимающий activity, которое будет парент для диалога
	 * 
	 * @param activity
	 *            The activity on which will be shown the Recommend Rate Dialog
	 */
	public AppRateDialog(Activity activity)
	{
		parentActivity = activity;
	}

	/**
	 * Метод, показывающий диалоговое окно для оценки приложения
	 * 
	 * @param dialogTitle
	 *            Заголовок диалогового окна
	 * @param dialogMessage
	 *            Текст, описывающий суть диалогового окна
	 * @param negativeText
	 *            Текст для негативных ответов(например, Нет, Нет, спасибо, Отмена и т.д)
	 * @param neutralText
	 *            Текст для нейтральных ответов(например, Не спрашивать больше, Больше не спрашивать и т.д.)
	 * @param positiveText
	 *            Текст для позитивных ответов(например, Да, Оценить)
	 * @param marketPageUrl
	 *            Url адрес для перенаправления пользоваля на Google Play
	 */
	public void showRateDialog(String dialogTitle, String dialogMessage, String negativeText, String neutralText,
			String positiveText, String marketPageUrl)
	{
		Log.w(RATE_DIALOG_LOG, "ENTER SHOW RATE DIALOG!");
		// A missing key counts as true, so the dialog keeps appearing until the "rate" or "don't
		// ask again" button stores false.
		boolean showDialog = sharedPreferences.getBoolean(SHOW_KEY, true);
		Log.w(RATE_DIALOG_LOG, "SHOW DIALOG: " + String.valueOf(showDialog).toUpperCase() + "!");

		// Если в настройках указанно показать диалоговое окно, то создаем его. В другом случае выходим из метода.
		if (showDialog)
		{
			Log.w(RATE_DIALOG_LOG, "CREATING RATE DIALOG");
			// Создание диалогового окна

			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setTitle(dialogTitle);
			builder.setMessage(dialogMessage);
			// Every button finishes the parent activity, so the dialog is meant to be shown on the
			// way out. This one leaves the preference unchanged, so the dialog shows again next
			// time.
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Log.w(RATE_DIALOG_LOG, "CANCEL CLICKED. EXIT!");
					// При нажатии на "Отменить" закрываем activity, настройки не меняем.
					parentActivity.finish();
				}
			});
			builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Log.w(RATE_DIALOG_LOG, "DON'T SHOW AGAIN CLICKED. SET PREFERENCES AND EXIT!");
					// При нажатии на "Не спрашивать больше" установим значение false для соответствующего ключа в
					// настройках.
					sharedPreferences.edit().putBoolean(SHOW_KEY, false).apply();
					parentActivity.finish();
				}
			});
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Log.w(RATE_DIALOG_LOG, "RATE CLICKED. SET PREFERENCES AND GO TO GOOGLE PLAY");
					// Stored before startActivity, so the choice is kept even if launching the
					// store throws.
					sharedPreferences.edit().putBoolean(SHOW_KEY, false).apply();
					// При нажатии на "Оценить" будем перенаправлять пользователя в Google Play(или любой другой стандартный
					// магазин приложений
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPageUrl));
					parentActivity.startActivity(i);
					parentActivity.finish();
				}
			});
			Log.w(RATE_DIALOG_LOG, "DIALOG CREATED. SHOW AND EXIT!");
			// Создали диалоговое окно. Теперь покажем.
			builder.show();
		}
		else
		{
			Log.w(RATE_DIALOG_LOG, "DON'T SHOW RATE DIALOG. EXIT!");
		}
	}
}
