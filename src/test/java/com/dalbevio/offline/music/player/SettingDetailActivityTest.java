/*
 * Opens SettingDetailActivity with a page type in the "_page_type_" extra and checks each page
 * against the config provider. The fade and headset pages read the rows seeded by firstVisitRows
 * and write the chosen value back. The rescan page walks a temporary external-storage tree, and a
 * missing or empty type finishes the activity at once. The rescan test swaps the AsyncTask
 * executor for a list, so the test decides when queued work runs. runAll then drains the main
 * looper so the results reach the views.
 */
package com.dalbevio.offline.music.player;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.data.config.ConfigDataResolver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The setting pages: rescan, fade, headset, about, and a launch with no page type. */
@RunWith(RobolectricTestRunner.class)
public class SettingDetailActivityTest {
    private static final Uri CONFIG = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null pageType leaves the extra off entirely, which differs from an empty string;
     * missingPageTypeClosesTheScreen checks both.
     */
    private SettingDetailActivity open(String pageType) {
        Intent intent = new Intent(app, SettingDetailActivity.class);
        if (pageType != null) {
            intent.putExtra("_page_type_", pageType);
        }
        return Robolectric.buildActivity(SettingDetailActivity.class, intent).setup().get();
    }

    private String stored(String key) {
        return new ConfigDataResolver(app).queryValue(CONFIG, new String[]{"keyStatus"}, "keyTitle=?", new String[]{key}, null);
    }

    /** The rows SettingActivity writes on its first visit. */
    private void firstVisitRows() {
        // Fade time of 2000 ms, the 2 s row, and headset on as "1"; the fade and headset tests
        // expect these rows to exist when their page opens.
        new ConfigDataResolver(app).insertValues(CONFIG, Collections.singletonMap("_setting_fade_current_time_", "2000"));
        new ConfigDataResolver(app).insertValues(CONFIG, Collections.singletonMap("_setting_headset_", "1"));
    }

    /**
     * Creates any missing parent folders first; the three bytes only make the file exist, and
     * their content is arbitrary.
     */
    private static void file(File dir, String name) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
    }

    /**
     * Runs queued background work in order, including any task that a run queues itself. It then
     * idles the main looper so posted results reach the views.
     */
    private static void runAll(List<Runnable> queued) {
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rescanCountsAudioFilesAndButtonStopsAndRestartsIt() throws IOException {
        // Three files are expected to count: a.mp3, b.wav and Music/Live/c.flac. notes.txt is not
        // audio, and the hidden folder and the dot-named file are not counted. Ringtones holds a
        // .nomedia marker, so f.ogg is left out too.
        File root = tmp.getRoot();
        file(new File(root, "Music"), "a.mp3");
        file(new File(root, "Music"), "b.wav");
        file(new File(root, "Music"), "notes.txt");
        file(new File(root, "Music/Live"), "c.flac");
        file(new File(root, ".hidden"), "d.mp3");
        file(root, ".e.mp3");
        file(new File(root, "Ringtones"), ".nomedia");
        file(new File(root, "Ringtones"), "f.ogg");
        // Reports external storage as mounted at the temp folder, so the scan starts from root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        List<Runnable> queued = new ArrayList<>();
        // Background tasks are collected instead of run, so the first scan can be stopped before
        // any of its work executes.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);

        SettingDetailActivity page = open("_page_type_rescan_");
        TextView button = page.findViewById(R.id.function);
        TextView nums = page.findViewById(R.id.scanNums);
        // The page starts a scan as soon as it opens, so the button already offers to stop it.
        assertEquals("Stop scan", button.getText().toString());
        button.performClick();
        assertEquals("Start scan", button.getText().toString());
        runAll(queued); // the stopped scan finds nothing
        assertEquals("0", nums.getText().toString());

        button.performClick();
        assertEquals("Stop scan", button.getText().toString());
        runAll(queued);
        // The restarted scan counts 3, matching the files traced above, and the button returns to
        // "Start scan" when the scan ends.
        assertEquals("3", nums.getText().toString());
        assertEquals("Start scan", button.getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.scanningPath)).getText().toString().startsWith("Scanning " + root));
    }

    /**
     * A fade row counts as chosen when its label has the highlight color and its check image is
     * visible.
     */
    private static void assertChosen(SettingDetailActivity page, int text, int image) {
        assertEquals(0xFF00D3FF, ((TextView) page.findViewById(text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(image).getVisibility());
    }

    @Test
    public void fadePageHighlightsAndSavesTheChosenTime() {
        firstVisitRows();
        SettingDetailActivity page = open("_page_type_fade_");
        assertEquals("4.0 s", ((TextView) page.findViewById(R.id.four)).getText().toString());
        // The 2 s row starts highlighted because of the seeded 2000 ms row.
        assertChosen(page, R.id.two, R.id.two_img);

        // Tapping the whole 4 s row moves the highlight, greys the old label, hides its image and
        // stores 4000.
        page.findViewById(R.id.four_all).performClick();
        assertChosen(page, R.id.four, R.id.four_img);
        assertEquals(View.GONE, page.findViewById(R.id.two_img).getVisibility());
        assertEquals(0xFFB0BEC5, ((TextView) page.findViewById(R.id.two)).getCurrentTextColor());
        assertEquals("4000", stored("_setting_fade_current_time_"));

        // Off stores "0", and a newly opened page highlights the close row, so the page takes its
        // choice from the stored value.
        page.findViewById(R.id.off).performClick();
        assertEquals("0", stored("_setting_fade_current_time_"));
        assertChosen(open("_page_type_fade_"), R.id.close, R.id.close_img);
    }

    @Test
    public void headsetPageFlipsItsSwitch() {
        firstVisitRows();
        SettingDetailActivity page = open("_page_type_headset_");
        View headset = page.findViewById(R.id.headset_switch);
        // Selected on open because firstVisitRows stored "1"; each click on the parent flips it
        // and writes "0" or "1".
        assertTrue(headset.isSelected());
        ((View) headset.getParent()).performClick();
        assertFalse(headset.isSelected());
        assertEquals("0", stored("_setting_headset_"));
        ((View) headset.getParent()).performClick();
        assertTrue(headset.isSelected());
        assertEquals("1", stored("_setting_headset_"));
    }

    @Test
    public void aboutPageShowsTheVersion() {
        SettingDetailActivity page = open("_page_type_about_");
        TextView version = page.findViewById(R.id.version);
        assertTrue(version.isShown());
        // The version must be numbers joined by dots with at least two parts, such as 1.0 or
        // 2.3.1; the text is the failure message.
        assertTrue(version.getText().toString(), version.getText().toString().matches("\\d+(\\.\\d+)+"));
    }

    @Test
    public void missingPageTypeClosesTheScreen() {
        // A null or empty type finishes the screen while a known type keeps it open, so finishing
        // is not a side effect of every launch.
        assertTrue(open(null).isFinishing());
        assertTrue(open("").isFinishing());
        assertFalse(open("_page_type_about_").isFinishing());
    }
}
