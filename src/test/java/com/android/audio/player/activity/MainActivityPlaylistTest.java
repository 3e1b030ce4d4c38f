/*
 * Drives the queue screen end to end under Robolectric. setUp builds a three-track playlist of
 * 30-second tracks, starts the first, opens the player screen and clicks the view labelled with
 * its play_list string to reach MainActivity. It then keeps that queue activity and its
 * RecyclerView for the tests. Each test taps rows or their buttons, lets the main looper run, and
 * checks row titles, header labels, the player's current track or the favourites in MusicStore.
 */
package com.android.audio.player.activity;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.R;
import com.android.audio.player.cache.MusicStore;
import com.dalbevio.offline.music.player.MainPlayActivity;
import com.dalbevio.offline.music.player.host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The current playlist (MainActivity opened by the player screen's queue button): its rows, a tapped
 * row playing, the favourite button and deleting a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // room for the rows above the banner
public class MainActivityPlaylistTest {
    /**
     * A fresh folder for each test holds the track files that Host.playlist writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity queue;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        // Reset before the playlist is built, because favouriteStoresAndRemovesTrack expects track
        // "0" to start out not collected.
        Host.reset(MusicStore.class);
        Host.playlist(app, tmp.getRoot(), 30, 30, 30);
        // Starting track 0 before the player screen opens gives the queue a current track, which
        // music_name then shows as "song0".
        PlayerManager.getInstance().playAt(0);
        idle();
        MainPlayActivity player = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        String label = player.getString(com.dalbevio.offline.music.player.R.string.play_list);
        // performClick returns true only when a click listener ran, so this fails if the labelled
        // view has no handler.
        assertTrue(Host.find(player.getWindow().getDecorView(), label).performClick());
        // The activity the player screen started must be the queue; the cast fails for any other
        // class.
        queue = (MainActivity) Host.followStartedActivity(player);
        idle();
        rows = queue.findViewById(R.id.recyclerView);
    }

    /**
     * Advances the main looper's clock by 3 seconds and runs the tasks due in that time, so work
     * posted after clicks and playback start has finished.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Reads the title of each row the RecyclerView has attached, in child order; the h800dp
     * qualifier leaves room for all three.
     */
    private ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private String text(int id) {
        return ((TextView) queue.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPlaylistAndTappedRowPlays() {
        // Rows follow playlist order, and the header shows the track 0 started in setUp.
        assertEquals("[song0, song1, song2]", titles().toString());
        assertEquals("song0", text(R.id.music_name));

        // Child 2 is the third row, "song2"; tapping it must switch both the player and the header
        // labels.
        rows.getChildAt(2).performClick();
        idle();
        assertEquals("song2", PlayerManager.getInstance().getCurrentMusic().getTitle());
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        assertEquals("song2", text(R.id.music_name));
        assertEquals("singer2", text(R.id.singer_name));
    }

    @Test
    public void favouriteStoresAndRemovesTrack() {
        // In these checks the store holds song0 under the id "0" and song1 under "1".
        View store = queue.findViewById(R.id.store);
        assertFalse(store.isSelected());
        store.performClick();
        assertTrue(store.isSelected());
        assertTrue(MusicStore.getInstance().isCollected(app, "0"));
        assertEquals("song0", MusicStore.getInstance().getCollectedMusic(app).get(0).getTitle());
        // A second click must undo the first, clearing the selection and the stored id.
        store.performClick();
        assertFalse(MusicStore.getInstance().isCollected(app, "0"));

        // After a tapped row, the button is the new track's.
        rows.getChildAt(1).performClick();
        // Idling lets the player switch to song1 before the click, so the button stores "1" and
        // leaves "0" removed.
        idle();
        store.performClick();
        assertTrue(MusicStore.getInstance().isCollected(app, "1"));
        assertFalse(MusicStore.getInstance().isCollected(app, "0"));
    }

    @Test
    public void deleteRemovesRow() {
        // The "more" button opens a popup window, and Robolectric's latest popup is where the
        // delete item is found.
        rows.getChildAt(0).findViewById(R.id.more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        idle();
        // After the delete the list rebinds, so child 0 is now song1; playing it shows the
        // playlist itself lost song0, not only the row.
        assertEquals("[song1, song2]", titles().toString());
        rows.getChildAt(0).performClick();
        idle();
        assertEquals("song1", PlayerManager.getInstance().getCurrentMusic().getTitle());
    }
}
