package com.android.audio.player.playback.exception;

/**
 * 播放器为空
 */
public class PlayerNullException extends NullPointerException{
}
