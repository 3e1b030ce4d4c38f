/*
 * Formats millisecond durations as clock text and opens an app's store page. openStoreLink turns a
 * package name into a Play Store web link, then opens it in the Play Store app when that app is
 * enabled, or otherwise in the first activity that handles the link. Every start goes through
 * safeStartActivity, which swallows launch failures.
 */
package com.android.audio.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class PlayerUtils {

    public static boolean reloadPlaylists = false;

    public PlayerUtils() {
        super();
    }

    /**
     * The named parts hold hours, minutes and seconds within a day: 3,725,000 ms gives 1, 2 and 5,
     * so "01:02:05", while 125,000 ms gives "02:05"; durations of a day or more wrap around.
     */
    public static String formatTime(long time) {
        if (time == 0) {
            return "00:00";
        }
        long day = time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long hour = time % (1000 * 60 * 60) / (1000 * 60);
        long min = time % (1000 * 60) / (1000);


        if (day > 0) {
            return (day <= 9 ? "0" + day : day) + ":" + (hour <= 9 ? "0" + hour : hour) + ":" + (min <= 9 ? "0" + min : min);
        } else {
            return (hour <= 9 ? "0" + hour : hour) + ":" + (min <= 9 ? "0" + min : min);
        }
    }

    public static void openStoreLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String moreAppUrl = toStoreUrl(link);
        if (isStoreUrl(moreAppUrl)) {
            if (isMarketInstalled(context)) {
                openInMarket(context, moreAppUrl, intent);
            } else {
                openInBrowser(context, moreAppUrl, intent);
            }
        } else {
            openInBrowser(context, moreAppUrl, intent);
        }
    }

    /**
     * Anything starting with "http" passes through unchanged; any other text is taken as a package
     * name and appended to the store link.
     */
    public static String toStoreUrl(String packageName) {
        return packageName.startsWith("http") ? packageName
                : "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isStoreUrl(String targetLink) {
        return targetLink.startsWith("https://play.google.com/store/apps/details?id=");
    }

    /**
     * An unknown package makes getApplicationEnabledSetting throw, which lands in the catch and
     * reports false; a disabled Play Store also reports false.
     */
    public static boolean isMarketInstalled(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.vending");
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void openInMarket(Context context, String targetLink, Intent intent) {
        // The market scheme plus the Play Store package makes the intent open in that app only.
        String link = targetLink.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse(link));
        safeStartActivity(context, intent);
    }

    public static void openInBrowser(Context context, String targetLink, Intent intent) {
        intent.setData(Uri.parse(targetLink));
        String browserPackage = findBrowserPackage(context, intent);
        // With no handler found, the intent is started without a package, and safeStartActivity
        // catches any launch failure.
        if (null != browserPackage) {
            intent.setPackage(browserPackage);
            safeStartActivity(context, intent);
        } else {
            safeStartActivity(context, intent);
        }
    }

    public static void safeStartActivity(Context context, Intent intent) {
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; setFlags
            // replaces any flags already on the intent.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String findBrowserPackage(Context context, Intent intent) {
        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);

        if (info.size() > 0) {
            // The first match is taken, in the order the package manager returns them.
            return info.get(0).activityInfo.packageName;
        } else {
            return null;
        }

    }

}
