/*
 * Stand-in for Google Mobile Ads' AdMobAdapter (the SDK is not served here): only named as the
 * adapter whose network extras a request carries.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
