/*
 * Tests that ads reach the screens. Setup clears AdManager's static placements through reflection,
 * reinitialises it on the test application and idles the main looper. The first test stamps the
 * Throttle and reads the "kp" log for interstitial shows. The second test checks the native ad in
 * a plain screen's container.
 */
package com.android.client;

import android.app.Application;
import android.view.ViewGroup;

import com.dalbevio.offline.music.player.LocalMusicActivity;
import com.dalbevio.offline.music.player.PrivacyActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.timing.Throttle;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Writes a private static field directly, which lets a test clear or preset state held for the
     * whole JVM between tests.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * AdManager sets up once per JVM, so each test starts it afresh from the shipped config and
     * lets the "cache" preload (after 1.5 s) run.
     */
    @Before
    public void setUpAds() throws Exception {
        // With placements null, init has to build them again rather than keep those from an
        // earlier test.
        setStatic(AdManager.class, "placements", null);
        Application app = RuntimeEnvironment.getApplication();
        AdManager.init(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void localMusicShowsPreloadedInterstitialOnceWithinThrottle() throws Exception {
        Host.bindPlayer(RuntimeEnvironment.getApplication());
        // Stamping lastTime with the current time places the whole activity start inside the
        // throttle window.
        setStatic(Throttle.class, "lastTime", System.currentTimeMillis());
        Robolectric.buildActivity(LocalMusicActivity.class).setup();
        ShadowLooper.idleMainLooper();
        List<String> shows = new ArrayList<>();
        // Only "show started" lines count, so other ad log lines do not matter; a second show
        // would add a second entry and break the string comparison.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kp")) {
            if (item.msg.contains("show started")) shows.add(item.msg);
        }
        // initViews shows it through the first unit; onResume is held back by Throttle
        assertEquals("[dfpInterstitial show started at fullad: /000000000/music_player/fullad_high]", shows.toString());
    }

    @Test
    public void baseActivityContainerHoldsNativeAd() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.ad_container);
        // The native ad view must be the container's first child once setup finishes.
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
    }
}
