/*
 * Shows a track list taken from the play queue's history in a RecyclerView, with a header title
 * and a bottom mini-player bar, and lets the user play the whole list, a random entry or a tapped
 * row. onCreate sends its launch intent through onNewIntent, which reads the extras, inflates and
 * binds the content in inflateContent, then builds or refreshes the adapter; a later intent reruns the
 * same path. The activity registers with the player event dispatcher so status and track callbacks
 * update the play button and bottom bar on the UI thread, and it unregisters in onDestroy.
 */
package com.dalbevio.offline.music.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.adapter.MusicAdapter;
import com.android.audio.player.adapter.OnItemClickListener;
import com.android.audio.player.activity.MainActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.PlayerManager;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.utils.CoverLoader;
import com.android.audio.player.utils.PlayQueue;
import com.dalbevio.offline.music.player.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Random;

public class LocalMusicDetailActivity extends BaseActivity implements PlayerListener<Music> {

    private String titleText = "";
    private String coverUrl = "";
    /**
     * Reloaded from PlayQueue's history on each intent carrying "type"; when null or empty,
     * actionAllPlay and actionRandomPlay return without touching the player.
     */
    private ArrayList<Music> musicList = null;
    private String listType;
    private RecyclerView recyclerView;
    private MusicAdapter adapter = null;
    private View bottomBar;
    private ImageView coverView;
    private TextView musicNameView;
    private TextView singerNameView;
    private ImageView playView;

    /**
     * Takes a View so it can act as a click handler; it opens the equalizer screen.
     */
    public void OnPlayView(View view){
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    public void onStatusChanged(final String status) {
        try {
            // Callbacks from the dispatcher are posted with runOnUiThread before the view is
            // touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the exact status "_player_playing_" selects the button; every other
                    // status, including a paused one, clears the selection.
                    if (status.equals("_player_playing_")) {
                        playView.setSelected(true);
                    }else{
                        playView.setSelected(false);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAudioSessionId(int sessionId) {

    }

    @Override
    public void onProgress(long progress, long duration) {

    }

    @Override
    public void onTrackChanged(final Music music) {
        // A null track leaves the bar showing whatever it showed before.
        if(music==null){
            return;
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar is made visible again here because inflateContent hides it when nothing was
                    // current at start.
                    bottomBar.setVisibility(View.VISIBLE);
                    CoverLoader.loadCoverRes(getApplicationContext(), coverView, music.getCover(), R.mipmap.home_ic5_music);
                    musicNameView.setText(music.getTitle());
                    singerNameView.setText(music.getSinger());
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void Play(View view){
        // The button's own selected state is flipped first and then read back: selected means play
        // and unselected means pause. The icon therefore changes even if the player call throws.
        view.setSelected(!view.isSelected());
        try {
            if (view.isSelected()) {
                PlayerManager.getInstance().play();
            } else {
                PlayerManager.getInstance().pause();
            }
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }
    public void PlayNext(View view){
        try {
            PlayerManager.getInstance().next();
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent==null){
            onBackButton(null);
        }
        // Without a "type" extra the screen closes through onBackButton. With it, the list always
        // comes from the play history, whatever the type value is.
        if(intent.hasExtra("type")){
            musicList = PlayQueue.getInstance().getHistoryList();
            listType = intent.getStringExtra("type");
            titleText = intent.getStringExtra("title");
            coverUrl = intent.getStringExtra("cover");
            // inflateContent must run before setupAdapter, because it binds the recyclerView that
            // setupAdapter attaches the adapter to.
            inflateContent();
            setupAdapter();
        }else{
            onBackButton(null);
        }

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // First launch and later relaunches share one setup path, because onCreate passes its own
        // intent to onNewIntent.
        onNewIntent(getIntent());
        PlayerEventDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        try{
            // The adapter is detached before the reference is dropped; without a "type" extra no
            // list was bound. Any exception here is only logged, so super.onDestroy still runs.
            if(recyclerView!=null)
                recyclerView.setAdapter(null);
            adapter = null;
            PlayerEventDispatcher.getInstance().removeListener(this);
        }catch (java.lang.Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * Replaces every child of container_empty with a newly inflated detail layout, then binds the
     * fields from it. Each call discards the previous views, so the fields always point at the
     * newest layout.
     */
    private void inflateContent(){
        final FrameLayout layout = (FrameLayout)findViewById(R.id.container_empty);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_local_music_detail_collspan, null);
        layout.removeAllViews();
        layout.addView(view);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        TextView title = (TextView)findViewById(R.id.headerTitle);
        title.setText(titleText);
        coverView = (ImageView) findViewById(R.id.cover);
        musicNameView = (TextView) findViewById(R.id.music_name);
        singerNameView = (TextView) findViewById(R.id.singer_name);
        playView = (ImageView) findViewById(R.id.play);
        bottomBar = findViewById(R.id.playbottom);
        // When a track is current, the bar is filled from it, and a null status counts as not
        // playing. When there is no current track, the bar stays hidden until onTrackChanged shows
        // it.
        Music music = PlayerManager.getInstance().getCurrentMusic();
        if(music!=null){

            CoverLoader.loadCoverRes(getApplicationContext(), coverView, music.getCover(), R.mipmap.home_ic5_music);
            musicNameView.setText(music.getTitle());
            singerNameView.setText(music.getSinger());
            if(PlayerManager.getInstance().getStatus()!=null&&PlayerManager.getInstance().getStatus().equals("_player_playing_")){
                playView.setSelected(true);
            }else{
                playView.setSelected(false);
            }
        }else{
            bottomBar.setVisibility(View.GONE);
        }
    }
    public void actionAllPlay(View view){
        if(musicList==null){
            return;
        }
        if(musicList.size()==0){
            return;
        }
        // The player's playlist is replaced with this list, and playback starts at index 0.
        PlayerManager.getInstance().setPlaylist(musicList);
        PlayerManager.getInstance().playAt(0);
    }
    public void actionRandomPlay(View view){
        if(musicList==null){
            return;
        }
        if(musicList.size()==0){
            return;
        }
        Random random = new Random();
        // nextInt(size) returns 0 to size-1, so 5 tracks give an index from 0 to 4. The empty
        // check above keeps nextInt from receiving 0, which would throw.
        final int index = random.nextInt(musicList.size());
        PlayerManager.getInstance().setPlaylist(musicList);
        PlayerManager.getInstance().playAt(index);
    }
    private void setupAdapter(){
        // The adapter is created only on the first call. Later calls pass the current list to
        // refreshData and attach the adapter to the RecyclerView that inflateContent has just inflated.
        if(adapter==null){
            adapter = new MusicAdapter("_music_", musicList);
            adapter.setOnItemClickListener(new OnItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music item, String cover, String title) {
                    // A tap replaces the playlist with the shown list and plays the tapped row, so
                    // adapter positions must match list indexes.
                    PlayerManager.getInstance().setPlaylist(musicList);
                    PlayerManager.getInstance().playAt(position);
                  }
            });
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.refreshData(musicList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }
}
