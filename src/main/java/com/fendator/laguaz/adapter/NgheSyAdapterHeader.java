/*
 * Lists singers with an optional header block on top that holds an ad banner and the first eight
 * singers as tiles in rows of four. While countHeader is above 0, adapter position 0 is that
 * header and position p shows item countHeader + p - 1, so the first countHeader items appear only
 * as tiles. setData decides whether the header is used: with fewer items than countHeader,
 * countHeader becomes 0 and the list shows plain rows from position 0. Tile clicks and row clicks
 * both report indexes into mList.
 */
package com.fendator.laguaz.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.util.AdmobSuport;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class NgheSyAdapterHeader extends RecyclerView.Adapter<NgheSyAdapterHeader.ViewHolder> {

    Listener.OnItemClickListener mItemClickListener;
    private ArrayList<BaseObject> mList = new ArrayList<>();

    LayoutInflater mInflater;

    /**
     * Number of items moved into the header; 0 means no header at all.
     */
    int countHeader = 8;
    Boolean enableHeader = false;
    Context context;

    public NgheSyAdapterHeader(FragmentActivity mActivity) {
        mInflater = LayoutInflater.from(mActivity);
        context = mActivity;
    }

    /**
     * Appends without touching countHeader, so the header keeps its earlier tiles.
     */
    public void addData(ArrayList<BaseObject> tmps) {
        mList.addAll(tmps);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<BaseObject> tmps) {
        mList.clear();
        mList.addAll(tmps);
        // Example: 20 items keep countHeader at 8; 5 items set it to 0.
        if(mList.size() >= countHeader) {
            createHeader();
        } else {
            countHeader = 0;
        }

        notifyDataSetChanged();
    }

    public BaseObject getItem(int position) {
        return mList.get(position);

    }


    public ArrayList<BaseObject> getAll() {
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView imageIcon;


        public ViewHolder(View row) {
            super(row);
            tvName = (TextView) row.findViewById(R.id.tvName);
            imageIcon = (ImageView) row.findViewById(R.id.imageIcon);
            row.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The header row itself is no item: its items have their own listeners.
            if (mItemClickListener != null && (getAdapterPosition() != 0 || countHeader <= 0)) {
                int position = getAdapterPosition();
                if (countHeader > 0) {
                    position = position + countHeader - 1;
                }
                mItemClickListener.onItemClick(v, position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        ViewHolder holder;
        // The header view is built here when its holder is created, so it reflects mList at that
        // moment.
        if (position == 0 && countHeader > 0) {
            holder = new ViewHolder(createHeader());
        } else {
            View sView = mInflater.inflate(R.layout.item_casy, parent, false);
            holder = new ViewHolder(sView);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header holder needs no binding; its tiles were filled in createHeader.
        if (position != 0 || countHeader <= 0) {
            if (holder instanceof ViewHolder) {
                int i= position;
                if(countHeader >0){
                    // Same mapping as the click handler, so a row shows the item its click
                    // reports.
                    i = countHeader+position-1;
                }
                BaseObject ngheSyObj = mList.get(i);

                holder.tvName.setText(ngheSyObj.get(NgheSyObj.name));
                ImageLoader.getInstance().displayImage(ImageSupport.getThumbnail(ngheSyObj.get(NgheSyObj.img_thumb)), holder.imageIcon);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 20 items and countHeader 8 give 13 rows, the header plus items 8 to 19.
        return countHeader == 0 ? mList.size() : mList.size() - countHeader + 1;
    }

    public void setOnItemClickListener(Listener.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Builds the vertical header: the ad banner first, then singer tiles added to horizontal rows.
     */
    public View createHeader() {

        Log.d("SonLv", "createHeader: "+countHeader);
        LinearLayout header = (LinearLayout) mInflater.inflate(R.layout.header_vertical, null);
        LinearLayout horizontal = (LinearLayout) mInflater.inflate(R.layout.header_horizontal, null);

        // add admob
        View adView = mInflater.inflate(R.layout.adview_baner, null);
        LinearLayout mAdView = (LinearLayout) adView.findViewById(R.id.adViewBaner);
        AdmobSuport.loadAds(mAdView, AdSize.BANNER, context);

        header.addView(adView);

        for (int i = 0; i <= countHeader; i++) {
            // Stops early when the list runs out, so a short list gets fewer tiles.
            if (i == mList.size() || getItemCount() == 0) {
                break;
            }
            if(i>= mList.size()){
                header = null;
                break;
            }
            final int itemIndex = i;
            BaseObject object = getItem(i);
            View view = mInflater.inflate(R.layout.item_casy_hearder, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 makes the tiles in a row share its width equally.
            lp.weight = 1;
            lp.width = 0;
            view.setLayoutParams(lp);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(object.get(NgheSyObj.name));
            ImageView imageAvata = (ImageView) view.findViewById(R.id.imageIcon);
            ImageLoader.getInstance().displayImage(ImageSupport.getThumbnail(object.get(NgheSyObj.img_thumb)), imageAvata);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // A tile reports its own mList index, 0 to 7, which matches the list-row
                        // indexes.
                        mItemClickListener.onItemClick(v, itemIndex);
                    }
                }
            });

            horizontal.addView(view);
            // A row is attached after its fourth tile, giving rows for items 0 to 3 and 4 to 7.
            if (i == 3 || i == 7) {
                Log.d("SonLv", "cat: "+i);
                header.addView(horizontal);
                horizontal = (LinearLayout) mInflater.inflate(R.layout.header_horizontal, null);
            }
        }

        return header;


    }

}
