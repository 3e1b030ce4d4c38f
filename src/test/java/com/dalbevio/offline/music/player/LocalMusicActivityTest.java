/*
 * Drives the library screen against a small music tree. Setup writes three WAV files under
 * Ann/Blue and Ann/Red, serves and binds them, and routes RxJava's io scheduler to a
 * TestScheduler. open builds the activity, then settle alternates main-looper idling with running
 * the queued io work. page, fragment, rows and collect find a tab's fragment by its "type"
 * argument and flatten its list into visible texts, and the tests compare those text lists.
 */
package com.dalbevio.offline.music.player;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.utils.PlayQueue;
import com.android.audio.player.utils.PlayerUtils;
import com.dalbevio.offline.music.player.dialog.RatingDialog;
import com.dalbevio.offline.music.player.fragment.MusicListFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The library screen: its five tabs on three served songs (one under a minute), also after recreation or
 * beside an older screen that closes, a song row tap after a reload, the rating prompt on the second visit,
 * and the playlist tab's new-playlist button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough for every row to be laid out, with the player bar and banner shown
public class LocalMusicActivityTest {
    /**
     * Holds the written music tree; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Io work queued here waits until triggerActions, so the test decides when loads complete.
     */
    private final TestScheduler io = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        Host.reset(Preferences.class, MusicStore.class, PlayQueue.class);
        PlayerUtils.reloadPlaylists = false;
        // The app loads and groups on Schedulers.io(): the test runs that work when it settles the screen.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        File ann = new File(tmp.getRoot(), "Ann");
        // Short is 30 seconds, so it is left out of the lists. Blue keeps only Long One, Red keeps
        // Long Two, and artist Ann counts 2 songs.
        Host.writeWav(new File(ann, "Blue"), "Long One.wav", 61);
        Host.writeWav(new File(ann, "Blue"), "Short.wav", 30);
        Host.writeWav(new File(ann, "Red"), "Long Two.wav", 61);
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private ActivityController<LocalMusicActivity> open() {
        ActivityController<LocalMusicActivity> c = Robolectric.buildActivity(LocalMusicActivity.class).setup();
        settle();
        return c;
    }

    /** Lets the first frame lay the pages out, then the background loads finish and deliver, twice (songs, groups). */
    private void settle() {
        // In each round, main-looper work runs before the io work it may have queued. The closing
        // idle delivers what the last io batch posted back.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            io.triggerActions();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View page(LocalMusicActivity activity, String type) {
        return fragment(activity, type).getView();
    }

    private static MusicListFragment fragment(LocalMusicActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager must carry arguments here; one without them would
            // throw a NullPointerException.
            if (type.equals(f.getArguments().getString("type"))) {
                return (MusicListFragment) f;
            }
        }
        // Reached when no fragment carries the requested type, so the failure names that type.
        throw new AssertionError("no page " + type);
    }

    private static List<String> rows(LocalMusicActivity activity, String type) {
        List<String> texts = new ArrayList<>();
        collect(page(activity, type).findViewById(R.id.recyclerView), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty texts are skipped, so blank labels never enter the comparison.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first walk in child order, so texts come out in layout order; non-groups end the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void tabsListLongSongsGroupedAndPlaylistsFromFavourites() {
        LocalMusicActivity activity = open().get();

        // Each song row yields its title and then its artist, hence the alternating list.
        assertEquals(SONGS, rows(activity, "_music_"));
        assertEquals(Arrays.asList("Ann", "2 songs"), rows(activity, "_artist_"));
        List<String> albums = rows(activity, "_album_");
        // The size check is needed because containsAll ignores duplicates: four texts means two
        // names and two "1 songs".
        assertEquals(albums.toString(), 4, albums.size());
        assertTrue(albums.toString(), albums.containsAll(Arrays.asList("Blue", "Red", "1 songs")));
        assertFalse(albums.contains("2 songs"));
        // Each album here is also its own folder, so both tabs list the same texts.
        assertEquals(albums, rows(activity, "_folder_"));
        assertEquals(Arrays.asList("Favourites", "0 songs"), rows(activity, "_playlist_"));
    }

    /**
     * Title then artist per row; Short is absent.
     */
    private static final List<String> SONGS = Arrays.asList("Long One", "Ann", "Long Two", "Ann");

    @Test
    public void pagesShowTheSongsAfterRecreation() {
        ActivityController<LocalMusicActivity> c = open();
        c.recreate();
        // The recreated screen loads again on io, so it must be settled before its rows are read.
        settle();
        assertEquals(SONGS, rows(c.get(), "_music_"));
        assertEquals(Arrays.asList("Ann", "2 songs"), rows(c.get(), "_artist_"));
    }

    @Test
    public void olderScreenClosingLeavesTheNewerOneLoading() {
        ActivityController<LocalMusicActivity> older = open();
        // The newer screen is not settled, so its loads are still queued when the older one is
        // destroyed; settling afterwards must still hide its loading layout and fill its list.
        ActivityController<LocalMusicActivity> newer = Robolectric.buildActivity(LocalMusicActivity.class).setup();
        older.pause().stop().destroy();
        settle();
        assertEquals(View.GONE, newer.get().findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(SONGS, rows(newer.get(), "_music_"));
    }

    @Test
    public void songRowTapPlaysFromTheListLastLoaded() {
        LocalMusicActivity activity = open().get();
        // Reversing the loaded list puts Long Two first, so a tap on position 0 can only play Long
        // Two if the click reads the list just passed to loadContent.
        ArrayList<Music> reloaded = new ArrayList<>(PlayQueue.getInstance().getPlayList());
        Collections.reverse(reloaded);
        fragment(activity, "_music_").loadContent("_music_", reloaded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = page(activity, "_music_").findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootView).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Long Two", PlayerManager.getInstance().getCurrentMusic().getTitle());
    }

    @Test
    public void ratingDialogOnSecondVisitOnly() {
        // The first visit ends with no dialog at all.
        open().pause().stop().destroy();
        assertNull(ShadowDialog.getLatestDialog());

        open().pause().stop().destroy();
        // After the second visit is taken down, the newest dialog must be the rating prompt,
        // showing.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertTrue(rating.isShowing());
        rating.dismiss();

        open();
        // A third visit opens no new dialog, so the latest is still the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() == rating);
    }

    /** Clicks the playlist tab's button, types the name and confirms. */
    private static void newPlaylist(LocalMusicActivity activity, String name) {
        page(activity, "_playlist_").findViewById(R.id.floatbuttom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        // Lets the dialog's outcome reach the playlist list before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void newPlaylistAppearsAndTakenOrEmptyNamesAreRefused() {
        LocalMusicActivity activity = open().get();
        ((ViewGroup) activity.findViewById(R.id.manager)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        newPlaylist(activity, " Road ");
        // The name was typed with surrounding spaces but is listed trimmed.
        assertEquals(Arrays.asList("Favourites", "0 songs", "Road", "0 songs"), rows(activity, "_playlist_"));
        assertEquals(0, ShadowToast.shownToastCount());

        String tip = activity.getString(R.string.empty_exist_tip);
        int toasts = 0;
        // Blank trims to empty, Road now exists, and Favourites was there from the start; each
        // must add exactly one toast with the tip text and leave the list as it was.
        for (String name : new String[]{"  ", "Road", "Favourites"}) {
            newPlaylist(activity, name);
            // The name serves as the assertion message, so a failure shows which case broke.
            assertEquals(name, ++toasts, ShadowToast.shownToastCount());
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("Favourites", "0 songs", "Road", "0 songs"), rows(activity, "_playlist_"));
        }
    }
}
