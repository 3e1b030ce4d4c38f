/*
 * Knows the activity AdManager recorded last (in init and onResume), and runs code on the main
 * thread. The activity is held weakly, so a closed screen is not kept alive by it.
 */
package com.android.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class ActivityProvider {

    private static WeakReference<Activity> activity;

    /**
     * The last resumed activity, or null when none was recorded or it is gone.
     */
    public static Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public static void setActivity(Activity current) {
        activity = current == null ? null : new WeakReference<>(current);
    }

    public static void post(Runnable code) {
        new Handler(Looper.getMainLooper()).post(code);
    }

    public static void postDelayed(Runnable code, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(code, delay);
    }

}
