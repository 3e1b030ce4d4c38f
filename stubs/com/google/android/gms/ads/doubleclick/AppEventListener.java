/*
 * Stand-in for Google Mobile Ads' doubleclick AppEventListener (the SDK is not served here).
 */
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

    void onAppEvent(String name, String info);
}
