/*
 * Writes the ad and analytics client's messages to logcat under one tag. isDebug is on when that
 * tag is loggable at DEBUG, e.g. after "adb shell setprop log.tag.kp DEBUG".
 */
package com.android.common;

import android.util.Log;

public final class Logger {

    private static final String TAG = "kp";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

}
