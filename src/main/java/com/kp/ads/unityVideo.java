/*
 * Adapts the Unity Ads SDK to the WrapperAd lifecycle, passing adUnitId to the SDK as its game id.
 * load initializes the SDK once with the current activity and registers this object as the
 * listener. No explicit request is made, and loading is reported when the SDK calls
 * onUnityAdsReady. show needs both SDK readiness and a current activity. The listener callbacks
 * map start, finish, error and click onto the shared callbacks.
 */
package com.kp.ads;

import android.app.Activity;

import com.android.client.AdConfig;
import com.android.common.ActivityProvider;
import com.kp.ads.core.WrapperAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class unityVideo extends WrapperAd implements IUnityAdsExtendedListener {

    @Override
    public void load(AdConfig adConfig) {
        super.load(adConfig);
        if (adUnitId == null) {
            onLoadFailed("id is null");
            return;
        }

        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            onLoadFailed("activity is null");
            return;
        }

        try {
            // Initialization happens only once per process; later loads only register the listener
            // again.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(activity, adUnitId, this);
            }
            UnityAds.setListener(this);

        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(e.getLocalizedMessage());
        }
    }

    @Override
    public void show(AdConfig adConfig) {
        super.show(adConfig);
        Activity activity = ActivityProvider.getActivity();
        if (isReady() && activity != null) {
            UnityAds.setListener(this);
            UnityAds.show(activity);
        } else {
            onNotReady();
        }
    }


    @Override
    public boolean isReady() {
        // Readiness is asked of the SDK on every call and is also stored in the inherited ready
        // field.
        ready = UnityAds.isReady();
        return ready;
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

    }

    /**
     * Called for each placement, so onLoaded can fire once for every placement that becomes ready.
     */
    @Override
    public void onUnityAdsReady(String placementId) {
        onLoaded();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        onOpened();
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Any finish state other than ERROR counts as completed; SKIPPED is reported as skipped.
        switch (finishState) {
            case ERROR:
                onShowFailed(placementId);
                break;
            default:
                onCompleted(finishState == UnityAds.FinishState.SKIPPED);
                break;
        }

        // onClosed follows in every case, after either the show failure or the completion.
        onClosed();

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // Only show errors are reported as show failures; everything else counts as a load failure
        switch (unityAdsError) {
            case SHOW_ERROR:
                onShowFailed(message);
                break;
            default:
                onLoadFailed(message);
                break;
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        onClicked();
    }
}
