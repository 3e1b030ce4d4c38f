/*
 * Base for the ad network units. configure keeps the placement and reads the unit id from the
 * entry's "id". load and display keep the caller's AdConfig in wrapped, and the units report
 * through the protected on* methods, which update ready and loading and pass the event on to
 * wrapped as the AdConfig event of the same meaning: a load failure as onAllAdsFailed so the
 * waterfall tries its next unit, a show failure as onAdFailed, an open as onAdOpened, a click as
 * onPause. The lifecycle methods do nothing here, as the base holds no SDK object.
 */
package com.kp.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.android.client.AdConfig;
import com.android.common.ActivityProvider;
import com.android.common.Logger;

public class BaseAd extends AdConfig implements AdUnit {

    protected Context context;
    protected String placement;
    /**
     * The entry's "id", null when the entry has none; units fail their load without it.
     */
    protected String adUnitId;
    /**
     * The callback of the last load or display, usually the waterfall.
     */
    protected AdConfig wrapped;
    protected boolean loading;
    protected boolean ready;

    @Override
    public void configure(Context context, String placement, JSONObject data) {
        this.placement = placement;
        initialize(context, context.getPackageName(), data);
    }

    public void initialize(Context context, String appName, JSONObject json) {
        this.context = context;
        adUnitId = json == null ? null : json.optString("id", null);
    }

    @Override
    public void load(AdConfig callback) {
        wrapped = callback;
        loading = true;
    }

    @Override
    public void display(AdConfig callback) {
        show(callback);
    }

    public void show(AdConfig callback) {
        wrapped = callback;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void reset() {
        ready = false;
        loading = false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        resume(ActivityProvider.getActivity());
    }

    public void resume(Activity activity) {
    }

    @Override
    public void destroy() {
        reset();
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onLoaded() {
        ready = true;
        onAdLoaded();
    }

    protected void onLoadFailed(String message) {
        Logger.log(String.format("%s load failed at %s: %s", getClass().getSimpleName(), placement, message));
        ready = false;
        loading = false;
        onAllAdsFailed();
    }

    protected void onShowFailed(String message) {
        Logger.log(String.format("%s show failed at %s: %s", getClass().getSimpleName(), placement, message));
        onAdFailed();
    }

    protected void onNotReady() {
        Logger.log(String.format("%s not ready at %s", getClass().getSimpleName(), placement));
        onAdFailed();
    }

    protected void onShowStarted() {
        Logger.log(String.format("%s show started at %s: %s", getClass().getSimpleName(), placement, adUnitId));
    }

    protected void onOpened() {
        onAdOpened();
    }

    protected void onClicked() {
        onPause();
    }

    protected void onCompleted(boolean skipped) {
        Logger.log(String.format("%s completed at %s, skipped: %b", getClass().getSimpleName(), placement, skipped));
    }

    protected void onClosed() {
        ready = false;
        onAdClosed();
    }

    @Override
    public void onAdOpened() {
        if (wrapped != null) wrapped.onAdOpened();
    }

    @Override
    public void onPause() {
        if (wrapped != null) wrapped.onPause();
    }

    @Override
    public void onAdClosed() {
        if (wrapped != null) wrapped.onAdClosed();
    }

    @Override
    public void onAdFailed() {
        if (wrapped != null) wrapped.onAdFailed();
    }

    @Override
    public void onAdLoaded() {
        loading = false;
        if (wrapped != null) wrapped.onAdLoaded();
    }

    @Override
    public void onAllAdsFailed() {
        if (wrapped != null) wrapped.onAllAdsFailed();
    }

}
