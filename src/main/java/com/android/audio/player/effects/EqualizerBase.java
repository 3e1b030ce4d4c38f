/*
 * Holds the Equalizer that EqualizerManager creates, drives and releases.
 */
package com.android.audio.player.effects;

import android.media.audiofx.Equalizer;

/**
 * @class Effects Equalizer
 */
public abstract class EqualizerBase {

    protected Equalizer equalizer;
}
