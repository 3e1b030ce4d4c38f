/*
 * Runs an ordered chain of ad units for one placement. configure reads a JSON list of network
 * entries, sorts them by priority and creates each unit by reflection. requestAd then loads from
 * the first unit, and failure callbacks move the shared index on to the next one. The waterfall
 * passes itself to every unit as the AdConfig callback, so unit events come back through its
 * overrides, which update the loading and paused flags and forward to the stored listener. showAd
 * displays the first ready unit; subclasses choose the unit class suffix and add rules for their
 * ad type.
 */
package com.kp.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.client.AdConfig;
import com.android.common.ActivityProvider;

public class AdWaterfall extends AdConfig {

    /**
     * Stays null when the config has no "ids" entries; every public method checks for that before
     * touching it.
     */
    protected ArrayList<AdUnit> units;
    protected String placement;
    /**
     * Position of the unit currently loading; onAllAdsFailed reads it to tell whether the chain
     * has reached its last unit.
     */
    private int index;
    protected String size;
    /**
     * Set while a load chain runs so a second requestAd does not restart it; cleared by
     * onAdLoaded, or when the last unit reports that all ads failed.
     */
    protected boolean loading;
    protected AdConfig listener;
    protected boolean paused;

    public void configure(Context context, String placement, JSONObject object) {
        this.placement = placement;
        this.size = object.optString("size");

        JSONArray idArray = object.optJSONArray("ids");
        if (idArray != null && idArray.length() > 0) {
            ArrayList<JSONObject> ids = new ArrayList<>();
            for (int i = 0; i < idArray.length(); ++i) ids.add(idArray.optJSONObject(i));
            // Lower "priority" values come first
            Collections.sort(ids, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Missing priorities count as 0, and the difference is reduced to -1, 0 or 1.
                    int d = ((JSONObject) o1).optInt("priority") - ((JSONObject) o2).optInt("priority");
                    return (d == 0 ? 0 : (d > 0 ? 1 : -1));
                }
            });

            if (ids.size() > 0) {
                units = new ArrayList<>();
                for (JSONObject unit : ids) {
                    try {
                        // The class name is the entry's platform plus the subclass suffix, so
                        // platform "X" in the interstitial subclass gives
                        // com.kp.ads.XInterstitial. A missing class, a class that is not an
                        // AdUnit, or a failed construction is printed and that entry is skipped,
                        // so units may end up empty.
                        Class unitClass = Class.forName(String.format("com.kp.ads.%s%s", unit.optString("platform"), getPlatformSuffix())).asSubclass(AdUnit.class);
                        if (unitClass != null) {
                            AdUnit adUnit = (AdUnit) unitClass.newInstance();
                            adUnit.configure(context, placement, unit);
                            units.add(adUnit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With "cache" set, a first load starts after a delay of 1500 without a listener.
        if (object.optBoolean("cache", false)) scheduleTask(1500, new DelayedTask.Callback() {
            @Override
            public void onTimeout(DelayedTask task) {
                requestAd(null, false);
            }
        });
    }

    protected DelayedTask scheduleTask(int delay, DelayedTask.Callback c) {
        DelayedTask task = new DelayedTask();
        task.schedule(delay, c);
        return task;
    }

    public void requestAd(AdConfig callback, boolean background) {
        if (units == null) return;
        // A non-null callback replaces the listener; null keeps the previous one, which is how
        // isReady and the cache preload reuse it.
        if (!loading && units.size() >= 1) {
            loading = true;
            if (callback != null) listener = callback;
            loadIndex(0, background);
        }
    }

    protected void loadIndex(final int pos, final boolean back) {
        if (units == null) return;
        if (units.size() < 1) return;
        index = pos;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AdUnit unit = units.get(pos);
                // A unit that is already ready is reloaded only for background requests; otherwise
                // it is left as it is, ready to be displayed.
                if (back || !unit.isReady()) unit.load(AdWaterfall.this);
            }
        });
    }

    protected void loadNext(boolean background) {
        index++;
        // Wraps around, so with three units index 2 becomes 0.
        if (index >= units.size()) index = 0;
        loadIndex(index, background);
    }

    public AdUnit getReadyUnit() {
        if (units == null) return null;

        if (units.size() > 0) {
            for (int i = 0; i < units.size(); ++i) {
                AdUnit unit = units.get(i);
                // Units are checked in priority order, so the highest-priority ready unit wins.
                if (unit.isReady()) return unit;
            }
        }

        // When nothing is ready, starts a load chain for the current listener and returns null.
        requestAd(listener, false);
        return null;
    }

    public void showAd(AdConfig callback) {
        // Set before the lookup so that a load started inside getReadyUnit reports to this
        // callback.
        listener = callback;
        final AdUnit unit = getReadyUnit();
        if (unit != null) runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    unit.display(AdWaterfall.this);
                } catch (Throwable t) {
                    // A display error counts as a failure: it is forwarded and the chain moves to
                    // the next unit.
                    t.printStackTrace();
                    onAdFailed();
                }
            }
        });
    }

    public boolean hasUnits() {
        return units != null && units.size() > 0;
    }

    public boolean isReady() {
        if (units == null) return false;

        if (units.size() > 0) {
            for (int i = 0, len = units.size(); i < len; i++) {
                if (units.get(i).isReady()) return true;
            }
        }

        // Checking readiness also starts loading when nothing is ready, and keeps the current
        // listener.
        requestAd(null, false);
        return false;
    }

    public void pauseUnits() {
        if (units != null && units.size() > 0) for (AdUnit unit : units) unit.pause();
    }

    public void resumeUnits() {
        if (units != null && units.size() > 0) for (AdUnit unit : units) unit.resume();
    }

    public void destroyUnits() {
        if (units != null && units.size() > 0) for (AdUnit unit : units) unit.destroy();
    }

    public void attachActivity(Activity activity) {
        if (units != null && units.size() > 0) for (AdUnit unit : units) unit.attachActivity(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (units != null && units.size() > 0) for (AdUnit unit : units) unit.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        paused = false;
        if (listener != null) listener.onAdOpened();
    }

    @Override
    public void onPause() {
        paused = true;
        if (listener != null) listener.onPause();
    }

    @Override
    public void onAdClosed() {
        paused = false;
        if (listener != null) listener.onAdClosed();
        // Preloads the next ad as soon as one is closed.
        requestAd(listener, false);
    }

    @Override
    public void onAdFailed() {
        if (listener != null) listener.onAdFailed();
        loadNext(false);
    }

    @Override
    public void onAdLoaded() {
        loading = false;
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onAllAdsFailed() {
        if (units == null) return;

        // Ends the chain only at the last unit: with three units, index 2 clears loading and
        // reports, while index 0 or 1 moves on.
        if (index >= units.size() - 1) {
            loading = false;
            if (listener != null) listener.onAllAdsFailed();
        } else loadNext(false);
    }

    @Override
    public void onStateChanged(boolean foreground) {
        if (listener != null) listener.onStateChanged(foreground);
    }

    static void runOnUi(Runnable code) {
        // Uses the current activity's UI thread when there is one; otherwise hands the code to
        // ActivityProvider.post.
        Activity activity = ActivityProvider.getActivity();
        if (activity != null) activity.runOnUiThread(code);
        else ActivityProvider.post(code);
    }

    /**
     * Empty here; subclasses return a suffix that selects a unit class per ad type.
     */
    protected String getPlatformSuffix() {
        return "";
    }

}
