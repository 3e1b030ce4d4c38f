/*
 * Sends tracking calls to a Google Analytics Tracker built from the configured key and installs a
 * reporter for uncaught exceptions. onCreate creates the tracker and hooks the default
 * uncaught-exception handler. track and trackEvent send event hits, and onResume sends a screen
 * view named after the resumed activity. While tracker is null, every sending method does nothing
 * beyond logging.
 */
package com.kp.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class googleAnalyse extends BaseAnalyse {

    /**
     * Created only in onCreate, when key is non-null.
     */
    private Tracker tracker;

    @Override
    public void onCreate(Context context, JSONObject json) {
        super.onCreate(context, json);
        if (key != null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(key);
            // The tracker's own exception reporting is switched off, which leaves uncaught crashes
            // to the reporter installed below.
            tracker.enableExceptionReporting(false);
            tracker.enableAutoActivityTracking(true);
            // Report uncaught crashes with the full stack trace, chained to the previous handler
            final ExceptionReporter reporter = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
            reporter.setExceptionParser(new ExceptionParser() {
                @Override
                public String getDescription(String thread, Throwable throwable) {
                    // E.g. a crash on thread "main" is described as "Thread: main", a newline,
                    // then "stack: " and the full stack trace.
                    return "Thread: " + thread + "\nstack: " + Log.getStackTraceString(throwable);
                }
            });
            Thread.setDefaultUncaughtExceptionHandler(reporter);
        }

    }

    @Override
    public void track(String pageName) {
        super.track(pageName);

        if (tracker == null) return;

        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // A page view is sent as an event whose category is the page name, with no action.
            builder.setCategory(pageName);
            tracker.send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void trackEvent(String category, String action, String label, long value) {
        super.trackEvent(category, action, label, value);

        if (tracker == null) return;

        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(category);
            // An empty action or label is omitted, and the value is set only when positive; e.g. 0
            // is dropped and 4 is sent.
            if (action != null && action.length() > 0) {
                builder.setAction(action);
            }
            if (label != null && label.length() > 0) {
                builder.setLabel(label);
            }
            if (value > 0) {
                builder.setValue(value);
            }
            tracker.send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);

        if (context instanceof Activity) {
            // Contexts that are not activities send nothing.
            if (tracker == null) return;

            try {
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                // The screen name is set on the tracker itself, so later hits from this tracker
                // carry it too, and the screen view is sent after it.
                tracker.setScreenName(context.getClass().getCanonicalName());
                tracker.send(builder.build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
