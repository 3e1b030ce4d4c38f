/*
 * Contract for a playlist that drives players of type T over tracks of type K. It takes the
 * players and a track list, moves between tracks, forwards pause, stop and seek, and reports the
 * current track and audio session id.
 */
package com.android.audio.player.playback;

import java.util.ArrayList;

/**
 * [AbstractPlaylist]
 *
 */
public abstract class AbstractPlaylist<T, K> {
    public abstract void setPlayers(T[] t);

    public abstract void setPlaylist(ArrayList<K> list);

    public abstract ArrayList<K> getPlaylist();

    public abstract void play();

    public abstract void playIndex(int index);

    public abstract void playNext();

    public abstract void playPrevious();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int position);

    public abstract void setFadeDuration(long fadeDuration);

    public abstract void setPlayMode(String playMode);

    public abstract int getAudioSessionId();

    public abstract K getCurrentTrack();

    public abstract void release();
}
