package com.android.audio.player.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as a line across the width.
 */
public class WaveRenderer extends Renderer {

    /**
     * true: the line swings above and below the middle of the rect; false: it rises from the
     * bottom edge by each sample's distance from silence.
     */
    private final boolean center;

    public WaveRenderer(Paint paint, boolean center) {
        super(paint);
        this.center = center;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (waveform == null || waveform.length < 2) {
            return;
        }
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < waveform.length; i++) {
            // -128 to 127, 0 is silence
            int sample = (waveform[i] & 0xff) - 128;
            float x = rect.left + rect.width() * i / (float) (waveform.length - 1);
            float y;
            if (center) {
                y = rect.exactCenterY() - sample * rect.height() / 2f / 128f;
            } else {
                y = rect.bottom - Math.abs(sample) * rect.height() / 128f;
            }
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
