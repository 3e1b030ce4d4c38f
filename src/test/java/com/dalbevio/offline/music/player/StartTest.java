/*
 * Runs the launch from SplashActivity to MainPlayActivity under Robolectric, with Host doing what
 * the system would. It serves a folder of .wav files as the media store and grants or refuses the
 * three runtime permissions. It also starts the services the splash asked for and binds the
 * player. Three seconds of main-looper time then pass before the test follows the activity the
 * splash started. show and collect list a screen's visible texts, and save draws the screen to a
 * PNG. When music.dir is set, that folder replaces the single generated song and the library check
 * is relaxed.
 */
package com.dalbevio.offline.music.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevio.offline.music.player.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash screen hands over to the player screen, with the permissions granted and with
 * them refused. Run alone with -Dmusic.dir=FOLDER it serves that folder's .wav files as the media store,
 * prints what the player and library screens show and saves the player screen as a PNG (-Dscreen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The three permissions the splash is expected to request; the refused path asserts their
     * count.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Order matters: the music is served and permissions are granted before the splash is built.
     * Services are started and the player bound only after setup has asked for them, and only then
     * is the looper advanced for the hand-over.
     */
    private Activity start(boolean grant) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String dir = System.getProperty("music.dir");
        File folder = dir != null ? new File(dir) : tmp.getRoot();
        if (dir == null) {
            // Created only in the temp folder: a 61-second silent track, which the served media
            // store lists with title First Song, album Album and artist Artist.
            Host.writeWav(new File(tmp.getRoot(), "Artist/Album"), "First Song.wav", 61);
        }
        Host.serveMusic(app, folder);
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.startServices(app);
        Host.bindPlayer(app);
        if (!grant) {
            // Without grants the splash must ask for all three permissions, and the denial is
            // delivered by calling the result callback directly.
            assertEquals(3, shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions.length);
            splash.get().onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                    PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        }
        // Three seconds of main-looper time let any delayed hand-over run; the splash must then be
        // finishing, with the player screen started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        return Host.followStartedActivity(splash.get());
    }

    @Test
    public void splashOpensPlayerWithPermissions() throws IOException {
        Activity player = start(true);
        assertTrue(player instanceof MainPlayActivity);
        show(player);
        // Saved to target/screen.png unless the screen.png property is set; save creates the
        // parent folders.
        save(player, System.getProperty("screen.png", "target/screen.png"));
        assertTrue(Host.find(player.getWindow().getDecorView(), "Library").performClick());
        Activity library = Host.followStartedActivity(player);
        assertTrue(library instanceof LocalMusicActivity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> texts = show(library);
        // With a custom music.dir the list content is unknown, so only the generated song is
        // required; the collected texts print on failure.
        assertTrue(texts.toString(), System.getProperty("music.dir") != null || texts.contains("First Song"));
    }

    @Test
    public void splashOpensPlayerWhenPermissionsRefused() throws IOException {
        assertTrue(start(false) instanceof MainPlayActivity);
    }

    private static List<String> show(Activity activity) {
        List<String> texts = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts);
        return texts;
    }

    /**
     * Depth-first walk that stops at any view not shown, so hidden subtrees add nothing; only
     * non-empty TextView texts are kept, in layout order.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        assertNotNull(decor);
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero size, as
        // when the decor has not been measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
