/*
 * Holds one shared play list and history list plus public reload flags, reached through a lazily
 * created singleton. The setters store the caller's list itself, so clearing empties that same
 * list object before dropping it.
 */
package com.android.audio.player.utils;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/**
 * 播放队列
 */

public class PlayQueue {

    private static PlayQueue instance = null;
    public boolean reloadSongs = false;
    public boolean reloadArtists = false;
    public boolean reloadAlbums = false;
    public boolean reloadFolders = false;
    private ArrayList<Music> playList = null;
    private ArrayList<Music> historyList = null;

    private PlayQueue() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public final static PlayQueue getInstance() {
        if (instance == null) {
            synchronized (PlayQueue.class) {
                if (instance == null) {
                    instance = new PlayQueue();
                }
            }
        }
        return instance;
    }

    public ArrayList<Music> getPlayList() {
        return playList;
    }

    public void setPlayList(ArrayList<Music> playList) {
        this.playList = playList;
    }

    /**
     * After clearing, getPlayList returns null, not an empty list.
     */
    public void clearPlayList() {
        if (playList != null) {
            playList.clear();
            playList = null;
        }
    }

    /**
     * Both contains and remove go by equals, and only the first matching entry is removed.
     */
    public void removeMusic(Music music) {
        if (playList != null && playList.contains(music)) {
            playList.remove(music);
        }
    }

    public ArrayList<Music> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ArrayList<Music> historyList) {
        this.historyList = historyList;
    }

    public void clearHistoryList() {
        if (historyList != null) {
            historyList.clear();
            historyList = null;
        }
    }
}
