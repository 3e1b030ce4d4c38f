/*
 * Exercises the group detail screen. open writes five 61-second songs into Singer/Album, serves
 * and loads them, stores them as the play queue's history and starts the screen with or without
 * its extras. playing idles, then requires the mini player to be visible and returns its title.
 * The tests tap play all, shuffle or list rows and compare what plays with the tapped song.
 */
package com.dalbevio.offline.music.player;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.bean.Music;
import com.android.audio.player.utils.PlayQueue;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.library.MusicLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The group detail screen as an album row of the library opens it: the group's songs in PlayQueue's
 * history, the tab type, cover and title as extras. Play all, shuffle and a tapped row start the
 * matching song, which the mini player then shows, also after a later intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicDetailActivityTest {
    /**
     * Also the expected row order: tapRows checks row i against SONGS[i].
     */
    private static final String[] SONGS = {"Alpha", "Bravo", "Charlie", "Delta", "Echo"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can send a later intent to the same activity.
     */
    private ActivityController<LocalMusicDetailActivity> controller;

    private LocalMusicDetailActivity open(boolean withType) throws IOException {
        for (String song : SONGS) {
            Host.writeWav(new File(tmp.getRoot(), "Singer/Album"), song + ".wav", 61);
        }
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        ArrayList<Music> group = MusicLoader.loadMusic(app, true);
        // Guards that all five songs were loaded before the screen reads them.
        assertEquals(SONGS.length, group.size());
        PlayQueue.getInstance().setHistoryList(group);
        Intent intent = new Intent(app, LocalMusicDetailActivity.class);
        if (withType) {
            // Without this branch the intent has no extras at all; the closing test relies on
            // that.
            intent.putExtra("type", "_album_").putExtra("cover", group.get(0).getCover()).putExtra("title", "Album");
        }
        controller = Robolectric.buildActivity(LocalMusicDetailActivity.class, intent).setup();
        LocalMusicDetailActivity activity = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static String playing(LocalMusicDetailActivity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The mini player starts GONE, so being visible shows a song has started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbottom).getVisibility());
        return ((TextView) activity.findViewById(R.id.music_name)).getText().toString();
    }

    @Test
    public void playAllStartsTheFirstSong() throws IOException {
        LocalMusicDetailActivity activity = open(true);
        assertEquals("Album", ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.playbottom).getVisibility());
        // performClick returns true only when a click listener was set, so the lookup must land on
        // the real button.
        assertTrue(Host.find(activity.findViewById(R.id.container_empty), activity.getString(R.string.play_all)).performClick());
        assertEquals("Alpha", playing(activity));
    }

    @Test
    public void shufflePlaysSongsOfTheGroup() throws IOException {
        LocalMusicDetailActivity activity = open(true);
        View shuffle = Host.find(activity.findViewById(R.id.container_empty), activity.getString(R.string.play_random));
        Set<String> played = new HashSet<>();
        TextView bar = activity.findViewById(R.id.music_name);
        for (int i = 0; i < 40; i++) {
            // A tap that starts nothing leaves the bar empty, and an empty title fails the
            // membership check below.
            bar.setText(""); // each tap must start a song of its own
            shuffle.performClick();
            String title = playing(activity);
            assertTrue(title, Arrays.asList(SONGS).contains(title));
            played.add(title);
        }
        // 40 draws from 5 songs all landing on one song has a chance of 5^-39.
        assertTrue(played.toString(), played.size() > 1);
    }

    @Test
    public void tappedRowPlaysItsOwnSong() throws IOException {
        tapRows(open(true));
    }

    @Test
    public void aLaterIntentListsItsGroupToo() throws IOException {
        LocalMusicDetailActivity activity = open(true);
        // A copy of the original intent is delivered again, and the rows must still play their own
        // songs.
        controller.newIntent(new Intent(activity.getIntent()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tapRows(activity);
    }

    private static void tapRows(LocalMusicDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are tapped out of order, the last one included, each scrolled into view first so
        // its holder exists.
        for (int row : new int[]{2, 4, 1}) {
            list.scrollToPosition(row);
            // Gives the list time to lay out after scrolling before the holder is looked up.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(SONGS[row], ((TextView) item.findViewById(R.id.title)).getText().toString());
            item.findViewById(R.id.rootView).performClick();
            assertEquals(SONGS[row], playing(activity));
        }
    }

    @Test
    public void withoutTypeTheScreenCloses() throws IOException {
        // Without the type extra the screen finishes during setup.
        assertTrue(open(false).isFinishing());
    }
}
