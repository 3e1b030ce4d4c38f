/*
 * Handles the three button broadcasts wired up by NotificationHelper. The play-state button pauses
 * when the player reports playing and plays otherwise, next advances the track, and cancel pauses
 * playback before removing the notification through NotificationController.
 */
package com.dalbevio.offline.music.player.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.audio.player.PlayerManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAc = intent.getAction();
        if (intentAc.equals("com.dalbevio.offline.music.player.update.state")) {
            if (PlayerManager.getInstance().getStatus().equals("_player_playing_")) {
                PlayerManager.getInstance().pause();
            } else {
                PlayerManager.getInstance().play();
            }
        } else if (intentAc.equals("com.dalbevio.offline.music.player.next")) {
            PlayerManager.getInstance().next();
        } else if (intentAc.equals("com.dalbevio.offline.music.player.cancel")) {
            // Pausing comes before cancel, and cancel also clears the controller's helper.
            PlayerManager.getInstance().pause();
            NotificationController.getInstance().cancel();
        }
    }
}
