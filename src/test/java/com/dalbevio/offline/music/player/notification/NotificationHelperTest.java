/*
 * Checks the playback notification by rendering the RemoteViews posted under id 101 into a real
 * view tree, reading its text fields and clicking its buttons. Each step drives PlayerManager or a
 * button, then idles the main looper so the work it posts has run before the next assertion.
 * PlayNannyService is built before playback starts and destroyed at the end.
 */
package com.dalbevio.offline.music.player.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.service.PlayNannyService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback notification that PlayNannyService keeps up to date, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * A fresh folder for each test, given to Host.playlist as the root for the playlist it builds.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns null when nothing is posted under id 101, which is how the cancel step sees the
     * notification gone; otherwise it applies contentView to a new FrameLayout parent, so each
     * call shows the latest posted notification, not a view from an earlier call.
     */
    private View shown() {
        Notification notification = shadowOf(manager).getNotification(101);
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, and either one fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener ran, so the assertion also proves the
     * button is wired; the one-second idle lets what the click posts reach the player and the
     * notification.
     */
    private void click(int id) {
        assertTrue(shown().findViewById(id).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void trackChangePostsItAndItsButtonsReachThePlayer() throws Exception {
        // Starts this test from a fresh NotificationController, whatever earlier tests left
        // behind.
        Host.reset(NotificationController.class);
        // Created before playback so the service is there to see the first track start.
        ServiceController<PlayNannyService> nanny = Robolectric.buildService(PlayNannyService.class).create();
        Host.playlist(app, tmp.getRoot(), 30, 30);
        PlayerManager.getInstance().playAt(0);
        // Without this idle the notification for song0 is not yet posted and shown() would return
        // null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("song0", text(shown(), R.id.title));
        assertEquals("singer0", text(shown(), R.id.subtitle));

        // The play_state button toggles, so two clicks go from playing to paused and back.
        click(R.id.play_state);
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        click(R.id.play_state);
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());

        // The next button moves to the second track, and the notification's title and subtitle
        // follow it.
        click(R.id.play_next);
        assertEquals("song1", PlayerManager.getInstance().getCurrentMusic().getTitle());
        assertEquals("song1", text(shown(), R.id.title));
        assertEquals("singer1", text(shown(), R.id.subtitle));

        // Cancel pauses playback and also removes the notification, so shown() then gives null.
        click(R.id.cancel);
        assertEquals("_player_paused_", PlayerManager.getInstance().getStatus());
        assertNull(shown());
        nanny.destroy();
    }
}
