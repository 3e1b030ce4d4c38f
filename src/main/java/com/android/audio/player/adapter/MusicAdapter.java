/*
 * Shows one RecyclerView list in one of two modes, chosen by the type string. The first is a flat
 * list of songs. The second shows groups (artist, album, folder, playlist), kept as a map from
 * group name to songs, with a key array giving the row order. Every row binds a title, subtitle
 * and cover, and a click reports the song or group to the item click listener. The row's more
 * button opens a popup to play, add to a playlist, share or delete, with playback going through
 * PlayerManager. While attached, the adapter listens to player events so the song now playing is
 * highlighted.
 */
package com.android.audio.player.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.R;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.utils.CoverLoader;
import com.android.audio.player.utils.MusicListPopup;
import com.android.audio.player.utils.PlayQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlayerListener<Music> {

    /**
     * Row order for grouped modes: row i shows dataMap.get(keys[i]). It is rebuilt from the map's
     * key set whenever the map is replaced, and shortened with removeAt on deletes, so it stays in
     * step with the map.
     */
    public Object[] keys;
    public Map<String, ArrayList<Music>> dataMap;
    private OnItemClickListener clickListener = null;
    private OnFinishListener finishListener;
    /**
     * Song shown highlighted. It is read from PlayerManager on attach, updated by onTrackChanged
     * and cleared on detach.
     */
    private Music currentMusic = null;
    private ArrayList<Music> musicList;
    /**
     * Mode string. _music_ and _current_playlist_ hold a song list; any other value is treated as
     * grouped data. getItemViewType maps _artist_, _album_, _folder_ and _playlist_ to their
     * holder types.
     */
    private String type;
    private RecyclerView recyclerView = null;

    /**
     * data must be an ArrayList of Music for the song modes and a Map from name to song list
     * otherwise. A value of another class throws ClassCastException here.
     */
    public MusicAdapter(String type, Object data) {
        this.type = type;
        if (type.equals("_music_") || type.equals("_current_playlist_")) {
            musicList = (ArrayList<Music>) data;
        } else {
            dataMap = (Map<String, ArrayList<Music>>) data;
            keys = dataMap.keySet().toArray();
        }
    }

    /**
     * Replaces the data under the same rules as the constructor, then rebinds every row. Rebinding
     * also refreshes the positions captured by the click listeners.
     */
    public void refreshData(Object data) {
        if (type.equals("_music_") || type.equals("_current_playlist_")) {
            musicList = (ArrayList<Music>) data;
        } else {
            dataMap = (Map<String, ArrayList<Music>>) data;
            keys = dataMap.keySet().toArray();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 获取当前播放歌曲
        this.currentMusic = PlayerManager.getInstance().getCurrentMusic();
        // 添加播放器监听
        PlayerEventDispatcher.getInstance().addListener(this);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Undoes everything done on attach. The click listener is dropped too, so a new one must
        // be set after reattaching.
        super.onDetachedFromRecyclerView(recyclerView);
        // 移除播放器监听
        PlayerEventDispatcher.getInstance().removeListener(this);
        this.recyclerView = null;
        // 移除回调监听
        this.clickListener = null;
        this.currentMusic = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; only the holder class differs.
        // onBindViewHolder picks its binding branch by that class.
        if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_music_music_item, parent, false);
            return new SongHolder(view);
        } else if (viewType == 1001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_music_music_item, parent, false);
            return new ArtistHolder(view);
        } else if (viewType == 1002) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_music_music_item, parent, false);
            return new AlbumHolder(view);
        } else if (viewType == 1003) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_music_music_item, parent, false);
            return new FolderHolder(view);
        } else if (viewType == 1004) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_music_music_item, parent, false);
            return new PlaylistHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SongHolder) {
            final SongHolder songHolder = (SongHolder) holder;
            // Song rows index musicList directly, so the list must not shrink between getItemCount
            // and binding without a notify call.
            final Music song = musicList.get(position);
            songHolder.title.setText(song.getTitle());
            songHolder.subtitle.setText(song.getSinger());
            CoverLoader.loadCoverRes(songHolder.cover.getContext(), songHolder.cover, song.getCover(), R.drawable.home_ic5_music);
            // The highlight compares ids rather than objects, so a Music returned by the service
            // matches the list entry with the same id. Without a current song, every row gets the
            // normal colors.
            if (currentMusic != null) {
                if (currentMusic.getId().equals(song.getId())) {
                    songHolder.title.setTextColor(Color.parseColor("#00d3ff"));
                    songHolder.subtitle.setTextColor(Color.parseColor("#8000d3ff"));
                } else {
                    songHolder.title.setTextColor(Color.parseColor("#ffffff"));
                    songHolder.subtitle.setTextColor(Color.parseColor("#80ffffff"));
                }
            } else {
                songHolder.title.setTextColor(Color.parseColor("#ffffff"));
                songHolder.subtitle.setTextColor(Color.parseColor("#80ffffff"));
            }
            songHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // position is captured at bind time. Any list change must be followed by a
                        // rebind so the listener points at the right row.
                        clickListener.onItemClick(position, song, null, null);
                    }
                }
            });
        } else {
            // For grouped rows, the first song of the group supplies the cover and, for artists,
            // the singer. An empty group leaves music null, and the default drawable is used
            // instead.
            final Object key = keys[position];
            final ArrayList<Music> items = dataMap.get(key);
            Music firstMusic = null;
            if (items.size() > 0) {
                firstMusic = items.get(0);
            }
            final Music music = firstMusic;

            if (holder instanceof ArtistHolder) {
                ArtistHolder artistHolder = (ArtistHolder) holder;
                artistHolder.title.setText((String) key);
                // The subtitle is the localized extras string with the group's song count filled
                // in.
                artistHolder.subtitle.setText(
                        String.format(artistHolder.title.getContext().getString(R.string.local_music_extras), items.size()));
                CoverLoader.loadCoverRes(artistHolder.cover.getContext(), artistHolder.cover,
                        music != null ? music.getCover() : null, R.drawable.home_ic3_artists);
                artistHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(
                                    position,
                                    items,
                                    music == null ? null : music.getCover(), music != null ? music.getSinger() : null);
                        }
                    }
                });
            } else if (holder instanceof PlaylistHolder) {
                PlaylistHolder playlistHolder = (PlaylistHolder) holder;
                playlistHolder.title.setText((String) key);
                playlistHolder.subtitle.setText(
                        String.format(playlistHolder.title.getContext().getString(R.string.local_music_extras), items.size()));
                // The first playlist row gets its own default cover, and its delete action is
                // hidden in the popup below.
                if (position == 0) {
                    CoverLoader.loadCoverRes(playlistHolder.cover.getContext(), playlistHolder.cover,
                            items.size() != 0 ? items.get(0).getCover() : null, R.drawable.store);
                } else {
                    CoverLoader.loadCoverRes(playlistHolder.cover.getContext(), playlistHolder.cover,
                            items.size() != 0 ? items.get(0).getCover() : null, R.drawable.home_ic2_playlists);
                }
                playlistHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(
                                    position,
                                    items,
                                    music == null ? null : music.getCover(), (String) key);
                        }
                    }
                });
            } else if (holder instanceof AlbumHolder) {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                albumHolder.title.setText((String) key);
                albumHolder.subtitle.setText(
                        String.format(albumHolder.title.getContext().getString(R.string.local_music_extras), items.size()));
                CoverLoader.loadCoverRes(albumHolder.cover.getContext(), albumHolder.cover,
                        items.size() != 0 ? items.get(0).getCover() : null, R.drawable.home_ic4_albums);
                albumHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(
                                    position,
                                    items,
                                    music == null ? null : music.getCover(), (String) key);
                        }
                    }
                });
            } else if (holder instanceof FolderHolder) {
                FolderHolder folderHolder = (FolderHolder) holder;
                CoverLoader.loadCoverRes(folderHolder.cover.getContext(), folderHolder.cover,
                        items.size() != 0 ? items.get(0).getCover() : null, R.drawable.home_ic5_folders);
                folderHolder.title.setText((String) key);
                folderHolder.subtitle.setText(
                        String.format(folderHolder.title.getContext().getString(R.string.local_music_extras), items.size()));
                folderHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(
                                    position,
                                    items,
                                    music == null ? null : music.getCover(), (String) key);
                        }
                    }
                });
            }
        }

        ((ItemHolder) holder).more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh menu and popup are built on each tap, and each action dismisses the
                // popup before doing its work.
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                View menuview = inflater.inflate(R.layout.dialog_more_layout, null, false);
                if(holder instanceof PlaylistHolder && position == 0) {
                    menuview.findViewById(R.id.delete).setVisibility(View.GONE);
                }
                final PopupWindow popwindow = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                menuview.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popwindow != null && popwindow.isShowing()) {
                            popwindow.dismiss();
                        }
                        // A song row plays the whole visible list starting from that song. A group
                        // row replaces the playlist with the group and starts at its first song.
                        // setPlaylist must come before playAt so the index refers to the new list.
                        if (holder instanceof SongHolder) {
                            PlayerManager.getInstance().setPlaylist(musicList);
                            PlayerManager.getInstance().playAt(position);
                            // This rebinds the rows; the highlight itself moves when
                            // onTrackChanged arrives.
                            notifyDataSetChanged();
                        } else {
                            Object key = keys[position];
                            ArrayList<Music> songlist = dataMap.get(key);
                            PlayerManager.getInstance().setPlaylist(songlist);
                            PlayerManager.getInstance().playAt(0);
                        }
                    }
                });
                menuview.findViewById(R.id.addtoplaylist).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popwindow != null && popwindow.isShowing()) {
                            popwindow.dismiss();
                        }
                        if (holder instanceof SongHolder) {
                            // A song row offers just that song to the playlist popup; group rows
                            // offer the whole group.
                            new MusicListPopup(((ItemHolder) holder).more, musicList.get(position));
                        } else {
                            Object key = keys[position];
                            ArrayList<Music> songlist = dataMap.get(key);
                            if (holder instanceof PlaylistHolder) {
                                // For playlists, the popup's dismissal is passed on to
                                // finishListener, so the host can react after a playlist has
                                // changed.
                                new MusicListPopup(((ItemHolder) holder).more, songlist).setDismissListener(new OnFinishListener() {
                                    @Override
                                    public void onFinished() {
                                        if (finishListener != null) {
                                            finishListener.onFinished();
                                        }
                                    }
                                });
                            } else {
                                new MusicListPopup(((ItemHolder) holder).more, songlist);
                            }
                        }
                    }
                });
                menuview.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popwindow != null && popwindow.isShowing()) {
                            popwindow.dismiss();
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareText = "";
                        if (holder instanceof SongHolder) {
                            shareText = "I'm listening to " + musicList.get(position).getTitle() +
                                    " Download Music Player on:" + "https://play.google.com/store/apps/details?id="
                                    + v.getContext().getPackageName();
                        } else {
                            Object key = keys[position];
                            ArrayList<Music> songlist = dataMap.get(key);
                            // Group rows share the first song's title, or the group name when the
                            // group is empty.
                            shareText = "I'm listening to " + (songlist.size() > 0 ? songlist.get(0).getTitle() : key) +
                                    " Download Music Player on:" + "https://play.google.com/store/apps/details?id="
                                    + v.getContext().getPackageName();
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                        v.getContext().startActivity(intent);
                    }
                });
                menuview.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popwindow != null && popwindow.isShowing()) {
                            popwindow.dismiss();
                        }
                        // Removing from the current-playlist view only drops the entry from the
                        // in-memory list. There is no confirmation and no file is touched.
                        if (holder instanceof SongHolder && type.equals("_current_playlist_")) {
                            musicList.remove(position);
                            notifyDataSetChanged();
                            return;
                        }
                        final Dialog dialog = new Dialog(v.getContext());
                        dialog.setContentView(R.layout.dialog_layout);
                        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Library song: the file at the song's url is deleted, then the
                                // entry leaves both the list and the play queue. The Music is read
                                // before removal because remove shifts the later entries.
                                if (holder instanceof SongHolder && type.equals("_music_")) {
                                    try {
                                        deleteRecursive(new File(musicList.get(position).getUrl()));
                                        Music m = musicList.get(position);
                                        musicList.remove(position);
                                        PlayQueue.getInstance().removeMusic(m);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (holder instanceof PlaylistHolder) {
                                    // A playlist is removed from MusicStore by name. keys and map
                                    // are both trimmed so row positions stay consistent.
                                    String key = (String) keys[position];
                                    MusicStore.getInstance().removeSongSet(v.getContext(), key);
                                    keys = removeAt(position, keys);
                                    dataMap.remove(key);
                                } else {
                                    // Artist, album or folder: every song file in the group is
                                    // deleted, and each song leaves the play queue, before the
                                    // group row is removed. An exception stops the loop and keeps
                                    // the row.
                                    Object key = keys[position];
                                    ArrayList<Music> songlist = dataMap.get(key);
                                    try {
                                        for (int i = 0; i < songlist.size(); i++) {
                                            deleteRecursive(new File(songlist.get(i).getUrl()));
                                            PlayQueue.getInstance().removeMusic(songlist.get(i));
                                        }
                                        keys = removeAt(position, keys);
                                        dataMap.remove(key);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The rebind and all four reload flags run whichever branch ran,
                                // even after a caught exception.
                                notifyDataSetChanged();
                                PlayQueue.getInstance().reloadAlbums = true;
                                PlayQueue.getInstance().reloadArtists = true;
                                PlayQueue.getInstance().reloadFolders = true;
                                PlayQueue.getInstance().reloadSongs = true;
                            }
                        });
                        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                popwindow.setFocusable(true);
                popwindow.setOutsideTouchable(true);
                // The content is measured with UNSPECIFIED specs before showing, so its width and
                // height are known for placement.
                popwindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int popupWidth = popwindow.getContentView().getMeasuredWidth();
                int popupHeight = popwindow.getContentView().getMeasuredHeight();
                int offx = 0;
                // The default vertical offset raises the popup by half the button's height.
                int offy = 0 - ((ItemHolder) holder).more.getMeasuredHeight() / 2;
                int[] location = new int[2];
                ((ItemHolder) holder).more.getLocationOnScreen(location);
                int targetY = location[1];
                WindowManager manager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenHeight = display.getHeight();
                // If the popup would run past the bottom of the screen, it is shifted up. Example:
                // screen height 1920, button top 1800, popup height 300, button height 60. The
                // space is 120, which is less than 300 + 30, so offy = 120 - 300 - 60 = -240.
                if ((screenHeight - targetY) < (popupHeight - offy)) {
                    offy = (screenHeight - targetY) - popupHeight - ((ItemHolder) holder).more.getMeasuredHeight();
                } else {
                    offy = 0 - ((ItemHolder) holder).more.getMeasuredHeight() / 2;
                }
                // An x offset of minus the popup width places the popup to the left of the
                // button's left edge.
                popwindow.showAsDropDown(((ItemHolder) holder).more, offx - popupWidth, offy);
            }
        });
    }

    /**
     * Returns a copy one element shorter, without element i. Later elements are shifted left in
     * the passed array itself, then the first length-1 are copied. For [a, b, c] and i = 1, the
     * input becomes [a, c, c] and the result is [a, c]. The array must not be empty, since the new
     * length would be negative.
     */
    public Object[] removeAt(int i, Object[] array) {
        Object result[] = new Object[array.length - 1];
        for (int j = i; j < array.length - 1; ++j) {
            array[j] = array[j + 1];
        }
        System.arraycopy(array, 0, result, 0, result.length);
        return result;
    }

    /**
     * Deletes a file, or every file beneath a directory by recursion. Directories themselves are
     * left in place, files that do not exist are skipped, and the result of delete is ignored.
     */
    private void deleteRecursive(File deleteFile) {
        if (deleteFile.isDirectory()) {
            File[] files = deleteFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
        } else if (deleteFile.exists()) {
            deleteFile.delete(); // 删除所有文件
        }
    }

    @Override
    public int getItemCount() {
        // Song modes count the list, with 0 for a null list; grouped modes count the keys.
        if (type.equals("_music_") || type.equals("_current_playlist_")) {
            return musicList != null ? musicList.size() : 0;
        } else {
            return keys.length;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 1000 to 1004 match the branches in onCreateViewHolder.
        if (type.equals("_music_") || type.equals("_current_playlist_")) {
            return 1000;
        } else {
            if (type.equals("_artist_")) {
                return 1001;
            } else if (type.equals("_album_")) {
                return 1002;
            } else if (type.equals("_folder_")) {
                return 1003;
            } else if (type.equals("_playlist_")) {
                return 1004;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onTrackChanged(Music track) {
        this.currentMusic = track;
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /**
     * The other player events are not used by this list.
     */
    @Override
    public void onAudioSessionId(int sessionId) {

    }

    @Override
    public void onProgress(long progress, long duration) {

    }

    @Override
    public void onStatusChanged(String status) {

    }

    class SongHolder extends ItemHolder {
        public SongHolder(View view) {
            super(view);
        }
    }

    /**
     * Shared row views. The subclasses below add nothing and only let onBindViewHolder choose a
     * branch by instanceof.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        public ImageView cover;
        public TextView title;
        public TextView subtitle;
        public ImageView more;

        public ItemHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            cover = view.findViewById(R.id.cover);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            more = view.findViewById(R.id.more);
        }
    }

    class ArtistHolder extends ItemHolder {
        public ArtistHolder(View view) {
            super(view);
        }
    }

    class AlbumHolder extends ItemHolder {
        public AlbumHolder(View view) {
            super(view);
        }
    }

    class FolderHolder extends ItemHolder {
        public FolderHolder(View view) {
            super(view);
        }
    }

    class PlaylistHolder extends ItemHolder {
        public PlaylistHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives playlist-popup dismissals from the add-to-playlist action until
     * clearOnFinishListener drops it.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void clearOnFinishListener() {
        finishListener = null;
    }
}
