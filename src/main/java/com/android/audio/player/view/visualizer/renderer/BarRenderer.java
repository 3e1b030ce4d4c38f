package com.android.audio.player.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT magnitudes as a number of bars, each a line of the paint's stroke width whose
 * length follows the mean magnitude of its share of the bins.
 */
public class BarRenderer extends Renderer {

    private final int count;

    /**
     * true: the bars hang from the top edge; false: they stand on the bottom edge.
     */
    private final boolean top;

    public BarRenderer(Paint paint, int count, boolean top) {
        super(paint);
        this.count = count;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (fft == null || fft.length < 2) {
            return;
        }
        float[] magnitudes = magnitudes(fft, count);
        for (int i = 0; i < count; i++) {
            float x = rect.left + rect.width() * (i + 0.5f) / count;
            float length = Math.min(1f, magnitudes[i] / 128f) * rect.height();
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + length, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - length, paint);
            }
        }
    }
}
