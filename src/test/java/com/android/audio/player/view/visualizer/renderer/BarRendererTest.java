/*
 * Checks that BarRenderer draws one line per bar, evenly spaced across the given rect and reaching
 * down from its top by the mean FFT magnitude of that bar's bins.
 */
package com.android.audio.player.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BarRendererTest {

    @Test
    public void barLengthsFollowTheMeanMagnitudeOfTheirBins() {
        // 8 bins, 2 per bar: bin 0 is the real value fft[0], bin k the pair fft[2k], fft[2k + 1].
        byte[] fft = {64, 0, 0, 64, 30, 40, -40, 30, 0, 0, 0, 0, 127, 0, -128, 0};
        // Bar 1 averages bins (30, 40) and (-40, 30), both 50. Bar 3 averages (127, 0) and (-128,
        // 0), which give 127 and 128, so 127.5.
        float[] expected = {64, 50, 0, 127.5f};
        Canvas canvas = new Canvas();

        new BarRenderer(new Paint(), 4, true).render(canvas, null, fft, new Rect(0, 10, 400, 138));

        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(4, shadow.getLinePaintHistoryCount());
        for (int i = 0; i < 4; i++) {
            ShadowCanvas.LinePaintHistoryEvent bar = shadow.getDrawnLine(i);
            // 400 pixels split into four 100-pixel slots, so each line sits at its slot's centre,
            // 50 + 100 i.
            assertEquals(50 + 100 * i, bar.startX, 0.01f);
            assertEquals(10, bar.startY, 0.01f);
            // With this 128-pixel-tall rect, the expected length in pixels equals the mean
            // magnitude.
            assertEquals(10 + expected[i], bar.stopY, 0.01f);
        }
    }
}
