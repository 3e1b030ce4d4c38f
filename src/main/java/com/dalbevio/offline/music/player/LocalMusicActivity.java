/*
 * Screen for the device's music library. onCreate inflates the layout into a container, builds
 * five tabs and five MusicListFragment pages, loads songs and registers for player events. The
 * loaded list fills the play queue and is handed to each page, while player callbacks keep the
 * bottom bar's cover, title, singer and play button in step with PlayerManager. onDestroy sets the
 * instance's destroyed flag, unregisters, clears the play queue and drops the page fields, so late
 * load results and later dispatches skip the views.
 */
package com.dalbevio.offline.music.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.utils.CoverLoader;
import com.android.audio.player.utils.PlayQueue;
import com.android.client.AdManager;
import com.dalbevio.offline.music.player.activity.BaseActivity;
import com.dalbevio.offline.music.player.application.App;
import com.dalbevio.offline.music.player.dialog.RatingDialog;
import com.dalbevio.offline.music.player.fragment.MusicListFragment;
import com.dalbevio.offline.music.player.tool.Preferences;
import com.dalbevio.offline.music.player.tool.library.MusicLoader;
import com.dalbevio.offline.music.player.tool.timing.Throttle;
import com.dalbevio.offline.music.player.view.tab.TabItem;
import com.dalbevio.offline.music.player.view.tab.TabManager;

import java.util.ArrayList;

/**
 * 本地音乐界面
 */
public class LocalMusicActivity extends BaseActivity implements PlayerListener<Music> {
    /**
     * One per instance, so an older screen's onDestroy leaves a newer one's load alone; onCreate
     * clears it, onDestroy sets it, and the song-load callback checks it before touching views or
     * the queue.
     */
    public boolean destroyed = false;
    private ViewPager pager;
    private TabManager tabManager;
    private FrameLayout loadingLayout;
    //底部引用
    private ImageView coverView;
    private TextView musicNameView;
    private TextView singerNameView;
    private ImageView playButton;
    private View bottomBar;
    /**
     * Page fields are filled by initPages, reused by the adapter, pointed by instantiateItem at the
     * pages the pager shows and set to null in onDestroy; every other use checks for null.
     */
    private MusicListFragment musicPage = null;
    private MusicListFragment artistPage = null;
    private MusicListFragment albumPage = null;
    private MusicListFragment folderPage = null;
    private MusicListFragment playlistPage = null;

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabManager = (TabManager) findViewById(R.id.manager);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        coverView = (ImageView) findViewById(R.id.cover);
        musicNameView = (TextView) findViewById(R.id.music_name);
        singerNameView = (TextView) findViewById(R.id.singer_name);
        playButton = (ImageView) findViewById(R.id.play);
        bottomBar = findViewById(R.id.playbottom);
        // Requests the "fullad" placement on every view setup, whatever the Throttle check in
        // onResume decides.
        AdManager.show("fullad");
        Music music = PlayerManager.getInstance().getCurrentMusic();
        if (music != null) {
            CoverLoader.loadCoverRes(getApplicationContext(), coverView, music.getCover(), R.mipmap.home_ic5_music);
            musicNameView.setText(music.getTitle());
            singerNameView.setText(music.getSinger());
            // The play button's selected state stands for the player status "_player_playing_";
            // any other status, or null, shows it unselected.
            if (PlayerManager.getInstance().getStatus() != null && PlayerManager.getInstance().getStatus().equals("_player_playing_")) {
                playButton.setSelected(true);
            } else {
                playButton.setSelected(false);
            }
        } else {
            // With no current track, the bar stays hidden until onTrackChanged shows it.
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void Play(View v) {
        // The selection is flipped first, so the new state chooses between play and pause; if the
        // call throws NullPointerException, the flipped state is kept.
        v.setSelected(!v.isSelected());
        try {
            if (v.isSelected()) {
                PlayerManager.getInstance().play();
            } else {
                PlayerManager.getInstance().pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void PlayNext(View v) {
        try {
            PlayerManager.getInstance().next();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(long currentPosition, long duration) {

    }

    @Override
    public void onStatusChanged(final String status) {
        try {
            // Player events are posted to the UI thread so the view updates happen there, whatever
            // thread delivers the event.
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTrackChanged(final Music music) {
        // A null track leaves the bar as it is.
        if (music == null) return;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the bar in case initViews hid it for lack of a current track.
                    bottomBar.setVisibility(View.VISIBLE);
                    CoverLoader.loadCoverRes(getApplicationContext(), coverView, music.getCover(), R.mipmap.home_ic5_music);
                    musicNameView.setText(music.getTitle());
                    singerNameView.setText(music.getSinger());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioSessionId(int sessionId) {

    }

    /**
     * 点击事件
     **/
    public void Search(View v) {
        startActivity(new Intent(getBaseContext(), SearchActivity.class));
    }

    public void onBack(View v) {
        onBackPressed();
    }

    public void OnPlayView(View v) {
        startActivity(new Intent(this, MainPlayActivity.class));
    }

    private void setupTabs() {
        // Builds the five tab headers. The first is the selected song tab, and each other is an
        // unselected copy with a new title, in the same order as the pager positions: songs,
        // artists, albums, playlists, folders.
        TabItem.Builder builder = new TabItem.Builder()
                .setTitle(getString(R.string.local_music_song))
                .setTextSize(14.0f)
                .setSelectedColor("#ffffff")
                .setNormalColor("#80ffffff")
                .setIconRes(R.drawable.indicator)
                .setSelected(true);
        // Links the tabs to the pager before any tab is added.
        tabManager.setupViewPager(pager);
        tabManager.addTab(builder.build());
        try {
            tabManager.addTab(builder.copy()
                    .setTitle(getString(R.string.local_music_artist))
                    .setSelected(false)
                    .build());
        } catch (CloneNotSupportedException e) {
            // A failed copy is printed and that tab is skipped, while the remaining tabs are still
            // added.
            e.printStackTrace();
        }
        try {
            tabManager.addTab(builder.copy()
                    .setTitle(getString(R.string.local_music_album))
                    .setSelected(false)
                    .build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            tabManager.addTab(builder.copy()
                    .setTitle(getString(R.string.playlist))
                    .setSelected(false)
                    .build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        try {
            tabManager.addTab(builder.copy()
                    .setTitle(getString(R.string.local_music_folder))
                    .setSelected(false)
                    .build());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void initPages() {
        // Each page is created with the type key it later receives in loadContent.
        musicPage = MusicListFragment.newInstance("_music_");
        artistPage = MusicListFragment.newInstance("_artist_");
        albumPage = MusicListFragment.newInstance("_album_");
        playlistPage = MusicListFragment.newInstance("_playlist_");
        folderPage = MusicListFragment.newInstance("_folder_");
        pager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        // A limit of 5 keeps all five pages attached, so the fragment instances the fields refer
        // to stay in the pager.
        pager.setOffscreenPageLimit(5);
    }

    /**
     * 在子线程中加载本地歌曲列表
     **/
    private void loadMusic() {
        // The loading overlay stays visible until the result callback or the error callback hides
        // it.
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
        Observable.just("local_music").map(new Function<String, ArrayList<Music>>() {
            @Override
            public ArrayList<Music> apply(String s) {
                // The input string is unused; the result is the list MusicLoader reads with App's
                // instance and true.
                return MusicLoader.loadMusic(App.getInstance(), true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Music>>() {
            public void onMusicLoaded(ArrayList<Music> musicArrayList) {
                // Results arriving after onDestroy are dropped, leaving the cleared play queue and
                // the views untouched.
                if (!destroyed) {
                    if (loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                    PlayQueue.getInstance().setPlayList(musicArrayList);
                    dispatchMusic(musicArrayList);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<Music> o) {
                // Hands the delivered song list to onMusicLoaded.
                onMusicLoaded(o);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the overlay is hidden; the pages keep whatever they showed.
                if (!destroyed && loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void dispatchMusic(ArrayList<Music> musicArrayList) {
        try {
            if (musicPage != null)
                musicPage.loadContent("_music_", musicArrayList);
            if (artistPage != null) {
                artistPage.loadContent("_artist_", musicArrayList);
            }
            if (albumPage != null) {
                albumPage.loadContent("_album_", musicArrayList);
            }
            if (folderPage != null) {
                folderPage.loadContent("_folder_", musicArrayList);
            }
            if (playlistPage != null) {
                // The playlist page gets null instead of the song list.
                playlistPage.loadContent("_playlist_", null);
            }
        } catch (Exception e) {
            // An exception from one page is printed and stops the pages after it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen shows "fullad" again when Throttle allows it; on first start
        // this follows the request already made in initViews.
        if (Throttle.tryAcquire()) {
            AdManager.show("fullad");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pager == null) return;
        // Marks the current page visible again after a restart; positions map to pages in the
        // adapter's order, so 3 is playlists and 4 is folders.
        switch (pager.getCurrentItem()) {
            case 0:
                if (musicPage != null) {
                    musicPage.setUserVisibleHint(true);
                }
                break;
            case 1:
                if (artistPage != null) {
                    artistPage.setUserVisibleHint(true);
                }
                break;
            case 2:
                if (albumPage != null) {
                    albumPage.setUserVisibleHint(true);
                }
                break;
            case 3:
                if (playlistPage != null) {
                    playlistPage.setUserVisibleHint(true);
                }
                break;
            case 4:
                if (folderPage != null)
                    folderPage.setUserVisibleHint(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = (FrameLayout) findViewById(R.id.container_empty);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_local_music, null);
        layout.removeAllViews();
        layout.addView(view);
        destroyed = false;
        // Order matters: initViews finds the tab manager and pager that setupTabs and initPages use,
        // and the pages exist before loadMusic so that its result reaches them.
        initViews();
        setupTabs();
        initPages();
        // Launch counter for the rating prompt, default 1: the first creation stores 2, the second
        // shows RatingDialog and stores 3, and from 3 on nothing happens, so the dialog appears
        // once.
        int count = Preferences.getInstance().getInt(getApplicationContext(), "count", 1);
        if (count == 2) {
            new RatingDialog(this).show();
            Preferences.getInstance().put(getApplicationContext(), "count", 3);
        } else if (count == 1) {
            Preferences.getInstance().put(getApplicationContext(), "count", 2);
        }
        try {
            loadMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered last, after the bar has been set up from the current track.
        PlayerEventDispatcher.getInstance().addListener(this);
    }


    @Override
    protected void onDestroy() {
        // Set first so that a song load still in flight ignores its result.
        destroyed = true;
        if (tabManager != null) {
            tabManager.clearTabs();
        }
        super.onDestroy();
        PlayerEventDispatcher.getInstance().removeListener(this);
        // The shared play queue and history are emptied when this screen goes away.
        PlayQueue.getInstance().clearPlayList();
        PlayQueue.getInstance().clearHistoryList();
        // Dropping the pages makes dispatchMusic and onRestart skip them; the adapter creates new
        // ones if it is asked again.
        musicPage = null;
        artistPage = null;
        albumPage = null;
        folderPage = null;
        playlistPage = null;
    }

    /**
     * Serves the five pages from the activity's fields, creating and storing one when its field is
     * null, so dispatchMusic reaches the same instance the pager shows.
     */
    private class MusicPagerAdapter extends FragmentPagerAdapter {

        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = musicPage == null ? musicPage = MusicListFragment.newInstance("_music_") : musicPage;
                    break;
                case 1:
                    fragment = artistPage == null ? artistPage = MusicListFragment.newInstance("_artist_") : artistPage;
                    break;
                case 2:
                    fragment = albumPage == null ? albumPage = MusicListFragment.newInstance("_album_") : albumPage;
                    break;
                case 3:
                    fragment = playlistPage == null ? playlistPage = MusicListFragment.newInstance("_playlist_") : playlistPage;
                    break;
                case 4:
                    fragment = folderPage == null ? folderPage = MusicListFragment.newInstance("_folder_") : folderPage;
                    break;

                // Positions outside 0 to 4 return null; a getCount of 5 keeps the pager within
                // that range.
                default:
                    break;
            }
            return fragment;
        }

        /**
         * After recreation the fragment manager restores the old pages, and super returns them
         * without calling getItem, so each field is pointed at the page the pager shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MusicListFragment page = (MusicListFragment) super.instantiateItem(container, position);
            if (position == 0) musicPage = page;
            else if (position == 1) artistPage = page;
            else if (position == 2) albumPage = page;
            else if (position == 3) playlistPage = page;
            else if (position == 4) folderPage = page;
            return page;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
