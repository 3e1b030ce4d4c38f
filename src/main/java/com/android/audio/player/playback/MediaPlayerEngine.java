/*
 * Plays one local audio file through a MediaPlayer with volume fades. prepare loads the file and
 * starts asynchronous preparation, and when that finishes it calls play. play sets shouldPlay,
 * posts a fade-in that starts the player while raising the volume from 0 to 1, and begins progress
 * reports every second to the listener and PlayerState. stop clears shouldPlay and posts a
 * fade-out that stops the player at zero volume, unless play was called again meanwhile.
 * Subclasses supply onPlaybackCompleted, which runs on completion or error.
 */
package com.android.audio.player.playback;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.animation.LinearInterpolator;

import com.android.audio.player.bean.Music;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * [Media Player引擎]
 *
 */
public abstract class MediaPlayerEngine extends AbstractPlayer<Music> {

    /**
     * 播放状态
     */
    private boolean shouldPlay = false;

    /**
     * 淡入Runnable
     */
    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            // A fade-in still running from an earlier play is cancelled before a new one starts,
            // so two fade-ins do not set the volume at once.
            if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
                fadeInAnimator.cancel();
                fadeInAnimator = null;
            }

            fadeIn();
        }
    };

    /**
     * 淡出Runnable
     */
    private Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // A running fade-out is cancelled so the new one starts again from full volume.
            if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                fadeOutAnimator.cancel();
                fadeOutAnimator = null;
            }

            fadeOut();
        }
    };
    /**
     * Latest animators, kept so a repeated fade can cancel a running one; each is null before its
     * first fade.
     */
    private ValueAnimator fadeOutAnimator = null;
    private ValueAnimator fadeInAnimator = null;

    /**
     * 初始化
     */
    @Override
    public void initPlayer() {
        // The first call creates the MediaPlayer on the music stream. Later calls, made through
        // reset, stop it, detach the callbacks set by prepare and return it to idle, so a new file
        // can be loaded.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            try {
                // stop throws in states that don't allow it, such as idle; the error is caught so
                // the reset below still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The old file's prepared, error and completion handlers are removed before the player
            // is reused.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
        }

        // The session id is reported once the player exists. During the constructor the listener
        // is still null, so only later resets report it.
        if (this.listener != null) {
            this.listener.onAudioSessionId(mediaPlayer.getAudioSessionId());
        }
    }

    /**
     * 播放
     */
    @Override
    public void play() {

        // fadeIn's start callback starts the MediaPlayer only while this flag is true. If stop
        // runs before the posted fade-in, the player is not started.
        shouldPlay = true;
        PlayerHandler.getInstance().post(fadeInRunnable);

        if (listener != null) {
            listener.onStatusChanged("_player_playing_");
        }

        // Progress reports begin with playback; pause and stop remove them.
        startProgressUpdates();
    }

    /**
     * Wires the MediaPlayer callbacks, then loads the file by descriptor and prepares it
     * asynchronously. Because the prepared callback calls play, a successful prepare starts
     * playback by itself. The player must be idle, as after initPlayer or reset, for setDataSource
     * to accept a file.
     */
    @Override
    public void prepare(String path) {
        // 设置播发监听器
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; onPlaybackCompleted runs once per error.
                onPlaybackCompleted();
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play();
            }
        });

        // setDataSource takes the descriptor before the stream closes at the end of the block. If
        // opening or reading the file fails, the error is printed and no callback fires, so
        // playback does not start.
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.prepareAsync();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // Progress reports stop first so none is sent for the paused position. shouldPlay stays
        // set, so a later play resumes through a fresh fade-in.
        stopProgressUpdates();

        mediaPlayer.pause();

        if (listener != null) {
            listener.onStatusChanged("_player_paused_");
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop(boolean notifyStopped) {

        // Zeroes the shared position and duration and detaches the callbacks, so a later
        // completion or preparation of this file does nothing. The MediaPlayer keeps sounding
        // until the posted fade-out reaches zero volume.
        stopProgressUpdates();
        PlayerState.duration = 0;
        PlayerState.position = 0;
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);

        // With shouldPlay cleared, the end of the fade-out stops the MediaPlayer; a play call
        // before then sets it again and playback keeps running.
        shouldPlay = false;

        PlayerHandler.getInstance().post(fadeOutRunnable);

        // PlaylistController passes false when switching tracks, so listeners see no stopped
        // status between two tracks.
        if (notifyStopped) {
            if (this.listener != null) {
                this.listener.onStatusChanged("_player_stopped_");
            }
        }
    }

    /**
     * 定位
     */
    @Override
    public void seekTo(int position) {
        // Seeks while the player is playing or shouldPlay is still set, which includes a paused
        // player. After stop the seek is dropped.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() || shouldPlay) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        // Goes through initPlayer, which stops the player, detaches its callbacks and returns it
        // to idle.
        initPlayer();
    }

    /**
     * 获取audioSessionId
     *
     * @return audioSessionId
     */
    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 释放音频资源
     */
    @Override
    public void release() {

        // Progress reports are cancelled before the MediaPlayer is freed, so the posted runnable
        // no longer reads from it. The null check makes a second release do nothing.
        stopProgressUpdates();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only tells the listener about the new track; the file itself is loaded by prepare.
     */
    @Override
    public void setTrack(Music track) {
        if (listener != null) {
            listener.onTrackChanged(track);
        }
    }

    @Override
    public void setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    /**
     * 淡出
     */
    private void fadeOut() {
        // Volume falls linearly from 1 to 0 over fadeDuration milliseconds; with 2000 it is 0.5
        // after one second.
        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);

        // 线性运动
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(fadeDuration);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float volume = (float) animation.getAnimatedValue();
                try {
                    setVolume(volume, volume);
                } catch (Exception e) {
                    // If setting the volume throws, for instance after release left mediaPlayer
                    // null, the fade is cancelled instead of throwing on every frame.
                    animation.cancel();
                }
            }
        });
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The guard covers a player released or reset while the fade ran.
                try {
                    if (mediaPlayer.isPlaying() && !shouldPlay) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeOutAnimator.start();
    }

    /**
     * 淡入
     */
    private void fadeIn() {
        // Volume rises linearly from 0 to 1 over fadeDuration milliseconds; a 2000 fade reaches
        // 0.25 after 500.
        fadeInAnimator = ValueAnimator.ofFloat(0, 1.0f);

        // 线性运动
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        fadeInAnimator.setDuration(fadeDuration);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float volume = (float) animation.getAnimatedValue();
                try {
                    setVolume(volume, volume);
                } catch (Exception e) {
                    animation.cancel();
                }
            }
        });
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Playback starts at the low end of the fade, and only if stop has not cleared
                // shouldPlay since play was called.
                if (shouldPlay) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeInAnimator.start();
    }


    /**
     * 设置音量
     *
     * @param leftVolume  左音量
     * @param rightVolume 右音量
     */
    private void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * 开启进度更新handler
     */
    private void startProgressUpdates() {
        // Any pending progress runnable is removed first, so repeated play calls leave one report
        // chain instead of several.
        stopProgressUpdates();
        PlayerHandler.getInstance().post(progressRunnable);
    }

    /**
     * 取消进度刷新
     */
    private void stopProgressUpdates() {
        PlayerHandler.getInstance().removeCallbacks(progressRunnable);
    }

    /**
     * 进度刷新Runnable
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports and PlayerState are updated only while a listener is set. Either way the
            // runnable reposts itself every 1000 ms until stopProgressUpdates removes it.
            if (listener != null) {
                listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                PlayerState.position = mediaPlayer.getCurrentPosition();
                PlayerState.duration = mediaPlayer.getDuration();
            }

            PlayerHandler.getInstance().postDelayed(this, 1000);
        }
    };
}
