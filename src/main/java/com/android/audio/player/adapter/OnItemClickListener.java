/*
 * Row click callback carrying position, clicked data, cover and title.
 */
package com.android.audio.player.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data, String cover, String title);
}
