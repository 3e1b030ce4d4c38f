/*
 * Declares the playback commands a client sends to the player service, plus a Binder base class
 * that the service subclasses to carry them. The stub attaches itself under its descriptor, so
 * asInterface returns that same object only when the binder lives in the caller's process, and
 * each command then runs as a plain Java call on the stub.
 */
package com.android.audio.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * [播放器接口] PlayerService经onBind交给PlayerManager
 *
 */
public interface BridgePlayer extends IInterface {

    void registerCallback(IPlayerCallback callback) throws RemoteException;

    void unregisterCallback(IPlayerCallback callback) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    /**
     * 播放列表中指定位置的歌曲
     */
    void playAt(int index) throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    Music getCurrentMusic() throws RemoteException;

    /**
     * 当前播放器的audioSessionId
     */
    int getAudioSessionId() throws RemoteException;

    /**
     * 播放器最后上报的状态
     */
    String getStatus() throws RemoteException;

    void setPlaylist(ArrayList<Music> playlist) throws RemoteException;

    List<Music> getPlaylist() throws RemoteException;

    /**
     * 定位当前歌曲
     */
    void seekTo(int position) throws RemoteException;

    /**
     * 淡入淡出时长
     */
    void setFadeDuration(long fadeDuration) throws RemoteException;

    /**
     * 播放模式
     */
    void setPlayMode(String playMode) throws RemoteException;

    /**
     * 服务端实现，PlayerService与调用方同进程，asInterface直接返回本地对象
     */
    abstract class BridgePlayerStub extends Binder implements BridgePlayer {

        private static final String DESCRIPTOR = "com.android.audio.player.BridgePlayer";

        public BridgePlayerStub() {
            // Registering this object as the local interface under DESCRIPTOR is what lets
            // queryLocalInterface in asInterface find it again.
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgePlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns null for a null binder, and also for a binder with no local interface under
            // DESCRIPTOR, such as a proxy to another process. Otherwise the cast yields the stub
            // itself.
            return (BridgePlayer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
