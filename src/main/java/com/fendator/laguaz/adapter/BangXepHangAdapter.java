/*
 * Binds each country row with its name and two thumbnails, one for the album chart and one for the
 * song chart. Each thumbnail area is its own tap target. A tap is routed by view id to one of two
 * listeners, and each listener is given the row position.
 */
package com.fendator.laguaz.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.CountryObj;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

/**
 * Chart list by country; items are CountryObj entries.
 */
public class BangXepHangAdapter extends RecyclerView.Adapter<BangXepHangAdapter.ViewHolder> {
	private ArrayList<BaseObject> mList = new ArrayList<>();

	public BangXepHangAdapter(FragmentActivity mActivity) {
	}

	/**
	 * Replaces the whole list and redraws it; there is no append variant here.
	 */
	public void setData(ArrayList<BaseObject> tmps) {
		mList.clear();
		mList.addAll(tmps);
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_bang_xep_hang, parent, false);
		return new ViewHolder(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			BaseObject object = mList.get(position);
			holder.tvQuocgia.setText(object.get(CountryObj.name));
			// Both images pass through ImageSupport.getAlbumThumbnail, even the song image read
			// from CountryObj.image_song.
			ImageLoader.getInstance().displayImage(ImageSupport.getAlbumThumbnail(object.get(CountryObj.image_album)), holder.imgAlbum);
			ImageLoader.getInstance().displayImage(ImageSupport.getAlbumThumbnail(object.get(CountryObj.image_song)), holder.imgBaihat);
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}


	public BaseObject getItem(int i) {
		return mList.get(i);
	}

	Listener.OnBaihatClickListener mItemClickListener;
	Listener.OnAlbumClickListener mItemAlbumClickListener;

	/**
	 * The two overloads are chosen by the argument's listener type, so both listeners can be set
	 * at once without one replacing the other.
	 */
	public void setOnItemClickListener(Listener.OnBaihatClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void setOnItemClickListener(Listener.OnAlbumClickListener mItemClickListener) {
		this.mItemAlbumClickListener = mItemClickListener;
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public class ViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		TextView tvQuocgia;
		ImageView imgAlbum;
		ImageView imgBaihat;

		RelativeLayout layoutBaiHat;
		RelativeLayout layoutAlbum;

		public ViewHolder(View v) {
			super(v);
			tvQuocgia =  (TextView) v.findViewById(R.id.tvQuocgia);
			imgAlbum = (ImageView) v.findViewById(R.id.img_Album);
			imgBaihat = (ImageView) v.findViewById(R.id.img_Baihat);

			layoutBaiHat = (RelativeLayout) v.findViewById(R.id.layoutBaiHat);
			layoutAlbum = (RelativeLayout) v.findViewById(R.id.layoutAlbum);
			// Only the two layouts take taps, so a tap elsewhere in the row does nothing.
			layoutAlbum.setOnClickListener(this);
			layoutBaiHat.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Routing depends on the ids R.id.layoutBaiHat and R.id.layoutAlbum; a clicked view
			// with any other id is ignored.
			switch (v.getId()) {
				case R.id.layoutBaiHat:
					if (mItemClickListener != null) {
						// The song listener receives the tapped layout view and the adapter
						// position of the row.
						mItemClickListener.onItemClick(v, getAdapterPosition());
					}
					break;
				case R.id.layoutAlbum:
					if (mItemAlbumClickListener != null) {
						// The album listener is called the same way, and a tap before it is set is
						// dropped.
						mItemAlbumClickListener.onItemClick(v, getAdapterPosition());
					}
					break;
			}
		}
	}
}
