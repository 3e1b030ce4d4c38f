/*
 * Drives one Android PresetReverb attached to a playback audio session through a shared instance.
 * init stores the config and creates the reverb with priority 0. setEnabledApplyingPreset then
 * turns it on and applies the room preset saved in that config, while usePreset and setEnabled
 * change it directly. Each setter checks for a null reverb, so calls made before any successful
 * init do nothing.
 */
package com.android.audio.player.effects;

import android.media.audiofx.PresetReverb;

import com.android.audio.player.equalizer.model.EqualizerConfig;

/**
 * @class Manager effects reverb
 * @category Effects
 */
public class ReverbManager extends ReverbBase {
    // static
    private static ReverbManager instance;
    // variable
    private EqualizerConfig settings = null;

    /**
     * Default EQ Reverb Manager
     */
    private ReverbManager() {
    }

    /**
     * Instance get
     */
    public static ReverbManager getInstance() {
        if (instance == null) {
            synchronized (ReverbManager.class) {
                if (instance == null)
                    instance = new ReverbManager();
            }
        }
        return instance;
    }

    public void init(EqualizerConfig config, int audioSessionId) {
        this.settings = config;

        try {
            reverb = new PresetReverb(0, audioSessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * EQ Apply Preset
     */
    public void setEnabledApplyingPreset(boolean isEnabledEqualizer) {

        try {
            if (isEnabledEqualizer) {
                if (reverb != null) {
                    reverb.setEnabled(true);
                    try {
                        // The saved room is narrowed to short for the preset id. An invalid value
                        // throws here and is only printed, which leaves the reverb enabled on its
                        // current preset.
                        reverb.setPreset((short) settings.getRoom());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                if (reverb != null)
                    reverb.setEnabled(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * EQ Use Preset
     */
    public void usePreset(short preset) {
        if (reverb != null) {
            try {
                // setPreset can throw for an unsupported preset id, so the failure is printed and
                // the current preset stays.
                reverb.setPreset(preset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EQ Enabled
     */
    public void setEnabled(boolean enabled) {
        if (reverb != null)
            reverb.setEnabled(enabled);
    }

    /**
     * EQ Release
     */
    public void release() {
        if (reverb != null)
            reverb.release();
    }

}
