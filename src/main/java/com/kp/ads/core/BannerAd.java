/*
 * Banner ad that exposes its view field, null until assigned, through getView.
 */
package com.kp.ads.core;

import android.view.View;

public class BannerAd extends BaseAd {

    protected View view;

    public View getView() {
        return view;
    }

}
