/*
 * Default IAnalyse that only writes each call to the shared Logger, prefixed with the concrete
 * class's simple name. Subclasses call these methods through super first, so every tracked call is
 * logged before it goes to a real backend. onCreate keeps the context and key those subclasses
 * use.
 */
package com.kp.analytics;

import android.content.Context;

import com.android.common.Logger;

import org.json.JSONObject;

public class BaseAnalyse implements IAnalyse {

    protected String key;
    protected Context context;

    /**
     * json must be non-null; its "key" field becomes the key that subclasses use to set up their
     * backend.
     */
    @Override
    public void onCreate(Context context, JSONObject json) {
        this.context = context;
        this.key = json.optString("key", null);
        Logger.log(getClass().getSimpleName() + " onCreate : " + (this.key == null ? "" : this.key));
    }

    @Override
    public void track(String pageName) {
        Logger.log(getClass().getSimpleName() + " track: " + pageName);
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        // value is a long, matching %d; e.g. trackEvent("level", "win", "", 3) on firebaseAnalyse
        // logs "firebaseAnalyse track: [level] [win] [] value=3".
        Logger.log(String.format("%s track: [%s] [%s] [%s] value=%d",getClass().getSimpleName(), category, action, label,value));
    }

    @Override
    public void trackPayment(String feeName, float price, String currency) {
        Logger.log(String.format("%s trackPayment: feeName = %s, currency = %s, price = %f", getClass().getSimpleName(), feeName, currency, price));
    }

    @Override
    public void trackSubscribe(String feeName, String orderId, String currency, float price) {
        Logger.log(String.format("%s trackSubscribe: feeName = %s, orderId = %s, currency = %s, price = %f", getClass().getSimpleName(), feeName, orderId, currency, price));
    }

    @Override
    public void trackPaymentBeforePaid(String currency, boolean valid, float price, String feeName) {
        Logger.log(String.format("%s trackPaymentBeforePaid: feeName = %s, currency = %s, price = %f", getClass().getSimpleName(), feeName, currency, price));
    }

    @Override
    public void onResume(Context context) {
        Logger.log(getClass().getSimpleName() + " onResume");
    }
}
