/*
 * One tab cell: a single-line centred title with an icon at the bottom centre that is visible only
 * while the tab is selected. setTab creates the child views on first use and applies the title,
 * text size, colours and starting selection from a TabItem. setSelected keeps the state in this
 * class's own field and reapplies the colour and icon visibility. Colours come from
 * Color.parseColor on the item's strings, so an unparsable string throws there. setTab must run
 * before setSelected, because applyState uses the child views it creates.
 */
package com.dalbevio.offline.music.player.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TabView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    private boolean selected = false;
    private TabItem tab = null;
    private int position = 0;

    public TabView(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs only once per view: later setTab calls reuse the same children instead of adding more.
     */
    private void ensureViews(){
        if (titleView == null){
            LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            titleView = new TextView(this.getContext());
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // Clears the child TextView's own selected flag; this view tracks selection
            // separately.
            titleView.setSelected(false);
            addView(titleView,flp);
        }
        if (iconView == null){
            LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            iconView = new ImageView(this.getContext());
            addView(iconView,flp);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        applyState();
    }

    private void applyState() {
        if (selected) {
            // Without an item the colour is left as is, but the icon's visibility still follows
            // the state.
            if (tab != null){
                titleView.setTextColor(Color.parseColor(tab.getSelectedColor()));
            }
            iconView.setVisibility(VISIBLE);
        } else {
            if (tab != null){
                titleView.setTextColor(Color.parseColor(tab.getNormalColor()));
            }
            iconView.setVisibility(GONE);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTab(TabItem item){
        tab = item;
        ensureViews();
        titleView.setText(tab.getTitle());
        // TextView.setTextSize(float) treats the value as sp.
        titleView.setTextSize(tab.getTextSize());
        // The starting selection comes from the item, without going through setSelected.
        selected = tab.isSelected();
        if (selected){
            titleView.setTextColor(Color.parseColor(tab.getSelectedColor()));
            iconView.setVisibility(VISIBLE);
        }else{
            titleView.setTextColor(Color.parseColor(tab.getNormalColor()));
            iconView.setVisibility(GONE);
        }
        iconView.setImageResource(tab.getIconRes());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
