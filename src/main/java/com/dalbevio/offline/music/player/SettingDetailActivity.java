/*
 * Shows one of four settings sub-pages (rescan, fade, headset, about) inside a single activity. It
 * picks the page from the "_page_type_" intent extra and inflates that page's layout into the
 * container_empty frame. The rescan page runs a ScanTask on a background executor, and the task's
 * callbacks report progress back to the page's views. The function button's tag
 * ("started"/"stopped") records which action the next tap performs. The fade and headset pages
 * read and write single rows of a config content provider through a ConfigDataResolver, matched by
 * keyTitle. onCreate passes the launch intent through onNewIntent, so every entry path uses the
 * same page setup.
 */
package com.dalbevio.offline.music.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.data.config.ConfigDataResolver;
import com.dalbevio.offline.music.player.activity.BaseActivity;
import com.dalbevio.offline.music.player.application.App;
import com.dalbevio.offline.music.player.tool.ScanTask;
import com.dalbevio.offline.music.player.tool.Strings;
import com.dalbevio.offline.music.player.view.RescanView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingDetailActivity extends BaseActivity
{
    /**
     * Page key read from the intent. Only the four "_page_type_..." values build a page; any other
     * non-empty value leaves the container as it was.
     */
    private String pageType;

    /**重新扫描**/
    private ScanTask rescanTask = null;
    private RescanView rescanView;
    private TextView scanningPathText;
    private TextView scanNumsText;
    /**
     * Start/stop toggle of the rescan page. The click handler decides what to do from its tag
     * string, not its text, so text and tag are always changed together.
     */
    private TextView functionButton;

    /**淡入淡出**/
    private TextView closeText;
    /**
     * Each text/image pair is one fade option. applyFadeSelection makes exactly one image VISIBLE
     * and colours that pair's text A1; every other pair gets A4 and GONE.
     */
    private ImageView closeImage;
    private TextView oneText;
    private ImageView oneImage;
    private TextView twoText;
    private ImageView twoImage;
    private TextView threeText;
    private ImageView threeImage;
    private TextView fourText;
    private ImageView fourImage;
    private TextView fiveText;
    private ImageView fiveImage;
    private TextView sixText;
    private ImageView sixImage;

    /**耳机**/
    private ImageView headsetSwitch;

    /**配置数据存取**/
    private ConfigDataResolver configStore = null;

    /**
     * Checks the intent and rebuilds the content frame for the requested page. A null intent, a
     * missing extra or an empty page type calls onBackPressed and returns, so the activity never
     * stays on an empty screen. Each branch calls removeAllViews before addView, so a later intent
     * replaces the current page instead of stacking on top of it.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent == null)
        {
            //理论不可能，如果真的出现，直接返回，绝对不要卡在当前页面中
            onBackPressed();
            return;
        }
        if (!intent.hasExtra("_page_type_"))
        {
            //理论不可能，如果真的出现，直接返回，绝对不要卡在当前页面中
            onBackPressed();
            return;
        }
        pageType = intent.getStringExtra("_page_type_");
        if (TextUtils.isEmpty(pageType))
        {
            //理论不可能，如果真的出现，直接返回，绝对不要卡在当前页面中
            onBackPressed();
            return;
        }
        // Page types are matched by exact string. Each branch inflates its layout into the same
        // frame and then calls its setup method, which finds its views in the layout it just
        // added.
        if (pageType.equals("_page_type_rescan_"))
        {
            // The layout is inflated with a null parent, so addView gives it the frame's default
            // layout params, not the ones declared on the layout root.
            FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.container_empty);
            View rescanView = LayoutInflater.from(this).inflate(R.layout.activity_rescan, null);
            emptyFrame.removeAllViews();
            emptyFrame.addView(rescanView);
            //设置重新扫描
            setupRescanPage();
        }
        else if (pageType.equals("_page_type_fade_"))
        {
            FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.container_empty);
            View fadeView = LayoutInflater.from(this).inflate(R.layout.activity_fade, null);
            emptyFrame.removeAllViews();
            emptyFrame.addView(fadeView);
            //设置淡入淡出
            setupFadePage();
        }
        else if (pageType.equals("_page_type_headset_"))
        {
            FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.container_empty);
            View contentView = LayoutInflater.from(this).inflate(R.layout.activity_headset, null);
            emptyFrame.removeAllViews();
            emptyFrame.addView(contentView);
            //设置耳机控制
            setupHeadsetPage();
        }
        else if (pageType.equals("_page_type_about_"))
        {
            FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.container_empty);
            View aboutView = LayoutInflater.from(this).inflate(R.layout.activity_about, null);
            emptyFrame.removeAllViews();
            emptyFrame.addView(aboutView);
            //设置关于
            setupAboutPage();
        }
    }

    /**
     * Page views exist only after onNewIntent inflates a layout, so all view lookups happen in the
     * per-page setup methods instead.
     */
    @Override
    protected void initViews()
    {
        //不在这里做任何处理了
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Handles the launch intent exactly like a later one, so page setup lives only in
        // onNewIntent.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels and clears any running scan task before the RescanView receives its finishScan
        // and release calls.
        stopRescan();
        if (this.rescanView != null) {
            this.rescanView.finishScan();
            this.rescanView.release();
        }
    }

    /**
     * Builds the rescan page: binds its views, wires the start/stop toggle and starts a scan
     * straight away. The tag is set to "started" first because a scan is already running when the
     * page opens. A tap flips the tag and the button text, then stops or restarts the scan and
     * moves the RescanView to the matching finishScan or startScan state.
     */
    private void setupRescanPage()
    {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_rescan_title);
        this.rescanView = (RescanView) findViewById(R.id.rescanView);
        this.scanningPathText = (TextView) findViewById(R.id.scanningPath);
        this.scanNumsText = (TextView) findViewById(R.id.scanNums);
        this.functionButton = (TextView) findViewById(R.id.function);
        if (this.functionButton != null)
        {
            this.functionButton.setTag("started");
        }
        this.functionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is read as a String. Any value other than "started" or "stopped" makes
                // the tap do nothing.
                String runStatus = (String) functionButton.getTag();
                if (runStatus.equals("started"))
                {
                    functionButton.setTag("stopped");
                    functionButton.setText(R.string.common_setting_rescan_start_rescan);
                    /**停止扫描**/
                    stopRescan();
                    if (rescanView != null)
                        rescanView.finishScan();
                }
                else if (runStatus.equals("stopped"))
                {
                    functionButton.setTag("started");
                    functionButton.setText(R.string.common_setting_rescan_stop_rescan);
                    /**开始扫描**/
                    startRescan();
                    if (rescanView != null)
                        rescanView.startScan();
                }
            }
        });
        /**扫描**/
        startRescan();
    }

    /**
     * Starts a fresh scan. Any previous task is cancelled first, so only one ScanTask at a time
     * reports to the views, and the counter is reset to 0. Each call creates a new single-thread
     * executor for its task, and the RescanView is set to its scanning state right after the task
     * is submitted.
     */
    private void startRescan()
    {
        //停止一遍
        stopRescan();
        if (scanNumsText != null)
            scanNumsText.setText("0");
        // The aborted, song-found and folder callbacks post their view changes through
        // runOnUiThread, so they can be called from the executor thread.
        rescanTask = new ScanTask(new ScanTask.ScanCallback()
        {
            /**扫描中止**/
            @Override
            public void onScanAborted()
            {
                try
                {
                    // Puts the toggle back in its stopped state, so the next tap starts a new
                    // scan.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (functionButton != null)
                            {
                                functionButton.setText(R.string.common_setting_rescan_start_rescan);
                                functionButton.setTag("stopped");
                            }
                            if (rescanView != null)
                                rescanView.finishScan();
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            /**扫描到文件**/
            @Override
            public void onSongFound(final int total)
            {
                try
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // total is the running count reported by the task and is shown as
                            // plain text; for example, total 42 displays "42".
                            if (scanNumsText != null)
                                scanNumsText.setText(""+total);
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }

            /**正在扫描目录**/
            @Override
            public void onFolderFound(final String folder)
            {
                try
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (scanningPathText != null)
                            {
                                try
                                {
                                    // The folder is placed into the common_setting_rescan_path
                                    // format string. A formatting exception is caught here, so one
                                    // bad path does not end the posted runnable.
                                    scanningPathText.setText(String.format(getString(R.string.common_setting_rescan_path), folder));
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            /**扫描完毕**/
            @Override
            public void onScanComplete()
            {
                // Sets the same stopped state as onScanAborted, but without runOnUiThread, so the
                // views are changed on whatever thread the task calls this from.
                if (functionButton != null)
                {
                    functionButton.setText(R.string.common_setting_rescan_start_rescan);
                    functionButton.setTag("stopped");
                }
                if (rescanView != null)
                    rescanView.finishScan();
            }
        });
        // Each scan gets its own single-thread executor, so a new run never waits in a queue
        // behind an earlier one; it is shut down once submitted, so its thread ends with the run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        rescanTask.executeOnExecutor(executor);
        executor.shutdown();
        if (rescanView != null)
            rescanView.startScan();
    }

    /**
     * Calls cancel(true) and clears the field, so calling this twice, or when no scan is running,
     * does nothing.
     */
    private void stopRescan()
    {
        if (this.rescanTask != null)
        {
            this.rescanTask.cancel(true);
            this.rescanTask = null;
        }
    }

    /**
     * Builds the fade page. It reads the stored fade time, binds the seven option rows, labels six
     * of them 1 to 6 through setting_sound_fade_time, then highlights the stored choice. Each
     * row's click handler passes its matching millisecond string; for example, two_all passes
     * "2000", which applyFadeSelection both shows and saves.
     */
    private void setupFadePage()
    {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_fade_title);
        // Read before the views are bound but applied only after all of them are bound, because
        // applyFadeSelection uses every field.
        String radioTag = loadFadeTime();
        this.closeText = (TextView) findViewById(R.id.close);
        this.closeImage = (ImageView) findViewById(R.id.close_img);
        this.oneText = (TextView) findViewById(R.id.one);
        this.oneImage = (ImageView) findViewById(R.id.one_img);
        this.twoText = (TextView) findViewById(R.id.two);
        this.twoImage = (ImageView) findViewById(R.id.two_img);
        this.threeText = (TextView) findViewById(R.id.three);
        this.threeImage = (ImageView) findViewById(R.id.three_img);
        this.fourText = (TextView) findViewById(R.id.four);
        this.fourImage = (ImageView) findViewById(R.id.four_img);
        this.fiveText = (TextView) findViewById(R.id.five);
        this.fiveImage = (ImageView) findViewById(R.id.five_img);
        this.sixText = (TextView) findViewById(R.id.six);
        this.sixImage = (ImageView) findViewById(R.id.six_img);
        // Each label number times 1000 equals the tag that its row's click handler passes; for
        // example, label 3 goes with "3000".
        this.oneText.setText(String.format(getString(R.string.setting_sound_fade_time), 1f));
        this.twoText.setText(String.format(getString(R.string.setting_sound_fade_time), 2f));
        this.threeText.setText(String.format(getString(R.string.setting_sound_fade_time), 3f));
        this.fourText.setText(String.format(getString(R.string.setting_sound_fade_time), 4f));
        this.fiveText.setText(String.format(getString(R.string.setting_sound_fade_time), 5f));
        this.sixText.setText(String.format(getString(R.string.setting_sound_fade_time), 6f));
        // Applying the loaded value also writes it back through saveFadeTime, so opening the page
        // with nothing stored saves the default "2000".
        applyFadeSelection(radioTag);
        // The off row passes "0", which highlights the close pair.
        findViewById(R.id.off).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("0");
            }
        });
        findViewById(R.id.one_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("1000");
            }
        });
        findViewById(R.id.two_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("2000");
            }
        });
        findViewById(R.id.three_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("3000");
            }
        });
        findViewById(R.id.four_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("4000");
            }
        });
        findViewById(R.id.five_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("5000");
            }
        });
        findViewById(R.id.six_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                applyFadeSelection("6000");
            }
        });
    }

    /**
     * Highlights exactly one option and stores it. The matching text gets colour A1 and its image
     * becomes VISIBLE; all other texts get A4 and their images become GONE; then the tag is saved.
     * Only "0" and "1000" to "6000" in steps of 1000 match a case. Any other string leaves the
     * rows unchanged and saves nothing.
     */
    private void applyFadeSelection(String tag)
    {
        switch (tag)
        {
            case "0":
                closeText.setTextColor(getResources().getColor(R.color.A1));
                closeImage.setVisibility(View.VISIBLE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "1000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A1));
                oneImage.setVisibility(View.VISIBLE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "2000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A1));
                twoImage.setVisibility(View.VISIBLE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "3000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A1));
                threeImage.setVisibility(View.VISIBLE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "4000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A1));
                fourImage.setVisibility(View.VISIBLE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "5000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A1));
                fiveImage.setVisibility(View.VISIBLE);
                sixText.setTextColor(getResources().getColor(R.color.A4));
                sixImage.setVisibility(View.GONE);
                saveFadeTime(tag);
                break;
            case "6000":
                closeText.setTextColor(getResources().getColor(R.color.A4));
                closeImage.setVisibility(View.GONE);
                oneText.setTextColor(getResources().getColor(R.color.A4));
                oneImage.setVisibility(View.GONE);
                twoText.setTextColor(getResources().getColor(R.color.A4));
                twoImage.setVisibility(View.GONE);
                threeText.setTextColor(getResources().getColor(R.color.A4));
                threeImage.setVisibility(View.GONE);
                fourText.setTextColor(getResources().getColor(R.color.A4));
                fourImage.setVisibility(View.GONE);
                fiveText.setTextColor(getResources().getColor(R.color.A4));
                fiveImage.setVisibility(View.GONE);
                sixText.setTextColor(getResources().getColor(R.color.A1));
                sixImage.setVisibility(View.VISIBLE);
                saveFadeTime(tag);
                break;
        }
    }

    /**
     * Creates the shared configStore on first use, then updates the config row whose keyTitle is
     * "_setting_fade_current_time_". The map key names the setting that the value belongs to.
     */
    private void saveFadeTime(String currentValue)
    {
        if (this.configStore == null)
            this.configStore = new ConfigDataResolver(App.getInstance());
        Map<String, String> map = new HashMap<>();
        map.put("_setting_fade_current_time_", currentValue);
        this.configStore.updateValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"), map, "keyTitle=?", new String[] { "_setting_fade_current_time_" });
    }

    /**
     * Reads the keyStatus column of the fade row. A missing or empty value falls back to "2000",
     * so on a first visit the option labelled 2 is selected.
     */
    private String loadFadeTime()
    {
        if (this.configStore == null)
        {
            this.configStore = new ConfigDataResolver(App.getInstance());
        }
        String value = this.configStore.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"), new String[]{ "keyStatus" }, "keyTitle=?", new String[] { "_setting_fade_current_time_" }, null);
        if (Strings.isEmpty(value))
        {
            value = "2000";  //默认
        }
        return value;
    }

    /**
     * Sets the page title and sets the switch's selected state from the stored headset flag;
     * selected means on.
     */
    private void setupHeadsetPage()
    {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_headset_title);
        headsetSwitch = (ImageView) findViewById(R.id.headset_switch);
        headsetSwitch.setSelected(isHeadsetOn());
    }

    /**
     * Public and takes a View, so a layout onClick attribute can call it. It flips the stored flag
     * and the switch state, saving the new value before the view changes.
     */
    public void onHeadsetClicked(View v)
    {
        if (headsetSwitch.isSelected())
        {
            saveHeadsetSwitch(false);
            headsetSwitch.setSelected(false);
        }
        else
        {
            saveHeadsetSwitch(true);
            headsetSwitch.setSelected(true);
        }
    }

    /**
     * Uses its own new resolver instead of configStore. A missing or empty status means off. Any
     * stored value other than "0" means on, so both "1" and an unexpected value such as "true"
     * read as enabled.
     */
    private boolean isHeadsetOn()
    {
        ConfigDataResolver resolver = new ConfigDataResolver(App.getInstance());
        String status = resolver.queryValue(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"), new String[]{ "keyStatus" }, "keyTitle=?", new String[] { "_setting_headset_" }, null);
        if (Strings.isEmpty(status))
            return false;
        return !status.equals("0");
    }

    /**
     * Stores "1" or "0" in the row keyed "_setting_headset_". These are the two values isHeadsetOn
     * distinguishes.
     */
    private void saveHeadsetSwitch(boolean enable)
    {
        if (this.configStore == null)
            this.configStore = new ConfigDataResolver(App.getInstance());
        Map<String, String> map = new HashMap<>();
        map.put("_setting_headset_", (enable ? "1" : "0"));
        this.configStore.updateValues(Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"), map, "keyTitle=?", new String[] { "_setting_headset_" });
    }

    /**
     * Sets the about page's title and writes a fixed version label into the version view.
     */
    private void setupAboutPage()
    {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_about_title);
        TextView version = (TextView) findViewById(R.id.version);
        version.setText("1.2");
    }
}
