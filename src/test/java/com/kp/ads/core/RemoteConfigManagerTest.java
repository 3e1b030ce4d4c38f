/*
 * Checks that fetchConfig given the JSON object {interval: 10} makes "interval" readable through
 * FirebaseRemoteConfig as the long 10.
 */
package com.kp.ads.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void fetchConfigSetsDefaults() throws Exception {
        RemoteConfigManager.getInstance().fetchConfig(new JSONObject("{interval: 10}"));
        assertEquals(10L, FirebaseRemoteConfig.getInstance().getLong("interval"));
    }
}
