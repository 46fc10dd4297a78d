/*
 * Lists past search keywords, each with a clock icon, and reports the keyword of a tapped row to
 * an OnItemClickStringListener. Entries only build up through addData until removeAll empties the
 * list, and both refresh the whole list. The click listener is set again on each bind, so it
 * captures the object now shown in that row.
 */
package com.fendator.laguaz.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.ViewHolder> {

    Activity activity;
    Listener.OnItemClickStringListener onItemClickStringListener;
    ArrayList<BaseObject> arrayList = new ArrayList<BaseObject>();

    public void addData(ArrayList<BaseObject> tmps) {
        arrayList.addAll(tmps);
        notifyDataSetChanged();
    }

    public void removeAll() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvKeySearch;
        ImageView imgClock;
        RelativeLayout viewItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvKeySearch = (TextView) itemView.findViewById(R.id.tvTen);
            imgClock = (ImageView) itemView.findViewById(R.id.imgIcon);
            // The icon is the same for every history row, so it is set once when the holder is
            // created rather than on each bind.
            imgClock.setImageResource(R.drawable.ic_timesearch);
            viewItem = (RelativeLayout) itemView.findViewById(R.id.layoutItem);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final BaseObject object = arrayList.get(position);
            holder.tvKeySearch.setText(object.get(SearchObj.key_word));
            // Rebinding a recycled holder replaces this listener, so a click never reports the
            // keyword of the row's previous item.
            holder.viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read only when the row is clicked, so setOnclickItem
                    // must have been called before the first click.
                    onItemClickStringListener.onItemClick(object.get(SearchObj.key_word));
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setOnclickItem(Listener.OnItemClickStringListener onItemClickStringListener) {
        this.onItemClickStringListener = onItemClickStringListener;
    }
}
