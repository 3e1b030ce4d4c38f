package com.android.audio.player.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.android.audio.player.utils.ScreenUtils;

/**
 * Draws a spectrum of FFT magnitudes as bars standing on the bottom edge of a canvas of the size
 * it was made for, with a 1 dp gap between bars.
 */
public class BasicSpectrumView {

    private final int width;
    private final int height;
    private final float gap;
    private final Paint paint = new Paint();

    public BasicSpectrumView(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.gap = ScreenUtils.dipToPx(context, 1);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
    }

    /**
     * Clears the canvas and draws one bar per magnitude; 128 is a full-height bar.
     */
    void draw(Canvas canvas, float[] magnitudes) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float barWidth = width / (float) magnitudes.length;
        for (int i = 0; i < magnitudes.length; i++) {
            float barHeight = Math.min(1f, magnitudes[i] / 128f) * height;
            float left = i * barWidth;
            canvas.drawRect(left, height - barHeight, left + Math.max(1f, barWidth - gap), height, paint);
        }
    }
}
