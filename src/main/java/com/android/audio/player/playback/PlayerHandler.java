/*
 * Supplies one process-wide Handler bound to the main looper, so anything posted through it runs
 * on the main thread.
 */
package com.android.audio.player.playback;

import android.os.Handler;
import android.os.Looper;

/**
 * [播放器Handler] 淡入淡出与进度刷新都在主线程执行
 *
 */
public class PlayerHandler extends Handler {

    private static PlayerHandler instance;

    private PlayerHandler() {
        super(Looper.getMainLooper());
    }

    public static PlayerHandler getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two handlers.
        if (instance == null) {
            synchronized (PlayerHandler.class) {
                if (instance == null) {
                    instance = new PlayerHandler();
                }
            }
        }
        return instance;
    }
}
