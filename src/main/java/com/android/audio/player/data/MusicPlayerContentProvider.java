/*
 * Exposes the ConfigSwitch table through a content provider. A matcher maps each URI to a table
 * name, and query, insert, update and delete pass that name and the caller's arguments straight to
 * one writable database. That database is opened in onCreate, which Android runs before any of the
 * data calls.
 */
package com.android.audio.player.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * [Music Player content provider]
 *
 */
public class MusicPlayerContentProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the ConfigSwitch path under this authority matches, with code 0; any other URI
        // gives NO_MATCH.
        uriMatcher.addURI("com.android.audio.player.content.provider", "ConfigSwitch", 0);
    }

    /**
     * Turns a URI into its table name, or returns null when the matcher finds no match.
     */
    private String resolveTable(Uri uri) {

        int code = uriMatcher.match(uri);

        switch (code) {
            case 0:
                return "ConfigSwitch";
            default:
                return null;
        }
    }

    private SQLiteDatabase database = null;

    @Override
    public boolean onCreate() {
        database = new ConfigDatabaseHelper(getContext()).getWritableDatabase();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return database.query(resolveTable(uri), projection, selection, selectionArgs, null, null, sortOrder, null);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The row id returned by insert is dropped; the caller gets back the same URI it passed
        // in.
        database.insert(resolveTable(uri), null, values);
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.delete(resolveTable(uri), selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.update(resolveTable(uri), values, selection, selectionArgs);
    }
}
