/*
 * Feeds file paths one at a time to Android's media scanner through a shared singleton. scanFiles
 * opens a MediaScannerConnection whose client is a ScanClient. The connection callback starts the
 * first scan, each completed scan is passed to the optional listener and starts the next, and the
 * client disconnects once the paths run out. Each scanFiles call gets its own ScanClient, so
 * batches running at the same time keep separate positions.
 */
package com.dalbevio.offline.music.player.tool;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner {
    private static MediaScanner instance;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both create one.
     */
    public static synchronized MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    private MediaScanner() {
    }

    /**
     * Scan files onto the media library
     * @param context The context
     * @param paths Files to scan
     * @param mimeTypes Mime types of the files, not passed on to the scanner
     * @param listener OnScanCompletedListener
     */
    public void scanFiles(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
        ScanClient client = new ScanClient(paths, mimeTypes, listener);
        try {
            // The application context is passed so the connection holds that rather than the
            // caller's context. A failure to build or connect is only printed, and the listener is
            // then never called.
            client.connection = new MediaScannerConnection(context.getApplicationContext(), client);
            client.connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        final String[] paths;
        final String[] mimeTypes;
        final MediaScannerConnection.OnScanCompletedListener listener;
        MediaScannerConnection connection;
        int index;

        ScanClient(String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            this.listener = listener;
        }

        @Override
        public void onMediaScannerConnected() {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if(listener != null) {
                listener.onScanCompleted(path, uri);
            }
            scanNext();
        }

        /**
         * Scans the paths in order: with paths {a, b}, connecting scans a, a's completion scans b,
         * and b's completion finds index 2 and disconnects.
         */
        void scanNext() {
            if (index >= paths.length) {
                connection.disconnect();
                return;
            }

            if (mimeTypes != null) {
                // the mime type is read but the scanner is given none
                String mimeType = mimeTypes[index];
            }
            connection.scanFile(paths[index], null);
            index++;
        }
    }
}
