package com.android.audio.player.effects;

import android.media.audiofx.PresetReverb;

/**
 * @class EQ Effects Reverb
 */
public abstract class ReverbBase {

    protected PresetReverb reverb;
}
