/*
 * Application entry point that records itself as the global instance, initialises AdManager and binds
 * the player (PlayerManager), but only in the app's main process.
 */
package com.dalbevio.offline.music.player.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.audio.player.PlayerManager;
import com.android.client.AdManager;

public class App extends Application {
    private static App instance;
    public static App getInstance(){
        return instance;
    }
    public void onCreate(){
        super.onCreate();
        // Only initialise in the main process
        if(!getProcessName(this, android.os.Process.myPid())
                .equals("com.dalbevio.offline.music.player"))
            return;
        // getInstance() returns null in other processes because this assignment is skipped there.
        instance = this;
        AdManager.init(this);
        PlayerManager.getInstance().bind(this);
    }

    /**
     * Scans the running processes for the given pid and returns its name. An empty string comes
     * back when the service is missing or no entry matches, and onCreate then treats the process
     * as secondary.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return "";
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    public void onTrimMemory (int level) {
        super.onTrimMemory(level);
    }
}
