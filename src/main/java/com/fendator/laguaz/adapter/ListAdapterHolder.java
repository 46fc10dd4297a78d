/*
 * Shows a list of entries, each a name and an image loaded by Universal Image Loader, and reports
 * clicks by adapter position. Every change to the backing list runs inside a Runnable posted with
 * runOnUiThread, so callers on any thread can feed it. The list changes when that Runnable runs,
 * not when addData or setData returns, so getItem and getAll see an update only after it has run.
 */
package com.fendator.laguaz.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.CategoryObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListAdapterHolder extends RecyclerView.Adapter<ListAdapterHolder.ViewHolder> {

    /**
     * Used only to post list updates to the UI thread.
     */
    private final FragmentActivity mActivity;
    Listener.OnItemClickListener mItemClickListener;

    private ArrayList<BaseObject> mList = new ArrayList<BaseObject>();

    public ListAdapterHolder(FragmentActivity activity) {
        this.mActivity = activity;
    }

    /**
     * The list changes and the notification is posted on the UI thread, so this can be called from
     * a worker thread.
     */
    public void addData(final ArrayList<BaseObject> tmps) {
        // A failure to post is logged with the exception message and otherwise ignored, and a
        // failure of notifyDataSetChanged inside the Runnable is swallowed.
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mList.addAll(tmps);
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Log.d("Http", "Loi" + e.getMessage());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView imageIcon;

        public ViewHolder(View row) {
            super(row);
            tvTitle = (TextView) row.findViewById(R.id.tvTitle);
            imageIcon = (ImageView) row.findViewById(R.id.imageIcon);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is passed on unchecked, so the listener may get
            // RecyclerView.NO_POSITION (-1) if the row is clicked while it is being removed.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setData(final ArrayList<BaseObject> tmps) {
        // Clears and refills the same list on the UI thread, so a reference obtained from getAll
        // stays valid.
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mList.clear();
                    mList.addAll(tmps);
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            Log.d("Http", "Loi" + e.getMessage());
        }
    }

    public BaseObject getItem(int i) {
        return mList.get(i);
    }

    /**
     * Returns the live list, not a copy: edits made through it change what the adapter shows, but
     * the RecyclerView is not told until a notify call.
     */
    public ArrayList<BaseObject> getAll() {
        return mList;
    }

    @Override
    public ListAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView = mInflater.inflate(R.layout.item_album, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ListAdapterHolder.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            BaseObject object = mList.get(position);
            holder.tvTitle.setText(object.get(CategoryObj.NAME));
            // The item's image URL is loaded in the background with the loader's default options
            // and set into the icon when it is ready.
            ImageLoader.getInstance().displayImage(object.get(CategoryObj.IMAGE), holder.imageIcon);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(Listener.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
