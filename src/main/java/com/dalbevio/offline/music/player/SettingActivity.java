/*
 * Runs the settings screen. The headset switch and the fade time are read from the ConfigSwitch
 * content provider table through ConfigDataResolver, keyed by keyTitle and stored as strings in
 * keyStatus, with a default written on the first read. Rescan, fade and about each open
 * SettingDetailActivity with a different "_page_type_" extra. onStart reloads both values every
 * time the screen becomes visible, so changes made on a detail page show on return.
 */
package com.dalbevio.offline.music.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.data.config.ConfigDataResolver;
import com.dalbevio.offline.music.player.activity.BaseActivity;
import com.dalbevio.offline.music.player.application.App;
import com.dalbevio.offline.music.player.tool.Strings;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    /**
     * Created lazily by saveHeadsetSetting and then kept; the load methods create their own
     * resolvers.
     */
    private ConfigDataResolver configStore = null;
    private ImageView headsetStatusView;
    private TextView fadeStatusView;

    public void onSettingRescan(View view) {
        Intent intent = new Intent(this, SettingDetailActivity.class);
        // The three detail handlers differ only in the "_page_type_" value passed on.
        intent.putExtra("_page_type_","_page_type_rescan_");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    public void onShare(View view) {
        Intent intent_share_app = new Intent(Intent.ACTION_SEND);
        intent_share_app.setType("text/plain");
        // Shares plain text with a store link built from this app's package name.
        intent_share_app.putExtra(Intent.EXTRA_TEXT,"Download This Free Online Music App:https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(intent_share_app);
    }



    //Open privacy policy Activity
    public void onPrivate(View view) {

        Intent privacyIntent = new Intent(getBaseContext(), PrivacyActivity.class);
        startActivity(privacyIntent);
    }


    public void onSettingHeadset(View view) {

        // The icon's selected state is the current setting; the new value is saved before the icon
        // is flipped.
        if (headsetStatusView.isSelected()) {
            saveHeadsetSetting(false);
            headsetStatusView.setSelected(false);
        } else {
            saveHeadsetSetting(true);
            headsetStatusView.setSelected(true);
        }
    }

    private void saveHeadsetSetting(boolean status) {

        if (configStore==null) configStore = new ConfigDataResolver(App.getInstance());
        Map<String, String> values = new HashMap<String, String>();
        // Stored as "1" for on and "0" for off, the values loadHeadsetSetting reads back.
        values.put("_setting_headset_", status?"1":"0");
        // Updates only the row whose keyTitle is "_setting_headset_".
        configStore.updateValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),values,"keyTitle=?",new String[]{"_setting_headset_"});
    }

    public void onSettingFade(View view) {
        Intent intent = new Intent(this, SettingDetailActivity.class);
        intent.putExtra("_page_type_","_page_type_fade_");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

    }


    public void onSettingAbout(View view) {
        Intent intent = new Intent(this, SettingDetailActivity.class);
        intent.putExtra("_page_type_","_page_type_about_");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

    }

    @Override
    protected void initViews() {

        //initialize header title
        TextView headerTitle = (TextView)findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.setting);

        headsetStatusView = (ImageView)findViewById(R.id.headset_status);
        fadeStatusView = (TextView) findViewById(R.id.fade_status);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = (FrameLayout) findViewById(R.id.container_empty);
        //inflate view object
        View view = LayoutInflater.from(this).inflate(R.layout.activity_setting,null);

        //add view to container
        container.removeAllViews();
        container.addView(view);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // These null checks skip the refresh if initViews found no such view.
        if (headsetStatusView!=null) {
            headsetStatusView.setSelected(loadHeadsetSetting());
        }

        if (fadeStatusView!=null) {
            // Converts stored milliseconds to seconds for display; the default "2000" is passed to
            // setting_sound_fade_time as 2.0.
            float time = Long.valueOf(loadFadeTime())/1000F;
            fadeStatusView.setText(String.format(getString(R.string.setting_sound_fade_time), time));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads the headset switch; with no stored value it writes "1" and returns true, so the switch
     * starts on. Any stored value other than "0" counts as on: "1" gives true and "0" gives false.
     */
    private boolean loadHeadsetSetting() {
        ConfigDataResolver resolver = new ConfigDataResolver(App.getInstance());
        String text =  resolver.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),new String[]{"keyStatus"},"keyTitle=?",new String[]{"_setting_headset_"},null);
        if (Strings.isEmpty(text)) {
            Map<String,String> values = new HashMap<String, String>();
            values.put("_setting_headset_","1");
            resolver.insertValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),values);
            return true;
        }
        return !text.equals("0");
    }

    /**
     * Returns the fade time in milliseconds as text; the first time, with nothing stored, it
     * writes and returns "2000".
     */
    private String loadFadeTime() {
        ConfigDataResolver resolver = new ConfigDataResolver(App.getInstance());
        String checkTime =  resolver.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),new String[]{"keyStatus"},"keyTitle=?",new String[]{"_setting_fade_current_time_"},null);
        if (Strings.isEmpty(checkTime)) {
            Map<String,String> values = new HashMap<String, String>();
            values.put("_setting_fade_current_time_","2000");
            resolver.insertValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),values);
            return "2000";
        }
        return checkTime;
    }
}
