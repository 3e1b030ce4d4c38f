/*
 * Checks that a drag starting 2 pixels from the right edge of the decor view and ending a third of
 * the way across finishes MainActivity, and that the screen stays open until the finger lifts.
 */
package com.android.audio.player.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The swipe back: a drag from the right edge (enabled by MainActivity along with the others) across
 * the screen closes the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySwipeBackTest {

    @Test
    public void dragFromRightEdgeClosesScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets the layout run, so the decor view has the width and height the drag
        // points are computed from.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // With a decor width of 480, for example, the drag starts at x 478 and ends at x 160, both
        // at half height.
        float right = decor.getWidth() - 2, y = decor.getHeight() / 2f, end = decor.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();

        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, y, 0));
        // The move alone must not close the screen; only the up event completes the swipe.
        assertFalse(activity.isFinishing());
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, y, 0));

        assertTrue(activity.isFinishing());
    }
}
