/*
 * Shows the current track's title, singer, cover and play state, with play/pause, previous and
 * next buttons, and closes when the user drags right across more than half the screen width.
 * onCreate binds the widgets, puts the swipe handler on the decor view and fills the display from
 * the player's current track, or closes at once if there is none. Between onStart and onStop the
 * activity listens for player events. Status and track callbacks move to the UI thread and refresh
 * the widgets through update, which reads the music field that onTrackChanged replaces.
 */
package com.dalbevio.offline.music.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.PlayerManager;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.PlayerEventDispatcher;
import com.android.audio.player.playback.PlayerListener;
import com.android.audio.player.utils.CoverLoader;
import com.android.audio.player.utils.ScreenUtils;

public class LockScreenActivity extends AppCompatActivity implements View.OnTouchListener, PlayerListener<Music> {

    /**
     * X coordinate where the current touch began; every move is measured from it.
     */
    private float x = 0;
    private int screenWidth = 0;
    private ImageView coverView;
    private TextView titleView;
    private TextView singView;
    private ImageView statuesView;
    /**
     * Set once a drag passes the dismiss threshold, so that the following release does not snap
     * the view back.
     */
    private boolean hide = false;
    private Music music = null;

    /**
     * Works only from the music field and the player status. A null track throws before any widget
     * changes, while a null status throws after title, singer and cover are set. Both cases are
     * caught and logged.
     */
    private void update() {

        try {
            titleView.setText(music.getTitle());
            singView.setText(music.getSinger());
            CoverLoader.loadCover(this, coverView, music.getCover());
            if (PlayerManager.getInstance().getStatus().equals("_player_playing_")) {
                statuesView.setSelected(true);
            } else {
                statuesView.setSelected(false);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        //初始化控件
        initWidget();
        // The listener goes on the decor view, so a touch anywhere in the window reaches onTouch.
        getWindow().getDecorView().setOnTouchListener(this);
        try {
            music = PlayerManager.getInstance().getCurrentMusic();
            if (music == null) {
                // With no current track there is nothing to show, so the screen closes
                // immediately.
                onBackPressed();
            } else {
                update();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // Read once at creation and used as the swipe threshold in onTouch.
        screenWidth = ScreenUtils.getScreenWidth(this);
    }


    private void initWidget() {
        coverView = (ImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.music_title);
        singView = (TextView) findViewById(R.id.music_singer);
        statuesView = (ImageView) findViewById(R.id.music_status);
        statuesView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               try {
                                                   // The button's selected state stands for "playing":
                                                   // a selected button pauses and an unselected one
                                                   // plays. The selection changes only after the player
                                                   // call returns without a NullPointerException.
                                                   if (statuesView.isSelected()) {
                                                       PlayerManager.getInstance().pause();
                                                       statuesView.setSelected(false);
                                                   } else {
                                                       PlayerManager.getInstance().play();
                                                       statuesView.setSelected(true);
                                                   }
                                               } catch (NullPointerException ex) {
                                                   ex.printStackTrace();
                                               }
                                           }
                                       }
        );
        findViewById(R.id.music_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PlayerManager.getInstance().previous();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });
        findViewById(R.id.music_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PlayerManager.getInstance().next();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while started, so changes that happen while stopped are not
        // replayed when the screen returns.
        PlayerEventDispatcher.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerEventDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel, unless a dismissal has begun, the view returns to full
                // opacity and its original position.
                if (!hide) {
                    view.setAlpha(1.0f);
                    view.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Swiping right past half the screen width dismisses the lock screen
                float value = event.getX();
                // Only rightward drags move the view; a leftward drag leaves it untouched.
                if (value > x) {
                    view.setTranslationX(value - x);
                    // Opacity falls by 0.001 per pixel of drag: 300 px gives 0.7, and at 1000 px
                    // it reaches 0.
                    view.setAlpha(1.0f - Float.valueOf(value - x) / 1000);
                    // screenWidth / 2 is integer division, so a 1080 px screen gives 540 and any
                    // drag longer than 540 px dismisses.
                    if (Float.valueOf(value - x) > screenWidth / 2) {
                        hide = true;
                        onBackPressed();
                        // Slides out to the right, matching the direction of the swipe.
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } else {
                        hide = false;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onStatusChanged(final String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.equals("_player_playing_")) {
                        statuesView.setSelected(true);
                    } else {
                        statuesView.setSelected(false);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAudioSessionId(int sessionId) {

    }

    @Override
    public void onProgress(long progress, long duration) {

    }

    @Override
    public void onTrackChanged(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is written on the UI thread just before update reads it, so both
                    // happen on the same thread.
                    LockScreenActivity.this.music = music;
                    update();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
