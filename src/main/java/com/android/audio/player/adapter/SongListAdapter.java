/*
 * Shows a list of destination titles and, when a row is tapped, adds either one Music or a whole
 * list of them to the MusicStore. Row 0 goes to the collected music and any other row goes to the
 * group named by that row's title. The constructor used sets the mode, which decides which Music
 * field the click handler reads. After adding, the optional finish listener is told and
 * PlayerUtils.reloadPlaylists is set true.
 */
package com.android.audio.player.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audio.player.R;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.cache.TitleItem;
import com.android.audio.player.utils.PlayerUtils;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter {
  private ArrayList<TitleItem> items = new ArrayList<>();
  /**
   * Set only by the single-music constructor; musicList stays null in that case.
   */
  private Music music;
  private ArrayList<Music> musicList;
  // 0: adds a single music, 1: adds every music of the list
  private int mode = -1;

  public SongListAdapter(ArrayList<TitleItem> items, Music music) {
    this.items = items;
    this.music = music;
    mode = 0;
  }

  public SongListAdapter(ArrayList<TitleItem> items, ArrayList<Music> musicList) {
    this.items = items;
    this.musicList = musicList;
    mode = 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public TitleHolder createHolder(ViewGroup parent, int viewType) {
    return new TitleHolder(
      LayoutInflater.from(parent.getContext()).inflate(
        R.layout.musiclist_item_layout,
        parent,
        false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((TitleHolder) holder, position);
  }

  public void bindHolder(TitleHolder holder, int position) {
    holder.title.setText(items.get(position).getTitle());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mode == 0) {
          // Position 0 always means collected music, whatever its title; a tap on row 2 titled "X"
          // adds to the group "X" instead.
          if (position == 0) {
            MusicStore.getInstance().addCollectedMusic(v.getContext(), music);
          } else {
            MusicStore.getInstance().addGroupMusic(v.getContext(), items.get(position).getTitle(), music);
          }
        } else if (mode == 1) {
          if (position == 0) {
            // Each music gets its own store call, so a list of three makes three addCollectedMusic
            // calls.
            for (int i = 0; i < musicList.size(); i++) {
              MusicStore.getInstance().addCollectedMusic(v.getContext(), musicList.get(i));
            }
          } else {
            for (int i = 0; i < musicList.size(); i++) {
              MusicStore.getInstance().addGroupMusic(v.getContext(), items.get(position).getTitle(), musicList.get(i));
            }
          }
        }
        // Runs after the adds in both modes, and also when the mode matches neither branch.
        if (listener != null) {
          listener.onFinished();
        }
        // Set on every tap, whichever branch ran.
        PlayerUtils.reloadPlaylists = true;
      }
    });
  }

  /**
   * Null until setListener is called, hence the null check in the click handler.
   */
  private OnFinishListener listener;

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setListener(OnFinishListener listener) {
    this.listener = listener;
  }

  /**
   * After this, taps still add music but no longer call back.
   */
  public void clearListener() {
    if (listener != null) {
      listener = null;
    }
  }

  class TitleHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public TitleHolder(View itemView) {
      super(itemView);
      // Each inflated row must hold a TextView with this id, or the cast fails or title is null.
      title = (TextView) itemView.findViewById(R.id.textview);
    }
  }
}
