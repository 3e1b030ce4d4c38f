/*
 * Builds and at once shows a popup that lists a favourite entry followed by MusicStore's song
 * sets, through which a SongListAdapter files one song or a batch of songs. Each constructor
 * inflates the list and measures the content at its natural size. It then caps that size to four
 * fifths of the display and anchors the popup beside the view. When the adapter finishes, the
 * popup closes and the adapter's listener is cleared, and only the batch constructor also notifies
 * dismissListener.
 */
package com.android.audio.player.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.audio.player.R;
import com.android.audio.player.adapter.OnFinishListener;
import com.android.audio.player.adapter.SongListAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.cache.MusicStore;
import com.android.audio.player.cache.TitleItem;

import java.util.ArrayList;

public class MusicListPopup {

    /**
     * Read by the batch constructor's callbacks only when they fire, so setting it after
     * construction, while the popup is already showing, still works; closing the popup resets it
     * to null.
     */
    OnFinishListener dismissListener = null;

    public MusicListPopup(View v, Music item) {
        ArrayList<TitleItem> list = MusicStore.getInstance().getSongSets(v.getContext());
        // Index 0 places the favourite entry above every song set.
        list.add(0, new TitleItem(v.getContext().getString(R.string.favourite)));
        final SongListAdapter adapter = new SongListAdapter(list, item);
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_music_list_layout, null, false);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());

        // The isShowing check skips dismissing a popup that an outside touch has already closed.
        adapter.setListener(new OnFinishListener() {
            @Override
            public void onFinished() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                adapter.clearListener();
            }
        });


        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // UNSPECIFIED in both directions yields the content's unconstrained size, which is needed
        // before showing to decide whether to cap it.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);


        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        final int h = wm.getDefaultDisplay().getHeight();
        final int w = wm.getDefaultDisplay().getWidth();
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();

        int realWidth = popupWidth;
        // Each side is capped on its own: on a 1080-pixel-wide display, a list measured at 900 is
        // set to 864, while one at 600 keeps its width.
        if (realWidth > w * 4 / 5) {
            realWidth = w * 4 / 5;
            popupWindow.setWidth(realWidth);
        }

        int realHeight = popupHeight;
        if (realHeight > h * 4 / 5) {
            realHeight = h * 4 / 5;
            popupWindow.setHeight(realHeight);
        }


        // dy starts at minus half the anchor's height, which lifts the popup's top to the anchor's
        // middle; y is the room from the anchor's top to the display's bottom.
        int dy = -v.getMeasuredHeight() / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = h - location[1];

        // When the room is short, dy puts the popup's bottom at the display's bottom: a 1920
        // display, an anchor with top 1700 and height 100, and a popup 600 tall give y 220, 220 <
        // 650, dy -480, so the popup spans 1320 to 1920.
        if (y < realHeight - dy) {
            dy = y - realHeight - v.getMeasuredHeight();
        }

        // An x offset of minus the popup's width puts its right edge at the anchor's left edge.
        popupWindow.showAsDropDown(v, -realWidth, dy);
    }

    public MusicListPopup(View v, ArrayList<Music> items) {
        ArrayList<TitleItem> list = MusicStore.getInstance().getSongSets(v.getContext());
        //收藏
        list.add(0, new TitleItem(v.getContext().getString(R.string.favourite)));
        final SongListAdapter adapter = new SongListAdapter(list, items);
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_music_list_layout, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter.setListener(new OnFinishListener() {
            @Override
            public void onFinished() {
                // The outside listener hears of completion before the popup closes.
                if(dismissListener !=null){
                    dismissListener.onFinished();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                adapter.clearListener();
            }
        });
        // Fires on every close, including outside touches where the adapter never finished, so
        // both listeners are released either way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.clearListener();
                dismissListener = null;
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);


        WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        final int h = wm.getDefaultDisplay().getHeight();
        final int w = wm.getDefaultDisplay().getWidth();
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();

        int realWidth = popupWidth;
        if (realWidth > w * 4 / 5) {
            realWidth = w * 4 / 5;
            popupWindow.setWidth(realWidth);
        }

        int realHeight = popupHeight;
        if (realHeight > h * 4 / 5) {
            realHeight = h * 4 / 5;
            popupWindow.setHeight(realHeight);
        }


        int dy = -v.getMeasuredHeight() / 2;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = h - location[1];

        if (y < realHeight - dy) {
            dy = y - realHeight - v.getMeasuredHeight();
        }

        popupWindow.showAsDropDown(v, -realWidth, dy);
    }

    /**
     * Has no effect on a popup built for a single song.
     */
    public void setDismissListener(OnFinishListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
