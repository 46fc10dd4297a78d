/*
 * Shows a simple list of hot albums, one row per album with its name, singer and thumbnail.
 * setData replaces the list and addData appends to it, each notifying the RecyclerView to redraw.
 * With no header or extra rows, adapter positions equal mList indexes, so a click reports that
 * index to the listener straight from the holder.
 */
package com.fendator.laguaz.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class NhacHotAlbumAdapterHolder extends RecyclerView.Adapter<NhacHotAlbumAdapterHolder.ViewHolder> {

    private ArrayList<BaseObject> mList = new ArrayList<>();
    /**
     * Stored from the constructor and not read by any method here.
     */
    private final FragmentActivity mActivity;
    Listener.OnItemClickListener mItemClickListener;

    public NhacHotAlbumAdapterHolder(FragmentActivity activity) {

        mActivity = activity;
    }

    /**
     * Appends to the current list; use setData to replace it.
     */
    public void addData(ArrayList<BaseObject> tmps) {
        mList.addAll(tmps);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<BaseObject> tmps) {
        mList.clear();
        mList.addAll(tmps);
        notifyDataSetChanged();
    }

    public BaseObject getItem(int i) {
        return mList.get(i);
    }

    /**
     * Returns the internal list itself, so changes made by the caller take effect without a
     * notify.
     */
    public ArrayList<BaseObject> getAll() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTen, tvCaSy;
        ImageView imageIcon;


        public ViewHolder(View row) {
            super(row);
            tvTen = (TextView) row.findViewById(R.id.tvTen);
            tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
            imageIcon = (ImageView) row.findViewById(R.id.imageAnh);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the adapter is updating.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_album, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            BaseObject object = mList.get(position);
            holder.tvTen.setText(object.get(AlbumObj.name));
            holder.tvCaSy.setText(object.get(AlbumObj.singer));
            // Album thumbnails go through getAlbumThumbnail, while singer images elsewhere use
            // getThumbnail.
            ImageLoader.getInstance().displayImage(ImageSupport.getAlbumThumbnail(object.get(AlbumObj.img_thumb)), holder.imageIcon);
        }
    }

    @Override
    public int getItemCount() {
        // Equal to mList.size(), since this list has no header row.
        int count = 0;
        count = mList.size();
        return count;
    }

    public void setOnItemClickListener(Listener.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
