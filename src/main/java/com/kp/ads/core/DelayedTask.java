/*
 * Posts a callback through ActivityProvider after a delay and links it back to its task, so
 * onTimeout receives the DelayedTask that scheduled it.
 */
package com.kp.ads.core;

import com.android.common.ActivityProvider;

public class DelayedTask {

    private Runnable task; // keeps a reference to the scheduled callback

    public void schedule(int timeout, Callback callback) {
        task = callback;
        callback.owner = this;
        ActivityProvider.postDelayed(callback, timeout);
    }

    public abstract static class Callback implements Runnable {

        DelayedTask owner;

        @Override
        public void run() {
            onTimeout(owner);
        }

        public abstract void onTimeout(DelayedTask task);

    }

}
