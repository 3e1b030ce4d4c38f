/*
 * Loads and shows a Google Mobile Ads publisher interstitial through the BaseAd lifecycle. load
 * builds a fresh PublisherInterstitialAd whose listener turns load results into onLoaded or
 * onLoadFailed. show swaps in a second listener that reports click, open and close, then shows the
 * ad. The interstitialAd field is shared between the two, so show expects an earlier load.
 */
package com.kp.ads;

import android.content.Context;

import com.android.client.AdConfig;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.kp.ads.core.AdRequestFactory;
import com.kp.ads.core.BaseAd;

import org.json.JSONObject;

public class dfpInterstitial extends BaseAd {

    /**
     * Replaced on every load; stays null until a load gets past the id check.
     */
    private PublisherInterstitialAd interstitialAd;

    @Override
    public void initialize(Context context, String appName, JSONObject json) {
        super.initialize(context, appName, json);
    }

    @Override
    public void load(AdConfig adConfig) {
        super.load(adConfig);

        // A missing ad unit id fails the load at once, and no ad object is created.
        if (adUnitId == null) {
            onLoadFailed("id is null");
            return;
        }

        try {
            interstitialAd = new PublisherInterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The numeric error code is reported as its decimal text, e.g. 3 becomes "3".
                    onLoadFailed("" + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    onLoaded();
                }
            });

            interstitialAd.loadAd(AdRequestFactory.create());
        } catch (Exception | Error e) {
            e.printStackTrace();
            onLoadFailed(e.getLocalizedMessage());
        }
    }

    @Override
    public void show(AdConfig adConfig) {
        super.show(adConfig);

        if (isReady()) {
            // Replace the load listener with one that reports the show lifecycle
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onLoadFailed("" + errorCode);
                }

                @Override
                public void onAdClicked() {
                    onClicked();
                }

                // Both the impression and the open callback call onOpened, so one show can report
                // opened twice; clicks and leaving the app likewise both call onClicked.
                @Override
                public void onAdImpression() {
                    onOpened();
                }

                @Override
                public void onAdOpened() {
                    onOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    onClicked();
                }

                @Override
                public void onAdClosed() {
                    onClosed();
                }
            });

            interstitialAd.show();
            // onShowStarted runs as soon as show() returns, before the listener's open or
            // impression callbacks arrive.
            onShowStarted();
        } else {
            // When not ready, no SDK call is made and the listener set by load stays in place.
            onNotReady();
        }
    }
}
