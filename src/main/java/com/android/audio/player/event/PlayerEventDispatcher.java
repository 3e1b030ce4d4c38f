/*
 * Process-wide singleton that passes player events to the registered listeners in registration
 * order. Each notify method calls the matching callback on every listener in the list. A listener
 * stays registered until removeListener is called with the same object.
 */
package com.android.audio.player.event;

import com.android.audio.player.playback.PlayerListener;

import java.util.ArrayList;

/**
 * 播放器事件分发
 *
 *
 */
public class PlayerEventDispatcher<K> {
    private ArrayList<PlayerListener<K>> listeners = new ArrayList<>();

    private static PlayerEventDispatcher instance;

    private PlayerEventDispatcher() {
    }

    /**
     * Creates the dispatcher lazily on first use, checking again inside the class lock before
     * building it.
     */
    public static PlayerEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (PlayerEventDispatcher.class) {
                if (instance == null) {
                    instance = new PlayerEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(PlayerListener listener) {

        // A repeated registration is ignored, so a listener added twice still receives each event
        // once.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void notifyStatusChanged(String status) {
        for (PlayerListener<K> listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    public void notifyProgress(long progress, long duration) {
        for (PlayerListener<K> listener : listeners) {
            listener.onProgress(progress, duration);
        }
    }

    public void notifyTrackChanged(K track) {
        for (PlayerListener<K> listener : listeners) {
            listener.onTrackChanged(track);
        }
    }

    public void notifyAudioSessionId(int sessionId) {

        for (PlayerListener<K> listener : listeners) {
            listener.onAudioSessionId(sessionId);
        }
    }
}
