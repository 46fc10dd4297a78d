/*
 * Shows a ranked album chart in which row 0 uses a header layout with a cover image and the other
 * rows use a compact layout with a thumbnail. Each row shows its rank as position + 1 on a badge
 * drawable. Data comes in through setData or addData, and a tap reports the row position to one
 * item-click listener.
 */
package com.fendator.laguaz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class BangXepHangAlbumAdapterHolder extends RecyclerView.Adapter<BangXepHangAlbumAdapterHolder.ViewHolder> {
	private ArrayList<BaseObject> mList = new ArrayList<>();

	/**
	 * Appends after the current rows, so ranks continue from the existing count; appending 5 rows
	 * to 10 numbers them 11–15.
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

	public ArrayList<BaseObject> getAll() {
		return mList;
	}

	// The position is the view type so the first row can use the header layout
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public BangXepHangAlbumAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// The normal row layout is inflated first and replaced only for view type 0; since the
		// view type equals the position, only the first row gets the header.
		View sView = mInflater.inflate(R.layout.item_bangxephang_album, parent, false);
		if (viewType == 0) {
			sView = mInflater.inflate(R.layout.item_bangxephang_album_header, parent, false);
		}
		return new ViewHolder(sView);
	}

	@Override
	public void onBindViewHolder(BangXepHangAlbumAdapterHolder.ViewHolder holder, int position) {
		BaseObject object = mList.get(position);
		holder.tvTen.setText(object.get(AlbumObj.name));

		// The singer text is read with the MusicObj.CASY key, not an AlbumObj key.
		holder.tvCaSy.setText(object.get(MusicObj.CASY));

		// Appending "" turns the int into text, so position 0 shows "1" and position 9 shows "10".
		holder.tvStt.setText(position + 1 + "");

		if (position == 0) {
			// The header row uses the cover image through ImageSupport.getCover, and the other
			// rows use the thumbnail through getThumbnail.
			ImageLoader.getInstance().displayImage(ImageSupport.getCover(object.get(HeaderObj.img_cover)), holder.imageIcon);
		} else {

			ImageLoader.getInstance().displayImage(ImageSupport.getThumbnail(object.get(AlbumObj.img_thumb)), holder.imageIcon);
		}
		// Ranks 1–3 get their own badge, and every lower rank shares ic_rank_4; for example
		// position 5 shows "6" on that badge.
		switch (position) {
			case 0:
				holder.tvStt.setBackgroundResource(R.drawable.ic_rank_1);
				break;
			case 1:
				holder.tvStt.setBackgroundResource(R.drawable.ic_rank_2);
				break;
			case 2:
				holder.tvStt.setBackgroundResource(R.drawable.ic_rank_3);
				break;
			default:
				holder.tvStt.setBackgroundResource(R.drawable.ic_rank_4);
				break;
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvTen;
		TextView tvCaSy;
		TextView tvStt;
		ImageView imageIcon;

		public ViewHolder(View row) {
			super(row);
			tvTen = (TextView) row.findViewById(R.id.tvTen);
			tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
			tvStt = (TextView) row.findViewById(R.id.tvStt);
			imageIcon = (ImageView)row.findViewById(R.id.imageIcon);
			row.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// A tap is reported only if a listener is set, and the header row is reported the
				// same way as the others.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	Listener.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(Listener.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

}
