/*
 * Sends headset and media key broadcasts while the second of three 30-second tracks plays, with
 * PlayNannyService created to receive them. Each test then checks the player's status and current
 * title. press sends each press as a down and an up event. It then waits in real time for
 * HeadSet's one-second count, which runs on a java.util.Timer thread, to post its result to the
 * main looper. The last test stores the headset setting as off and expects no number of presses to
 * change playback.
 */
package com.dalbevio.offline.music.player.effect;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.data.config.ConfigDataResolver;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.service.PlayNannyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Headset button presses, counted by HeadSet and acted on by PlayNannyService. */
@RunWith(RobolectricTestRunner.class)
public class HeadSetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PlayNannyService> nanny;

    @Before
    public void playSecondOfThree() throws IOException {
        // Created before the playlist and destroyed in stop() after each test.
        nanny = Robolectric.buildService(PlayNannyService.class).create();
        // Three 30-second tracks, song0 to song2, in cycle mode; playAt(1) starts song1, so there
        // is a track both before and after it.
        Host.playlist(app, tmp.getRoot(), 30, 30, 30);
        PlayerManager.getInstance().playAt(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void stop() {
        nanny.destroy();
    }

    /** Presses the headset button quickly, then waits for HeadSet's one-second count to end. */
    private void press(int times) throws InterruptedException {
        // The count ends about a second after the first press, so the wait below must last at
        // least until this time.
        long verdict = System.currentTimeMillis() + 1000;
        for (int i = 0; i < times; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
            }
        }
        shadowOf(Looper.getMainLooper()).idle(); // all presses arrive at once
        // HeadSet counts on a java.util.Timer thread that posts its verdict to the main looper.
        long deadline = System.currentTimeMillis() + 20000;
        // Keeps sleeping while that second has not passed or the main looper has nothing queued;
        // the 20-second deadline ends the wait if no result is ever posted.
        while ((System.currentTimeMillis() < verdict || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Runs the posted result and gives the player one second of looper time to act on it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String current() {
        return PlayerManager.getInstance().getCurrentMusic().getTitle();
    }

    @Test
    public void onePressToggles() throws InterruptedException {
        press(1);
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        press(1);
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        // Two single presses pause and then resume the same track without skipping.
        assertEquals("song1", current());
    }

    @Test
    public void twoPressesGoToTheNextTrack() throws InterruptedException {
        press(2);
        assertEquals("song2", current());
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
    }

    @Test
    public void threePressesGoToThePreviousTrack() throws InterruptedException {
        press(3);
        // Three presses move from song1 back to song0.
        assertEquals("song0", current());
    }

    @Test
    public void oneNextKeyPressGoesOneTrackOn() {
        // Only one second of looper time follows these events, with no real-time wait like the one
        // in press().
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("song2", current());
    }

    @Test
    public void nothingHappensWithTheHeadsetSettingOff() throws InterruptedException {
        // The row SettingActivity stores for a switched-off headset.
        new ConfigDataResolver(app).insertValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                Collections.singletonMap("_setting_headset_", "0"));
        // Lets the stored change take effect before the presses; one, two and three presses must
        // then each leave song1 playing.
        ShadowLooper.idleMainLooper();
        for (int times = 1; times <= 3; times++) {
            press(times);
            assertEquals("song1", current());
            assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        }
    }
}
