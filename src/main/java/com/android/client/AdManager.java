/*
 * Entry point of the ad and analytics client for the app's screens. The first init reads the ad
 * configuration shipped as the asset ad_config.json: it starts the trackers of its "analytics"
 * list, seeds remote config with its "remote" object and builds one waterfall per entry of
 * "placements", whose "type" picks the waterfall class ("Interstitial" gives
 * InterstitialWaterfall). Later calls only record the activity. The screens then show ads and take
 * native views by placement name, and pass their lifecycle on here.
 */
package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.android.common.ActivityProvider;
import com.android.common.PreferenceStore;
import com.kp.ads.core.AdWaterfall;
import com.kp.ads.core.NativeWaterfall;
import com.kp.ads.core.RemoteConfigManager;
import com.kp.analytics.AnalyseFacade;

public final class AdManager {

    private static final String CONFIG_FILE = "ad_config.json";

    /**
     * Waterfalls by placement name, in configuration order; null until the first init.
     */
    private static LinkedHashMap<String, AdWaterfall> placements;

    /**
     * Custom configuration a screen may hand to init; it holds no settings.
     */
    public static class AdConfig {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, AdConfig config) {
        if (context instanceof Activity) ActivityProvider.setActivity((Activity) context);
        if (placements != null) return;
        placements = new LinkedHashMap<>();

        Context app = context.getApplicationContext();
        PreferenceStore.init(app);
        JSONObject data = readConfig(app);
        AnalyseFacade.getInstance().init(app, data.optJSONArray("analytics"));
        RemoteConfigManager.getInstance().fetchConfig(data.optJSONObject("remote"));

        JSONObject list = data.optJSONObject("placements");
        if (list == null) return;
        for (Iterator<String> it = list.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject entry = list.optJSONObject(name);
            try {
                // An entry that is no object, or names no waterfall class, is printed and skipped.
                AdWaterfall waterfall = Class.forName(String.format("com.kp.ads.core.%sWaterfall", entry.optString("type"))).asSubclass(AdWaterfall.class).newInstance();
                waterfall.configure(app, name, entry);
                placements.put(name, waterfall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty configuration when the asset is missing or is no JSON object.
     */
    private static JSONObject readConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static AdWaterfall get(String placement) {
        return placements == null ? null : placements.get(placement);
    }

    /**
     * Shows the placement's first ready ad; when none is ready, its waterfall starts loading.
     */
    public static void show(String placement) {
        AdWaterfall waterfall = get(placement);
        if (waterfall != null) waterfall.showAd(null);
    }

    /**
     * The next view of a native placement, or null when none is ready or the placement is not
     * native.
     */
    public static View getAdView(String placement) {
        AdWaterfall waterfall = get(placement);
        if (waterfall instanceof NativeWaterfall) return ((NativeWaterfall) waterfall).getNativeView();
        return null;
    }

    public static View getBannerView(String placement) {
        return getAdView(placement);
    }

    public static void onResume(Activity activity) {
        ActivityProvider.setActivity(activity);
        if (placements != null) for (AdWaterfall waterfall : placements.values()) {
            waterfall.attachActivity(activity);
            waterfall.resumeUnits();
        }
        AnalyseFacade.getInstance().onResume(activity);
    }

    public static void onPause() {
        if (placements != null) for (AdWaterfall waterfall : placements.values()) waterfall.pauseUnits();
    }

    /**
     * Nothing to do: the units follow onResume and onPause.
     */
    public static void onStart() {
    }

    public static void onStop() {
    }

    /**
     * Forgets the recorded activity when it is the one closing, so no ad runs on a finished screen.
     */
    public static void onDestroy() {
        Activity activity = ActivityProvider.getActivity();
        if (activity != null && activity.isFinishing()) ActivityProvider.setActivity(null);
    }

}
