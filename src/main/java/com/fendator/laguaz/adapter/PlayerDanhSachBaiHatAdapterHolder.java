/*
 * Backs a RecyclerView list of song rows for the player screen. It holds the rows as BaseObject
 * items in mList and tracks the playing row by its index in position. setPositionPlaying moves the
 * SELECTED flag from the old playing row to the new one, and clearPlayAnimation and
 * startPlayAnimation toggle that flag on the same row. onBindViewHolder turns the flag into
 * started or stopped frame animations. remove keeps position on the same song and records the
 * removed index in deletePosition until the next setPositionPlaying. Row taps go to
 * mItemClickListener, and the menu button shows objectMenus and hands the chosen title to
 * MenuItemSupport.processMenu.
 */
package com.fendator.laguaz.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class PlayerDanhSachBaiHatAdapterHolder extends RecyclerView.Adapter<PlayerDanhSachBaiHatAdapterHolder.ViewHolder> {

	ArrayList<BaseObject> mList = new ArrayList<BaseObject>();
	Listener.OnItemClickListener mItemClickListener;
	FragmentActivity mActivity;
	Listener.OnMenuClickListener onMenuClickListener;
	/**
	 * Index of the playing row; -1 until a row has been chosen.
	 */
	int position = -1;
	/**
	 * Index removed by the last remove call; -2 matches no row index, so clearPlayAnimation is not
	 * held back until a removal happens.
	 */
	int deletePosition = -2;
	/**
	 * Menu shown by every row's menu button; the constructor sets the online menu, and isOffline
	 * or isPlayList replace it.
	 */
	BaseObject objectMenus = new BaseObject();

	public PlayerDanhSachBaiHatAdapterHolder(FragmentActivity activity) {
		this.mActivity = activity;
		this.objectMenus = MenuItemSupport.getInstance(mActivity).createMenuOnline();
	}

	public void addData(ArrayList<BaseObject> tmps) {
		if (tmps != null) {
			mList.addAll(tmps);
			notifyDataSetChanged();
		}
	}

	public void setData(ArrayList<BaseObject> tmps) {
		// A null argument leaves both the list and the displayed rows unchanged.
		if (tmps != null) {
			mList.clear();
			mList.addAll(tmps);
			notifyDataSetChanged();
		}
	}

	/**
	 * Records the removed index so clearPlayAnimation skips the playing index if that row was just
	 * removed; a playing row after it moves up with its song.
	 */
	public void remove(int position) {
		deletePosition = position;
		// Example: removing index 2 while index 5 plays leaves position at 4, which is still the
		// same song.
		if (position < this.position)
			this.position--;
		mList.remove(position);
		notifyDataSetChanged();
	}

	public void isOffline(){
		this.objectMenus = MenuItemSupport.getInstance(mActivity).createMenuOffline();
	}
	public void isPlayList(){
		this.objectMenus = MenuItemSupport.getInstance(mActivity).createMenuPlayList();
	}
	public BaseObject getItem(int i) {
		if (i < mList.size() && i >= 0)
			return mList.get(i);
		return null;
	}

	public ArrayList<BaseObject> getAll() {

		// Returns the adapter's own list, so edits by the caller change the adapter's data but
		// show on screen only after a notify call.
		return mList;
	}

	public void setPositionPlaying(int position) {
		// An index at or beyond the list size is ignored, and the old playing row stays selected.
		if (position < mList.size()) {
			if (this.position != -1) {
				// clear the previously playing item
				BaseObject object = getItem(this.position);
				if (object != null) {
					object.set(MusicObj.SELECTED, false);
					notifyItemChanged(this.position);
				}
			}
			this.position = position;
			// A new playing row ends the removal guard, so clearPlayAnimation acts on this row
			// again.
			deletePosition = -2;
			BaseObject object = getItem(position);
			object.set(MusicObj.SELECTED, true);
			notifyItemChanged(position);
		}

	}

	public int getIndexPlay() {
		return position;
	}

	public void clearPlayAnimation() {
		// Example: after remove(3) while row 3 plays, position stays 3 but now points at the next
		// song, so that song's flag is left untouched.
		if (position != -1 && position != deletePosition) {
			BaseObject object = getItem(position);
			object.set(MusicObj.SELECTED, false);
			notifyItemChanged(position);
		}

	}

	public void startPlayAnimation() {
		if (position != -1) {
			BaseObject object = getItem(position);
			object.set(MusicObj.SELECTED, true);
			notifyItemChanged(position);
		}

	}

	@Override
	public PlayerDanhSachBaiHatAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_baihat_player, parent, false);
		return new ViewHolder(sView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		BaseObject object = mList.get(position);
		holder.tvTen.setText(object.get(MusicObj.TITLE));
		holder.tvCaSy.setText(object.get(MusicObj.CASY));
		// A selected row starts all three animations and shows their container. The playing row
		// with SELECTED cleared only stops the animations and leaves the container's visibility as
		// it was. Any other row hides the container.
		if (object.getBool(MusicObj.SELECTED, false)) {
			((AnimationDrawable) holder.imageAnim.getDrawable()).start();
			((AnimationDrawable) holder.imageAnim1.getDrawable()).start();
			((AnimationDrawable) holder.imageAnim2.getDrawable()).start();
			holder.viewAnim.setVisibility(View.VISIBLE);
		} else if (this.position == position) {
			((AnimationDrawable) holder.imageAnim.getDrawable()).stop();
			((AnimationDrawable) holder.imageAnim1.getDrawable()).stop();
			((AnimationDrawable) holder.imageAnim2.getDrawable()).stop();
		} else {
			holder.viewAnim.setVisibility(View.GONE);
		}
		// Universal Image Loader loads the icon asynchronously from the row's IMAGE value.
		ImageLoader.getInstance().displayImage(object.get(MusicObj.IMAGE), holder.imageIcon);

	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvTen, tvCaSy;
		ImageView imageAnim, imageAnim1, imageAnim2, imageIcon;
		View viewAnim;
		Spinner spinerAction;

		public ViewHolder(View row) {
			super(row);
			tvTen = (TextView) row.findViewById(R.id.tvTen);
			tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
			imageAnim = (ImageView) row.findViewById(R.id.imageAnim);
			imageAnim1 = (ImageView) row.findViewById(R.id.imageAnim1);
			imageAnim2 = (ImageView) row.findViewById(R.id.imageAnim2);
			imageIcon = (ImageView) row.findViewById(R.id.imageIcon);
			spinerAction = (Spinner) row.findViewById(R.id.spinerAction);
			viewAnim = row.findViewById(R.id.viewAnim);
			row.findViewById(R.id.viewMenu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MenuItemSupport.getInstance(mActivity).showMenuOptionItem(spinerAction, objectMenus, new Listener.OnItemClickStringListener() {
						@Override
						public void onItemClick(String title) {
							// The position is read when a menu item is picked, not when the row
							// was bound, so it matches the row's current place in the adapter.
							int position = getAdapterPosition();
							MenuItemSupport.getInstance(mActivity).processMenu(title, getItem(position), onMenuClickListener, position);
						}
					});
				}
			});
			row.findViewById(R.id.viewMain).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is
				// pending, and it is passed on as is.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}


	}

	public void setOnItemClickListener(Listener.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	public void setOnMenuClickListener(Listener.OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

}
