package com.android.audio.player.view.visualizer;

import android.content.Context;

/**
 * What a SpectrumTextureRenderer draws through. init is called once the texture's size is known
 * (and again when it changes) and sets the target with setTarget.
 */
public abstract class GlRenderer {

    private BasicSpectrumView target;

    public abstract void init(Context context, int width, int height);

    public void setTarget(BasicSpectrumView target) {
        this.target = target;
    }

    BasicSpectrumView getTarget() {
        return target;
    }
}
