/*
 * Video waterfall that logs each show request with its placement and loads unit classes with the
 * "Video" suffix.
 */
package com.kp.ads.core;

import com.android.client.AdConfig;
import com.android.common.Logger;

public class VideoWaterfall extends AdWaterfall {

    @Override
    public void showAd(AdConfig callback) {
        Logger.log("show video at : " + placement);
        super.showAd(callback);
    }

    @Override
    protected String getPlatformSuffix() {
        return "Video";
    }

}
