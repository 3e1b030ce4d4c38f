/*
 * Base for players that wrap one MediaPlayer, with a fade length of 2000 by default and an
 * optional listener for status, progress, track and session events. The constructor calls
 * initPlayer, so a subclass's initPlayer runs before that subclass's own field initializers.
 */
package com.android.audio.player.playback;

import android.media.MediaPlayer;

/**
 * [抽象播放器]
 *
 */
public abstract class AbstractPlayer<K> {

    protected MediaPlayer mediaPlayer = null;
    /**
     * 淡入淡出时长
     */
    protected long fadeDuration = 2000;
    /**
     * 播放器事件监听器
     */
    protected PlayerListener listener = null;

    public abstract void initPlayer();

    public abstract void play();

    public abstract void prepare(String path);

    public abstract void pause();

    public abstract void stop(boolean notifyStopped);

    public abstract void seekTo(int position);

    public abstract void reset();

    public abstract int getAudioSessionId();

    public abstract void release();

    public abstract void setTrack(K track);

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public abstract void setFadeDuration(long fadeDuration);

    protected abstract void onPlaybackCompleted();

    public AbstractPlayer() {
        initPlayer();
    }

}
