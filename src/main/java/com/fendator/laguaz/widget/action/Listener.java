/*
 * Collects the callback interfaces that widgets and screens use to report clicks, deletes,
 * position changes, permission results and download-failure taps back to whoever created them.
 * Each interface has exactly one method, so a caller can supply any of them as a lambda.
 */
package com.fendator.laguaz.widget.action;

import android.view.View;

import com.renvinor.frame.object.BaseObject;

public class Listener {

    public interface OnMenuClickListener {
        void onDelete(int position);
    }

    public interface OnItemDownloadFailClickListener {
        void onItemClick(BaseObject oj, String path);
    }

    public interface OnRequestPermissionListener {
        void callback();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    public interface OnClickPostListener {
        void onClick(String s1, String s2);
    }

    public interface OnChangePositionListener {
        void onChangePosition(int position);
    }

    /**
     * OnItemClickListener, OnAlbumClickListener and OnBaihatClickListener have the same signature
     * but are separate types, so an implementation of one cannot be passed where another is
     * expected.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnAlbumClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnBaihatClickListener{
        void onItemClick(View itemView, int position);
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnItemClickStringListener {
        void onItemClick(String str);
    }

    public interface OnItemClickObjectListener {
        void onItemClick(BaseObject oj);
    }

}
