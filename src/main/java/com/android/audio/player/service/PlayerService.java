/*
 * Runs playback as an Android service. onCreate builds a PlaylistController over two
 * MediaPlayerEngine players, and onBind hands out one BridgePlayerStub whose methods forward to
 * that controller. Both players report to the shared playerListener, which caches the latest
 * status, reinitialises the equalizer on each new audio session and relays every event to each
 * callback registered through the stub. The controller and players exist only from onCreate until
 * onDestroy, so the stub's methods rely on the service lifecycle running onCreate before onBind.
 */
package com.android.audio.player.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.android.audio.player.BridgePlayer;
import com.android.audio.player.IPlayerCallback;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.config.ConfigDataResolver;
import com.android.audio.player.effects.EqualizerManager;
import com.android.audio.player.equalizer.model.EqualizerConfig;
import com.android.audio.player.playback.AbstractPlayer;
import com.android.audio.player.playback.MediaPlayerEngine;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.playback.PlaylistController;
import com.android.audio.player.utils.PlayerPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * [播放服务] 持有播放列表控制器与两个播放器，经onBind交给PlayerManager
 *
 */
public class PlayerService extends Service {

    /**
     * Null until onCreate; every binder command except the callback and status methods
     * dereferences it.
     */
    private PlaylistController controller = null;
    /**
     * Both players are handed to the controller, and each is released in onDestroy.
     */
    private AbstractPlayer[] players = null;

    /**
     * A plain list: the same callback registered twice is notified twice, and each unregister call
     * removes one occurrence.
     */
    private ArrayList<IPlayerCallback> callbacks = new ArrayList<>();

    /**
     * 播放器最后上报的状态
     */
    private String status = "_player_stopped_";

    private PlayerListener<Music> playerListener = new PlayerListener<Music>() {
        @Override
        public void onProgress(long current, long max) {
            // The try sits inside the loop, so a callback that throws RemoteException is logged
            // and the remaining callbacks still hear the event.
            for (IPlayerCallback callback : callbacks) {
                try {
                    callback.onProgress(current, max);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStatusChanged(String status) {
            // Stored before notifying, so getStatus already returns the new value while the
            // callbacks run.
            PlayerService.this.status = status;
            for (IPlayerCallback callback : callbacks) {
                try {
                    callback.onStatusChanged(status);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTrackChanged(Music track) {
            for (IPlayerCallback callback : callbacks) {
                try {
                    callback.onMusicChanged(track);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAudioSessionId(int id) {
            // 均衡器跟随当前播放器，并应用保存的场景
            EqualizerManager.getInstance().init(new EqualizerConfig(), id);
            EqualizerManager.getInstance().setEnabled(true);
            // The saved scene is a preset index stored under the key scene. -1 is the default
            // returned when nothing is saved, and then no preset is applied; otherwise the int is
            // narrowed to short for usePreset.
            int scene = PlayerPreferences.getInstance().getInt(PlayerService.this, "scene", -1);
            if (scene != -1) {
                EqualizerManager.getInstance().usePreset((short) scene);
            }

            for (IPlayerCallback callback : callbacks) {
                try {
                    callback.onAudioSessionId(id);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private BridgePlayer.BridgePlayerStub binder = new BridgePlayer.BridgePlayerStub() {
        @Override
        public void registerCallback(IPlayerCallback callback) throws RemoteException {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IPlayerCallback callback) throws RemoteException {
            callbacks.remove(callback);
        }

        @Override
        public void play() throws RemoteException {
            controller.play();
        }

        @Override
        public void pause() throws RemoteException {
            controller.pause();
        }

        @Override
        public void playAt(int index) throws RemoteException {
            controller.playIndex(index);
        }

        @Override
        public void next() throws RemoteException {
            controller.playNext();
        }

        @Override
        public void previous() throws RemoteException {
            controller.playPrevious();
        }

        @Override
        public Music getCurrentMusic() throws RemoteException {
            return controller.getCurrentMusic();
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return controller.getAudioSessionId();
        }

        @Override
        public String getStatus() throws RemoteException {
            // Answers from the cached field, so before any player reports a status it returns
            // _player_stopped_.
            return status;
        }

        @Override
        public void setPlaylist(ArrayList<Music> playlist) throws RemoteException {
            controller.setPlaylist(playlist);
        }

        @Override
        public List<Music> getPlaylist() throws RemoteException {
            return controller.getPlaylist();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            controller.seekTo(position);
        }

        @Override
        public void setFadeDuration(long fadeDuration) throws RemoteException {
            controller.setFadeDuration(fadeDuration);
        }

        @Override
        public void setPlayMode(String playMode) throws RemoteException {
            controller.setPlayMode(playMode);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        controller = new PlaylistController();
        // Two identically built engines share playerListener, and each one advances the playlist
        // when it completes.
        players = new AbstractPlayer[]{createPlayer(), createPlayer()};
        controller.setPlayers(players);

        // 应用保存的淡入淡出时间：PlayNannyService可能在绑定前就已读取并丢失
        String fadeTime = new ConfigDataResolver(this).queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[]{"keyStatus"},
                "keyTitle=?",
                new String[]{"_setting_fade_current_time_"}, null);
        // A null or empty value leaves the controller's fade duration untouched. A value that is
        // not a decimal long makes parseLong throw NumberFormatException out of onCreate.
        if (fadeTime != null && fadeTime.length() > 0) {
            controller.setFadeDuration(Long.parseLong(fadeTime));
        }
    }

    /**
     * 播放完成或出错时切到下一首
     */
    private AbstractPlayer createPlayer() {
        // An anonymous subclass, so that a finished track calls back into this service's
        // controller. createPlayer is called only after controller has been assigned, so the
        // override never sees it null during onCreate.
        MediaPlayerEngine player = new MediaPlayerEngine() {
            @Override
            protected void onPlaybackCompleted() {
                controller.playNext();
            }
        };
        player.setListener(playerListener);
        return player;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub, so all clients share one controller and one callback
        // list.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is stopped before the players it drives are released. After that the
        // controller itself, the equalizer tied to the last audio session and the callback list
        // are released in turn.
        controller.stop();
        for (AbstractPlayer player : players) {
            player.release();
        }
        controller.release();
        EqualizerManager.getInstance().release();
        callbacks.clear();
    }
}
