/*
 * Reads every audio entry from the device's external media library, sorted by title, and turns the
 * rows whose files still exist into Music objects. For each row, getAlbumArt looks up the album id
 * in the albums table to get a cover path. Missing or placeholder titles and artists are replaced
 * by a localised unknown string. An optional filter keeps only tracks longer than one minute.
 */
package com.dalbevio.offline.music.player.tool.library;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.audio.player.bean.Music;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.tool.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class MusicLoader {

    /**
     * Never returns null: on any exception the error is logged and the songs gathered so far are
     * returned.
     */
    public static ArrayList<Music> loadMusic(Context context, boolean longOnly) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor cursor = null;
        Music info = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // A null projection fetches all columns; if the resolver returns a null cursor,
            // moveToFirst throws and the catch returns an empty list.
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Audio.AudioColumns.TITLE);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String album = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String url = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    int albumId = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // The cover lookup runs before the existence check, so it is also done for
                    // rows that are then skipped.
                    String albumUrl = getAlbumArt(cr, albumId);
                    File file = new File(url);
                    if(!file.exists()){ // file does not exist
                        // The cursor must be advanced before continue, or the loop would read the
                        // same row forever.
                        cursor.moveToNext();
                        continue;
                    }
                    if (title == null || title.equals("<unknown>") || title.equals("")) {
                        title = context.getString(R.string.unknown);
                    }
                    // Unlike the title, a null artist is kept as null.
                    if ("<unknown>".equals(artist) || "".equals(artist)) {
                        artist = context.getString(R.string.unknown);
                    }
                    info = new Music(id, title, artist, url, album, albumUrl);
                    // Duration is in milliseconds, so a 60000 ms track is dropped and a 60001 ms
                    // track is kept.
                    if (longOnly) {
                        if (duration > 1000 * 60) {
                            list.add(info);
                        }
                    } else {
                        list.add(info);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("read SD Card volumeup failed e=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Queries the albums table at its external URI followed by / and the id, reading only the
     * album_art column. Returns an empty string when no row matches or the query fails, and
     * otherwise whatever the column holds, which may be null.
     */
    private static String getAlbumArt(ContentResolver mResolver, int album_id) {
        String mUriAlbums = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString();
        String[] projection = new String[] {"album_art"};
        Cursor cur = null;
        String albumArt = "";
        try {
            cur = mResolver.query(
                    Uri.parse(mUriAlbums + File.separator + album_id),
                    projection, null, null, null);
            if (cur.moveToNext()) {
                albumArt = cur.getString(0);
            }
        } catch (Exception e) {
            LogUtil.error(album_id + " has no cover e=" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return albumArt;
    }
}
