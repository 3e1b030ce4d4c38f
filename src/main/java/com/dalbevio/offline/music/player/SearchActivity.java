/*
 * Searches the current play queue by singer or title and plays a chosen match, while a bottom bar
 * mirrors the player's current track and play state. onCreate attaches the search layout,
 * registers with PlayerEventDispatcher, finds the views and then wires the keyboard action;
 * onDestroy unregisters. A keyboard action runs search, which filters PlayQueue's list and passes
 * the matches to showResults. showResults fills the shared musicList behind a single MusicAdapter.
 * Status and track changes from the player post their view updates through runOnUiThread.
 */
package com.dalbevio.offline.music.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.activity.MainActivity;
import com.android.audio.player.adapter.MusicAdapter;
import com.android.audio.player.adapter.OnItemClickListener;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.utils.CoverLoader;
import com.android.audio.player.utils.PlayQueue;
import com.dalbevio.offline.music.player.activity.BaseActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements PlayerListener<Music> {



    private ImageView playButton;
    private ImageView coverView;
    private TextView singerNameView;
    private TextView musicNameView;
    private View playBottomView;
    private FrameLayout loadingLayout;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    /**
     * Created on the first non-empty result and reused after that; later searches only refresh it.
     */
    private MusicAdapter adapter = null;
    /**
     * Backs the adapter and is also handed to the player on a tap, so it must hold exactly the
     * rows on screen.
     */
    private ArrayList<Music> musicList = new ArrayList<>();

    /**
     * Only clears the text box; the listed results stay until the next search replaces them.
     */
    public void onClearSearchTxt(View view) {
        searchEdit.setText("");
    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.editText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        loadingLayout.setVisibility(View.GONE);

        coverView = (ImageView)findViewById(R.id.cover);
        musicNameView = (TextView)findViewById(R.id.music_name);
        singerNameView = (TextView)findViewById(R.id.singer_name);
        playButton = (ImageView)findViewById(R.id.play);

        // Seeds the bottom bar from whatever track is already loaded; with none, the bar stays
        // hidden until onTrackChanged shows it.
        Music currentMusic = PlayerManager.getInstance().getCurrentMusic();
        playBottomView = findViewById(R.id.playbottom);
        if(currentMusic!=null){
            CoverLoader.loadCoverRes(getApplicationContext(),coverView,currentMusic.getCover(), R.mipmap.home_ic5_music);
            musicNameView.setText(currentMusic.getTitle());
            singerNameView.setText(currentMusic.getSinger());
            // A selected play button means playing; only the exact status "_player_playing_"
            // counts, and a null status leaves it unselected.
            if(PlayerManager.getInstance().getStatus()!=null && PlayerManager.getInstance().getStatus().equals("_player_playing_")) playButton.setSelected(true);
            else playButton.setSelected(false);
        }else {
            playBottomView.setVisibility(View.GONE);
        }
    }


    /**
     * Opens MainActivity, which shows the equalizer presets, when the bottom bar is clicked.
     */
    public void OnPlayView(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    /**
     * Installs the keyboard action handler; it reads searchEdit, so it must run after initViews.
     */
    private void setupSearchAction() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these five IME actions starts a search; returning true consumes the
                // action even for a blank query. For example, typing "  ABBA " gives the key
                // "abba".
                if(actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND){
                    String key = searchEdit.getText().toString().toLowerCase().trim();
                    if(key.length()==0) return true;
                    search(key);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Toggles the button first, then acts on the new state: selected means play, unselected means
     * pause. A NullPointerException from the player is only logged.
     */
    public void Play(View view) {
        view.setSelected(!view.isSelected());
        try {
            if(view.isSelected()){
                PlayerManager.getInstance().play();
            }else{
                PlayerManager.getInstance().pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips to the next track; a NullPointerException is logged and otherwise ignored.
     */
    public void PlayNext(View view) {
        try {
            PlayerManager.getInstance().next();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onAudioSessionId(int sessionId) {

    }

    /**
     * Mirrors the player status onto the play button on the UI thread, using the same
     * "_player_playing_" rule as initViews.
     */
    @Override
    public void onStatusChanged(String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(status.equals("_player_playing_")) playButton.setSelected(true);
                    else playButton.setSelected(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrackChanged(final Music music) {
        // A null track leaves the bar as it is, so this method never hides it.
        if (music == null) {
            return;
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Shown here because initViews hides the bar when nothing was loaded at
                    // startup.
                    playBottomView.setVisibility(View.VISIBLE);

                    CoverLoader.loadCoverRes(getApplicationContext(),coverView,music.getCover(), R.mipmap.home_ic5_music);
                    musicNameView.setText(music.getTitle());
                    singerNameView.setText(music.getSinger());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingClick(View view) {

    }

    @Override
    public void onProgress(long progress, long duration) {

    }

    /**
     * Shows the loading overlay, then runs the filter chain below; the final callback, onComplete
     * or onError, hides the overlay again.
     */
    private void search (final String key) {
        loadingLayout.setVisibility(View.VISIBLE);
        Observable.just(key).map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String key) {
                // A missing or empty queue yields an empty list, which onResult reports as "no
                // result", the same as zero matches.
                ArrayList<Music> list = PlayQueue.getInstance().getPlayList();
                if (list == null) {
                    return new ArrayList<>();
                }
                if (list.size() == 0) {
                    return new ArrayList<>();
                }
                ArrayList<Music> music = new ArrayList<>();
                for (Music s: list){
                    // Case-insensitive substring match on singer or title; the key is already
                    // lower-cased by the editor listener. For example, key "ab" matches the title
                    // "Abba Gold" through "abba gold".
                    if (s.getSinger().toLowerCase().contains(key)||s.getTitle().toLowerCase().contains(key)){
                        music.add(s);
                    }
                }
                return music;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Music>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ArrayList<Music> result) {
                onResult(result);
            }

            public void onResult(ArrayList<Music> result) {
                try {
                    if (result==null){
                        showToast(R.string.search_no_result);
                        return;
                    }
                    if (result.size()==0){
                        showToast(R.string.search_no_result);
                        return;
                    }
                    showResults(result);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed filter, e.g. on a track without singer, only hides the overlay; the
                // list keeps the previous results.
                if (loadingLayout!=null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                if (loadingLayout!=null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    private void showResults(ArrayList<Music> result) {
        // Refills musicList in place rather than replacing it, so the adapter created below keeps
        // pointing at the same list object.
        if (musicList.size()>0) musicList.clear();
        musicList.addAll(result);
        if (adapter==null) {
            adapter = new MusicAdapter("_music_",musicList);
            adapter.setOnItemClickListener(new OnItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music musicBean, String cover, String title) {
                    // Gives the player the filtered list, so position indexes into the results.
                    // For example, with three matches, tapping the second calls playAt(1) on that
                    // three-track list.
                    PlayerManager.getInstance().setPlaylist(musicList);
                    PlayerManager.getInstance().playAt(position);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(SearchActivity.this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refreshData(musicList);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search layout goes into container_empty before initViews, whose findViewById calls
        // need it attached.
        FrameLayout container = (FrameLayout) findViewById(R.id.container_empty);
        //inflate view object
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search,null);

        //add view to container
        container.removeAllViews();
        container.addView(view);

        // Paired with removeListener in onDestroy, so player callbacks stop once the screen is
        // gone.
        PlayerEventDispatcher.getInstance().addListener(this);
        initViews();
        setupSearchAction();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter from the list view before the activity is torn down.
        recyclerView.setAdapter(null);
        super.onDestroy();
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    public void showToast(int msgId) {
        Toast.makeText(this,msgId,Toast.LENGTH_SHORT).show();
    }
}
