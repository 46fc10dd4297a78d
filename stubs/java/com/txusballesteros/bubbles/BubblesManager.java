/*
 * Stand-in for the Bubbles library's manager (not served): it shows bubbles in a system overlay
 * window, with a trash target at the bottom of the screen while one is dragged; a bubble let go
 * over the trash is removed.
 */
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class BubblesManager {
    private final Context context;
    private final int trashLayout;
    private WindowManager windowManager;
    private View trash;

    private BubblesManager(Builder builder) {
        context = builder.context;
        trashLayout = builder.trashLayout;
    }

    /**
     * Unlike the library, which binds a service in initialize and reports readiness through a
     * callback set on its builder, this stub gets the window manager and adds the trash window at
     * once, and its builder takes no such callback. So addBubble can follow initialize directly,
     * but windowManager stays null until initialize runs.
     */
    public void initialize() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (trashLayout != 0) {
            trash = LayoutInflater.from(context).inflate(trashLayout, null);
            trash.setVisibility(View.GONE);
            WindowManager.LayoutParams params = overlayParams(0, 0);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(trash, params);
        }
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        bubble.setManager(this);
        windowManager.addView(bubble, overlayParams(x, y));
    }

    public void removeBubble(BubbleLayout bubble) {
        windowManager.removeView(bubble);
    }

    void moveBubble(BubbleLayout bubble, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(bubble, params);
    }

    void showTrash(boolean show) {
        if (trash != null)
            trash.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether the screen point lies on the trash target. */
    boolean isOverTrash(int screenX, int screenY) {
        if (trash == null || trash.getVisibility() != View.VISIBLE)
            return false;
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + trash.getWidth(), at[1] + trash.getHeight()).contains(screenX, screenY);
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams overlayParams(int x, int y) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public static class Builder {
        private final Context context;
        private int trashLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrashLayout(int trashLayout) {
            this.trashLayout = trashLayout;
            return this;
        }

        public BubblesManager build() {
            return new BubblesManager(this);
        }
    }
}
