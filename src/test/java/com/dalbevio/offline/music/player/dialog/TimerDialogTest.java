/*
 * Plays a long silent track and opens the sleep timer dialog from the player screen to check what
 * the timer does. The chosen minutes are stored under "_tag_timer_" in Preferences. Playback
 * pauses once that much main-looper time passes, and the stored value then resets to "0". Every
 * test goes through openTimer, which binds the player and starts playing before the screen is
 * built. reopen clicks the timer label again and returns the newest dialog.
 */
package com.dalbevio.offline.music.player.dialog;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.dalbevio.offline.music.player.MainPlayActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sleep timer, opened from the player screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class TimerDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainPlayActivity player;

    private Dialog openTimer() throws IOException {
        // Twelve minutes of audio, longer than the 11 minutes the tests advance, so the track
        // cannot end by itself and any pause must come from the timer.
        String path = Host.writeWav(tmp.getRoot(), "long.wav", 12 * 60).getPath();
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        ArrayList<Music> list = new ArrayList<>();
        list.add(new Music("1", "long", "singer", path, "album", null));
        PlayerManager.getInstance().setPlaylist(list);
        // Playback starts before MainPlayActivity exists, and one second of looper time lets the
        // player report playing.
        PlayerManager.getInstance().playAt(0);
        player = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        return reopen();
    }

    private Dialog reopen() {
        assertTrue(Host.find(player.getWindow().getDecorView(), player.getString(R.string.timer)).performClick());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tenMinutesPausesPlaybackAndResetsTheTag() throws IOException {
        Dialog timer = openTimer();
        timer.findViewById(R.id.layoutMinutes_10).performClick();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.tagMinutes_10).getVisibility());
        timer.findViewById(R.id.positive).performClick();
        assertFalse(timer.isShowing());
        assertEquals("10", Preferences.getInstance().getString(app, "_tag_timer_", "0"));

        // The player still plays at 9 minutes and is paused at 11, so the pause falls between 9
        // and 11 minutes, around the 10 chosen.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        // The "?" default makes the check fail if the key is missing, not only if it was left at
        // "10".
        assertEquals("0", Preferences.getInstance().getString(app, "_tag_timer_", "?"));
    }

    @Test
    public void typedMinutesAreClampedTo720() throws IOException {
        EditText minutes = (EditText) openTimer().findViewById(R.id.editText);
        minutes.setText("900");
        // 900 is above the limit, so the field rewrites itself to 720 as soon as the text is set.
        assertEquals("720", minutes.getText().toString());
    }

    @Test
    public void reopenedDialogKeepsTheStoredTimeAndOffStopsIt() throws IOException {
        Dialog timer = openTimer();
        timer.findViewById(R.id.layoutMinutes_10).performClick();
        timer.findViewById(R.id.positive).performClick();
        reopen().findViewById(R.id.positive).performClick(); // no row tapped
        // Confirming with no row tapped keeps the stored 10 rather than clearing it.
        assertEquals("10", Preferences.getInstance().getString(app, "_tag_timer_", "?"));

        timer = reopen();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.tagMinutes_10).getVisibility());
        // Choosing the not-open row and confirming cancels the running timer, so playback is still
        // running 11 minutes later.
        timer.findViewById(R.id.layoutNotOpen).performClick();
        timer.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
    }
}
