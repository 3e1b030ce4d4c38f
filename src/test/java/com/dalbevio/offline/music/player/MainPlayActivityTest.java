/*
 * Tests the player screen against three 30-second tracks. Setup resets both preference stores,
 * builds the playlist, plays the first track, idles and opens the screen. click finds a control by
 * its string text and requires a listener. frames draws the window repeatedly so the drawer's
 * slide can finish. The tests cover play and pause, next and previous, the play mode button and
 * its saved value, and the drawer's lock-screen switch.
 */
package com.dalbevio.offline.music.player;

import android.app.Application;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.utils.PlayerPreferences;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player screen: the current track, play/pause, next/previous, the play mode button, the drawer
 * and its lock-screen switch.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPlayActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.reset(Preferences.class, PlayerPreferences.class);
        // The tracks show as song0 to song2 by singer0 to singer2.
        Host.playlist(app, tmp.getRoot(), 30, 30, 30);
        PlayerManager.getInstance().playAt(0);
        // Lets playback start, so the play button starts selected.
        idle();
        activity = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int textId) {
        // The text is matched in the whole window; a view without a click listener makes
        // performClick false and fails here.
        assertTrue(Host.find(activity.getWindow().getDecorView(), activity.getString(textId)).performClick());
        idle();
    }

    /** Draws a second of frames, as the screen would while the drawer slides. */
    private void frames() {
        // 60 draws 16 ms apart cover about one second of animation.
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(new Canvas());
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void showsTrackAndControlsReachPlayer() {
        assertEquals("song0", text(R.id.music_name));
        assertEquals("singer0", text(R.id.singer_name));
        View play = activity.findViewById(R.id.play);
        assertTrue(play.isSelected());

        play.performClick();
        idle();
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        assertFalse(play.isSelected());
        play.performClick();
        idle();
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        assertTrue(play.isSelected());

        // Next moves song0 to song1, and previous must bring song0 back.
        click(R.string.next);
        assertEquals("song1", text(R.id.music_name));
        assertEquals("singer1", text(R.id.singer_name));
        assertEquals("song1", PlayerManager.getInstance().getCurrentMusic().getTitle());
        click(R.string.previous);
        assertEquals("song0", text(R.id.music_name));
    }

    @Test
    public void playModeCyclesAndIsSaved() {
        View mode = activity.findViewById(R.id.play_mode);
        // Starting from cycle, each tap moves to the next mode and saves it under "play_mode".
        String[] expected = {"_player_mode_random_", "_player_mode_single_", "_player_mode_cycle_"};
        for (String m : expected) {
            mode.performClick();
            assertEquals(m, PlayerPreferences.getInstance().getString(app, "play_mode", null));
            if (m.equals("_player_mode_single_")) {
                // In single mode, next replays the current track.
                click(R.string.next); // single: the same track again
                assertEquals("song0", text(R.id.music_name));
            }
        }
        click(R.string.next); // cycle
        assertEquals("song1", text(R.id.music_name));

        // The saved mode comes back on a new screen over a player back at its default (cycle).
        mode.performClick();
        mode.performClick();
        PlayerManager.getInstance().setPlayMode("_player_mode_cycle_");
        MainPlayActivity again = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        // If the new screen applies the saved single mode, next stays on song1; under cycle it
        // would move on to song2.
        again.playNext(null);
        idle();
        assertEquals("song1", PlayerManager.getInstance().getCurrentMusic().getTitle());
    }

    @Test
    public void drawerOpensAndClosesAndLockScreenSwitchFlips() {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        click(R.string.menu);
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        View lockSwitch = activity.findViewById(R.id.lockScreenSwitch);
        // The switch starts selected when no value is stored.
        assertTrue(lockSwitch.isSelected());
        ((View) lockSwitch.getParent()).performClick();
        assertFalse(lockSwitch.isSelected());
        // Each read passes the default opposite to the expected value, so it passes only if the
        // switch stored a value.
        assertFalse(Preferences.getInstance().getBoolean(app, "_tag_lock_screen_", true));
        ((View) lockSwitch.getParent()).performClick();
        assertTrue(lockSwitch.isSelected());
        assertTrue(Preferences.getInstance().getBoolean(app, "_tag_lock_screen_", false));

        // A second menu tap must close the drawer again.
        click(R.string.menu);
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
