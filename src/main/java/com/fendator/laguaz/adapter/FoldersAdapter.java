/*
 * Shows folder entries in a RecyclerView, one row per BaseObject with its display name, path and
 * count, and hands the clicked entry's object to a listener. The rows come from mArrayListData:
 * setData swaps in a new list and addData appends to the current one, and both redraw every row.
 * The click handler is attached once per holder and finds the item by the holder's adapter
 * position at click time, so it stays correct after rows move.
 */
package com.fendator.laguaz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.FolderObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder> {

    ArrayList<BaseObject> mArrayListData = new ArrayList<BaseObject>();
    Listener.OnItemClickObjectListener mItemClickListener;

    /**
     * Keeps the caller's list instead of copying it, so a later addData appends into that same
     * list, and outside changes to it show on the next redraw.
     */
    public void setData(ArrayList<BaseObject> arrayListData) {
        mArrayListData = arrayListData;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<BaseObject> arrayListData) {
        mArrayListData.addAll(arrayListData);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_folders_recycle, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION (-1) is returned while the row is being removed or the data is
                // changing, and the click is then dropped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                BaseObject baseObject = mArrayListData.get(position);

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(baseObject);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseObject baseObject = mArrayListData.get(position);

        // The string concatenation turns any value into text, so a null value shows as "null".
        holder.mTitle.setText("" + baseObject.get(FolderObj.DISPLAY_NAME));
        holder.mPaths.setText("" + baseObject.get(FolderObj.PATH));
        holder.mCounts.setText("" + baseObject.get(FolderObj.COUNT));
    }

    @Override
    public int getItemCount() {
        return mArrayListData.size();
    }

    public void setOnItemClickListener(Listener.OnItemClickObjectListener listener) {
        this.mItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mPaths;
        TextView mCounts;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.item_fragment_folder_recycler_title);
            mPaths = (TextView) itemView.findViewById(R.id.item_fragment_folder_recycler_path);
            mCounts = (TextView) itemView.findViewById(R.id.item_fragment_folder_recycler_count);
        }
    }
}
