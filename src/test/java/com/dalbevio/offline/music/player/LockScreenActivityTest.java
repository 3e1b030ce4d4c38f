/*
 * Tests the lock screen over a one-song player. playAndOpen writes a 30-second track, serves and
 * binds it, makes it the only playlist entry, and starts it and idles before opening the screen.
 * The screen then reflects a playing track. The tests read its labels, toggle its button, drag
 * across its window, or open it on a fresh player with nothing played.
 */
package com.dalbevio.offline.music.player;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.dalbevio.offline.music.player.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lock screen: the current track, its play/pause button, the swipe that closes it, and closing at
 * once when nothing is playing.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the lock screen as PlayNannyService does when the screen goes off. */
    private LockScreenActivity open() {
        // The new-task flag matches a start from outside any activity.
        Intent intent = new Intent(app, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    private LockScreenActivity playAndOpen() throws IOException {
        String path = Host.writeWav(tmp.getRoot(), "Night Song.wav", 30).getPath();
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        // The title and singer given here are what the screen must show.
        PlayerManager.getInstance().setPlaylist(new ArrayList<>(Collections.singletonList(
                new Music("1", "Night Song", "The Singer", path, "album", null))));
        PlayerManager.getInstance().playAt(0);
        // Playback has to be underway before opening, or the button would not start selected.
        idle();
        return open();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void showsTrackAndButtonTogglesPlayAndPause() throws IOException {
        LockScreenActivity lock = playAndOpen();
        assertEquals("Night Song", ((TextView) lock.findViewById(R.id.music_title)).getText().toString());
        assertEquals("The Singer", ((TextView) lock.findViewById(R.id.music_singer)).getText().toString());
        View button = lock.findViewById(R.id.music_status);
        // Selected means playing; it must flip with each tap along with the player status.
        assertTrue(button.isSelected());

        button.performClick();
        idle();
        // The player reports its state as these status strings.
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        assertFalse(button.isSelected());
        button.performClick();
        idle();
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        assertTrue(button.isSelected());
        // Toggling playback must not close the screen.
        assertFalse(lock.isFinishing());
    }

    @Test
    public void dragRightPastHalfTheScreenCloses() throws IOException {
        LockScreenActivity lock = playAndOpen();
        View decor = lock.getWindow().getDecorView();
        int width = lock.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The first move ends 0.4 of the screen width from the touch-down and must leave the
        // screen open; the next ends at 0.6 and must close it.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + width * 0.4f, 100, 0));
        assertFalse(lock.isFinishing());
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + width * 0.6f, 100, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void closesAtOnceWithNoCurrentTrack() {
        Host.bindPlayer(app); // a fresh player: nothing played yet
        // With no current track, setup itself finishes the screen.
        assertTrue(open().isFinishing());
    }
}
