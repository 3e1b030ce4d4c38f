/*
 * The single query ConsentHelper uses to decide whether ads are personalized.
 */
package com.kp.ads.core;

public interface PersonalizationConsent {

    boolean enableAdPersonalized();

}
