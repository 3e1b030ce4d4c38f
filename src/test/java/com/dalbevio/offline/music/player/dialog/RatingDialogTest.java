/*
 * Opens the rating dialog from a newly set-up MainPlayActivity by clicking the view labelled with
 * the rate_us string, sets the stars and confirms. Five stars must start a view intent for the
 * app's store page and show no toast. Fewer stars must show the thanks toast and start nothing.
 */
package com.dalbevio.offline.music.player.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.dalbevio.offline.music.player.MainPlayActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt, opened from the player screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    /**
     * Set by rate(), so each test can inspect the intents and toasts of the screen it drove.
     */
    private MainPlayActivity player;

    private void rate(float stars) {
        player = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        assertTrue(Host.find(player.getWindow().getDecorView(), player.getString(R.string.rate_us)).performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratebar)).setRating(stars);
        dialog.findViewById(R.id.positive).performClick();
        // Runs anything the confirm click posted before the dialog and its results are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStoreLink() {
        rate(5);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("details?id=com.dalbevio.offline.music.player"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void fewerStarsShowTheThanks() {
        rate(4);
        assertEquals(player.getString(R.string.thankyou), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
