/*
 * Stores and reads reasons in the user's writable database, which uses the same Reasons,
 * DateForReason and Dates tables as the bundled one. addReason inserts a reason and its link to a
 * date row. readReasons runs the same join as ReasonDataBase. openDataBase must be called before
 * either method.
 */
package com.cyreria.drinkreason;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.cyreria.drinkreason.common.UserDataBase;

import java.util.ArrayList;

public class ReasonUserDataBase extends UserDataBase
{
    public ReasonUserDataBase(String databaseName)
    {
        super(databaseName);
    }

    public void addReason(String reason, int date, int month)
    {
        int reasonID;

        // MAX over an empty table still returns one row holding NULL, so getCount is 1 and not 0.
        // When IDs up to 7 exist, the new reasonID is 8.
        Cursor cursor = userDataBase.rawQuery(
                "SELECT max(reasonID) FROM Reasons",
                null);

        if(cursor.getCount() == 0)
        {
            reasonID = 0;
        }
        else
        {
            cursor.moveToFirst();
            reasonID = cursor.getInt(0) + 1;
        }

        cursor.close();

        // The text is bound as a parameter, so quotes in user input do not change the statement.
        userDataBase.execSQL("INSERT INTO Reasons(reasonID, text) VALUES (?, ?)",
                new Object[]{reasonID, reason});

        // If no Dates row matches this day and month, dateID stays 0 and the link row uses 0.
        cursor = userDataBase.rawQuery("SELECT dateID FROM Dates WHERE day = "
                + date + " AND mounth = " + month, null);

        int dateID = 0;

        if(cursor.moveToFirst())
        {
            dateID = cursor.getInt(0);
        }

        userDataBase.execSQL("INSERT INTO DateForReason(dateID, reasonID) VALUES (" + dateID + ", "
                + reasonID + ")");

        cursor.close();
    }

    /**
     * Returns an empty list when the database is not open or when SQLite throws.
     */
    public ArrayList<String> readReasons(int date, int month)
    {
        if(userDataBase != null)
        {
            try
            {
                ArrayList<String> reasons = new ArrayList<String>();

                Cursor cursor = userDataBase.rawQuery(
                        String.format("SELECT Reasons.text FROM " +
                                        "(Reasons JOIN DateForReason ON DateForReason.reasonID = Reasons.reasonID) " +
                                        "JOIN Dates ON Dates.dateID = DateForReason.dateID " +
                                        "WHERE Dates.day = %d AND Dates.mounth = %d",
                                date,
                                month),
                        null);

                while (cursor.moveToNext())
                {
                    reasons.add(cursor.getString(0));
                }

                cursor.close();

                return reasons;
            }
            catch (SQLiteException e)
            {
                Log.w(USER_DATABASE_LOG, "НЕ УДАЛОСЬ ПОЛУЧИТЬ СПИСОК: " + e.getMessage());
                return new ArrayList<String>();
            }
        }

        return new ArrayList<String>();
    }
}
