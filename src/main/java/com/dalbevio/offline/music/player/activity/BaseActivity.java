/*
 * Base for the app's activities: it sets the shared base layout, forwards lifecycle events to
 * AdManager and keeps a banner in the ad container refreshed. onStart posts message 100. Its
 * handler loads an ad and reposts the same message, so the loop keeps running until onStop or
 * onDestroy removes the pending message. The ad loop therefore runs only between onStart and
 * onStop.
 */
package com.dalbevio.offline.music.player.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.client.AdManager;
import com.dalbevio.offline.music.player.R;

public abstract class BaseActivity extends AppCompatActivity {
    private FrameLayout adContainer;
    // Reloads the banner ad every 45 seconds while the activity is started
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 100 drives the loop. The repost comes after the try block, so an
            // exception from one load does not stop later refreshes.
            if(msg.what == 100) {
                try{
                    loadAd();
                } catch (Exception e){
                    e.printStackTrace();
                }
                handler.sendEmptyMessageDelayed(100, 45000);
            }
        }
    };
    /**
     * Click handler bound from layouts; it closes the activity with the closing animation pair.
     */
    public void onBackButton(View v){
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    protected abstract void initViews();
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AdManager.init(this);
        setContentView(R.layout.base);
        // adContainer must be set before message 100 is handled, and onStart always runs after
        // onCreate, so loadAd finds it.
        adContainer = (FrameLayout)findViewById(R.id.ad_container);
    }
    /**
     * When AdManager returns null the current ad stays in place. Otherwise the old views are
     * cleared and the ad view is detached from any earlier parent first, because ViewGroup.addView
     * refuses a child that already has a parent.
     */
    private void loadAd(){
        View adView = AdManager.getAdView("default");
        if(adView != null){
            adContainer.removeAllViews();
            if(adView.getParent() != null){
                if(adView.getParent() instanceof ViewGroup)
                    ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adContainer.addView(adView);
        }
    }
    protected void onResume(){
        super.onResume();
        AdManager.onResume(this);
    }
    protected void onPause(){
        super.onPause();
        AdManager.onPause();
    }
    protected void onStart(){
        super.onStart();
        AdManager.onStart();
        handler.sendEmptyMessage(100);
    }
    protected void onStop(){
        super.onStop();
        AdManager.onStop();
        // The null check is needed because onDestroy clears the field.
        if(handler != null)
            handler.removeMessages(100);
    }
    protected void onRestart(){
        super.onRestart();
    }
    protected void onDestroy(){
        AdManager.onDestroy();
        super.onDestroy();
        if(handler != null){
            handler.removeMessages(100);
            // Clearing the field drops the handler, and with it its reference to this activity,
            // once the activity is destroyed.
            handler = null;
        }
    }
    public void onLoadingClick(View v){}
}
