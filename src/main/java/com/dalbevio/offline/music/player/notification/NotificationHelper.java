/*
 * Builds and updates one ongoing notification, id 101 on channel "12345". Its custom layout shows
 * the title, singer, cover and a play-state icon, with buttons to open the app, play or pause,
 * skip and close. The first show creates the channel, builder and views and wires the buttons to
 * broadcasts for NotificationReceiver. Later shows rebind only the track data into the builder's
 * content view and post it again under the same id, which replaces the earlier notification, while
 * updatePlayState swaps just the icon. The builder and manager persist across calls, so a helper
 * must be shown once before it can be updated.
 */
package com.dalbevio.offline.music.player.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.dalbevio.offline.music.player.LocalMusicActivity;
import com.dalbevio.offline.music.player.R;

public class NotificationHelper {

    private NotificationManager manager = null;
    private NotificationCompat.Builder builder = null;

    public void cancel() {
        if (manager != null) manager.cancel(101);
    }

    private void createNotification(Context context, Music music) {
        if (manager == null)
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O, and creating the same id again on a new helper does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("12345", "通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

        builder = new NotificationCompat.Builder(context, "12345");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Ongoing keeps the user from swiping it away, so it is removed through the cancel button
        // or cancel().
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setCustomContentView(remoteViews);

        // Button actions are bound only here, on creation, and only when a track is given.
        if (music != null) {
            bindMusic(context, remoteViews, music);
            bindActions(context, remoteViews);
        }

        manager.notify(101, builder.build());
    }

    public void show(Context context, Music music) {
        if (builder == null) {
            createNotification(context, music);
        } else {
            RemoteViews remoteViews = builder.getContentView();
            bindMusic(context, remoteViews, music);
            manager.notify(101, builder.build());
        }
    }

    private void bindMusic(Context context, RemoteViews remoteViews, Music music) {
        remoteViews.setTextViewText(R.id.title, music.getTitle());
        remoteViews.setTextViewText(R.id.subtitle, music.getSinger());

        // The icon follows the player's current status rather than anything stored in music.
        if (PlayerManager.getInstance().getStatus().equals("_player_playing_")) {
            remoteViews.setImageViewResource(R.id.play_state, R.mipmap.notification_play);
        } else {
            remoteViews.setImageViewResource(R.id.play_state, R.mipmap.notification_pause);
        }

        try {
            // If parsing the cover string throws, a bundled placeholder image is shown instead.
            remoteViews.setImageViewUri(R.id.cover, Uri.parse(music.getCover()));
        } catch (Exception e) {
            remoteViews.setImageViewResource(R.id.cover, R.mipmap.home_ic5_music);
        }
    }

    private void bindActions(Context context, RemoteViews remoteViews) {
        Intent root = new Intent(context, LocalMusicActivity.class);
        // Request codes 1 to 4 are distinct, and FLAG_UPDATE_CURRENT refreshes an existing
        // matching PendingIntent instead of creating another.
        PendingIntent rootPendingIntent = PendingIntent.getActivity(context, 1, root,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rootView, rootPendingIntent);

        Intent play = new Intent(context, NotificationReceiver.class);
        play.setAction("com.dalbevio.offline.music.player.update.state");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 2, play,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play_state, playPendingIntent);

        Intent next = new Intent(context, NotificationReceiver.class);
        next.setAction("com.dalbevio.offline.music.player.next");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 3, next,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play_next, nextPendingIntent);

        Intent cancel = new Intent(context, NotificationReceiver.class);
        cancel.setAction("com.dalbevio.offline.music.player.cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 4, cancel,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent);
    }

    public void updatePlayState(final String status) {
        if (status == null) return;
        try {
            // The icon choice mirrors bindMusic. Any exception, such as a null builder before the
            // first show, is caught and printed.
            RemoteViews remoteViews = builder.getContentView();
            if (status.equals("_player_playing_")) {
                remoteViews.setImageViewResource(R.id.play_state, R.mipmap.notification_play);
            } else {
                remoteViews.setImageViewResource(R.id.play_state, R.mipmap.notification_pause);
            }
            manager.notify(101, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
