/*
 * Sends tracking calls to Firebase Analytics, fetching the FirebaseAnalytics instance on each call
 * with the context kept by BaseAnalyse. Page views and events go through the logging superclass
 * first and are wrapped in try/catch. The payment and subscription methods skip both and log fixed
 * event names with a bundle of their arguments.
 */
package com.kp.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class   firebaseAnalyse extends BaseAnalyse {

    @Override
    public void onCreate(Context context, JSONObject json) {
        super.onCreate(context, json);
        // Collection is switched on explicitly each time this tracker is created.
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void track(String pageName) {
        super.track(pageName);
        try {
            // The page name itself becomes the event name, with no parameters.
            FirebaseAnalytics.getInstance(context).logEvent(pageName, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        super.trackEvent(category, action, label, value);
        try {
            Bundle bundle = new Bundle();
            // action, label and value are always put, even when null or zero.
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong("value", value);
            FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackSubscribe(String feeName, String orderId, String currency, float price) {

        // orderId goes to transaction_id and feeName goes to item_id.
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", orderId);
        bundle.putString("currency", currency);
        bundle.putFloat("price", price);
        bundle.putString("item_id", feeName);
        FirebaseAnalytics.getInstance(context).logEvent("subscribe", bundle);

    }

    @Override
    public void trackPayment(String feeName, float price, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putFloat("price", price);
        bundle.putString("item_id", feeName);
        FirebaseAnalytics.getInstance(context).logEvent("ecommerce_purchase", bundle);
    }

    @Override
    public void trackPaymentBeforePaid(String currency, boolean valid, float price, String feeName) {
        // The fee name is sent as item_id alongside the valid flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("valid", valid);
        bundle.putString("currency", currency);
        bundle.putFloat("price", price);
        bundle.putString("item_id", feeName);
        FirebaseAnalytics.getInstance(context).logEvent("begin_checkout", bundle);
    }

}
