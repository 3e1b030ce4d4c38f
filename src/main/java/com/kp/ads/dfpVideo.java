/*
 * Wraps the Google Mobile Ads rewarded-video singleton in the WrapperAd lifecycle. initialize
 * fetches the shared RewardedVideoAd, and load and show register this object as its listener. The
 * listener callbacks are translated into onLoaded, onOpened, onClosed, onCompleted, onClicked and
 * onLoadFailed. isReady reads admobVideo.loaded. Only onRewardedVideoAdLoaded sets that flag,
 * while reset, onNotReady, onOpened and a failed load clear it. destroy, resume and pause forward
 * to the SDK object, so initialize must run before any of them.
 */
package com.kp.ads;

import android.app.Activity;
import android.content.Context;

import com.android.client.AdConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kp.ads.core.AdRequestFactory;
import com.kp.ads.core.WrapperAd;

import org.json.JSONObject;

public class dfpVideo extends WrapperAd implements RewardedVideoAdListener {

    /**
     * Obtained in initialize; every other method dereferences it.
     */
    private RewardedVideoAd rewardedVideoAd;

    @Override
    public void initialize(Context context, String appName, JSONObject json) {
        super.initialize(context, appName, json);
        MobileAds.initialize(context);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    @Override
    public void load(AdConfig adConfig) {
        super.load(adConfig);
        if (adUnitId == null) {
            onLoadFailed("id is null");
            return;
        }

        try {
            // The listener is registered again on each load so that this object receives the
            // callbacks from the shared rewarded instance.
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.loadAd(adUnitId, AdRequestFactory.create());

        } catch (Exception | Error e) {
            e.printStackTrace();
            onLoadFailed(e.getLocalizedMessage());
        }

    }

    @Override
    public void show(AdConfig adConfig) {
        super.show(adConfig);
        if (isReady()) {
            // Registered again before showing so the show callbacks reach this object.
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.show();
            onShowStarted();
        } else {
            onNotReady();
        }
    }


    // The loaded state lives in admobVideo's shared flag
    @Override
    public boolean isReady() {
        return admobVideo.loaded;
    }

    @Override
    public void destroy() {
        super.destroy();
        rewardedVideoAd.destroy(context);
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        rewardedVideoAd.resume(activity);
    }

    @Override
    public void pause() {
        super.pause();
        rewardedVideoAd.pause(context);
    }

    @Override
    public void reset() {
        admobVideo.loaded = false;
        super.reset();
    }

    @Override
    public void onNotReady() {
        admobVideo.loaded = false;
        super.onNotReady();
    }

    @Override
    public void onOpened() {
        // Clearing the flag on open means an ad that was shown reports not ready until a new load
        // succeeds.
        admobVideo.loaded = false;
        super.onOpened();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        admobVideo.loaded = true;
        onLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        onOpened();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        onClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Every reward callback reports completion with false; the RewardItem's type and amount
        // are not read.
        onCompleted(false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        onClicked();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is reported as decimal text, e.g. 2 becomes "2".
        admobVideo.loaded = false;
        onLoadFailed("" + errorCode);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
