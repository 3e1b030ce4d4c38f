/*
 * Pauses playback once a set time has passed, using one shared instance. Call setDuration before
 * start. start records the end time and posts the first tick to an internal Handler. The Handler
 * then reposts itself about every tickInterval, passing the time left to onTick, until none is
 * left and expire runs. The stopped flag and endTime are shared between start and the Handler,
 * guarded by the instance's monitor.
 */
package com.dalbevio.offline.music.player.tool.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.audio.player.PlayerManager;
import com.dalbevio.offline.music.player.application.App;
import com.dalbevio.offline.music.player.tool.Preferences;

public class SleepTimer {

    private long duration = 0;
    private long tickInterval = 1000;
    private long endTime;
    private boolean stopped = false;
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static SleepTimer instance;

    public static SleepTimer getInstance(){
        if (instance == null){
            synchronized (SleepTimer.class){
                if (instance == null){
                    instance = new SleepTimer();
                }
            }
        }
        return instance;
    }

    public final synchronized SleepTimer start(){
        stopped = false;
        // A zero or negative duration sets stopped, so any tick already queued returns without
        // calling expire.
        if (duration <= 0){
            stopped = true;
            return this;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // deadline holds if the device sleeps.
        endTime = SystemClock.elapsedRealtime() + duration;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    /**
     * Called on the Handler's thread with the milliseconds left; it does nothing here.
     */
    public void onTick(long millisUntilFinished){

    }

    public void expire(){
        PlayerManager.getInstance().pause();

        try {
            // The pause has already run, so a failed preference write is only printed.
            Preferences.getInstance().put(App.getInstance(),"_tag_timer_","0");

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            synchronized (SleepTimer.this){
                if (stopped){
                    return;
                }
                final long millisLeft = endTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    expire();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // Example with tickInterval 1000: 2500 ms left and a 30 ms onTick gives a
                    // delay of 970. With 400 ms left the delay is 370, landing on the deadline. A
                    // 2300 ms onTick gives -1300, raised to 700 by the loop below.
                    if (millisLeft < tickInterval) {
                        // no tick, just delay until done
                        delay = millisLeft - tickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        delay = tickInterval - tickDuration;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += tickInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);

                }
            }
        }
    };


}
