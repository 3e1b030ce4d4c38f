/*
 * Singleton that seeds Firebase Remote Config with defaults from a JSON object, then fetches and
 * activates server values; a null object does nothing.
 */
package com.kp.ads.core;

import android.support.annotation.NonNull;

import com.android.common.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class RemoteConfigManager {

    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    private RemoteConfigManager() {
    }

    public void fetchConfig(JSONObject config) {
        if (config != null) {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            HashMap<String, Object> map = new HashMap<>();
            // Each top-level key becomes a default; a key whose value cannot be read is printed
            // and left out.
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    map.put(key, config.get(key));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            remoteConfig.setDefaults(map);

            // Fetched values are reused for 900 seconds before another fetch goes to the server.
            long cacheExpiration = 900; // 15 min
            // In debug mode, developer mode is turned on and the expiry is set to 0, so every call
            // fetches fresh values.
            if (Logger.isDebug()) {
                FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(true)
                        .build();
                remoteConfig.setConfigSettings(settings);
                cacheExpiration = 0; // fetch live
            }

            try {
                remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.log("RemoteConfig: fetch complete! ");
                            // Fetched values take effect only after activation; until then,
                            // getters return the defaults or earlier activated values.
                            remoteConfig.activateFetched();
                        } else Logger.log("RemoteConfig: " + task.getException().getLocalizedMessage());
                    }
                });
            } catch (Throwable t) {
                // A fetch that throws before returning a task is logged instead of propagating.
                t.printStackTrace();
                Logger.log("RemoteConfig: " + t.getLocalizedMessage());
            }
        }
    }

}
