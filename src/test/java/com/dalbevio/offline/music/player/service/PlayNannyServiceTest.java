/*
 * Runs PlayNannyService alongside PlayerManager on Robolectric's main looper. The two fade tests
 * collect every MediaPlayer created through ShadowMediaPlayer's create listener and store a fade
 * time in the ConfigSwitch table. They then start playback and step the looper one task at a time
 * to 500 ms into the switch, where they read each player's left volume. The lock-screen test flips
 * the "_tag_lock_screen_" preference, sends screen-off broadcasts and reads which activity, if
 * any, was started. Each test destroys its service at the end.
 */
package com.dalbevio.offline.music.player.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.data.config.ConfigDataResolver;
import com.dalbevio.offline.music.player.LockScreenActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.SettingDetailActivity;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayNannyService's parts of the player: the fade time chosen in the settings reaches both players,
 * and the screen turning off during playback opens the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayNannyServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a playlist with one track per argument, each that many seconds long, and starts the
     * first.
     */
    private void play(int... seconds) throws IOException {
        Host.playlist(app, tmp.getRoot(), seconds);
        PlayerManager.getInstance().playAt(0);
    }

    @Test
    public void fadeTimeFromSettingsReachesBothPlayers() throws IOException {
        List<MediaPlayer> players = new ArrayList<>();
        // Registered before the service or playback exist, so every player created afterwards is
        // counted; the assertions expect exactly two.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The row SettingActivity stores on a first visit.
        new ConfigDataResolver(app).insertValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                Collections.singletonMap("_setting_fade_current_time_", "2000"));
        // Created after the stored row is inserted, so the service starts out with the 2000 ms
        // fade.
        ServiceController<PlayNannyService> nanny = Robolectric.buildService(PlayNannyService.class).create();
        play(30, 30);
        Intent page = new Intent(app, SettingDetailActivity.class).putExtra("_page_type_", "_page_type_fade_");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the first track's fade in at the old time ends

        // Picks a new fade time on the settings page; the assertions below expect it to be 1 s.
        settings.findViewById(R.id.one_all).performClick();
        // Lets the new setting reach the players before the switch starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the switch from track 0 to track 1.
        PlayerManager.getInstance().next();
        // Task by task: idling would run the animation frames to the fades' end at once.
        long halfway = SystemClock.uptimeMillis() + 500;
        // The loop ends only because each task run moves the uptime clock forward, so it stops at
        // the first task past the 500 ms mark.
        while (SystemClock.uptimeMillis() < halfway) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // Half way through a 1 s switch: one player fades half out, the other half in (2 s: 0.75 and 0.25).
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            // Worked numbers: 500 ms into a 1000 ms fade gives 1 − 0.5 = 0.5 for the outgoing
            // player and 0.5 for the incoming one. A 2000 ms fade would give 0.75 and 0.25, both
            // 0.25 away and outside the 0.1 tolerance.
            assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.1f);
        }
        nanny.destroy();
    }

    @Test
    public void storedFadeTimeReachesPlayersBoundAfterTheService() throws Exception {
        Host.reset(PlayerManager.class); // a new process: SplashActivity starts this service before the bind connects
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The 1000 ms row is stored before the service is created, and no settings page is opened,
        // so the time can only come from storage.
        new ConfigDataResolver(app).insertValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                Collections.singletonMap("_setting_fade_current_time_", "1000"));
        ServiceController<PlayNannyService> nanny = Robolectric.buildService(PlayNannyService.class).create();
        // The stepping loop follows right away with no idle, so the 500 ms are counted from the
        // start of playback.
        play(30);
        long halfway = SystemClock.uptimeMillis() + 500;
        while (SystemClock.uptimeMillis() < halfway) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // Half way through a 1 s switch: one player fades half out, the other half in (2 s: 0.75 and 0.25).
        assertEquals(2, players.size());
        for (MediaPlayer player : players) {
            assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.1f);
        }
        nanny.destroy();
    }

    /**
     * Idles so the broadcast is handled, then takes the next started activity, which is null when
     * none was started; each call consumes what it returns.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffWhilePlayingOpensLockScreenIfSwitchedOn() throws IOException {
        // Created first so the service is there to react to the screen-off broadcasts.
        ServiceController<PlayNannyService> nanny = Robolectric.buildService(PlayNannyService.class).create();
        Preferences.getInstance().put(app, "_tag_lock_screen_", true);
        Host.bindPlayer(app);
        // The switch is on but nothing plays, so no activity starts.
        assertNull(screenOff()); // stopped
        play(30);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Preferences.getInstance().put(app, "_tag_lock_screen_", false);
        // Playing with the switch off also starts nothing.
        assertNull(screenOff());

        Preferences.getInstance().put(app, "_tag_lock_screen_", true);
        Intent started = screenOff();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, as happens here.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        nanny.destroy();
    }
}
