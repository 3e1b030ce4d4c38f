/*
 * Declares the events the player service pushes back to its clients, and a Binder base class that
 * clients extend to receive them. The stub serves as its own binder, so a callback registered with
 * the service is invoked directly in the same process.
 */
package com.android.audio.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.android.audio.player.bean.Music;

/**
 * [播放器回调] PlayerService向PlayerManager回传播放器事件
 *
 */
public interface IPlayerCallback extends IInterface {

    void onStateChanged(int state, long position, boolean playWhenReady, float speed, double volume, String extra) throws RemoteException;

    void onMusicChanged(Music music) throws RemoteException;

    void onProgress(long position, long total) throws RemoteException;

    void onStatusChanged(String status) throws RemoteException;

    void onAudioSessionId(int audioSessionId) throws RemoteException;

    /**
     * 本地回调（与PlayerService同进程）
     */
    abstract class IPlayerCallbackStub extends Binder implements IPlayerCallback {

        private static final String DESCRIPTOR = "com.android.audio.player.IPlayerCallback";

        public IPlayerCallbackStub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface hand back this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
