package com.android.audio.player.view.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a row of circles across the middle of the rect, one per equal share of the capture, each
 * with a radius that follows the amplitude of its share.
 */
public class CircleRenderer extends Renderer {

    private final int count;

    /**
     * true: the sizes follow the FFT magnitudes; false: the waveform's peak distance from silence.
     */
    private final boolean fft;

    public CircleRenderer(int count, Paint paint, boolean fft) {
        super(paint);
        this.count = count;
        this.fft = fft;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        byte[] data = this.fft ? fft : waveform;
        if (data == null || data.length < 2) {
            return;
        }
        float[] amplitudes = this.fft ? magnitudes(data, count) : peaks(data);
        float cell = rect.width() / (float) count;
        float maxRadius = Math.min(cell, rect.height()) / 2f;
        for (int i = 0; i < count; i++) {
            float radius = Math.min(1f, amplitudes[i] / 128f) * maxRadius;
            canvas.drawCircle(rect.left + cell * (i + 0.5f), rect.exactCenterY(), radius, paint);
        }
    }

    /**
     * The largest distance from silence (0 to 128) in each of count equal shares of the waveform.
     */
    private float[] peaks(byte[] waveform) {
        float[] peaks = new float[count];
        for (int i = 0; i < waveform.length; i++) {
            int share = i * count / waveform.length;
            peaks[share] = Math.max(peaks[share], Math.abs((waveform[i] & 0xff) - 128));
        }
        return peaks;
    }
}
