/*
 * Holds one equalizer band's settings as plain mutable fields: a tag, a max and progress value,
 * and minimum and maximum equalizer values. EqualizerConfig copies these fields to and from JSON
 * under the same names.
 */
package com.android.audio.player.equalizer.model;

/**
 * [Brand]
 *
 */
public class Brand {
    /**
     * EqualizerConfig uses the tag as its map key, so two bands with the same tag replace one
     * another there.
     */
    private String tag;
    private int max;
    private int progress;
    private int minEqualizer;
    private int maxEqualizer;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMinEqualizer() {
        return minEqualizer;
    }

    public void setMinEqualizer(int minEqualizer) {
        this.minEqualizer = minEqualizer;
    }

    public int getMaxEqualizer() {
        return maxEqualizer;
    }

    public void setMaxEqualizer(int maxEqualizer) {
        this.maxEqualizer = maxEqualizer;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "tag='" + tag + '\'' +
                ", max=" + max +
                ", progress=" + progress +
                ", minEqualizer=" + minEqualizer +
                ", maxEqualizer=" + maxEqualizer +
                '}';
    }
}
