/*
 * Walks external storage on a background thread looking for audio files and reports progress
 * through a ScanCallback. onPreExecute checks that storage is mounted and records the root path.
 * doInBackground then recurses through directories, counting each non-empty file with a known
 * audio extension and handing it to MediaScanner so it enters the media library, and onPostExecute
 * reports completion. onSongFound, onFolderFound and the missing-root abort are called from the
 * background thread, while the unmounted abort and onScanComplete run on the UI thread.
 */
package com.dalbevio.offline.music.player.tool;

import android.os.AsyncTask;
import android.os.Environment;

import com.dalbevio.offline.music.player.application.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Async task to scan through the devices root to find audio files to play
 */
public class ScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * Running total of songs found, passed to onSongFound, so the first song reports 1 and the
     * second reports 2.
     */
    private int count = 0;

    private ScanCallback callback = null;
    private String rootPath;

    public ScanTask(ScanCallback callback){
        this.callback = callback;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        try{
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // abort if external storage is not mounted
                if(callback != null){
                    callback.onScanAborted();
                }
                // rootPath stays null, so scanStorage returns at once and onPostExecute still
                // reports onScanComplete after onScanAborted.
                return;
            }
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            count = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanStorage(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishScan(aVoid);
    }

    protected Void scanStorage(Void... params){
        if(rootPath == null){
            return null;
        }
        File root = new File(rootPath);
        if(!root.exists()){
            if(callback != null){
                callback.onScanAborted();
            }
            return null;
        }
        scanDirectory(root);
        return null;
    }

    protected void finishScan(Void aVoid){
        // Reached from onPostExecute, so completion is reported after scanStorage returns; a
        // cancelled AsyncTask gets onCancelled instead and never reaches this point.
        super.onPostExecute(aVoid);
        if(callback != null){
            callback.onScanComplete();
        }
    }

    private void scanDirectory(File dir) {
        // The filter serves as a visitor: every entry is handled inside accept, which always
        // returns false, so the array that list returns is discarded.
        dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if(isCancelled()){
                    return false;
                }
                File target = new File(dir.getAbsolutePath(), filename);
                // Hidden entries, and any entry named android in any letter case at any depth, are
                // skipped along with their contents.
                if(filename.startsWith(".") || filename.toLowerCase().equals("android")){
                    return false;
                }
                if(target.isDirectory()) {
                    File[] files = target.listFiles();
                    boolean hasNoMedia = false;
                    if (files != null) {
                        for (File file : files) {
                            if (file.getName().toLowerCase().equals(".nomedia")) {
                                hasNoMedia = true;
                                break;
                            }
                        }
                    }
                    // A folder holding a .nomedia file is still reported, but its contents are not
                    // scanned.
                    if(callback != null){
                        callback.onFolderFound(target.getAbsolutePath());
                    }
                    if(!hasNoMedia){
                        scanDirectory(target);
                    }
                }else{
                    String name = filename.toLowerCase();
                    if(name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".ogg")
                            || name.endsWith(".aac") || name.endsWith(".ape") || name.endsWith(".flac")
                            || name.endsWith(".m4a")){
                        try {
                            // Zero-length files are not counted. fileLength reports the bytes
                            // available from a freshly opened stream, and an IOException here
                            // skips only this file.
                            if(fileLength(target) > 0) {
                                count++;
                                if(callback != null){
                                    callback.onSongFound(count);
                                }
                                // add the file to the media library
                                MediaScanner.getInstance().scanFiles(App.getInstance(), new String[]{target.getAbsolutePath()}, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });
    }

    private long fileLength(File src) throws IOException {
        long size = 0;
        if(src.exists()){
            FileInputStream fis = new FileInputStream(src);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    public interface ScanCallback{
        void onSongFound(int count);
        void onFolderFound(String path);
        void onScanAborted();
        void onScanComplete();
    }
}
