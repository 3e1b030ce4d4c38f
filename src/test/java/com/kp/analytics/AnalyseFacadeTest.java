/*
 * Checks that AnalyseFacade hands each tracking call to all of its trackers: the tracker classes
 * are the expected three, in that order, and each wrote a "kp" log line for both calls.
 */
package com.kp.analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyseFacadeTest {

    @Test
    public void startFansOutToTrackers() {
        AnalyseFacade facade = AnalyseFacade.getInstance();
        facade.track("library");
        facade.trackEvent("fullad", "shown", "", 2);

        List<String> names = new ArrayList<>();
        // Uses simple class names, so the expected string also fixes the trackers' order.
        for (IAnalyse analyse : facade.analyses) names.add(analyse.getClass().getSimpleName());
        assertEquals("[googleAnalyse, firebaseAnalyse, facebookAnalyse]", names.toString());
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kp")) logs.add(item.msg);
        for (String name : names) {
            assertTrue(logs.toString(), logs.contains(name + " track: library"));
            // The empty label shows as "[]" in the line and the value 2 as "value=2"; the log dump
            // is the failure message.
            assertTrue(logs.toString(), logs.contains(name + " track: [fullad] [shown] [] value=2"));
        }
    }
}
