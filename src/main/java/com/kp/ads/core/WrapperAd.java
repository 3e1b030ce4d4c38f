/*
 * Ad that forwards every state change to its wrapped ad and reports a background state after
 * onAdOpened.
 */
package com.kp.ads.core;

public class WrapperAd extends BaseAd {

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        onStateChanged(false);
    }

    @Override
    public void onStateChanged(boolean foreground) {
        super.onStateChanged(foreground);
        if (wrapped != null) wrapped.onStateChanged(foreground);
    }

}
