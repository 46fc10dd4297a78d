/*
 * Lists comments for either an album or a song. Each row shows the author name, the text and a
 * relative time worked out from the comment's timestamp string. setType picks the text and divider
 * colors for album or song use, and addData with a single object puts a new comment at the top. A
 * tap on a row reports its position to one item-click listener.
 */
package com.fendator.laguaz.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.album.AlbumBinhLuanFragment;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.util.DateTimeUtil;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BinhLuanAdapterHolder extends RecyclerView.Adapter<BinhLuanAdapterHolder.ViewHolder> {
	/**
	 * Set through setType and compared against AlbumBinhLuanFragment's COMMENT_ALBUM and
	 * COMMENT_SONG when each row is bound.
	 */
	String type;
	private ArrayList<BaseObject> mList = new ArrayList<>();
	public BinhLuanAdapterHolder(FragmentActivity mActivity) {
	}

	public void addData(ArrayList<BaseObject> tmps) {
		mList.addAll(tmps);
		notifyDataSetChanged();
	}

	/**
	 * Puts a single new comment at the top of the list; a null argument changes nothing and does
	 * not redraw.
	 */
	public void addData(BaseObject tmps) {
		if (tmps != null) {
			mList.add(0, tmps);

			notifyDataSetChanged();
		}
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

	@Override
	public BinhLuanAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_binhluan, parent, false);

		return new BinhLuanAdapterHolder.ViewHolder(sView);
	}

	@Override
	public void onBindViewHolder(BinhLuanAdapterHolder.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			BaseObject object = mList.get(position);
			// The zone suffix is matched as literal text, so it is not read as an offset during
			// parsing.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'");
			try {
				String time = object.get(CommentObj.TIME);
				// When there is no timestamp, the time stays at now, so the row shows a span of
				// zero seconds.
				long timeMillis = System.currentTimeMillis();
				if (time != null) {
					// The timestamp is parsed in the local zone, so shift it back by the local offset
					Date timeCreatedDate = dateFormat.parse(time);
					// If DateTimeUtil.timeZoneLocal() returned 7, this would subtract 7 ×
					// 3,600,000 = 25,200,000 ms from the parsed time.
					Date timeBinhLuan = new Date( timeCreatedDate.getTime() - TimeUnit.HOURS.toMillis(DateTimeUtil.timeZoneLocal()));
					timeMillis = timeBinhLuan.getTime();
				}
				// With SECOND_IN_MILLIS as the smallest unit, the text can go down to seconds,
				// such as a span of 30 seconds.
				holder.tvTime.setText(DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The full name is preferred, and the NAME field is used only when FULL_NAME is
			// absent.
			if(object.get(CommentObj.FULL_NAME) != null){
				holder.tvTen.setText(object.get(CommentObj.FULL_NAME));
			} else {
				holder.tvTen.setText(object.get(CommentObj.NAME));
			}
			holder.tvDescription.setText(object.get(CommentObj.CONTENT));
			// The album type uses gray text and divider with a black name.
			if(AlbumBinhLuanFragment.COMMENT_ALBUM.equals(type)) {
				holder.tvDescription.setTextColor(Color.parseColor("#898989"));
				holder.tvTen.setTextColor(Color.parseColor("#000000"));
				holder.viewComment.setBackgroundColor(Color.parseColor("#898989"));
			}
			// The song type makes the name, the text and the divider white; any other type keeps
			// the colors already on the views.
			if(AlbumBinhLuanFragment.COMMENT_SONG.equals(type)) {
				holder.tvDescription.setTextColor(Color.parseColor("#ffffff"));
				holder.tvTen.setTextColor(Color.parseColor("#ffffff"));
				holder.viewComment.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tvTen;
		TextView tvDescription;
		TextView tvTime;
		View viewComment;
		public ViewHolder(View row) {
			super(row);
			tvTen = (TextView) row.findViewById(R.id.tvTen);
			tvDescription = (TextView) row.findViewById(R.id.tvDescription);
			tvTime = (TextView) row.findViewById(R.id.tvTime);
			viewComment = row.findViewById(R.id.viewComment);
			row.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}

	Listener.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(Listener.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * Should be called before rows are bound, because the type is read on every bind and changing
	 * it later does not redraw by itself.
	 */
	public void setType(String type) {
		this.type = type;
	}

}
