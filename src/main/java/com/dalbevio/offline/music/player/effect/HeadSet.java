/*
 * Turns media button broadcasts into player commands. Headset hook releases are counted inside a
 * one-second window to tell a single, double or triple click apart, while media next and previous
 * keys are forwarded at once. The click count, timer and listener are static and guarded by the
 * class lock, so every instance shares them. The first counted click schedules a PressTimeoutTask,
 * which maps the final count to a message code, posts it to the handler and resets the count. The
 * handler then calls the matching listener method, so setListener must have been called for any
 * event to take effect.
 */
package com.dalbevio.offline.music.player.effect;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class HeadSet extends BroadcastReceiver {

    private static HeadSet instance;

    public static HeadSet getInstance() {

        if (instance == null) {
            synchronized (HeadSet.class) {
                if (instance == null) {
                    instance = new HeadSet();
                }
            }
        }

        return instance;
    }

    private static int clickCount = 0;
    private static Timer timer = new Timer();
    private static MediaButtonListener listener;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this instance. Codes 1, 2 and 3 map to toggle, next and previous, and a null listener makes
     * each one a no-op.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (msg.what == 1) { //单击播放or暂停
                    if (listener != null) listener.togglePlayPause();
                } else if (msg.what == 2) { //双击下一首
                    if (listener != null) listener.playNext();
                } else if (msg.what == 3) { //三击上一首
                    if (listener != null) listener.playPrevious();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            // Only key releases are counted, so one press and release is one click.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                synchronized (HeadSet.class) {
                    clickCount++;
                    if (clickCount == 1) { //第一次点击时开启计时器
                        PressTimeoutTask task = new PressTimeoutTask();
                        // Example: hook releases at 0 ms and 400 ms leave a count of 2 when the
                        // task runs at about 1000 ms, so the next track is played. A release at
                        // 1200 ms then starts a fresh window.
                        timer.schedule(task, 1000); //计时结束后还是1说明只点击了一下
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (handler != null) handler.sendEmptyMessage(2);
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (handler != null) handler.sendEmptyMessage(3);
            }
        }
    }


    class PressTimeoutTask extends TimerTask {

        @Override
        public void run() {
            try {
                synchronized (HeadSet.class) {
                    if (clickCount == 1) { //则播放or暂停
                        if (handler != null) handler.sendEmptyMessage(1);
                    } else if (clickCount == 2) { //双击的话执行下一首
                        if (handler != null) handler.sendEmptyMessage(2);
                    } else if (clickCount >= 3) { //三击的话执行上一首
                        if (handler != null) handler.sendEmptyMessage(3);
                    }
                    // Resetting under the same lock lets the next release reach 1 again and open a
                    // new window.
                    clickCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(MediaButtonListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface MediaButtonListener {

        void togglePlayPause();

        void playNext();

        void playPrevious();
    }

    @SuppressWarnings("deprecation")
    public void registerMediaButton(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The receiver is identified to the audio system by component name, not by this
            // instance.
            audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadSet.class.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void unregisterMediaButton(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadSet.class.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
