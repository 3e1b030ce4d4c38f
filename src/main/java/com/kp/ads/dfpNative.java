/*
 * Loads Google Mobile Ads unified native ads into the BufferedAd buffer and renders a buffered ad
 * as an Android view. load sets up muted video and an AdLoader. The loader's native callback hands
 * each received ad to addItem, while its AdListener reports failure, click and close. toView
 * inflates the ad_unified layout, picks a media view or a static image, fills headline, body, call
 * to action and icon, and binds the ad. toJson returns an empty object, so buffered ads carry no
 * JSON data.
 */
package com.kp.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.client.AdConfig;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kp.R;
import com.kp.ads.core.AdRequestFactory;
import com.kp.ads.core.BufferedAd;

import org.json.JSONObject;

public class dfpNative extends BufferedAd {
    @Override
    public void initialize(Context context, String appName, JSONObject json) {
        super.initialize(context, appName, json);
    }

    @Override
    public void load(AdConfig adConfig) {
        super.load(adConfig);

        // Without an ad unit id nothing is requested.
        if (adUnitId == null) {
            onLoadFailed("id is null");
            return;
        }

        try {
            // Video assets start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            // The app event listener ignores every event it receives.
            PublisherAdViewOptions publisherAdViewOptions = new PublisherAdViewOptions.Builder()
                    .setAppEventListener(new AppEventListener() {
                        @Override
                        public void onAppEvent(String name, String info) {

                        }
                    }).build();

            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .withNativeAdOptions(adOptions)
                    .withPublisherAdViewOptions(publisherAdViewOptions)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Success is not reported from here; each received ad goes into the
                            // buffer through addItem.
                            addItem(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            onLoadFailed("" + errorCode);
                        }

                        @Override
                        public void onAdClicked() {
                            onClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            onClosed();
                        }
                    })
                    .build();

            // A new AdLoader with these options is built on every load call.
            adLoader.loadAd(AdRequestFactory.create());

        } catch (Exception e) {
            // Only Exception is caught here, so an Error thrown during setup reaches the caller.
            e.printStackTrace();
            onLoadFailed(e.getLocalizedMessage());
        }

    }

    @Override
    public void show(AdConfig adConfig) {
        // Showing is left entirely to BufferedAd.
        super.show(adConfig);
    }

    @Override
    protected JSONObject toJson(Object ad) {
        return new JSONObject();
    }

    @Override
    protected View toView(Object ad) {
        // Inflated without a parent, and the cast requires the layout's root element to be a
        // UnifiedNativeAdView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);

        // ad must be one of the UnifiedNativeAd items added by load, or this cast throws
        // ClassCastException.
        UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
        VideoController vc = unifiedNativeAd.getVideoController();

        // The end-of-video callback only calls the default implementation, so video completion
        // triggers nothing further.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        // Video ads use the media view, others show the first image
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setVisibility(View.VISIBLE);
            // The non-video branch reads entry 0 of getImages(), so it expects the ad to carry at
            // least one image.
            mainImageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
        }

        // Asset views are registered on the ad view before they are filled, and the casts below
        // assume the headline and body are TextViews, the call to action a Button and the icon an
        // ImageView.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());


        // Without an icon, the icon view keeps whatever visibility the layout gives it.
        if (unifiedNativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // Binding comes last, after every asset view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);

        return adView;

    }
}
