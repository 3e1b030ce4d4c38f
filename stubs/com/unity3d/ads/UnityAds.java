/*
 * Stand-in for the Unity Ads SDK (not served here): initialize makes one plain video placement
 * ready and tells the listener on the main thread; show reports it started and finished, and the
 * placement stays ready. Nothing goes to a network.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {

    private static final String PLACEMENT = "video";

    private static boolean initialized;
    private static boolean ready;
    private static IUnityAdsExtendedListener listener;

    public enum PlacementState {
        NOT_AVAILABLE, READY
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener unityAdsListener) {
        initialized = true;
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener == null) return;
                listener.onUnityAdsPlacementStateChanged(PLACEMENT, PlacementState.NOT_AVAILABLE, PlacementState.READY);
                listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public static void setListener(IUnityAdsExtendedListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ready) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + PLACEMENT + " is not ready");
                    return;
                }
                listener.onUnityAdsStart(PLACEMENT);
                // Finish comes straight after start, always COMPLETED, with no ad played in
                // between, unlike the Unity Ads SDK, which reports the finish only after the ad
                // has been shown.
                listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
