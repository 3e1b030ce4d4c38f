package com.android.audio.player.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Base of the styles a VisualizerView draws. Each style draws the latest capture of a Visualizer
 * with the Paint it was given.
 */
public abstract class Renderer {

    protected final Paint paint;

    protected Renderer(Paint paint) {
        this.paint = paint;
    }

    /**
     * Draws into rect. Waveform bytes are unsigned 8-bit samples (128 is silence); fft bytes are
     * the Visualizer's FFT layout. Either is null until its first capture arrives.
     */
    public abstract void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /**
     * Splits the FFT bins of a capture into count groups and gives each group's mean magnitude.
     * Bin 0 is the real value at fft[0]; bin k is the pair fft[2k], fft[2k + 1]. A magnitude of
     * 128 is a full-scale bin.
     */
    public static float[] magnitudes(byte[] fft, int count) {
        float[] magnitudes = new float[count];
        int bins = fft.length / 2;
        for (int i = 0; i < count; i++) {
            int from = i * bins / count;
            int to = Math.max(from + 1, (i + 1) * bins / count);
            float sum = 0;
            for (int k = from; k < to; k++) {
                if (k == 0) {
                    sum += Math.abs(fft[0]);
                } else {
                    sum += (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
                }
            }
            magnitudes[i] = sum / (to - from);
        }
        return magnitudes;
    }
}
