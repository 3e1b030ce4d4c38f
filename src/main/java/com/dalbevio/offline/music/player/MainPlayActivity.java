/*
 * Runs the main player screen: the current track's title, singer, position and duration,
 * play/pause and play-mode controls, a navigation drawer with timer, lock-screen, settings and
 * rating entries, and three switchable audio visualizer pages. onCreate inflates the content into
 * container_empty, registers for player events, binds views, fills the track info (which also
 * fills the drawer) and installs listeners. Player callbacks are posted to the UI thread to update
 * the labels, the seek bar and the visualizer. Visualizer objects are cached per audio session id
 * and released in onDestroy. The play mode is loaded from preferences in onResume and saved
 * whenever the user cycles it.
 */
package com.dalbevio.offline.music.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.activity.MainActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.playback.PlayerState;
import com.android.audio.player.utils.PlayerPreferences;
import com.android.audio.player.utils.PlayerUtils;
import com.android.audio.player.utils.ScreenUtils;
import com.android.audio.player.view.visualizer.BasicSpectrumView;
import com.android.audio.player.view.visualizer.GlRenderer;
import com.android.audio.player.view.visualizer.SpectrumTextureRenderer;
import com.android.audio.player.view.visualizer.VisualizerView;
import com.android.audio.player.view.visualizer.renderer.BarRenderer;
import com.android.audio.player.view.visualizer.renderer.CircleRenderer;
import com.android.audio.player.view.visualizer.renderer.WaveRenderer;
import com.dalbevio.offline.music.player.activity.BaseActivity;
import com.dalbevio.offline.music.player.dialog.RatingDialog;
import com.dalbevio.offline.music.player.dialog.TimerDialog;
import com.dalbevio.offline.music.player.tool.Preferences;

import java.util.HashMap;
import java.util.Map;

public class MainPlayActivity extends BaseActivity implements PlayerListener<Music> {

    /**
     * Current visualizer page, from 1 to 3, wrapping in scrollLeft and scrollRight. Page 1 shows
     * waves and bars, page 2 the texture view, and page 3 circles.
     */
    private int pageIndex = 1;
    private TextureView textureView;
    private VisualizerView visualizerView;

    /**
     * Draws into textureView. It is created in setupListeners and also passed to
     * visualizerView.link, so one Visualizer feeds both outputs.
     */
    private SpectrumTextureRenderer surfaceListener;

    private GlRenderer glRenderer;
    private SeekBar seekBar;

    private ImageView playModeView;

    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playView;
    private TextView musicNameView;

    private TextView singerNameView;
    /**
     * Holds "_player_mode_cycle_", "_player_mode_random_", "_player_mode_single_" or any other
     * stored string. It is first set in onResume, and the play-mode click handler reads it.
     */
    private String playMode;

    private Visualizer visualizer = null;


    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private ImageView lockScreenSwitch;
    /**
     * Keyed by audio session id, so returning to a session reuses its Visualizer instead of
     * opening a second one on the same session.
     */
    private Map<Integer, Visualizer> visualizers = new HashMap<>();

    @Override
    protected void initViews() {
        visualizerView = (VisualizerView) findViewById(R.id.main_visualizerView);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        playModeView = (ImageView) findViewById(R.id.play_mode);
        playView = (ImageView) findViewById(R.id.play);
        musicNameView = (TextView) findViewById(R.id.music_name);
        singerNameView = (TextView) findViewById(R.id.singer_name);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        textureView = (TextureView) findViewById(R.id.textureView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is inflated and attached before initViews, because findViewById finds only
        // views already in the hierarchy.
        final FrameLayout layout = (FrameLayout) findViewById(R.id.container_empty);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_main_play, null);
        layout.removeAllViews();
        layout.addView(view);
        // Registered here and removed only in onDestroy, so callbacks keep arriving while the
        // activity is stopped.
        PlayerEventDispatcher.getInstance().addListener(this);
        initViews();
        updateMusicInfo();
        setupListeners();
    }


    /**
     * Inflates layout_navigation into the drawer and sets the lock-screen switch from the
     * "_tag_lock_screen_" preference, which defaults to true.
     */
    private void setupNavigation() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_navigation, null);
        navigationView.addView(view);
        lockScreenSwitch = (ImageView) findViewById(R.id.lockScreenSwitch);
        setLockScreenSwitch(Preferences.getInstance().getBoolean(this, "_tag_lock_screen_", true));
    }

    private void setLockScreenSwitch(boolean enable) {
        // Guards calls made before setupNavigation has bound the switch.
        if (lockScreenSwitch != null) {
            this.lockScreenSwitch.setSelected(enable);
        }
    }

    public void onNavigationTimer(View view) {
        new TimerDialog(this).show();
    }

    public void onNavigationLockScreen(View view) {
        // Flips the stored flag and mirrors it on the switch. Because the default is true, the
        // first tap on a never-set flag turns it off.
        if (Preferences.getInstance().getBoolean(this, "_tag_lock_screen_", true)) {
            Preferences.getInstance().put(this, "_tag_lock_screen_", false);
            setLockScreenSwitch(false);
        } else {
            Preferences.getInstance().put(this, "_tag_lock_screen_", true);
            setLockScreenSwitch(true);
        }
    }

    public void onNavigationSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    public void onRateUs(View view) {
        new RatingDialog(this).show();
    }


    private void setupListeners() {
        // The renderer is kept in surfaceListener so that the layout listener and setupVisualizer
        // can reach it.
        textureView.setSurfaceTextureListener(surfaceListener = new SpectrumTextureRenderer(this, 256));
        textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Every layout change passes the view's current size to the renderer as a surface
                // size change, with no SurfaceTexture.
                surfaceListener.onSurfaceTextureSizeChanged(null, v.getWidth(), v.getHeight());
            }
        });
        // The spectrum view is built inside init, once the renderer knows the width and height.
        surfaceListener.setRenderer(glRenderer = new GlRenderer() {
            @Override
            public void init(Context context, int width, int height) {
                BasicSpectrumView spectrumView = new BasicSpectrumView(context, width, height);
                setTarget(spectrumView);
            }
        });
        //请求Render
        textureView.requestLayout();
        playModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放模式
                if (playMode.equals("_player_mode_random_")) {
                    // The order of the checks gives the cycle random → single → cycle → random.
                    // Any other value falls into the last branch and becomes cycle. The new mode
                    // is applied to the player and then stored.
                    playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_single_source));
                    playMode = "_player_mode_single_";
                } else if (playMode.equals("_player_mode_cycle_")) {
                    playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_random_source));
                    playMode = "_player_mode_random_";
                } else {
                    playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_circle_source));
                    playMode = "_player_mode_cycle_";
                }
                //设置播放模式
                PlayerManager.getInstance().setPlayMode(playMode);
                //存储播放模式
                Preferences.getInstance().put(v.getContext().getApplicationContext(), "play_mode", playMode);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not on every progress change. Progress
                // uses the same unit as the duration given to setMax.
                PlayerManager.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    //更新音乐信息
    private void updateMusicInfo() {
        // setupNavigation runs before the null-track return, so the drawer is filled even when nothing is
        // playing.
        setupNavigation();
        //更新进度
        Music music = PlayerManager.getInstance().getCurrentMusic();
        if (music == null) {
            return;
        }
        playView.setSelected(PlayerManager.getInstance().getStatus().equals("_player_playing_"));
        musicNameView.setText(music.getTitle());
        singerNameView.setText(music.getSinger());
        // Position and duration come from the static PlayerState fields, not from the listener
        // callbacks.
        seekBar.setMax(PlayerState.duration);
        seekBar.setProgress(PlayerState.position);
        currentTimeView.setText(PlayerUtils.formatTime(PlayerState.position));
        totalTimeView.setText(PlayerUtils.formatTime(PlayerState.duration));
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Drawing resumes and setupVisualizer runs on every start, which also redraws the current
        // page.
        visualizerView.setStopped(false);
        //配置可视化
        setupVisualizer(PlayerManager.getInstance().getAudioSessionId());

    }
    @Override
    protected void onStop() {
        // Drawing stops before the activity stops.
        visualizerView.setStopped(true);
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //恢复播放模式
        //从配置中恢复上次退出时的播放模式
        playMode = PlayerPreferences.getInstance().getString(this, "play_mode", "_player_mode_cycle_");
        // An unknown stored value gets the cycle icon, but playMode keeps the stored string, and
        // that string is still passed to setPlayMode.
        if (playMode.equals("_player_mode_random_")) {
            playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_random_source));
        } else if (playMode.equals("_player_mode_cycle_")) {
            playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_circle_source));
        } else if (playMode.equals("_player_mode_single_")) {
            playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_single_source));
        } else {
            playModeView.setImageDrawable(getResources().getDrawable(R.drawable.main_circle_source));
        }
        //设置播放模式
        PlayerManager.getInstance().setPlayMode(playMode);
    }


    public void onLibrary(View view) {
        startActivity(new Intent(this, LocalMusicActivity.class));
    }

    public void onNavigation(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    public void scrollLeft(View view) {
        pageIndex--;
        // Going left from page 1 gives 0, which wraps to 3.
        if (pageIndex <= 0) {
            pageIndex = 3;
        }
        showPage(pageIndex);
    }

    public void scrollRight(View view) {
        pageIndex++;
        // Going right from page 3 gives 4, which wraps to 1.
        if (pageIndex > 3) {
            pageIndex = 1;
        }
        showPage(pageIndex);
    }

    public void playPre(View view) {
        PlayerManager.getInstance().previous();
    }

    public void onPlay(View view) {
        // Same toggle as the other player screens: the new selected state decides between play and
        // pause.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            PlayerManager.getInstance().play();
        } else {
            PlayerManager.getInstance().pause();
        }
    }

    public void playNext(View view) {
        PlayerManager.getInstance().next();
    }

    public void onPlayList(View view) {
        Intent intent = new Intent(view.getContext(), MainActivity.class);
        intent.putExtra("is_play_list", true);
        startActivity(intent);
    }

    @Override
    public void onStatusChanged(final String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.equals("_player_playing_")) {
                        playView.setSelected(true);
                    } else {
                        playView.setSelected(false);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgress(final long progress, final long duration) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (totalTimeView != null) {
                        totalTimeView.setText(PlayerUtils.formatTime(duration));
                    }
                    if (currentTimeView != null) {
                        currentTimeView.setText(PlayerUtils.formatTime(progress));
                    }
                    if (seekBar != null) {
                        // Both longs are narrowed to int. Max and progress are reset on every
                        // callback, so a new track's range replaces the old one.
                        seekBar.setMax((int) duration);
                        seekBar.setProgress((int) progress);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTrackChanged(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null track leaves the labels as they were.
                    if (music != null) {
                        musicNameView.setText(music.getTitle());
                        singerNameView.setText(music.getSinger());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onAudioSessionId(final int sessionId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each new session id reaches setupVisualizer on the UI thread, where it gets
                    // a new or cached Visualizer.
                    setupVisualizer(sessionId);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerEventDispatcher.getInstance().removeListener(this);
        if (navigationView != null) {
            navigationView.removeAllViews();
        }
        if (visualizerView != null) {
            visualizerView.release();
        }
        try{
            // Loops over a copy of the keys, and each release has its own try, so one Visualizer
            // that fails does not stop the rest from being released.
            Object[] objects = visualizers.keySet().toArray();
            for(Object i: objects){
                try{
                    visualizers.get(i).release();
                }catch (Exception ex){}
            }
            visualizers.clear();
            visualizers = null;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public void onEqualizer(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 配置可视化
     *
     * @param audioSessionId 音频id
     */

    private void setupVisualizer(int audioSessionId) {
        try {
            // The current page's renderers are rebuilt before linking, so every link starts with a
            // fresh set.
            showPage(pageIndex);
            // The Visualizer constructor throws a RuntimeException when the session cannot be
            // captured. The outer catch logs it, and nothing is cached for that session.
            if (visualizers.containsKey(audioSessionId)) {
                visualizer = visualizers.get(audioSessionId);
                visualizerView.link(visualizer, surfaceListener);
            } else {
                visualizer = new Visualizer(audioSessionId);
                visualizerView.link(visualizer, surfaceListener);
                visualizers.put(audioSessionId, visualizer);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private void showPage(int index) {
        // Old renderers are cleared first, so switching pages never stacks styles. Page 2 leaves
        // visualizerView with no renderers, and any index outside 1 to 3 behaves like page 1.
        visualizerView.clearRenderers();
        if (index == 1) {
            setupWaveStyle(visualizerView);
            textureView.setVisibility(View.GONE);
        } else if (index == 2) {
            textureView.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            textureView.setVisibility(View.GONE);
            setupSpectrumStyle(visualizerView);
        } else {
            textureView.setVisibility(View.GONE);
            setupWaveStyle(visualizerView);
        }
    }

    /**
     * 设置 柱状和波形
     *
     * @param view
     */
    private void setupWaveStyle(VisualizerView view) {
        try {
            // The tag is set to false in both styles.
            view.setTag(false);
            Paint paint = new Paint();
            // The waves use a 1 dp stroke. The bars use a 3 dp stroke with LIGHTEN blending, so
            // where bars overlap the waves the lighter pixel wins.
            paint.setStrokeWidth(ScreenUtils.dipToPx(this, 1));
            paint.setAntiAlias(true);
            paint.setColor(Color.argb(255, 222, 92, 143));
            view.addRenderer(new WaveRenderer(paint, true));
            Paint paint1 = new Paint();
            paint1.setStrokeWidth(ScreenUtils.dipToPx(this, 3));
            paint1.setAntiAlias(true);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            paint1.setColor(Color.argb(255, 222, 92, 143));
            view.addRenderer(new BarRenderer(paint1, 32, true));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void setupSpectrumStyle(VisualizerView view) {
        try {
            view.setTag(false);
            Paint paint1 = new Paint();
            paint1.setStrokeWidth(ScreenUtils.dipToPx(this, 1));
            paint1.setAntiAlias(true);
            paint1.setStyle(Paint.Style.STROKE);
            // Draws outlines only, in blue with alpha 200 of 255, so the circles are partly
            // transparent.
            paint1.setColor(Color.argb(200, 56, 138, 252));
            view.addRenderer(new CircleRenderer(6, paint1, false));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

}
