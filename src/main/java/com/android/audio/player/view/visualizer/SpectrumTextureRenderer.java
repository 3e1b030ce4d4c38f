package com.android.audio.player.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.android.audio.player.view.visualizer.renderer.Renderer;

/**
 * Listens to a TextureView and draws each FFT capture onto it through its GlRenderer's target, as
 * the given number of bands.
 */
public class SpectrumTextureRenderer implements TextureView.SurfaceTextureListener {

    private final Context context;
    private final int bands;
    private GlRenderer renderer;
    private Surface surface;
    private int width;
    private int height;

    public SpectrumTextureRenderer(Context context, int bands) {
        this.context = context;
        this.bands = bands;
    }

    public void setRenderer(GlRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    /**
     * Also called with no SurfaceTexture on each layout of the TextureView; only a new non-empty
     * size reaches the renderer's init.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (width <= 0 || height <= 0 || (width == this.width && height == this.height)) {
            return;
        }
        this.width = width;
        this.height = height;
        renderer.init(context, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Draws one FFT capture, once there is a surface and a target to draw it with.
     */
    void draw(byte[] fft) {
        if (surface == null || renderer == null || renderer.getTarget() == null) {
            return;
        }
        Canvas canvas = surface.lockCanvas(null);
        try {
            renderer.getTarget().draw(canvas, Renderer.magnitudes(fft, bands));
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
