/*
 * Loads ad configuration from JSON data and reports the result through a ConfigCallback.
 */
package com.kp.ads.core;

import android.content.Context;

import org.json.JSONObject;

import com.android.client.ConfigCallback;

public interface AdConfigLoader {

    void loadConfig(Context context, JSONObject data, ConfigCallback callback);

}
