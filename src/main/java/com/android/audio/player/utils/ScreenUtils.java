/*
 * Reads the display width in pixels and converts dp and sp sizes to whole pixels using the
 * display's density factors.
 */
package com.android.audio.player.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * get the width of the screen except the navigation bar height.
     **/
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 把dp单位转为px
     **/
    public static float dipToPx(Context context, int dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5, and the whole-number result is then widened back to float.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 把sp单位转换为px
     **/
    public static int spToPx(Context context, float sp) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
