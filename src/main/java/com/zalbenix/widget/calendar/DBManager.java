/*
 * Opens the sign_calendar.db database once in the constructor and keeps that connection until
 * closeDB. add writes rows into sign_day, whose date column is the primary key.
 */
package com.zalbenix.widget.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The local log of signed days, in its own database; one row per day.
 */
public class DBManager {

    private final SQLiteDatabase db;

    public DBManager(Context context) {
        db = new Helper(context).getWritableDatabase();
    }

    /** Stores the days; a day already stored takes the new value. */
    public void add(List<sqlit> days) {
        // All rows go in one transaction. If a row throws, the success mark is never set and
        // endTransaction rolls back the whole list.
        db.beginTransaction();
        try {
            for (sqlit day : days) {
                db.execSQL("INSERT OR REPLACE INTO sign_day(date, isselected) VALUES(?, ?)",
                        new Object[]{day.date, day.isSelected});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void closeDB() {
        db.close();
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "sign_calendar.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created. onUpgrade is empty, so a later version
            // change leaves this table untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS sign_day(date TEXT PRIMARY KEY, isselected TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
