/*
 * Splits the list returned by PlayQueue's getPlayList into groups keyed by singer, album or parent
 * folder name, chosen by a scheme string. As an RxJava Function it can serve as a stream stage
 * that maps a scheme to its grouped map. Each group keeps its songs in play-list order.
 */
package com.dalbevio.offline.music.player.tool.library;

import io.reactivex.functions.Function;

import com.android.audio.player.bean.Music;
import com.android.audio.player.utils.PlayQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups Songs based on the category they are placed in
 */
public class LibraryGrouper implements Function<String, Map<String, ArrayList<Music>>> {

    @Override
    public Map<String, ArrayList<Music>> apply(String scheme) {
        ArrayList<Music> listToPlay = PlayQueue.getInstance().getPlayList();
        Map<String, ArrayList<Music>> out = null;
        if(listToPlay == null){
            return null;
        }
        if(listToPlay.size() == 0){
            return null;
        }
        if(scheme.equals("_artist_")){
            out = groupBySinger(listToPlay);
        }else if(scheme.equals("_album_")){
            out = groupByAlbum(listToPlay);
        }else if(scheme.equals("_folder_")){
            out = groupByFolder(listToPlay);
        }
        return out;
    }

    private Map<String, ArrayList<Music>> groupBySinger(ArrayList<Music> listToPlay) {
        // HashMap keeps no key order, and songs whose getSinger returns null are grouped under a
        // null key.
        Map<String, ArrayList<Music>> map = new HashMap<>();
        for (Music infoData : listToPlay) {
            if (map.containsKey(infoData.getSinger())) {
                map.get(infoData.getSinger()).add(infoData);
            } else {
                ArrayList<Music> list = new ArrayList<>();
                list.add(infoData);
                map.put(infoData.getSinger(), list);
            }
        }
        return map;
    }

    /**
     * Same grouping as by singer, keyed by getAlbum instead.
     */
    private Map<String, ArrayList<Music>> groupByAlbum(ArrayList<Music> listToPlay) {
        Map<String, ArrayList<Music>> map = new HashMap<>();
        for (Music infoData : listToPlay) {
            if (map.containsKey(infoData.getAlbum())) {
                map.get(infoData.getAlbum()).add(infoData);
            } else {
                ArrayList<Music> list = new ArrayList<>();
                list.add(infoData);
                map.put(infoData.getAlbum(), list);
            }
        }
        return map;
    }

    private Map<String, ArrayList<Music>> groupByFolder(ArrayList<Music> listToPlay) {
        Map<String, ArrayList<Music>> map = new HashMap<>();
        for (Music infoData : listToPlay) {
            // Only the immediate folder name is the key, so /a/Music/x.mp3 and /b/Music/y.mp3
            // share the group Music.
            String folder = new File(infoData.getUrl()).getParentFile().getName();
            if (map.containsKey(folder)) {
                map.get(folder).add(infoData);
            } else {
                ArrayList<Music> list = new ArrayList<>();
                list.add(infoData);
                map.put(folder, list);
            }
        }
        return map;
    }
}
