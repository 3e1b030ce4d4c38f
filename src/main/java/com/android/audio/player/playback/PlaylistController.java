/*
 * Drives playback over a list of Music tracks with two players used in turn. Each new track stops
 * the active player without a stopped notice, resets and prepares the other player, and makes it
 * active, so one fades out while the next fades in. activePlayer picks the player that receives
 * play, pause, stop, seek and session queries. currentIndex is the list position that next and
 * previous move from, following the cycle, single or random play mode.
 */
package com.android.audio.player.playback;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;
import java.util.Random;

/**
 * Playlist Controller
 *
 *
 */
public class PlaylistController extends AbstractPlaylist<AbstractPlayer, Music> {


    /**
     * 1 means playerA is active and 2 means playerB; every track change flips it.
     */
    private int activePlayer = 1;
    /**
     * Stays -1 until a track is chosen from the list, and becomes -1 again when the current track
     * is missing from a newly set list.
     */
    private int currentIndex = -1;

    private ArrayList<Music> playlist = new ArrayList<>();

    private AbstractPlayer playerA = null;
    private AbstractPlayer playerB = null;

    /**
     * Play mode cycle
     */
    private String playMode = "_player_mode_cycle_";

    /**
     * current track
     */
    private Music currentMusic = null;

    /**
     * Play mode random
     */
    private Random random = new Random();

    @Override
    public void setPlayers(AbstractPlayer[] players) {
        // Needs an array of at least two players; the first becomes playerA, which is active
        // before any track is played.
        this.playerA = players[0];
        this.playerB = players[1];
    }

    /**
     * set playlist
     */
    @Override
    public void setPlaylist(ArrayList<Music> list) {

        // A null or empty list is ignored and the old list is kept.
        if (list == null) {
            return;
        }

        if (list.size() == 0) {
            return;
        }

        playlist.clear();
        playlist.addAll(list);
        // Finds the current track again in the new list so next and previous continue from it;
        // indexOf gives -1 when it is absent or nothing has played.
        currentIndex = playlist.indexOf(currentMusic);
    }

    public ArrayList<Music> getPlaylist() {
        return playlist;
    }

    @Override
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    /**
     * play current track
     */
    @Override
    public void play() {
        // Sends play to the active player without changing the track.
        if (activePlayer == 1) {
            if (playerA != null) {
                playerA.play();
            }
        } else if (activePlayer == 2) {
            if (playerB != null) {
                playerB.play();
            }
        }
    }

    /**
     * play target track
     *
     * @param track music data
     */
    public void playTrack(Music track) {

        // Sets currentMusic but not currentIndex, so a direct call leaves next and previous moving
        // from the old index.
        currentMusic = track;
        if (activePlayer == 1) { // to play player B
            if (playerA != null) {
                // stop(false) starts the outgoing fade-out without a stopped status, so listeners
                // see only the new track.
                playerA.stop(false);
            }

            if (playerB != null) {
                // The incoming player is reset to idle first, because a MediaPlayer only accepts a
                // data source in that state; its prepared callback then starts it.
                resetPlayer(playerB);
                playerB.prepare(track.getUrl());
                playerB.setTrack(track);
            }
            activePlayer = 2;
        } else if (activePlayer == 2) { // to play player A
            if (playerB != null) {
                playerB.stop(false);
            }

            if (playerA != null) {
                resetPlayer(playerA);
                playerA.prepare(track.getUrl());
                playerA.setTrack(track);
            }
            activePlayer = 1;
        }
    }

    /**
     * play target index track
     *
     * @param index int index
     */
    public void playIndex(int index) {

        if (playlist == null) {
            return;
        }

        if (playlist.size() == 0) {
            return;
        }

        // An index outside 0 to size minus 1 is ignored, and the current track keeps playing.
        if (index < 0) {
            return;
        }

        if (index >= playlist.size()) {
            return;
        }

        currentIndex = index;
        Music music = playlist.get(currentIndex);

        playTrack(music);
    }

    /**
     * play next track
     */
    public void playNext() {

        if (playlist == null) {
            return;
        }

        if (playlist.size() == 0) {
            return;
        }

        // Cycle mode advances and wraps to 0 after the last item. With 3 tracks index 2 goes to 0,
        // and from -1 it starts at 0.
        if (playMode.equals("_player_mode_cycle_")) { // 循环播放

            currentIndex++;

            if (currentIndex >= playlist.size()) {
                currentIndex = 0;
            }

            Music music = playlist.get(currentIndex);

            playTrack(music);
        } else if (playMode.equals("_player_mode_single_")) { // 单曲播放
            // Single mode replays the current item; with no current item nothing happens.
            if (currentIndex == -1) {

            } else {
                Music music = playlist.get(currentIndex);
                playTrack(music);
            }
        } else if (playMode.equals("_player_mode_random_")) { // 随机播放
            // Any index may be drawn, including the current one, so the same track can repeat.
            currentIndex = random.nextInt(playlist.size());
            Music music = playlist.get(currentIndex);
            playTrack(music);
        }

    }

    /**
     * play previous track
     */
    public void playPrevious() {

        if (playlist == null) {
            return;
        }

        if (playlist.size() == 0) {
            return;
        }

        if (playMode.equals("_player_mode_cycle_")) {

            // Going back from 0 stays at 0, and from -1 it also lands on 0, so previous never
            // wraps to the last track.
            currentIndex--;

            if (currentIndex < 0) {
                currentIndex = 0;
            }

            Music music = playlist.get(currentIndex);

            playTrack(music);
        } else if (playMode.equals("_player_mode_single_")) {
            if (currentIndex == -1) {
            } else {
                Music music = playlist.get(currentIndex);
                playTrack(music);
            }
        } else if (playMode.equals("_player_mode_random_")) {
            currentIndex = random.nextInt(playlist.size());
            Music music = playlist.get(currentIndex);
            playTrack(music);
        }
    }


    /**
     * pause playing
     */
    @Override
    public void pause() {
        if (activePlayer == 1) {
            if (playerA != null) {
                playerA.pause();
            }
        } else if (activePlayer == 2) {
            if (playerB != null) {
                playerB.pause();
            }
        }
    }

    /**
     * stop playing
     */
    @Override
    public void stop() {

        // stop(true) lets listeners see the stopped status, unlike the silent stop used for track
        // changes.
        if (activePlayer == 1) {
            if (playerA != null) {
                playerA.stop(true);
            }
        } else if (activePlayer == 2) {
            if (playerB != null) {
                playerB.stop(true);
            }
        }
    }

    /**
     * seek playing
     * @param position target position
     */
    @Override
    public void seekTo(int position) {
        if (activePlayer == 1) {
            if (playerA != null) {
                playerA.seekTo(position);
            }
        } else if (activePlayer == 2) {
            if (playerB != null) {
                playerB.seekTo(position);
            }
        }
    }

    /**
     * set fade duration of both players
     * @param fadeDuration long fade duration
     */
    @Override
    public void setFadeDuration(long fadeDuration) {
        // Both players get the same length, so the outgoing fade-out and incoming fade-in of a
        // track change last equally long.
        if (playerA != null) {
            playerA.setFadeDuration(fadeDuration);
        }

        if (playerB != null) {
            playerB.setFadeDuration(fadeDuration);
        }
    }

    /**
     * get audio session id
     * @return audioSessionId
     */
    @Override
    public int getAudioSessionId() {
        if (activePlayer == 1) {
            if (playerA != null) {
                return playerA.getAudioSessionId();
            }
        } else if (activePlayer == 2) {
            if (playerB != null) {
                return playerB.getAudioSessionId();
            }
        }

        // Returns -1 when the active player slot is empty.
        return -1;
    }

    /**
     * get current music
     * @return music
     */
    public Music getCurrentMusic() {
        return this.currentMusic;
    }

    /**
     * get current track
     * @return music
     */
    public Music getCurrentTrack() {
        // Same value as getCurrentMusic.
        return getCurrentMusic();
    }

    /**
     * release resources
     */
    public void release() {
        // Once playlist is null, playIndex, playNext and playPrevious return early. The players
        // themselves are not released here.
        currentMusic = null;
        playlist.clear();
        playlist = null;
        random = null;
    }


    /**
     * Calls the player's own reset, which for the engine re-runs initPlayer.
     */
    private void resetPlayer(AbstractPlayer player) {
        player.reset();
    }
}
