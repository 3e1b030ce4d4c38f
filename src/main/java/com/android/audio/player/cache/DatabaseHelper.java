/*
 * Creates the SQLite schema for saved playlists, playback history, playlist members and favourite
 * songs. The helper opens the database "Free_Music" at version 1. onCreate runs only when that
 * file is first created and builds four tables, whose UNIQUE constraints let callers use "insert
 * or ignore" to skip duplicates.
 */
package com.android.audio.player.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "Free_Music", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String songsetSql = "create table if not exists SONGSET(" +
                " title varchar(100) UNIQUE)";
        db.execSQL(songsetSql);

        String historySql = "create table if not exists HISTORY(" +
                "id varchar(100) UNIQUE, " +
                "time integer)";
        db.execSQL(historySql);

        // A song can sit in several playlists, so uniqueness is on the (groupId, id) pair rather
        // than on id alone. MusicStore stores the playlist title in groupId.
        String musicSetSql = "create table if not exists MUSIC_SET(" +
                "groupId varchar(100), " +
                "id varchar(100) , " +
                "title varchar(100), " +
                "singer varchar(100), " +
                "pic varchar(100), " +
                "url varchar(100), " +
                "iTime integer," +
                "UNIQUE(groupId,id))";
        db.execSQL(musicSetSql);

        String collectMusicSql = "create table if not exists COLLECT_MUSIC(" +
                "id varchar(100) UNIQUE, " +
                "title varchar(100), " +
                "singer varchar(100), " +
                "pic varchar(100), " +
                "url varchar(100), " +
                "iTime integer)";
        db.execSQL(collectMusicSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
