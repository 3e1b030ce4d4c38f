/*
 * Answers whether ads may be personalized by asking one lazily created Consent instance; creation
 * is synchronized so that concurrent callers share it.
 */
package com.kp.ads.core;

import com.google.ads.consent.Consent;

public final class ConsentHelper {

    private static PersonalizationConsent consent;

    private synchronized static PersonalizationConsent getConsent() {
        if (consent == null) consent = new Consent();
        return consent;
    }

    public static boolean isPersonalized() {
        return getConsent().enableAdPersonalized();
    }

}
