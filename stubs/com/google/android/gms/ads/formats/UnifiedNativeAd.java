/*
 * Stand-in for Google Mobile Ads' UnifiedNativeAd, its loaded listener and its images (the SDK is
 * not served here): a plain ad with a headline, a body, a call to action and one solid image; no
 * icon and no video.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {

    private final VideoController videoController = new VideoController();
    private final List<Image> images = Collections.singletonList(new Image(new ColorDrawable(Color.LTGRAY)));

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "A plain ad from the Mobile Ads stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return images;
    }

    public Image getIcon() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
