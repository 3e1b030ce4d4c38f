/*
 * Stand-in for the Google consent SDK (not served here), as ConsentHelper's PersonalizationConsent:
 * no consent is collected, so ads are not personalised.
 */
package com.google.ads.consent;

import com.kp.ads.core.PersonalizationConsent;

public class Consent implements PersonalizationConsent {

    @Override
    public boolean enableAdPersonalized() {
        return false;
    }
}
