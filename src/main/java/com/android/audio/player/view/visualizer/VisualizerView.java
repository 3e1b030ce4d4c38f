package com.android.audio.player.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.android.audio.player.view.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the audio of a Visualizer. Each waveform and FFT capture is kept and the view redrawn,
 * and every renderer added draws the latest capture into the view's bounds. The FFT also goes to
 * the SpectrumTextureRenderer given to link.
 */
public class VisualizerView extends View {

    /**
     * Bytes per capture; 1024 is the largest size Visualizer offers.
     */
    private static final int CAPTURE_SIZE = 1024;

    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;
    /**
     * Set while the screen is stopped: captures are still kept but nothing is redrawn.
     */
    private boolean stopped;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Captures waveform and FFT from the visualizer from now on, in place of the one linked
     * before.
     */
    public void link(Visualizer visualizer, final SpectrumTextureRenderer spectrumRenderer) {
        if (this.visualizer != null && this.visualizer != visualizer) {
            stopCapture();
        }
        this.visualizer = visualizer;
        // The capture size can only be set while the Visualizer is disabled.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                if (!stopped) {
                    invalidate();
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                fft = bytes;
                if (!stopped) {
                    spectrumRenderer.draw(bytes);
                    invalidate();
                }
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
        invalidate();
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Stops capturing and drops the captured data.
     */
    public void release() {
        if (visualizer != null) {
            stopCapture();
            visualizer = null;
        }
        waveform = null;
        fft = null;
    }

    private void stopCapture() {
        visualizer.setEnabled(false);
        visualizer.setDataCaptureListener(null, 0, false, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, rect);
        }
    }
}
