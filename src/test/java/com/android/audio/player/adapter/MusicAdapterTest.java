/*
 * Exercises the library screen's row menus through LocalMusicActivity, using three WAV files under
 * one artist and a second playlist named "Road". Background loads run on a TestScheduler installed
 * as RxJava's io scheduler, so settle alternately idles the main looper and triggers that
 * scheduler until the lists are filled. Each test opens a row's "more" menu and clicks an item in
 * the newest window. It then reads the visible row texts, the started intents, the files on disk
 * or MusicStore. Pages are found by each fragment's "type" argument, and tab clicks the tab bar
 * child at an index.
 */
package com.android.audio.player.adapter;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.utils.PlayQueue;
import com.android.audio.player.utils.PlayerUtils;
import com.dalbevio.offline.music.player.LocalMusicActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.Preferences;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library rows' "more" menu: play, add to favourites and to a playlist, share, and delete (a song's
 * file, or a playlist).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough for every row to be laid out, with the player bar and banner shown
public class MusicAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds io work until triggerActions runs it, keeping background loads on the test thread and
     * in step with the looper.
     */
    private final TestScheduler io = new TestScheduler();
    private LocalMusicActivity activity;
    private File longOne;

    @Before
    public void setUp() throws Exception {
        // Host.reset is given the three classes whose state the row texts and counts below depend
        // on.
        Host.reset(Preferences.class, MusicStore.class, PlayQueue.class);
        PlayerUtils.reloadPlaylists = false;
        // The handler ignores the scheduler it is given and returns io for every io request.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        // In the rows checked below, only the two 61-second files appear as songs, "Long One"
        // first and "Long Two" second.
        longOne = Host.writeWav(new File(tmp.getRoot(), "Ann/Blue"), "Long One.wav", 61);
        Host.writeWav(new File(tmp.getRoot(), "Ann/Blue"), "Short.wav", 30);
        Host.writeWav(new File(tmp.getRoot(), "Ann/Red"), "Long Two.wav", 61);
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        // "Road" becomes the second playlist row after "Favourites", and the playlist tests rely
        // on that position.
        MusicStore.getInstance().addSongSet(app, "Road");
        activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        settle();
    }

    @After
    public void tearDown() {
        // Removes the io handler so later tests get RxJava's default schedulers again.
        RxJavaPlugins.reset();
    }

    /** Lets frames and the app's background loads (run on the test's io scheduler) finish. */
    private void settle() {
        // Three rounds let main-looper work that schedules more io work, and the results that work
        // posts back, all complete; the last idle delivers whatever the final trigger posted.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            io.triggerActions();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private RecyclerView list(String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails the test when no fragment's type matches, for example when that page has not been
        // created yet.
        throw new AssertionError("no page " + type);
    }

    private List<String> rows(String type) {
        List<String> texts = new ArrayList<>();
        collect(list(type), texts);
        return texts;
    }

    /**
     * A depth-first walk that keeps visible, non-empty TextView texts in layout order, so a
     * playlist row gives its name and then its count, as "Road", "1 songs".
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private void tab(int index) {
        ((ViewGroup) activity.findViewById(R.id.manager)).getChildAt(index).performClick();
        settle();
    }

    /** Opens the row's menu and returns the popup's window view. */
    private View menu(String type, int row) {
        list(type).getChildAt(row).findViewById(R.id.more).performClick();
        // The short idle lets the popup's window be added before it is taken as the last window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return lastWindow();
    }

    private void choose(String type, int row, int item) {
        menu(type, row).findViewById(item).performClick();
        settle();
    }

    @Test
    public void songMenuPlaysAddsToFavouritesAndPlaylistAndShares() {
        // Row 1 of the song page is "Long Two", and playing it shows that title in the player
        // bar's music_name.
        choose("_music_", 1, R.id.play);
        assertEquals("Long Two", ((TextView) activity.findViewById(R.id.music_name)).getText().toString());

        // Sharing row 0 starts an ACTION_SEND intent whose text names the song "Long One".
        choose("_music_", 0, R.id.share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Long One"));

        // Add to playlist opens a second window listing targets with Favourites first; row 0 goes
        // to Favourites and row 1 to Road, so each playlist counts one song.
        choose("_music_", 0, R.id.addtoplaylist);
        RecyclerView targets = lastWindow().findViewById(R.id.recyclerView); // MusicListPopup
        assertEquals("Favourites", ((TextView) targets.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        targets.getChildAt(0).performClick();
        settle();
        choose("_music_", 1, R.id.addtoplaylist);
        RecyclerView popup = lastWindow().findViewById(R.id.recyclerView);
        assertEquals("Road", ((TextView) popup.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        popup.getChildAt(1).performClick();
        settle();

        // Tab index 3 is the playlist page, whose rows read as a name followed by a count.
        tab(3);
        assertEquals(Arrays.asList("Favourites", "1 songs", "Road", "1 songs"), rows("_playlist_"));
    }

    /**
     * Taken as the newest window; the tests rely on the list's last view being the popup or dialog
     * just opened.
     */
    private static View lastWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    @Test
    public void deletingSongRemovesFileAndLeavesQueue() {
        // Delete asks for confirmation in a dialog, and only its ok button runs the delete.
        choose("_music_", 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle();

        assertFalse(longOne.exists());
        // With Long One gone, the song page lists only Long Two and its artist, and the artist
        // page counts one song for Ann.
        assertEquals(Arrays.asList("Long Two", "Ann"), rows("_music_"));
        tab(1);
        assertEquals(Arrays.asList("Ann", "1 songs"), rows("_artist_"));
    }

    @Test
    public void sharingEmptyPlaylistSharesItsName() {
        // Road holds no songs here, so the share text is built from its name; only the start of
        // the text is fixed.
        tab(3);
        choose("_playlist_", 1, R.id.share);
        String text = shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I'm listening to Road "));
    }

    @Test
    public void deletingPlaylistRowDeletesPlaylist() {
        tab(3);
        assertEquals(Arrays.asList("Favourites", "0 songs", "Road", "0 songs"), rows("_playlist_"));
        // The Favourites row's menu hides delete, so only the other playlists can be removed from
        // it.
        assertEquals(View.GONE, menu("_playlist_", 0).findViewById(R.id.delete).getVisibility());

        choose("_playlist_", 1, R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        settle();

        // After confirming, Road is gone from both the page and the store.
        assertEquals(Arrays.asList("Favourites", "0 songs"), rows("_playlist_"));
        assertFalse(MusicStore.getInstance().isSongSetExists(app, "Road"));
    }
}
