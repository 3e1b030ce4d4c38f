/*
 * Holds one track's descriptive fields as plain strings, the value the player service returns for
 * the current track and passes to callbacks on each track change.
 */
package com.android.audio.player.bean;

/**
 * [Music]
 *
 */
public class Music {

    private String id;
    private String title;
    private String singer;
    private String url;
    private String album;
    private String cover;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Music() {
    }

    /**
     * album is assigned only here, so a Music built with the no-argument constructor keeps a null
     * album.
     */
    public Music(String id, String title, String singer, String url, String album, String cover) {
        this.id = id;
        this.title = title;
        this.singer = singer;
        this.url = url;
        this.album = album;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbum() {
        return album;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
