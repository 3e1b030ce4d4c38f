/*
 * Runs as a started, unbound service that connects playback to the rest of the app. On create it
 * watches the ConfigSwitch content provider for the headset switch and fade duration, registers
 * for headset buttons and listens for screen-off to open the lock screen. It also reads the
 * current settings, applies the fade duration and subscribes to player events that drive the
 * notification. Player callbacks are posted to the service's handler so that notification work
 * runs on one thread, and onDestroy undoes each registration.
 */
package com.dalbevio.offline.music.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.config.ConfigDataResolver;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.dalbevio.offline.music.player.LockScreenActivity;
import com.dalbevio.offline.music.player.effect.HeadSet;
import com.dalbevio.offline.music.player.notification.NotificationController;
import com.dalbevio.offline.music.player.tool.Preferences;

public class PlayNannyService extends Service {

    /**
     * Created when the service object is built, so it uses the main looper. It serves both the
     * settings observer and the player callbacks.
     */
    private Handler handler = new Handler();
    private ConfigDataResolver settingsReader = null;

    /**
     * These are only defaults until onCreate reads the provider, and fadeTime becomes 0 if no
     * value is stored.
     */
    private boolean headsetEnabled = true;
    private long fadeTime = 2000L;

    private ContentObserver settingObserver = new ContentObserver(handler) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Both values are re-read on any change under the ConfigSwitch URI, since descendants
            // are observed and the uri is not checked.
            super.onChange(selfChange, uri);
            headsetEnabled = readHeadsetSwitch();
            fadeTime = readFadeTime();

            PlayerManager.getInstance().setFadeDuration(fadeTime);
        }
    };

    private HeadSet.MediaButtonListener headSetListener = new HeadSet.MediaButtonListener() {
        @Override
        public void togglePlayPause() {
            try {
                if (headsetEnabled) {
                    String playerStatus = PlayerManager.getInstance().getStatus();

                    // A stopped player restarts through previous(), and any other status is
                    // ignored.
                    if (playerStatus.equals("_player_playing_"))
                        PlayerManager.getInstance().pause();
                    else if (playerStatus.equals("_player_paused_"))
                        PlayerManager.getInstance().play();
                    else if (playerStatus.equals("_player_stopped_"))
                        PlayerManager.getInstance().previous();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void playNext() {
            try {
                if (headsetEnabled) PlayerManager.getInstance().next();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void playPrevious() {
            try {
                if (headsetEnabled) PlayerManager.getInstance().previous();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Screen-off must be registered at runtime because it is not delivered to manifest receivers.
     * The lock screen opens only while playing and when the _tag_lock_screen_ preference, which
     * defaults to true, is set.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Preferences.getInstance().getBoolean(context, "_tag_lock_screen_", true)
                    && PlayerManager.getInstance().getStatus().equals("_player_playing_")) {
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockIntent);
            }
        }
    };

    private PlayerListener<Music> playerListener = new PlayerListener<Music>() {
        @Override
        public void onStatusChanged(final String status) {
            // Callbacks may come from the player's thread, so the notification update is posted to
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationController.getInstance().updatePlayState(status);
                }
            });
        }

        @Override
        public void onAudioSessionId(int sessionId) {

        }

        @Override
        public void onTrackChanged(final Music music) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationController.getInstance().show(PlayNannyService.this, music);
                }
            });

        }

        @Override
        public void onProgress(long progress, long bufPercent) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        registerSettingObserver();
        registerHeadSet();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        headsetEnabled = readHeadsetSwitch();
        fadeTime = readFadeTime();

        PlayerManager.getInstance().setFadeDuration(fadeTime);

        PlayerEventDispatcher.getInstance().addListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterSettingObserver();
        unregisterHeadSet();
        unregisterReceiver(screenOffReceiver);

        settingsReader = null;

        // Removal has to happen before the field is nulled, since removeListener needs the same
        // object that was added.
        PlayerEventDispatcher.getInstance().removeListener(playerListener);
        playerListener = null;
    }

    private void registerSettingObserver() {
        getContentResolver().registerContentObserver(
                Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"), true, settingObserver);
    }

    private void unregisterSettingObserver() {
        getContentResolver().unregisterContentObserver(settingObserver);
    }

    private boolean readHeadsetSwitch() {
        if (settingsReader == null) {
            settingsReader = new ConfigDataResolver(this);
        }

        String status = settingsReader.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[]{"keyStatus"},
                "keyTitle=?",
                new String[]{"_setting_headset_"}, null);

        // Only the exact string "0" turns the headset off, so a missing, empty or any other value,
        // such as "1", leaves it on.
        if (status == null) return true; //default headset is on;

        if (status.length() == 0) return true; //default headset is on;

        if (status.equals("0")) return false;

        return true;
    }

    private long readFadeTime() {
        if (settingsReader == null) {
            settingsReader = new ConfigDataResolver(this);
        }

        String status = settingsReader.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[]{"keyStatus"},
                "keyTitle=?",
                new String[]{"_setting_fade_current_time_"}, null);

        // A missing or empty value means no fade. Otherwise the stored text is parsed as a decimal
        // long, so "3000" gives 3000.
        if (status == null) return 0;

        if (status.length() == 0) return 0;

        return Long.parseLong(status);
    }

    private void registerHeadSet() {
        try {
            // Unregistering first, then setting the listener before registering, means the
            // listener is in place once button events can arrive.
            HeadSet.getInstance().unregisterMediaButton(this);

            HeadSet.getInstance().setListener(headSetListener);
            HeadSet.getInstance().registerMediaButton(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadSet() {
        try {
            HeadSet.getInstance().unregisterMediaButton(this);

            // Clearing the static listener makes later button messages no-ops.
            HeadSet.getInstance().clearListener();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it cannot be bound.
        return null;
    }
}
