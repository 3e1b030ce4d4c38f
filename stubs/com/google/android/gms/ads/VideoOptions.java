/*
 * Stand-in for Google Mobile Ads' VideoOptions (the SDK is not served here); the stand-in plays no
 * video, so the options are not kept.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
