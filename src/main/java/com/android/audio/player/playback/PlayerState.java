/*
 * Shared position and duration, set by progress updates and zeroed on stop.
 */
package com.android.audio.player.playback;

/**
 * [Player State]
 *
 */
public class PlayerState {
    public static volatile int duration;
    public static volatile int position;
}
