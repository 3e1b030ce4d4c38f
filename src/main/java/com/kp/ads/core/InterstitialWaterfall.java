/*
 * Interstitial waterfall that loads unit classes with the "Interstitial" suffix, refuses to show
 * while paused, advances to the next unit on pause and requests garbage collection after a close.
 */
package com.kp.ads.core;

import com.android.client.AdConfig;
import com.android.common.Logger;

public class InterstitialWaterfall extends AdWaterfall {

    @Override
    public void showAd(AdConfig callback) {
        Logger.log("show interstitial at : " + placement);
        // paused is set by onPause and cleared on close or onAdOpened.
        if (paused) return;
        super.showAd(callback);
    }

    @Override
    public void onPause() {
        super.onPause();
        loadNext(false);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected String getPlatformSuffix() {
        return "Interstitial";
    }

}
