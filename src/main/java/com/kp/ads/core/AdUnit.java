/*
 * Contract each ad network unit implements: the waterfall configures it from a JSON entry, loads
 * and displays it with itself as callback, and forwards activity lifecycle calls to it.
 */
package com.kp.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.android.client.AdConfig;

public interface AdUnit {

    void configure(Context context, String placement, JSONObject data);
    void load(AdConfig callback);
    void display(AdConfig callback);
    
    void pause();
    void resume();
    void destroy();
    void attachActivity(Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    boolean isReady();

}
