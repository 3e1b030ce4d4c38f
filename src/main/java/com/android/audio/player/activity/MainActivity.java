/*
 * Shows either the current playlist or a list of equalizer presets, chosen by the "is_play_list"
 * intent extra, above a shared set of playback controls (play/pause, seek bar, favorite, play
 * mode) that drive PlayerManager. Playlist mode is reached by starting a second instance of this
 * activity with the extra set to true. Between onStart and onStop the activity is registered with
 * PlayerEventDispatcher, and each callback posts its view updates through runOnUiThread. In the
 * same window, a Handler loop keyed on message 100 swaps in a fresh banner ad every 45 seconds.
 */
package com.android.audio.player.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.R;
import com.android.audio.player.adapter.MusicAdapter;
import com.android.audio.player.adapter.OnItemClickListener;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.effects.EqualizerManager;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.playback.PlayerState;
import com.android.audio.player.utils.PlayerPreferences;
import com.android.audio.player.utils.PlayerUtils;
import com.android.client.AdManager;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 音乐主界面
 */
public class MainActivity extends SwipeBackActivity implements PlayerListener<Music> {

    /**
     * Starts at -1 so that, for any other duration, the first onProgress call sets the seek bar
     * maximum and the duration text.
     */
    private long durationMillis = -1;
    /**
     * Holds one of the three mode strings. initPlayMode sets it before the play-mode click
     * listener can read it, and each click advances it.
     */
    private String playMode;
    private ImageView favoriteButton;
    private ImageView playButton;
    private ImageView playModeButton;
    /**
     * Refreshed by bindViews, onRestart and onTrackChanged. The favorite click handler reads it to
     * decide which track to add or remove.
     */
    private Music currentMusic;
    private RecyclerView recyclerView;
    private TextView startTimeView;
    private TextView durationView;
    private SeekBar progressBar;
    private TextView musicNameView;
    private TextView singerNameView;
    private SwipeBackLayout swipeBackLayout;
    private ImageView playlistButton;
    /**
     * Read once from the intent. It decides what the recycler view lists and whether the favorite
     * button toggles a collection or acts as back.
     */
    private boolean isPlaylistMode;

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //广告自定义配置
        AdManager.init(this, new AdManager.AdConfig());


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        favoriteButton = (ImageView) findViewById(R.id.store);
        adContainer = (FrameLayout) findViewById(R.id.container);

        playButton = (ImageView) findViewById(R.id.play);
        playModeButton = (ImageView) findViewById(R.id.play_mode);
        progressBar = (SeekBar) findViewById(R.id.seekbar_progress);
        musicNameView = (TextView) findViewById(R.id.music_name);
        singerNameView = (TextView) findViewById(R.id.singer_name);
        startTimeView = (TextView) findViewById(R.id.start_time);
        durationView = (TextView) findViewById(R.id.duration);
        playlistButton = (ImageView) findViewById(R.id.playlist);
        // Must run after every findViewById above, because it dereferences those views straight
        // away.
        bindViews();

        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_ALL);

        isPlaylistMode = getIntent().getBooleanExtra("is_play_list", false);
        if (isPlaylistMode) {
            ArrayList<Music> playlist = new ArrayList<>();
            playlist.addAll(PlayerManager.getInstance().getPlaylist());
            showPlaylist(playlist);
            playlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {

            // In preset mode, a null equalizer or zero presets returns early. The recycler view
            // then gets no adapter and the playlist button gets no listener.
            ArrayList<String> scenes = new ArrayList<>();
            if (EqualizerManager.getInstance().getEqualizer() == null) {
                return;
            }
            // The index is a short because Equalizer preset indices are shorts. The list position
            // of each name therefore equals its preset index.
            for (short i = 0; i < EqualizerManager.getInstance().getEqualizer().getNumberOfPresets(); i++) {
                scenes.add(EqualizerManager.getInstance().getEqualizer().getPresetName(i));
            }
            if (scenes.size() == 0) {
                return;
            }
            // Holds the preset index saved by SceneAdapter, or -1 if none was ever chosen. For
            // example, -1 highlights row 0, and a saved 3 highlights row 3.
            int scene = PlayerPreferences.getInstance().getInt(this, "scene", -1);
            //layout manager
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            SceneAdapter adapter = new SceneAdapter(scenes, scene == -1 ? 0 : scene);

            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            // In this mode the favorite button shows a back icon, and its click handler calls
            // onBackPressed.
            favoriteButton.setImageResource(R.drawable.equalizer_back);

            playlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new instance in playlist mode. That instance's playlist button calls
                    // onBackPressed, which returns here.
                    Intent intent = new Intent(v.getContext(), MainActivity.class);
                    intent.putExtra("is_play_list", true);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * On message 100 it refreshes the ad, then re-posts itself 45 seconds later. onStart starts
     * this loop, and onStop and onDestroy stop it. Exceptions from refreshAd are caught so the
     * rescheduling still happens. The no-argument Handler binds to the looper of the thread that
     * creates the activity.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try{
                    refreshAd();
                }catch(Exception e){
                    e.printStackTrace();
                }

                timerHandler.sendEmptyMessageDelayed(100, 45 * 1000);
            }
        }
    };

    /**
     * A null banner leaves the current ad in place. A returned view is first removed from any
     * ViewGroup still holding it, because addView throws if the child already has a parent.
     */
    private void refreshAd(){
        View ad = AdManager.getBannerView("default");
        if (ad != null) {
            adContainer.removeAllViews();
            if (ad.getParent() != null) {
                if (ad.getParent() instanceof ViewGroup)
                    ((ViewGroup) ad.getParent()).removeAllViews();
            }

            adContainer.addView(ad);
        }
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
    protected void onRestart() {
        super.onRestart();
        // Re-reads the current track on return from the stopped state. In playlist mode it also
        // re-syncs the favorite highlight with the stored collection.
        currentMusic = PlayerManager.getInstance().getCurrentMusic();
        if (currentMusic != null && isPlaylistMode) {
            favoriteButton.setSelected(MusicStore.getInstance().isCollected(this, currentMusic.getId()));
        }
    }

    public void Back(View v) {
        onBackPressed();
    }

    /**
     * The list passed here is the copy built in onCreate. A tap installs that same list as the
     * player's playlist before playAt, so the tapped position indexes the list on screen. A
     * NullPointerException during setup is only logged.
     */
    private void showPlaylist(ArrayList<Music> playlist) {
        try{
            MusicAdapter adapter = new MusicAdapter("_current_playlist_", playlist);
            adapter.setOnItemClickListener(new OnItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music music, String cover, String title) {
                    PlayerManager.getInstance().setPlaylist(playlist);
                    PlayerManager.getInstance().playAt(position);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the control listeners and fills the track info, times and play state from
     * PlayerManager and PlayerState. Later changes come through the PlayerListener callbacks.
     */
    private void bindViews() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the drag ends, rather than on every progress step. Progress is
                // in the same units as the maximum, which comes from PlayerState.duration or
                // onProgress.
                int progress = seekBar.getProgress();
                PlayerManager.getInstance().seekTo(progress);
            }
        });
        currentMusic = PlayerManager.getInstance().getCurrentMusic();

        if (currentMusic != null) {
            String musicName = currentMusic.getTitle();
            String singerName = currentMusic.getSinger();
            musicNameView.setText(musicName);
            singerNameView.setText(singerName);
            favoriteButton.setSelected(MusicStore.getInstance().isCollected(this, currentMusic.getId()));

            // Uses the static PlayerState values until the first onProgress callback replaces
            // them.
            startTimeView.setText(PlayerUtils.formatTime(PlayerState.position));
            durationView.setText(PlayerUtils.formatTime(PlayerState.duration));

            progressBar.setMax(PlayerState.duration);
            progressBar.setProgress(PlayerState.position);
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaylistMode) {
                    // The highlight flips before the null check. With no current track it changes
                    // visually, but nothing is stored.
                    v.setSelected(!v.isSelected());
                    if (currentMusic == null) {
                        return;
                    }
                    if (v.isSelected()) {
                        MusicStore.getInstance().addCollectedMusic(v.getContext(), currentMusic);
                    } else {
                        MusicStore.getInstance().removeCollectedMusic(v.getContext(), currentMusic.getId());
                    }
                    // Raised after any add or remove, so code reading PlayerUtils.reloadPlaylists
                    // sees that collections changed.
                    PlayerUtils.reloadPlaylists = true;
                } else {
                    onBackPressed();
                }
            }
        });
        // A null status, or any status other than "_player_playing_", shows the button as not
        // playing.
        String status = PlayerManager.getInstance().getStatus();
        if (status != null && status.equals("_player_playing_")) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state records whether playback is running. A click inverts it and
                // issues the matching command. onStatusChanged also overwrites it when the player
                // reports a status.
                if (playButton.isSelected()) {
                    PlayerManager.getInstance().pause();
                    playButton.setSelected(false);
                } else {
                    PlayerManager.getInstance().play();
                    playButton.setSelected(true);
                }
            }
        });

        // Runs before the listener below is attached, so playMode is non-null on the first click.
        initPlayMode();

        playModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles random → cycle → single → random. For example, a click while in cycle
                // mode switches to single and shows the single icon.
                if (playMode.equals("_player_mode_random_")) {
                    playMode = "_player_mode_cycle_";
                    playModeButton.setImageResource(R.drawable.play_mode_circle);
                } else if (playMode.equals("_player_mode_cycle_")) {
                    playMode = "_player_mode_single_";
                    playModeButton.setImageResource(R.drawable.play_mode_single);
                } else if (playMode.equals("_player_mode_single_")) {
                    playMode = "_player_mode_random_";
                    playModeButton.setImageResource(R.drawable.play_mode_random);
                }
                PlayerManager.getInstance().setPlayMode(playMode);

                // Saved under "play_mode", which initPlayMode reads back the next time this screen
                // is created.
                PlayerPreferences.getInstance().put(v.getContext(), "play_mode", playMode);
            }
        });
    }


    public void onPlayNext(View v) {
        PlayerManager.getInstance().next();
    }

    public void onPlayPrevious(View v) {
        PlayerManager.getInstance().previous();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onStart();

        // Sends message 100 with no delay, so an ad is placed as soon as the activity starts.
        timerHandler.sendEmptyMessage(100);
        PlayerEventDispatcher.getInstance().addListener(this);
    }



    @Override
    protected void onStop() {
        super.onStop();

        AdManager.onStop();

        // Unregistering stops player callbacks from touching views while the activity is stopped.
        PlayerEventDispatcher.getInstance().removeListener(this);
        if(timerHandler!=null){
            timerHandler.removeMessages(100);
        }
    }

    @Override
    public void onAudioSessionId(int sessionId) {

    }

    /**
     * Restores the saved mode; a missing or unrecognised value falls back to cycle. The result is
     * pushed to PlayerManager every time this runs.
     */
    private void initPlayMode() {
        playMode = PlayerPreferences.getInstance().getString(this, "play_mode", "_player_mode_cycle_");
        if (playMode.equals("_player_mode_random_")) {
            playModeButton.setImageResource(R.drawable.play_mode_random);
        } else if (playMode.equals("_player_mode_cycle_")) {
            playModeButton.setImageResource(R.drawable.play_mode_circle);
        } else if (playMode.equals("_player_mode_single_")) {
            playModeButton.setImageResource(R.drawable.play_mode_single);
        } else {
            playMode = "_player_mode_cycle_";
            playModeButton.setImageResource(R.drawable.play_mode_circle);
        }
        PlayerManager.getInstance().setPlayMode(playMode);
    }

    @Override
    public void onStatusChanged(final String status) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.equals("_player_playing_")) {
                        playButton.setSelected(true);
                    } else {
                        playButton.setSelected(false);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the seek bar maximum and duration text only when the duration value changes;
     * position is updated on every call. Both longs are cast to int for the SeekBar. For example,
     * a duration of 215000 sets the maximum to 215000.
     */
    @Override
    public void onProgress(final long position, final long duration) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (durationMillis != duration) {
                        durationMillis = duration;
                        if (progressBar != null)
                            progressBar.setMax((int) duration);
                        if (durationView != null) {
                            durationView.setText(PlayerUtils.formatTime(durationMillis));
                        }
                    }
                    if (startTimeView != null) {
                        startTimeView.setText(PlayerUtils.formatTime(position));
                    }
                    if (progressBar != null)
                        progressBar.setProgress((int) position);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTrackChanged(final Music data) {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        currentMusic = data;
                        musicNameView.setText(data.getTitle());
                        singerNameView.setText(data.getSinger());
                        favoriteButton.setSelected(MusicStore.getInstance().isCollected(getBaseContext(), data.getId()));
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists preset names and highlights the entry at selectedIndex. Tapping a row applies that
     * preset to EqualizerManager and saves its index.
     */
    public class SceneAdapter extends RecyclerView.Adapter {
        private ArrayList<String> scenes = new ArrayList<>();

        private int selectedIndex;

        public SceneAdapter(ArrayList<String> scenes, int selectedIndex) {
            this.scenes = scenes;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindScene((SceneViewHolder) holder, position);
        }

        public SceneViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_item, parent, false);
            return new SceneViewHolder(itemView);
        }

        public void bindScene(SceneViewHolder holder, int position) {
            TextView nameView = holder.nameView;
            nameView.setText(scenes.get(position));

            // The selected row is drawn in cyan and every other row in white.
            if (position == selectedIndex) {
                nameView.setTextColor(Color.parseColor("#00d3ff"));
            } else {
                nameView.setTextColor(Color.parseColor("#ffffff"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. notifyDataSetChanged rebinds
                    // every row so that only the new row is highlighted.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // The row position is also the preset index, because the names were added in
                    // preset order.
                    EqualizerManager.getInstance().usePreset((short) position);
                    // Stored under "scene", the key onCreate reads to choose the initial
                    // highlight.
                    PlayerPreferences.getInstance().put(v.getContext(), "scene", position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return scenes == null ? 0 : scenes.size();
        }

        class SceneViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public SceneViewHolder(View itemView) {
                super(itemView);

                nameView = (TextView) itemView.findViewById(R.id.item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.onDestroy();

        // Clears any pending ad message and drops the handler reference. The null checks here and
        // in onStop guard against using that reference after it has been cleared.
        if(timerHandler!=null){
            timerHandler.removeMessages(100);
            timerHandler = null;
        }
    }
}
