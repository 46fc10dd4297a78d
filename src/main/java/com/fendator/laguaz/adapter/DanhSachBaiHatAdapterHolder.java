/*
 * Lists songs as title and singer rows inflated from one layout. Callers load rows with setData or
 * append with addData, and each call redraws the whole list. A tap on a row reports its adapter
 * position to the item-click listener.
 */
package com.fendator.laguaz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class DanhSachBaiHatAdapterHolder extends RecyclerView.Adapter<DanhSachBaiHatAdapterHolder.ViewHolder> {

	private ArrayList<BaseObject> mList = new ArrayList<>();

	public DanhSachBaiHatAdapterHolder() {


	}

	/**
	 * Appends the given rows, so repeated calls with the same songs list them twice.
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

	@Override
	public int getItemViewType(int position) {
		// Returning the position gives each row its own view type, so RecyclerView reuses a holder
		// only for the same position.
		return position;
	}

	public BaseObject getItem(int i) {
		return mList.get(i);
	}

	public ArrayList<BaseObject> getAll() {
		return mList;
	}

	@Override
	public DanhSachBaiHatAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The same item_baihat layout is used whatever the view type.
		View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baihat, parent, false);

		return new ViewHolder(sView);
	}

	@Override
	public void onBindViewHolder(DanhSachBaiHatAdapterHolder.ViewHolder holder, int position) {
		BaseObject object = mList.get(position);
		// The title and singer are read with the MusicObj.TITLE and MusicObj.CASY keys.
		holder.tvTen.setText(object.get(MusicObj.TITLE));
		holder.tvCaSy.setText(object.get(MusicObj.CASY));
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvTen;
		TextView tvCaSy;
		public ViewHolder(View row) {
			super(row);
			tvTen = (TextView) row.findViewById(R.id.tvTen);
			tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
			row.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A tap before setOnItemClickListener is called is dropped.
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
