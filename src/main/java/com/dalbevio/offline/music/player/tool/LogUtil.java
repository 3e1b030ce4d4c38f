/*
 * Sends error messages to Android's log under one fixed tag.
 */
package com.dalbevio.offline.music.player.tool;

import android.util.Log;

public class LogUtil {

    public static void error(String msg) {
        Log.e("Copy_Music_Player_Tag", msg);
    }
}
