/*
 * Reads reasons from the bundled database. readReasons joins Reasons through DateForReason to
 * Dates and returns the texts for one day and month. getRandomReason picks one of those texts at
 * random.
 */
package com.cyreria.drinkreason;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.cyreria.drinkreason.common.AssetsDataBase;

import java.util.ArrayList;
import java.util.Random;

public class ReasonDataBase extends AssetsDataBase
{
    public ReasonDataBase(String databaseName)
    {
        super(databaseName);
    }

    /**
     * Both bounds are included: randomInt(0, 2) calls nextInt(3) and gives 0, 1 or 2. max must not
     * be less than min.
     */
    private int randomInt(int min, int max)
    {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns "" when the day has no reasons.
     */
    public String getRandomReason(int date, int month)
    {
        ArrayList<String> reasons = readReasons(date, month);

        if(reasons.isEmpty()) return "";

        int randomIndex = randomInt(0, reasons.size() - 1);
        if(randomIndex >= 0 && randomIndex < reasons.size())
        {
            return reasons.get(randomIndex);
        }

        return "";
    }

    /**
     * openDataBase must be called first. Without an open database, or when SQLite throws, it
     * returns an empty list. Day and month are written into the query as integers with %d, and
     * "mounth" is the column name as the schema spells it.
     */
    public ArrayList<String> readReasons(int date, int month)
    {
        if(assetsDataBase != null)
        {
            try
            {
                ArrayList<String> reasons = new ArrayList<String>();

                Cursor cursor = assetsDataBase.rawQuery(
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
                Log.w(DATABASE_LOG, "НЕ УДАЛОСЬ ПОЛУЧИТЬ СПИСОК: " + e.getMessage());
                return new ArrayList<String>();
            }
        }

        return new ArrayList<String>();
    }
}
