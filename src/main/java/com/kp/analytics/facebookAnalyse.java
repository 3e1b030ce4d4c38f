/*
 * Forwards page and event tracking to the Facebook SDK through appEventsLogger and stores an
 * install referrer once. onCreate starts SDK setup, and appEventsLogger is assigned only inside
 * the setup callback. Tracking calls that arrive before then are logged by BaseAnalyse but not
 * forwarded. onResume tracks the resumed activity as a page. Until a referrer is stored, it also
 * makes the link request, whose result is saved to PreferenceStore and sent to every tracker
 * through AnalyseFacade.
 */
package com.kp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.common.Logger;
import com.android.common.PreferenceStore;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.kp.a.KeepAlive;

import org.json.JSONObject;

public class facebookAnalyse extends BaseAnalyse {

    private AppEventsLogger appEventsLogger;
    /**
     * Set once the link request is made, so each instance asks at most once, even when the callback
     * brings no data.
     */
    private boolean installReferrerRequested;

    @Override
    public void onCreate(Context context, JSONObject json) {
        super.onCreate(context, json);
        if (key != null) {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            if (Logger.isDebug()) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
            FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    Logger.log("Tracker#fb inited");
                    appEventsLogger = AppEventsLogger.newLogger(context, key);
                }
            });
        }

    }


    @Override
    public void track(String pageName) {
        super.track(pageName);

        // Null until SDK setup completes.
        if (appEventsLogger == null) return;

        try {
            appEventsLogger.logEvent(pageName);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        super.trackEvent(category, action, label, value);

        if (appEventsLogger == null) return;

        try {
            Bundle bundle = new Bundle();
            // A null or empty action or label is left out of the bundle.
            if (action != null && action.length() > 0) {
                bundle.putString("action", action);
            }
            if (label != null && label.length() > 0) {
                bundle.putString("label", label);
            }

            // A zero or negative value uses the call without a value; e.g. 5 is passed along and 0
            // is not.
            if (value <= 0) {
                appEventsLogger.logEvent(category, bundle);
            } else {
                appEventsLogger.logEvent(category, value, bundle);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume(final Context context) {
        super.onResume(context);
        if (context instanceof Activity) {
            // Only activities are tracked, under their fully qualified class name.
            track(context.getClass().getCanonicalName());
        }
        // Fetch the deferred app link once and store its query part as the install referrer
        if (!installReferrerRequested && !PreferenceStore.getInstance().contains("com.facebook.vending.INSTALL_REFERRER")) {
            final Context appContext = context.getApplicationContext();
            // Set when the request is made, so activities resuming before the callback ask no
            // more, and a callback without data also stops further requests in this run. Nothing
            // is stored in that case, so the next launch asks again.
            installReferrerRequested = true;
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData linkData) {
                    if (linkData != null) {
                        final String fullReferrer = linkData.getTargetUri().toString();
                        // Keeps the text after the first '&', lowercased. With no '&', indexOf
                        // gives -1 and the whole string is kept; e.g. "x?a=1&Src=Ad" becomes
                        // "src=ad".
                        String param = fullReferrer.substring(fullReferrer.indexOf("&") + 1).toLowerCase();
                        PreferenceStore.getInstance().put("com.facebook.vending.INSTALL_REFERRER", param);

                        // Sent through the facade, so every configured tracker, this one included,
                        // records an event whose action is the referrer.
                        AnalyseFacade.getInstance().trackEvent("fb_install_referrer", param, null, 0);
                        KeepAlive.keepAlive(appContext);
                    }
                }
            });
        }
    }


}
