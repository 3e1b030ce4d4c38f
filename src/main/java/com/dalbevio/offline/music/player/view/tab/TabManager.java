/*
 * Lays out a horizontal row of TabViews and keeps their selection in step with a ViewPager. addTab
 * wraps each TabItem in a TabView whose position is its index, and a click on it moves the pager
 * to that page. The page-change listener added by setupViewPager then marks only the tab at the
 * new position as selected. Every tab gets an equal share of the screen width, recomputed after
 * each addition. clearTabs removes all tabs and drops the pager reference.
 */
package com.dalbevio.offline.music.player.view.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.audio.player.utils.ScreenUtils;

import java.util.ArrayList;

public class TabManager extends LinearLayout {

    private ArrayList<TabView> tabs = new ArrayList<>();
    private ViewPager viewPager = null;

    public TabManager(Context context) {
        super(context);
    }

    public TabManager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
    }

    public void setupViewPager(ViewPager vp){
        if (vp == null){
            // Fails at once on a missing pager instead of leaving clicks silently ignored.
            throw new NullPointerException("ViewPager is null");
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab indices equal page positions because positions are assigned in insertion
                // order. If the pager has more pages than tabs, a page past the last tab leaves
                // every tab unselected.
                for (int i=0; i<tabs.size(); i++){
                    if (i == position){
                        tabs.get(i).setSelected(true);
                    }else{
                        tabs.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void addTab(TabItem tab) {
        final TabView tabView = new TabView(getContext());
        tabView.setTab(tab);
        // The count before adding, so tabs get positions 0, 1, 2… in order.
        tabView.setPosition(tabs.size());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tabView);
            }
        });
        tabs.add(tabView);
        // addViewInLayout adds the child without requesting a layout. The width is then set by
        // changing the params directly in updateItemWidths.
        addViewInLayout(tabView,tabView.getPosition(),new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        updateItemWidths();
    }

    private void updateItemWidths(){
        int itemWidth = getItemWidth();
        for (TabView tab: tabs){
            tab.getLayoutParams().width = itemWidth;
        }
    }

    private int getItemWidth(){
        // Example: a 1080px screen with 3 tabs gives 360 each; integer division drops any leftover
        // pixels. It is only called after a tab has been added, so the count is at least 1.
        return ScreenUtils.getScreenWidth(getContext()) / tabs.size();
    }

    private void selectTab(TabView tabView){
        // Clicks only move the pager. The tab highlight changes when the pager reports the new
        // page through onPageSelected.
        if (viewPager != null){
            viewPager.setCurrentItem(tabView.getPosition());
        }
    }

    public void clearTabs(){
        tabs.clear();
        removeAllViews();
        viewPager = null;
    }

}
