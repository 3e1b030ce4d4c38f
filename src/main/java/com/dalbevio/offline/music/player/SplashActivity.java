/*
 * Starts the background PlayNannyService, plays a loading animation, starts AdManager and checks
 * storage and audio permissions. Once the permission state is settled, a delayed message 101 on
 * the handler opens MainPlayActivity and finishes this screen. The lifecycle callbacks forward to
 * AdManager.
 */
package com.dalbevio.offline.music.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.client.AdManager;
import com.dalbevio.offline.music.player.service.PlayNannyService;

public class SplashActivity extends AppCompatActivity
{
    /**
     * Only message 101 is handled: it launches MainPlayActivity with the open transition, then
     * calls finish so the splash is removed from the back stack.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 101:
                    startActivity(new Intent(SplashActivity.this, MainPlayActivity.class));
                    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                    finish();
                    break;
            }
        }
    };

    private ImageView loadingImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startService(new Intent(this, PlayNannyService.class));
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        // Keeps the loading image in the animation's end state after it finishes.
        animation.setFillAfter(true);
        loadingImage.startAnimation(animation);
        AdManager.AdConfig config = new AdManager.AdConfig();
        AdManager.init(this, config);
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onStop();
    }

    private void checkPermissions()
    {
        boolean hasReadStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasRecordAudio = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // If all three permissions are already granted, the splash waits 2000 ms. Otherwise all
        // three are requested together under request code 100.
        if (hasReadStorage && hasWriteStorage && hasRecordAudio)
        {
            //已经拥有所有权限
            handler.sendEmptyMessageDelayed(101, 2000);
        }
        else
        {
            //还有部分没有获取权限
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO }, 100);
        }
    }

    /**
     * Ignores requestCode and the grant results. Any answer, including a denial, schedules the
     * same navigation after 3000 ms.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //不管是否有权限
        handler.sendEmptyMessageDelayed(101, 3000);
    }

    /**
     * Removes any pending 101 so a delayed launch cannot run after the splash is destroyed, then
     * clears the handler reference.
     */
    @Override
    protected void onDestroy()
    {
        AdManager.onDestroy();
        super.onDestroy();
        if (handler != null)
        {
            handler.removeMessages(101);
        }
        handler = null;
    }
}
