/*
 * Keeps one process-wide client for the playback service. bind starts a connection, and when the
 * service connects, the binder becomes the player proxy, the bound flag is set and the event
 * callback is registered. Each control or query method first checks that flag and the proxy, then
 * forwards the call over the binder. Calls made before the connection arrives, or after unbind,
 * therefore do nothing or return a fallback. Events pushed back by the service pass through
 * playerCallback to the shared PlayerEventDispatcher, and listeners there hear of track, progress,
 * status and audio session changes.
 */
package com.android.audio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.service.PlayerService;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    private static PlayerManager instance;
    /**
     * Remote proxy for the service. It is null until onServiceConnected runs, and becomes null
     * again after a disconnect or unbind.
     */
    private BridgePlayer player = null;

    /**
     * Set together with player, and every call path checks both. Neither one alone enables
     * forwarding.
     */
    private boolean isBound = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder != null) {
                player = BridgePlayer.BridgePlayerStub.asInterface(iBinder);
                // The flag must be set before registerCallback, because registerCallback returns
                // early while isBound is false.
                isBound = true;
                registerCallback();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The callback is unregistered while player is still set, since the call goes through
            // the proxy. A failing remote call is caught and logged there; the fields are reset
            // afterwards.
            unregisterCallback();
            player = null;
            isBound = false;
        }
    };

    private PlayerManager() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock keeps two threads
     * that both saw null from creating two managers.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void bind(Context context) {
        // Binding is asynchronous and BIND_AUTO_CREATE starts the service if needed. player stays
        // null until the system calls onServiceConnected, so control calls made right after bind
        // are ignored.
        Intent intent = new Intent(context, PlayerService.class);
        // 绑定服务端的service
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        // The callback is removed first because it needs the proxy that is cleared below.
        unregisterCallback();
        // 解绑服务端的service
        context.unbindService(connection);
        player = null;
        isBound = false;
    }

    /**
     * Receives events from the service. Track, progress, status and audio session id are relayed
     * to PlayerEventDispatcher; state changes are dropped here.
     */
    private IPlayerCallback.IPlayerCallbackStub playerCallback = new IPlayerCallback.IPlayerCallbackStub() {
        @Override
        public void onStateChanged(int state, long position, boolean playWhenReady, float speed, double volume, String extra) throws RemoteException {
        }

        @Override
        public void onMusicChanged(Music music) throws RemoteException {
            PlayerEventDispatcher.getInstance().notifyTrackChanged(music);
        }

        @Override
        public void onProgress(long position, long total) throws RemoteException {
            PlayerEventDispatcher.getInstance().notifyProgress(position, total);
        }

        @Override
        public void onStatusChanged(String status) throws RemoteException {
            PlayerEventDispatcher.getInstance().notifyStatusChanged(status);
        }

        @Override
        public void onAudioSessionId(int audioSessionId) throws RemoteException {
            PlayerEventDispatcher.getInstance().notifyAudioSessionId(audioSessionId);
        }
    };

    /**
     * Register and unregister do nothing unless connected. A RemoteException is only logged, so a
     * dead service never surfaces to the caller.
     */
    private void registerCallback() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.registerCallback(playerCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterCallback() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.unregisterCallback(playerCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The control methods below share one pattern. They return silently when not connected;
     * otherwise they forward the call and log a RemoteException instead of throwing it.
     */
    public void play() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void playAt(int index) {
        Log.e("--fat", "isBind=" + isBound + " player=" + player);
        if (!isBound || player == null) {
            return;
        }
        try {
            player.playAt(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void previous() {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.previous();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries return a fallback when not connected or when the remote call fails. That is null
     * here and for the playlist, -1 for the session id, and the stopped status string for
     * getStatus.
     */
    public Music getCurrentMusic() {
        if (!isBound || player == null) {
            return null;
        }
        try {
            return player.getCurrentMusic();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAudioSessionId() {
        if (!isBound || player == null) {
            return -1;
        }
        try {
            return player.getAudioSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getStatus() {
        if (!isBound || player == null) {
            return "_player_stopped_";
        }
        try {
            return player.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "_player_stopped_";
    }

    /**
     * Sends the list across the binder. The adapter calls this before playAt so that the index
     * refers to the new list.
     */
    public void setPlaylist(ArrayList<Music> playlist) {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.setPlaylist(playlist);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<Music> getPlaylist() {
        if (!isBound || player == null) {
            return null;
        }
        try {
            return player.getPlaylist();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void seekTo(int position) {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setFadeDuration(long fadeDuration) {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.setFadeDuration(fadeDuration);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPlayMode(String playMode) {
        if (!isBound || player == null) {
            return;
        }
        try {
            player.setPlayMode(playMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
