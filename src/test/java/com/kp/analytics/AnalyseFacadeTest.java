package com.kp.analytics;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyseFacadeTest {

    @Test
    public void initFromShippedListFansOutToTrackers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String config = new Scanner(app.getAssets().open("ad_config.json"), "UTF-8").useDelimiter("\\A").next();
        AnalyseFacade facade = AnalyseFacade.getInstance();
        facade.init(app, new JSONObject(config).getJSONArray("analytics"));
        facade.track("library");
        facade.trackEvent("fullad", "shown", "", 2);

        List<String> names = new ArrayList<>();
        for (IAnalyse analyse : facade.analyses) names.add(analyse.getClass().getSimpleName());
        assertEquals("[googleAnalyse, firebaseAnalyse, facebookAnalyse]", names.toString());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kp")) logs.add(item.msg);
        for (String name : names) {
            assertTrue(logs.toString(), logs.contains(name + " track: library"));
            assertTrue(logs.toString(), logs.contains(name + " track: [fullad] [shown] [] value=2"));
        }
    }
}
