/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served here): it holds an activity's
 * content, lets the content follow a drag that starts at an enabled edge, and finishes the activity
 * once the drag is released past a threshold; a shorter drag puts the content back.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_BOTTOM = 8;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    /** Share of the width (or height, from the bottom) a drag must pass to finish the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int EDGE_SIZE_DP = 20;

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private int enabledEdges = EDGE_LEFT;
    private View content;

    private int trackingEdge;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeSize = (int) (EDGE_SIZE_DP * activity.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        enabledEdges = edgeFlags;
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return trackingEdge != 0;
    }

    /**
     * Follows one gesture and returns whether it is dragging the content.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                trackingEdge = edgeAt(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingEdge == 0) break;
                float offset = offset(ev);
                if (!dragging && offset > touchSlop) dragging = true;
                if (dragging) moveContent(Math.max(0, offset));
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && offset(ev) > SCROLL_THRESHOLD * (trackingEdge == EDGE_BOTTOM ? getHeight() : getWidth())) {
                    activity.finish();
                } else {
                    moveContent(0);
                }
                trackingEdge = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                moveContent(0);
                trackingEdge = 0;
                dragging = false;
                break;
        }
        return dragging;
    }

    private int edgeAt(float x, float y) {
        if ((enabledEdges & EDGE_LEFT) != 0 && x < edgeSize) return EDGE_LEFT;
        if ((enabledEdges & EDGE_RIGHT) != 0 && x > getWidth() - edgeSize) return EDGE_RIGHT;
        if ((enabledEdges & EDGE_BOTTOM) != 0 && y > getHeight() - edgeSize) return EDGE_BOTTOM;
        return 0;
    }

    /**
     * How far the gesture has gone away from its edge.
     */
    private float offset(MotionEvent ev) {
        switch (trackingEdge) {
            case EDGE_LEFT:
                return ev.getX() - downX;
            case EDGE_RIGHT:
                return downX - ev.getX();
            default:
                return downY - ev.getY();
        }
    }

    private void moveContent(float offset) {
        if (content == null) return;
        content.setTranslationX(trackingEdge == EDGE_LEFT ? offset : trackingEdge == EDGE_RIGHT ? -offset : 0);
        content.setTranslationY(trackingEdge == EDGE_BOTTOM ? -offset : 0);
    }
}
