/*
 * Opens the SQLite file holding player configuration switches and, on first open, creates a
 * ConfigSwitch table of text key and status pairs.
 */
package com.android.audio.player.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Music Player config DB
 *
 */
public class ConfigDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "_Music_Player.db";
    private static final int VERSION = 1;

    public ConfigDatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is unique or a key, so the same keyTitle can be stored in several rows.
        db.execSQL("create table if not exists ConfigSwitch(keyTitle varchar(100), keyStatus varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
