/*
 * Shows an album's items in a RecyclerView list, one row per BaseObject, with the name, the singer
 * and a thumbnail in each row. Callers fill the list with setData or addData, and each call
 * redraws the whole list. Each row is bound from its position in mList, and a tap on a row is
 * reported to the listener set through setOnItemClickListener.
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

public class AlbumDetaiItemAdapterHolder extends RecyclerView.Adapter<AlbumDetaiItemAdapterHolder.ViewHolder> {
	/**
	 * Holds the rows in display order, and position i in the list always reads mList.get(i).
	 */
	private ArrayList<BaseObject> mList = new ArrayList<>();

	/**
	 * The activity argument is not stored or used.
	 */
	public AlbumDetaiItemAdapterHolder(FragmentActivity mActivity) {

	}

	/**
	 * Appends the rows after the existing ones, so calling it again with the same rows shows them
	 * twice.
	 */
	public void addData(ArrayList<BaseObject> tmps) {
		mList.addAll(tmps);
		notifyDataSetChanged();
	}

	/**
	 * Replaces all rows; an empty list clears the view.
	 */
	public void setData(ArrayList<BaseObject> tmps) {
		mList.clear();
		mList.addAll(tmps);
		notifyDataSetChanged();
	}

	public BaseObject getItem(int i) {
		return mList.get(i);
	}

	/**
	 * Returns the adapter's own list, so a change made through it shows only after the adapter is
	 * notified.
	 */
	public ArrayList<BaseObject> getAll() {
		return mList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail, parent, false);

		return new ViewHolder(sView);
	}

	@Override
	public void onBindViewHolder(AlbumDetaiItemAdapterHolder.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			BaseObject object = mList.get(position);
			holder.tvTen.setText(object.get(AlbumObj.name));
			holder.tvCaSy.setText(object.get(AlbumObj.singer));
			// The stored img_thumb value goes through ImageSupport.getAlbumThumbnail, and
			// ImageLoader then loads the result into the row's image asynchronously.
			ImageLoader.getInstance().displayImage(ImageSupport.getAlbumThumbnail(object.get(AlbumObj.img_thumb)) , holder.imageAnh);
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvTen;
		TextView tvCaSy;
		ImageView imageAnh;

		public ViewHolder(View row) {
			super(row);
			tvTen = (TextView) row.findViewById(R.id.tvTen);
			tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
			imageAnh = (ImageView) row.findViewById(R.id.imageAnh);
			row.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A tap before a listener is set is ignored; getAdapterPosition can be
			// RecyclerView.NO_POSITION (-1) while the row is being removed.
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	Listener.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(Listener.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}
}
