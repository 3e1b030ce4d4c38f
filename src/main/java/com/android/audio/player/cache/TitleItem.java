/*
 * Holds one playlist name, and MusicStore fills one per SONGSET row.
 */
package com.android.audio.player.cache;

public class TitleItem {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TitleItem(String title) {
		super();
		this.title = title;
	}
	public TitleItem() {
		super();
	}
}
