/*
 * Callback for ad events. AdWaterfall extends it to hear from its units, and every unit reports
 * to the AdConfig it was given in load or display. Each event does nothing here.
 */
package com.android.client;

public class AdConfig {

    /**
     * An ad was opened and now holds the screen.
     */
    public void onAdOpened() {
    }

    /**
     * The user clicked the ad and left for it.
     */
    public void onPause() {
    }

    public void onAdClosed() {
    }

    /**
     * Showing failed, or nothing was ready to show.
     */
    public void onAdFailed() {
    }

    public void onAdLoaded() {
    }

    /**
     * Loading failed.
     */
    public void onAllAdsFailed() {
    }

    public void onStateChanged(boolean foreground) {
    }

}
