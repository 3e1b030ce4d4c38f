/*
 * Shows the privacy policy screen. It inflates activity_privacy into the base layout's
 * container_empty frame, then fills the header and body text from string resources.
 */
package com.dalbevio.offline.music.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbevio.offline.music.player.activity.BaseActivity;

public class PrivacyActivity extends BaseActivity {


    /**
     * There is no view setup to do here, because all the work happens in onCreate.
     */
    @Override
    protected void initViews() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be attached before the findViewById calls below, since they search only
        // the attached view hierarchy.
        FrameLayout container = (FrameLayout) findViewById(R.id.container_empty);
        //inflate view object
        View view = LayoutInflater.from(this).inflate(R.layout.activity_privacy,null);

        //add view to container
        container.removeAllViews();
        container.addView(view);

        //set header title
        TextView headerTitle = (TextView)findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.private_policy);


        //set privacy message
        TextView privacyText = (TextView)findViewById(R.id.textview);
        privacyText.setText(R.string.title_activity_privacy);


    }

}
