/*
 * Stand-in for Google Mobile Ads' PublisherAdViewOptions (the SDK is not served here); the
 * stand-in's ads send no app events, so the listener is not kept.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public class PublisherAdViewOptions {

    public static class Builder {

        public Builder setAppEventListener(AppEventListener listener) {
            return this;
        }

        public PublisherAdViewOptions build() {
            return new PublisherAdViewOptions();
        }
    }
}
