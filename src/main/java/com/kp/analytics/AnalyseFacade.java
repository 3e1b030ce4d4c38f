/*
 * Fans analytics calls out to every tracker built from configuration. init turns each JSON entry
 * into an IAnalyse by reflection, runs that tracker's onCreate with its entry and keeps the
 * trackers that succeed. Each tracking method then forwards its arguments unchanged to all of
 * them, in configuration order. The single instance is reached through getInstance. Calls made
 * before init, or after an init whose trackers all failed, do nothing.
 */
package com.kp.analytics;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyseFacade implements IAnalyse {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private final static AnalyseFacade instance = new AnalyseFacade();

    protected ArrayList<IAnalyse> analyses;

    public void init(Context context, JSONArray list) {
        // A null list leaves any trackers built earlier untouched, while a non-null list replaces
        // them.
        if (list == null) {
            return;
        }
        analyses = new ArrayList<IAnalyse>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json != null) {
                try {
                    // Each entry's "api" value selects the class com.kp.analytics.<api>Analyse
                    final Class<? extends IAnalyse> cls = Class.forName(String.format("com.kp.analytics.%sAnalyse", json.optString("api"))).asSubclass(IAnalyse.class);
                    if (cls != null) {
                        final IAnalyse analyse = cls.newInstance();
                        analyse.onCreate(context, json);
                        // Added only after onCreate returns, so a tracker whose setup fails never
                        // receives calls.
                        analyses.add(analyse);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AnalyseFacade() {
    }

    public static AnalyseFacade getInstance() {
        return instance;
    }


    /**
     * The facade needs no setup of its own; init does the work.
     */
    @Override
    public void onCreate(Context context, JSONObject json) {
    }

    @Override
    public void track(String event) {
        if (analyses == null || analyses.size() <= 0) return;
        // An exception from one tracker is not caught here and stops delivery to the trackers
        // after it.
        for (IAnalyse analyse : analyses) {
            analyse.track(event);
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        if (analyses == null || analyses.size() <= 0) return;
        for (IAnalyse analyse : analyses) {
            analyse.trackEvent(category, action, label, value);
        }
    }

    @Override
    public void onResume(Context context) {
        if (analyses == null || analyses.size() <= 0) return;
        for (IAnalyse analyse : analyses) {
            analyse.onResume(context);
        }
    }

    @Override
    public void trackSubscribe(String feeName, String orderId, String currency, float price) {
        if (analyses == null || analyses.size() <= 0) return;
        for (IAnalyse analyse : analyses) {
            analyse.trackSubscribe(feeName, orderId, currency, price);
        }

    }

    @Override
    public void trackPayment(String feeName, float price, String currency) {
        if (analyses == null || analyses.size() <= 0) return;
        for (IAnalyse analyse : analyses) {
            analyse.trackPayment(feeName, price, currency);
        }
    }

    @Override
    public void trackPaymentBeforePaid(String currency, boolean valid, float price, String feeName) {
        if (analyses == null || analyses.size() <= 0) return;
        for (IAnalyse analyse : analyses) {
            analyse.trackPaymentBeforePaid(currency, valid,  price, feeName);
        }
    }
}
