/*
 * Stand-in for Google Mobile Ads' doubleclick PublisherAdRequest (the SDK is not served here); the
 * stand-in ads go to no server and are the same for every request, so a request keeps nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public class PublisherAdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
