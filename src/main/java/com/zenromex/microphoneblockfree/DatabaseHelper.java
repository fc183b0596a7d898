package com.zenromex.microphoneblockfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: checkMicrophoneTable holds one row per periodic microphone check, and
 * runningAppsTable the apps with RECORD_AUDIO found running when a check saw the microphone usable.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "microphoneBlock.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE checkMicrophoneTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, wasMicrophoneBlocked INTEGER, typeOfBlock INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE runningAppsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, application_id TEXT, application_name TEXT, hasInternet INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
