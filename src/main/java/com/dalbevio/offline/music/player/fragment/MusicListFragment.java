/*
 * Fragment for one library tab, chosen by its "type" argument: all songs ("_music_"), playlists
 * ("_playlist_"), or songs grouped by album, artist or folder. loadContent is the single entry
 * point. The song tab fills a flat list adapter, the playlist tab builds a favourites-first map
 * from MusicStore, and the other tabs build their map through LibraryGrouper on a background
 * scheduler. When the tab becomes visible, setUserVisibleHint reloads it only if that tab's shared
 * flag is set, then clears the flag. Adapters are created on the first load after the view exists,
 * refreshed in place on later loads, and dropped in onDestroyView.
 */
package com.dalbevio.offline.music.player.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.adapter.MusicAdapter;
import com.android.audio.player.adapter.OnFinishListener;
import com.android.audio.player.adapter.OnItemClickListener;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.cache.TitleItem;
import com.android.audio.player.utils.PlayQueue;
import com.android.audio.player.utils.PlayerPreferences;
import com.android.audio.player.utils.PlayerUtils;
import com.dalbevio.offline.music.player.LocalMusicDetailActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.activity.BaseFragment;
import com.dalbevio.offline.music.player.application.App;
import com.dalbevio.offline.music.player.tool.library.LibraryGrouper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MusicListFragment extends BaseFragment {
    /**
     * Tab kind; set from the arguments in onCreate, and by loadContent only while it is still
     * null.
     */
    private String type;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * adapter serves the song and playlist tabs, and groupAdapter serves the album, artist and
     * folder tabs.
     */
    private MusicAdapter adapter = null, groupAdapter = null;
    private FloatingActionButton fab;
    /**
     * Song list from the last song-tab load; the random-play button plays from it.
     */
    private ArrayList<Music> musicList;
    /**
     * Grouping loads still running; cleared in onDestroyView, so no result reaches a dead view.
     */
    private final CompositeDisposable groupLoads = new CompositeDisposable();
    /**
     * The type travels in the fragment arguments, which onCreate reads back.
     */
    public static MusicListFragment newInstance(@NonNull String type){
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    /**
     * Each tab has its own flag: PlayerUtils.reloadPlaylists for playlists, and PlayQueue's reloadSongs,
     * reloadAlbums, reloadArtists and reloadFolders for the song, album, artist and folder tabs. A set flag causes
     * one reload and is then cleared, so later visits skip the reload until the flag is set again.
     * If type is still null (called before onCreate), nothing loads.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(type != null){
                if(type.equals("_playlist_")){
                    if(PlayerUtils.reloadPlaylists){
                        loadContent(type, null);
                        PlayerUtils.reloadPlaylists = false;
                    }
                } else if(type.equals("_music_")){
                    if(PlayQueue.getInstance().reloadSongs){
                        loadContent(type, PlayQueue.getInstance().getPlayList());
                        PlayQueue.getInstance().reloadSongs = false;
                    }
                } else if(type.equals("_album_")){
                    if(PlayQueue.getInstance().reloadAlbums){
                        loadContent(type, PlayQueue.getInstance().getPlayList());
                        PlayQueue.getInstance().reloadAlbums = false;
                    }
                } else if(type.equals("_artist_")){
                    if(PlayQueue.getInstance().reloadArtists){
                        loadContent(type, PlayQueue.getInstance().getPlayList());
                        PlayQueue.getInstance().reloadArtists = false;
                    }
                } else if(type.equals("_folder_")){
                    if(PlayQueue.getInstance().reloadFolders){
                        loadContent(type, PlayQueue.getInstance().getPlayList());
                        PlayQueue.getInstance().reloadFolders = false;
                    }
                }
            }
        }
    }

    /**
     * The type parameter is used only while this.type is null. The song tab shows musicList as
     * given, the playlist tab ignores musicList and reads MusicStore, and the other tabs regroup
     * from the type alone.
     */
    public void loadContent(String type, ArrayList<Music> musicList){
        if(this.type == null)
            this.type = type;
        if(this.type.equals("_music_")) {
            showMusicList(musicList);
            this.musicList = musicList;
        } else {
            if(this.type.equals("_playlist_")){
                ArrayList<TitleItem> playSets = MusicStore.getInstance().getSongSets(getContext());
                final TitleItem fav = new TitleItem(getString(R.string.favourite));
                // The list from getSongSets is changed in place: the favourites title goes in at
                // index 0, ahead of the stored playlists.
                playSets.add(0, fav);
                // The favourites entry comes first, followed by the user's playlists
                Map<String, ArrayList<Music>> modList = new LinkedHashMap<String, ArrayList<Music>>();
                // Index 0 is the favourites entry and maps to the collected songs; every other
                // title maps to its group's songs. The map is keyed by title, so duplicate titles
                // would collapse, which is why the new-playlist dialog rejects existing names and
                // the favourites label.
                for(int i=0; i<playSets.size(); i++){
                    if(i==0)
                        modList.put(playSets.get(i).getTitle(),
                            MusicStore.getInstance().getCollectedMusic(getContext()));
                    else
                        modList.put(playSets.get(i).getTitle(),
                            MusicStore.getInstance().getGroupMusic(getContext(), playSets.get(i).getTitle()));
                }
                // A NullPointerException here, for example when recyclerView is not yet bound, is
                // logged and the load ends.
                try{
                    if(adapter == null){
                        adapter = new MusicAdapter(this.type, modList);
                        // When the adapter calls onFinished, the whole playlist map is rebuilt
                        // from MusicStore.
                        adapter.setOnFinishListener(new OnFinishListener(){
                            public void onFinished() {
                                loadContent("_playlist_", null);
                            }
                        });
                        adapter.setOnItemClickListener(new OnItemClickListener<ArrayList<Music>>(){
                            public void onItemClick(int index, ArrayList<Music> musicList, String cover, String title) {
                                // The chosen group's songs are handed over through PlayQueue's
                                // history list, while the intent carries only the tab type, cover
                                // id and title.
                                PlayQueue.getInstance().setHistoryList(musicList);
                                Intent intent = new Intent(App.getInstance(), LocalMusicDetailActivity.class);
                                intent.putExtra("type", MusicListFragment.this.type);
                                intent.putExtra("cover", cover);
                                intent.putExtra("title", title);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        });
                        LinearLayoutManager manager = new LinearLayoutManager(getContext());
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.refreshData(modList);
                    }
                } catch(NullPointerException e){
                    e.printStackTrace();
                }
            } else {
                loadGroupedMusic(musicList);
            }
        }
    }
    private void showMusicList(ArrayList<Music> musicList){
        try{
            if(adapter == null){
                adapter = new MusicAdapter(type, musicList);
                // A tap replaces the player's playlist with the list of the latest load, which the
                // adapter shows, then plays the tapped index.
                adapter.setOnItemClickListener(new OnItemClickListener<Music>(){
                    public void onItemClick(int index, Music music, String cover, String title) {
                        PlayerManager.getInstance().setPlaylist(MusicListFragment.this.musicList);
                        PlayerManager.getInstance().playAt(index);
                    }
                });
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.refreshData(musicList);
            }
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }
    // Groups the songs off the main thread and shows the result on the main thread
    private void loadGroupedMusic(ArrayList<Music> musicList){
        // Only the tab type is emitted, and LibraryGrouper maps it to the grouped songs on the
        // io() scheduler. The result is delivered on the main thread, and an error ends in the
        // empty onError, so nothing is shown.
        Observable.just(type)
        .map(new LibraryGrouper())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Map<String, ArrayList<Music>>>(){
            public void onSubscribe(Disposable disposable) { groupLoads.add(disposable); }
            public void onError(Throwable throwable) {}
            public void onComplete() {}
            public void onNext(Map<String, ArrayList<Music>> map) { onLoaded(map); }
            void onLoaded(Map<String, ArrayList<Music>> modList){
                try{
                    showGroupedMusic(modList);
                } catch(NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void showGroupedMusic(Map<String, ArrayList<Music>> modList){
        // Built on the first grouped load after the view exists and refreshed afterwards.
        if(groupAdapter == null){
            groupAdapter = new MusicAdapter(type, modList);
            groupAdapter.setOnItemClickListener(new OnItemClickListener<ArrayList<Music>>(){
                public void onItemClick(int index, ArrayList<Music> musicList, String cover, String title) {
                    PlayQueue.getInstance().setHistoryList(musicList);
                    Intent intent = new Intent(App.getInstance(), LocalMusicDetailActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("cover", cover);
                    intent.putExtra("title", title);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(groupAdapter);
        } else {
            groupAdapter.refreshData(modList);
        }
    }
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, otherwise getArguments() is null.
        type = getArguments().getString("type");
    }
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
        return rootView;
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView is looked up only here, so a load needs onViewCreated to have run
        // before it can attach an adapter.
        bindViews();
    }
    /**
     * Cancels running grouping loads, detaches the adapter from the old RecyclerView and drops both
     * adapters, so the first load after the view is recreated builds new ones on the new
     * RecyclerView.
     */
    public void onDestroyView(){
        super.onDestroyView();
        groupLoads.clear();
        try{
            if(recyclerView != null)
                recyclerView.setAdapter(null);
            if(adapter != null)
                adapter.clearOnFinishListener();
            adapter = null;
            groupAdapter = null;
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    private void bindViews(){
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        fab = (FloatingActionButton)rootView.findViewById(R.id.floatbuttom);
        // Only the song and playlist tabs wire the floating button; for the other tabs it keeps
        // the visibility set in the layout.
        if(type.equals("_music_")){
            fab.setVisibility(View.VISIBLE);
            fab.setImageResource(R.mipmap.play_random);
            // Switches the player to random mode, saves that mode, then starts at a random index.
            // With 50 songs, Math.random()*50 lies in [0, 50) and the cast gives 0 to 49. With an
            // empty or null list, only the mode changes.
            fab.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    PlayerManager.getInstance().setPlaylist(musicList);
                    PlayerManager.getInstance().setPlayMode("_player_mode_random_");
                    PlayerPreferences.getInstance().put(view.getContext(), "play_mode", "_player_mode_random_");
                    if(musicList != null && musicList.size() != 0){
                        PlayerManager.getInstance().playAt((int)(Math.random()*musicList.size()));
                    }
                }
            });
        } else if(type.equals("_playlist_")){
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    // Dialog for naming a new playlist.
                    final Dialog dialog = new Dialog(view.getContext());
                    dialog.setContentView(R.layout.dialog_new_folder_layout);
                    final EditText editText = (EditText)dialog.findViewById(R.id.edittext);
                    // The field's right-hand drawable acts as a clear button. With width 600,
                    // right padding 20 and a 48-wide icon, a release at any x above 532 empties
                    // the text. Returning false lets the EditText still handle the touch itself.
                    editText.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {// 当前是否有图片upDrawable
                            Drawable upDrawable = editText.getCompoundDrawables()[2];// 如果没有图片不处理
                            if (upDrawable == null)
                                return false;// 如果不是抬起事件不处理
                            if (event.getAction() != MotionEvent.ACTION_UP)
                                return false; // 图片左边缘到父控件边缘距离
                            if (event.getX() > editText.getWidth() - editText.getPaddingRight() - upDrawable.getIntrinsicWidth()){
                                editText.setText("");
                            }
                            return false;
                        }
                    });
                    // The dialog closes first. The trimmed name is then rejected with a toast if
                    // it is empty, already stored, or equal to the favourites label, since titles
                    // key the playlist map.
                    dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            dialog.dismiss();
                            String text = editText.getText().toString().trim();
                            if(text.equals("") || MusicStore.getInstance().isSongSetExists(view.getContext(), text)
                                    || text.equals(getString(R.string.favourite))){
                                Toast.makeText(view.getContext(), R.string.empty_exist_tip, Toast.LENGTH_LONG).show();
                                return;
                            }
                            MusicStore.getInstance().addSongSet(view.getContext(), text);
                            // Rather than reloading, the empty playlist is added to the live map
                            // and keys is rebuilt from its key set so the new row appears. If
                            // adapter is null, the playlist is stored but only shows on the next
                            // load.
                            if(adapter != null){
                                adapter.dataMap.put(text, new ArrayList<Music>());
                                adapter.keys = adapter.dataMap.keySet().toArray();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener(){
                        public void onClick(View view){
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
    }
}
