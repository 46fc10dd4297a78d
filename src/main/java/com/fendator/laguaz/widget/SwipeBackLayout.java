/*
 * Wires a ViewDragHelper to the first child. Touch events go to the helper, and DragCallback keeps
 * the drag to one side, records the offset and reports it to the listener. On release, the child
 * settles either off screen or back at 0. The settle Runnable drives that motion frame by frame
 * and finishes the host activity once a closing slide stops.
 */
package com.fendator.laguaz.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a screen that the finger can drag away from one edge. Let go past a third of the width,
 * or flung, the screen slides out and its activity finishes; otherwise it springs back. The
 * listener hears where the screen is as it moves.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_FRACTION = 1f / 3;
    /**
     * Pixels per second toward the closing side above which a release closes, however short the
     * drag.
     */
    private static final float FLING_VELOCITY = 2000;

    public enum DragEdge {
        LEFT, RIGHT
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor how far toward the point where letting go closes the screen
         * @param fractionScreen how far across the screen
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private boolean locked;
    private SwipeBackListener listener;
    /**
     * The child's current left, put back in onLayout because a layout pass would return the child
     * to 0 mid-drag.
     */
    private int offset;
    /**
     * Set on release, read by settle once the motion ends.
     */
    private boolean finishing;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the child one step; reposting on the next animation frame
            // repeats until it reports done, and only then does a closing slide finish the
            // activity, if the context is one.
            if (dragHelper.continueSettling(false))
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            else if (finishing && getContext() instanceof Activity)
                ((Activity) getContext()).finish();
        }
    };

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1 keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    /** While locked, a child can't take a drag away from this layout once it has started. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // While locked, a child's request is dropped, so this layout can still take over the
        // gesture.
        if (!locked)
            super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a drag has begun; until then the children get the events.
        return enablePullToBack && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack)
            return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees all of it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0 && offset != 0)
            getChildAt(0).offsetLeftAndRight(offset);
    }

    /**
     * +1 for LEFT, -1 for RIGHT: the direction in which the child moves and a fling must go to
     * close.
     */
    private int sign() {
        return dragEdge == DragEdge.LEFT ? 1 : -1;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged, and only while pulling back is enabled.
            return enablePullToBack && child == getChildAt(0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper capture a horizontal drag even when it starts over
            // a clickable child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With LEFT, left stays from 0 to the width, so the child only moves right; with
            // RIGHT, it stays from minus the width to 0.
            return sign() > 0 ? Math.max(0, Math.min(left, getWidth())) : Math.min(0, Math.max(left, -getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offset = left;
            if (listener != null && getWidth() > 0) {
                float fractionScreen = Math.abs(left) / (float) getWidth();
                // fractionAnchor reaches 1 at a third of the width: at 120 px of a 360 px view,
                // fractionScreen is 0.33 and fractionAnchor is 1; at 60 px they are 0.17 and 0.5.
                listener.onViewPositionChanged(Math.min(1f, fractionScreen / FINISH_FRACTION), fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            float fraction = Math.abs(child.getLeft()) / (float) getWidth();
            // On a 360 px view, a release at 150 px (0.42) closes; a release at 90 px closes only
            // if flung faster than 2000 px/s toward the closing side.
            finishing = fraction > FINISH_FRACTION || xvel * sign() > FLING_VELOCITY;
            // settleCapturedViewAt returns false when the child is already at the target, so
            // settle runs at once and still finishes if needed.
            if (dragHelper.settleCapturedViewAt(finishing ? sign() * getWidth() : 0, 0))
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
            else
                settle.run();
        }
    }
}
