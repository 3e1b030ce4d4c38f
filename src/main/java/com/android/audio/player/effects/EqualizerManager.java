/*
 * Drives one Android Equalizer attached to a playback audio session through a shared instance.
 * init stores the config and replaces any earlier effect with one for the given session.
 * setEnabledApplyingBands then switches it on and copies five saved band levels from that config.
 * The other setters pass straight through and do nothing while the effect is null.
 */
package com.android.audio.player.effects;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.android.audio.player.equalizer.model.Brand;
import com.android.audio.player.equalizer.model.EqualizerConfig;

/**
 * @class Manager effects equalizer
 * @category Effects
 */
public class EqualizerManager extends EqualizerBase {
    // static
    private static EqualizerManager instance;
    // variable
    private EqualizerConfig settings = null;

    /**
     * Default EqualizerManager
     */
    private EqualizerManager() {
    }

    /**
     * Instance get
     */
    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null)
                    instance = new EqualizerManager();
            }
        }
        return instance;
    }

    public void init(EqualizerConfig config, int audioSessionId) {
        this.settings = config;
        Log.e("audioSessionId", audioSessionId + "first");
        // Releasing first frees the effect bound to the earlier session. If the new constructor
        // throws, equalizer stays null and every setter becomes a no-op.
        release();
        try {
            equalizer = new Equalizer(0, audioSessionId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("audioSessionId", audioSessionId + "");
        }
    }

    public void setEnabledApplyingBands(boolean isEnabledEqualizer) {
        try {
            if (isEnabledEqualizer) {

                if (equalizer != null) {
                    equalizer.setEnabled(true);
                    for (int i = 0; i < 5; i++) {
                        Brand brand = settings.getBrand(i);
                        // The saved value is an offset from the minimum, so adding the minimum
                        // gives the band level in millibels. For example, progress 1500 with a
                        // minimum of -1500 gives 0, a flat band.
                        equalizer.setBandLevel((short) i, (short) (brand.getProgress() + brand.getMinEqualizer()));
                    }
                }
            } else {
                if (equalizer != null)
                    equalizer.setEnabled(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Enabled
     */
    public void setEnabled(boolean enabled) {
        if (equalizer != null)
            equalizer.setEnabled(enabled);
    }

    /**
     * Use Preset
     */
    public void usePreset(short preset) {
        if (equalizer != null)
            equalizer.usePreset(preset);
    }

    /**
     * Set band level
     */
    public void setBandLevel(short band, short level) {
        if (equalizer != null)
            equalizer.setBandLevel(band, level);
    }

    /**
     * Release
     */
    public void release() {
        if (equalizer != null)
            equalizer.release();
        equalizer = null;
    }

}
