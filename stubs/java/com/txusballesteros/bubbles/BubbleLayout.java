/*
 * Stand-in for the Bubbles library's bubble view (not served): a layout that the finger drags
 * around the screen; a touch that does not move is a click, and a drag let go over the trash
 * removes the bubble.
 */
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private BubblesManager manager;
    private OnBubbleClickListener clickListener;
    private OnBubbleRemoveListener removeListener;
    private float downRawX, downRawY;
    private int startX, startY;
    private boolean dragging;

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setManager(BubblesManager manager) {
        this.manager = manager;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        clickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (manager == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    manager.showTrash(true);
                }
                if (dragging)
                    manager.moveBubble(this, startX + (int) dx, startY + (int) dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (clickListener != null)
                        clickListener.onBubbleClick(this);
                } else {
                    boolean removed = manager.isOverTrash((int) event.getRawX(), (int) event.getRawY());
                    manager.showTrash(false);
                    if (removed) {
                        manager.removeBubble(this);
                        if (removeListener != null)
                            removeListener.onBubbleRemoved(this);
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
