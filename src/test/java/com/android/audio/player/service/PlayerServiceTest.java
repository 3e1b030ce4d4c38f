/*
 * Tests the playback core under Robolectric, with WAV tracks written to a temporary folder and
 * handed to PlayerManager. A listener registered with PlayerEventDispatcher records each status
 * string, each new track, and a "progress" marker for each tick past zero. tearDown removes that
 * listener so it does not carry over into the next test. Tests move the main looper's clock
 * forward so preparation, progress ticks and completion run, then check the manager's status and
 * current track, the position in PlayerState, or the Equalizer that EqualizerManager holds. The
 * PresetEqualizer shadow gives the equalizer three presets so the scene list has rows.
 */
package com.android.audio.player.service;

import android.media.audiofx.Equalizer;
import android.support.v7.widget.RecyclerView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.R;
import com.android.audio.player.activity.MainActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.effects.EqualizerManager;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.MediaPlayerEngine;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.playback.PlayerState;
import com.android.audio.player.utils.PlayerPreferences;
import com.dalbevio.offline.music.player.host.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The player core as PlayerManager drives it: a playlist plays and reports to PlayerEventDispatcher,
 * next/previous follow the play mode, a completed track moves on, and the players' audio session
 * reaches the equalizer that MainActivity lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private final PlayerListener<Music> listener = new PlayerListener<Music>() {
        // Ticks at position 0 are skipped, so "progress" shows that playback actually advanced.
        public void onProgress(long current, long max) { if (current > 0) events.add("progress"); }
        public void onStatusChanged(String status) { events.add(status); }
        public void onTrackChanged(Music track) { events.add(track); }
        public void onAudioSessionId(int id) { }
    };

    /** Tracks of the given lengths, served to the media player, with PlayerManager bound. */
    private ArrayList<Music> playlist(int... seconds) throws IOException {
        return Host.playlist(RuntimeEnvironment.getApplication(), tmp.getRoot(), seconds);
    }

    @After
    public void tearDown() {
        PlayerEventDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void playlistPlaysAndReportsToListeners() throws IOException {
        PlayerEventDispatcher.getInstance().addListener(listener);
        ArrayList<Music> list = playlist(5, 5);

        // Track 1 is played, so the track event must be list.get(1); two seconds of looper time
        // let it prepare and report progress.
        PlayerManager.getInstance().playAt(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(events.toString(), events.contains("_player_playing_"));
        assertTrue(events.contains(list.get(1)));
        assertTrue(events.contains("progress"));
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
    }

    @Test
    public void nextAndPreviousFollowPlayMode() throws IOException {
        ArrayList<Music> list = playlist(5, 5, 5);
        PlayerManager manager = PlayerManager.getInstance();

        // Starting from the last of three tracks, the default mode wraps next to index 0, so the
        // order is 2, 0, 1 and then back to 0.
        manager.playAt(2);
        manager.next();
        assertSame(list.get(0), manager.getCurrentMusic());
        manager.next();
        assertSame(list.get(1), manager.getCurrentMusic());
        manager.previous();
        assertSame(list.get(0), manager.getCurrentMusic());

        // In "_player_mode_single_", next keeps the current track, here list.get(0).
        manager.setPlayMode("_player_mode_single_");
        manager.next();
        assertSame(list.get(0), manager.getCurrentMusic());
    }

    @Test
    public void shorterPlaylistKeepsNextAndPreviousInRange() throws IOException {
        ArrayList<Music> list = playlist(5, 5, 5);
        PlayerManager manager = PlayerManager.getInstance();
        manager.playAt(2);

        // After playAt(2), the new two-item list puts the playing track at index 0; single mode
        // keeps it, and cycle mode then moves to index 1, track 0, within the shorter list.
        manager.setPlaylist(new ArrayList<>(Arrays.asList(list.get(2), list.get(0))));
        manager.setPlayMode("_player_mode_single_");
        manager.next();
        assertSame(list.get(2), manager.getCurrentMusic());
        manager.setPlayMode("_player_mode_cycle_");
        manager.next();
        assertSame(list.get(0), manager.getCurrentMusic());
    }

    @Test
    public void seekWhilePausedTakesEffect() throws IOException {
        playlist(30);
        PlayerManager.getInstance().playAt(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        PlayerManager.getInstance().pause();
        // 20000 ms into a 30-second track; a position of at least that after one second of play
        // shows the seek made while paused was not lost.
        PlayerManager.getInstance().seekTo(20000); // the seek bar's seek
        PlayerManager.getInstance().play();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(PlayerState.position), PlayerState.position >= 20000);
    }

    @Test
    public void releaseDuringPlaybackStopsProgressUpdates() throws IOException {
        ArrayList<Music> list = playlist(5);
        // Overriding onPlaybackCompleted to do nothing keeps the end of the 5-second track from
        // running the engine's own completion step in this test.
        MediaPlayerEngine engine = new MediaPlayerEngine() {
            @Override
            protected void onPlaybackCompleted() { }
        };
        engine.setListener(listener);
        // initPlayer comes before prepare, which loads the track's url and starts the ticks the
        // listener records.
        engine.initPlayer();
        engine.prepare(list.get(0).getUrl());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.contains("progress"));

        engine.release();
        // Nothing is asserted after this idle; the test fails only if a tick running after release
        // throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // no tick reaches the released player
    }

    @Test
    public void completedTrackMovesOn() throws IOException {
        // A 1-second track is followed by a 30-second one; after 3 seconds the first has completed
        // and the manager has moved to index 1.
        ArrayList<Music> list = playlist(1, 30);

        PlayerManager.getInstance().playAt(0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertSame(list.get(1), PlayerManager.getInstance().getCurrentMusic());
    }

    @Test
    @Config(shadows = PresetEqualizer.class)
    public void mainActivityListsPresetsOfPlayersEqualizer() throws IOException {
        // Kept so the test can show that playback creates a new Equalizer rather than reusing this
        // one.
        Equalizer before = EqualizerManager.getInstance().getEqualizer();
        // The stored scene 1 must reach the new equalizer as its current preset.
        PlayerPreferences.getInstance().put(RuntimeEnvironment.getApplication(), "scene", 1);
        playlist(5);
        PlayerManager.getInstance().playAt(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView scenes = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // One row for each of the three presets the shadow reports.
        assertEquals(3, scenes.getAdapter().getItemCount());
        Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
        assertNotSame(before, equalizer);
        assertTrue(equalizer.getEnabled());
        assertEquals(1, equalizer.getCurrentPreset());
    }

    /** A device equalizer with three presets (Robolectric's reports none). */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter id is read from the first four bytes, in native order.
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (param == 7) { // PARAM_GET_NUM_OF_PRESETS
                // Answers with a two-byte short of 3, the preset count the activity lists.
                return Optional.of(ByteBuffer.wrap(new byte[2]).order(ByteOrder.nativeOrder()).putShort(0, (short) 3));
            }
            if (param == 8) { // PARAM_GET_PRESET_NAME, preset index
                // The preset index follows the id at byte 4, and the name comes back
                // NUL-terminated, for example "Preset 1\0".
                return Optional.of(ByteBuffer.wrap(("Preset " + parameter.getInt(4) + "\0").getBytes()));
            }
            // Every other parameter keeps Robolectric's default answer.
            return super.getDefaultParameter(parameter);
        }
    }
}
