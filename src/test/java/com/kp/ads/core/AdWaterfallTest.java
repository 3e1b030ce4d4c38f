/*
 * Checks that InterstitialWaterfall falls through its units and reports the result once, and
 * checks one log line from unityVideo. request() configures a waterfall from a JSON ids list,
 * requests an ad and idles the main looper so the posted load answers run. The listener records
 * each callback in events, in order.
 */
package com.kp.ads.core;

import com.android.client.AdConfig;
import com.kp.ads.unityVideo;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {

    /**
     * JUnit makes a new instance for each test, so events starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final AdConfig listener = new AdConfig() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAllAdsFailed() {
            events.add("all failed");
        }
    };

    /**
     * An interstitial waterfall of dfp units; a unit without "id" fails its load.
     */
    private InterstitialWaterfall request(String ids) throws Exception {
        InterstitialWaterfall waterfall = new InterstitialWaterfall();
        waterfall.configure(RuntimeEnvironment.getApplication(), "fullad", new JSONObject("{ids: " + ids + "}"));
        waterfall.requestAd(listener, false);
        // Runs the posted load answers, so events and the units' states are final by the time
        // request returns.
        ShadowLooper.idleMainLooper();
        return waterfall;
    }

    @Test
    public void failedFirstUnitMovesToNext() throws Exception {
        // The assertions hold only if the priority-1 unit, which has no id, is tried first and
        // fails, and the priority-2 unit with id b then loads. This is why the unit that ends
        // ready is the second one.
        InterstitialWaterfall waterfall = request("[{platform: dfp, priority: 2, id: b}, {platform: dfp, priority: 1}]");
        assertEquals("[loaded]", events.toString());
        assertFalse(waterfall.units.get(0).isReady());
        assertTrue(waterfall.units.get(1).isReady());
    }

    @Test
    public void failedLastUnitEndsChain() throws Exception {
        // Neither unit has an id, so both fail; the listener hears "all failed" once and the
        // waterfall is no longer loading.
        InterstitialWaterfall waterfall = request("[{platform: dfp}, {platform: dfp}]");
        assertEquals("[all failed]", events.toString());
        assertFalse(waterfall.loading);
    }

    @Test
    public void skippedUnityVideoIsReportedSkipped() {
        new unityVideo().onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("kp");
        // Only the last line under tag "kp" is checked, so earlier log lines do not matter.
        assertEquals("unityVideo completed at null, skipped: true", logs.get(logs.size() - 1).msg);
    }
}
