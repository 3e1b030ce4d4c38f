package com.android.audio.player.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data, String type, String key);
}
