/*
 * Callbacks a player uses to report progress, status text, track changes and its audio session id.
 */
package com.android.audio.player.playback;

/**
 * [PlayerListener]
 *
 */
public interface PlayerListener<K> {
    void onProgress(long current, long max);

    void onStatusChanged(String status);

    void onTrackChanged(K track);

    void onAudioSessionId(int id);
}
