/*
 * Keeps one NotificationHelper per shown notification. show creates the helper on first use and
 * reuses it after that, and updatePlayState is ignored until a notification has been shown. cancel
 * removes the notification and drops the helper, so the next show builds it again with its channel
 * and button actions.
 */
package com.dalbevio.offline.music.player.notification;

import android.content.Context;

import com.android.audio.player.bean.Music;

public class NotificationController {

    private static NotificationController instance;

    private NotificationHelper helper = null;

    private NotificationController() {

    }

    public static NotificationController getInstance() {

        if (instance == null) {
            synchronized (NotificationController.class) {
                if (instance == null) {
                    instance = new NotificationController();
                }
            }
        }

        return instance;
    }

    public void show(Context context, Music music) {
        if (helper == null) helper = new NotificationHelper();
        helper.show(context, music);
    }

    public void updatePlayState(String status) {
        if (helper == null) return;
        helper.updatePlayState(status);
    }

    public void cancel() {
        if (helper == null) return;
        helper.cancel();
        helper = null;
    }
}
