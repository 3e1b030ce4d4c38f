/*
 * Contract that every analytics backend implements: setup from its JSON config entry, page and
 * event tracking, payment and subscription reporting, and a resume hook.
 */
package com.kp.analytics;

import android.content.Context;

import org.json.JSONObject;

public interface IAnalyse {
    void onCreate(Context context, JSONObject json);

    void track(String pageName);

    void trackPayment(String feeName, float price, String currency);

    void trackSubscribe(String feeName, String orderId, String currency, float price);

    void trackEvent(String category, String action, String label, long value);

    void onResume(Context context);

    void trackPaymentBeforePaid(String currency, boolean valid, float price, String feeName);
}
