/*
 * Drives SettingActivity under Robolectric and checks its effects through the config content
 * provider. Each test opens the screen fully set up, then clicks the parent row of a status view
 * or a labelled view. It reads back the value stored under a key through ConfigDataResolver, or it
 * follows the activity the click started. The headset test destroys and rebuilds the screen, so
 * the stored row and not the old instance decides what the new screen shows. A row inserted before
 * open() sets what the screen shows when it is created.
 */
package com.dalbevio.offline.music.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.data.config.ConfigDataResolver;
import com.dalbevio.offline.music.player.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (headset switch, fade time, share, privacy) and the privacy page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Content URI of the config table that both the app and these tests read and write; rows are
     * keyed by keyTitle and hold their value in keyStatus.
     */
    private static final Uri CONFIG = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");

    /**
     * Returns the keyStatus of the row whose keyTitle equals key, so a test checks what the screen
     * persisted rather than what it displays.
     */
    private static String stored(String key) {
        return new ConfigDataResolver(RuntimeEnvironment.getApplication())
                .queryValue(CONFIG, new String[]{"keyStatus"}, "keyTitle=?", new String[]{key}, null);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so views are laid out and
     * clickable when the controller returns.
     */
    private static ActivityController<SettingActivity> open() {
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @Test
    public void headsetSwitchStoresOneOrZeroAndSurvivesRestart() {
        ActivityController<SettingActivity> screen = open();
        View status = screen.get().findViewById(R.id.headset_status);
        assertTrue(status.isSelected()); // on by default
        ((View) status.getParent()).performClick();
        // The click goes to the parent row of the status view; turning the switch off stores the
        // string "0", not a boolean.
        assertFalse(status.isSelected());
        assertEquals("0", stored("_setting_headset_"));
        // Tearing the screen down and opening a new one makes the next checks read state restored
        // from the stored row, not state left on this instance.
        screen.pause().stop().destroy();

        screen = open();
        status = screen.get().findViewById(R.id.headset_status);
        assertFalse(status.isSelected());
        ((View) status.getParent()).performClick();
        // Switching back on stores "1"; the third open confirms that the on state also survives a
        // restart.
        assertEquals("1", stored("_setting_headset_"));
        screen.pause().stop().destroy();
        assertTrue(open().get().findViewById(R.id.headset_status).isSelected());
    }

    @Test
    public void fadeTimeShowsStoredSeconds() {
        // Seeds the fade time in milliseconds before the screen exists; 4000 ms is shown as "4.0
        // s", with one decimal and a seconds suffix.
        new ConfigDataResolver(RuntimeEnvironment.getApplication())
                .insertValues(CONFIG, Collections.singletonMap("_setting_fade_current_time_", "4000"));
        ActivityController<SettingActivity> screen = open();
        TextView fade = screen.get().findViewById(R.id.fade_status);
        assertEquals("4.0 s", fade.getText().toString());

        // Choose 3 s on the fade page the row opens; the screen shows it on return.
        ((View) fade.getParent()).performClick();
        // Robolectric only records started intents, so followStartedActivity builds the started
        // page from the last one.
        Activity page = Host.followStartedActivity(screen.get());
        assertTrue(page instanceof SettingDetailActivity);
        page.findViewById(R.id.three_all).performClick();
        page.finish();
        // Pause, stop, restart and resume run the screen's return path, which must reread the
        // stored time; the same TextView is checked because the screen is not recreated.
        screen.pause().stop().restart().resume();
        assertEquals("3.0 s", fade.getText().toString());
    }

    @Test
    public void shareSendsStoreLink() {
        SettingActivity screen = open().get();
        // Host.find walks the decor view depth-first for a TextView whose text equals the label
        // exactly.
        Host.find(screen.getWindow().getDecorView(), "Share").performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The share text is the assertion message, so a failure prints what was actually sent.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT),
                sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dalbevio.offline.music.player"));
    }

    @Test
    public void privacyPageShowsItsText() {
        SettingActivity screen = open().get();
        Host.find(screen.getWindow().getDecorView(), "Privacy policy").performClick();
        // The privacy page must show its header title, and its body view must be visible with the
        // expected opening sentence.
        Activity privacy = Host.followStartedActivity(screen);
        assertTrue(privacy instanceof PrivacyActivity);
        assertEquals("Privacy policy", ((TextView) privacy.findViewById(R.id.headerTitle)).getText().toString());
        TextView text = privacy.findViewById(R.id.textview);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Offline Music Player plays the audio files"));
    }
}
