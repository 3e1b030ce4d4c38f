package com.dalbevio.offline.music.player;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audio.player.bean.Music;
import com.android.audio.player.utils.PlayQueue;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.library.MusicLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Search over the library's songs (the play queue the library screen fills from the media store):
 * the typed key matches titles and singers whatever their case, a blank key does nothing, and no
 * match shows the no-result toast; a search that fails on a track without singer still hides the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity search;

    @Before
    public void open() throws IOException {
        // The search filters on the io scheduler: run it in place, so only the main looper is left.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Host.writeWav(new File(tmp.getRoot(), "ABBA/Gold"), "Dancing Queen.wav", 61);
        Host.writeWav(new File(tmp.getRoot(), "ABBA/Gold"), "Waterloo.wav", 61);
        Host.writeWav(new File(tmp.getRoot(), "Queen/Jazz"), "Bicycle Race.wav", 61);
        Host.writeWav(new File(tmp.getRoot(), "Muse/Drones"), "Mercy.wav", 61);
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        // What LocalMusicActivity does with the songs it loads, before its search button opens this screen.
        PlayQueue.getInstance().setPlayList(MusicLoader.loadMusic(app, true));
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private List<String> find(String key) {
        EditText edit = search.findViewById(R.id.editText);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // Row by row: a banner in the ad container may leave room for only a few rows at once.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void keyMatchesTitlesAndSingersWhateverTheCase() {
        assertEquals(Arrays.asList("Bicycle Race", "Dancing Queen"), sorted(find("  qUEEN ")));
        assertEquals(Arrays.asList("Dancing Queen", "Waterloo"), sorted(find("abba")));
        assertEquals(Arrays.asList("Mercy"), find("MER"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void blankKeyDoesNothing() {
        assertEquals(Arrays.asList("Waterloo"), find("waterloo"));
        assertEquals(Arrays.asList("Waterloo"), find("   "));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noMatchShowsTheNoResultToast() {
        find("Beatles");
        assertEquals(search.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrackWithoutSingerStillHidesTheLoadingOverlay() {
        PlayQueue.getInstance().getPlayList().add(new Music("9", "Untagged", null, "/none.wav", "album", null));
        find("mercy");
        assertEquals(View.GONE, search.findViewById(R.id.layoutLoading).getVisibility());
    }

    private static List<String> sorted(List<String> titles) {
        titles.sort(null);
        return titles;
    }
}
