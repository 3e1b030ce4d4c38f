/*
 * Builds the request the Google Mobile Ads units load with. Without consent to personalised ads
 * the request carries the AdMob "npa" extra, which asks for non-personalised ads only.
 */
package com.kp.ads.core;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class AdRequestFactory {

    public static PublisherAdRequest create() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (!ConsentHelper.isPersonalized()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

}
