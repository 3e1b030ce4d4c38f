/*
 * Native waterfall whose units are cast to BufferedAd; getNativeView takes the next view from the
 * first ready unit.
 */
package com.kp.ads.core;

import android.view.View;

public class NativeWaterfall extends AdWaterfall {

    public View getNativeView() {
        BufferedAd ad = (BufferedAd) getReadyUnit();
        if (ad != null) return ad.nextView();

        return null;
    }

    @Override
    protected String getPlatformSuffix() {
        return "Native";
    }

}
