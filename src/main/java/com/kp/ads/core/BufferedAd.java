/*
 * Keeps a queue of loaded ad items up to a configured count. addItem stores each new item and
 * keeps loading until the queue is full. nextView and nextJson take the oldest item, ask for a
 * replacement and convert it through subclass hooks.
 */
package com.kp.ads.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BufferedAd extends BaseAd {

    /**
     * Target queue size taken from the config's "count", 0 when absent.
     */
    protected int count;
    protected ArrayList<Object> items = null;

    @Override
    public void configure(Context context, String placement, JSONObject data) {
        super.configure(context, placement, data);
        if (data != null) count = data.optInt("count");
    }

    /**
     * Both converters return null here; subclasses turn an item into JSON or a view.
     */
    protected JSONObject toJson(Object item) { return null; }

    protected View toView(Object item) { return null; }

    public View nextView() {
        View v = null;
        if (isReady()) {
            Object item = items.remove(0);
            if (!loading) load(wrapped); // request a replacement
            v = toView(item);
        }
        return v;
    }

    public JSONObject nextJson() {
        JSONObject o = null;
        if (isReady()) {
            Object item = items.remove(0);
            if (!loading) load(wrapped); // request a replacement
            o = toJson(item);
        }
        return o;
    }

    public void addItem(Object o) {
        if (items == null) items = new ArrayList<>();
        // Duplicates (by equals) are dropped, but the loaded event and the refill check still run.
        if (!items.contains(o)) items.add(o);
        super.onAdLoaded();
        // For example, with count 3 and one item queued, another load is started.
        if (items.size() < count) load(wrapped);
    }

    @Override
    public boolean isReady() {
        return items != null && items.size() > 0;
    }

}
