/*
 * Stand-in for Google Mobile Ads' NativeAdOptions (the SDK is not served here); the stand-in's
 * native ads have no video, so the options are not kept.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
