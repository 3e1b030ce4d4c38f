/*
 * Reads and writes configuration switches through the ContentResolver, so calls reach whichever
 * provider owns the given URI. A lookup returns the keyStatus of the first matching row. The write
 * methods turn each map entry into one keyTitle and keyStatus row, then send one change
 * notification for the URI.
 */
package com.android.audio.player.data.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * player config info query and insert operation
 *
 */
public class ConfigDataResolver extends BaseDataResolver<Map<String, String>> {

    public ConfigDataResolver(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns keyStatus from the first row the query finds. Returns null when no context is set,
     * no row matches or reading the column throws. The cursor is closed on every path that reaches
     * the try.
     */
    public String queryValue(@NonNull Uri uri,
                             @Nullable String[] projection,
                             @Nullable String selection,
                             @Nullable String[] selectionArgs,
                             @Nullable String sortOrder) {

        if (context == null) {
            return null;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        String status = null;
        try {
            if (cursor.moveToFirst()) {
                status = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                                "keyStatus"
                        )
                );
                return status;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Inserts one row per map entry, so {eq=on, bass=off} adds two rows, then notifies observers
     * once. A null context or a null or empty map returns the URI without writing or notifying.
     */
    public Uri insertValues(@NonNull Uri uri,
                            @Nullable Map<String, String> values) {

        if (context == null) {
            return uri;
        }

        if (values == null) {
            return uri;
        }

        if (values.size() == 0) {
            return uri;
        }

        Object[] keys = values.keySet().toArray();
        ContentResolver contentResolver = context.getContentResolver();
        for (Object key : keys) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("keyTitle", (String) key);
            contentValues.put("keyStatus", values.get(key));
            contentResolver.insert(uri, contentValues);
        }
        contentResolver.notifyChange(uri, null);
        return null;
    }

    /**
     * Runs one update per map entry, each with the same selection, and returns the sum of changed
     * rows. With no context or a null or empty map it returns 0 and sends no notification.
     */
    public int updateValues(@NonNull Uri uri,
                            @Nullable Map<String, String> values,
                            @Nullable String selection,
                            @Nullable String[] selectionArgs) {

        int result = 0;

        if (context == null) {
            return result;
        }

        if (values == null) {
            return result;
        }

        if (values.size() == 0) {
            return result;
        }

        Object[] keys = values.keySet().toArray();
        ContentResolver contentResolver = context.getContentResolver();
        for (Object key : keys) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("keyTitle", (String) key);
            contentValues.put("keyStatus", values.get(key));

            // If the selection matches two rows and the map has three entries, each update
            // rewrites both rows. The result is then 6, and the rows keep the entry written last.
            result += contentResolver.update(uri, contentValues, selection, selectionArgs);
        }

        contentResolver.notifyChange(uri, null);

        return result;
    }
}
