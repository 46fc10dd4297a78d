/*
 * Shows music rows with TITLE and CASY text, an optional cover header at position 0, an optional
 * rank number per row and a per-row options menu. Once setHeader turns the header on, adapter
 * positions are one ahead of mList: getItemCount adds one, and onBindViewHolder and the click
 * handler subtract one. A header click plays an animation and is reported after a 400 ms
 * AsyncTask, while row clicks are reported at once. The menu a row opens depends on objectMenus,
 * chosen by isOffline or isPlayList, and on the item's download status when the menu is opened.
 */
package com.fendator.laguaz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.MyDb;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.util.ImageOptionsSupport;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListBaiHatAdapterHolder extends RecyclerView.Adapter<ListBaiHatAdapterHolder.ViewHolder> {

    Activity activity;
    Listener.OnItemClickListener mItemClickListener;

    Animation animationPlay;
    Animation animationPlayAlone;
    BaseObject objectHeader;
    /**
     * When true, position 0 is the header built from objectHeader and mList index i sits at
     * position i + 1. Only setHeader turns it on.
     */
    Boolean typeHeader = false;
    Boolean showSTT = false;
    /**
     * Starts as the online menu set in the constructor. isOffline and isPlayList replace it, and
     * the change applies to the next menu opened, because rows read it at click time.
     */
    BaseObject objectMenus = new BaseObject();
    private ArrayList<BaseObject> mList = new ArrayList<BaseObject>();
    LayoutInflater layoutInflater;
    View viewBar;
    DisplayImageOptions optionsHeader = ImageOptionsSupport.getImageOptionsCover();
    /**
     * Holds the header view clicked last until the delayed callback reports it.
     */
    View clickedView;

    public ListBaiHatAdapterHolder(Activity activity) {
        this.activity = activity;
        objectMenus = MenuItemSupport.getInstance(activity).createMenuOnline();
        layoutInflater = LayoutInflater.from(activity);
    }


    public void addData(ArrayList<BaseObject> tmps) {
        mList.addAll(tmps);
        notifyDataSetChanged();
        Log.d("getItemCount", "getItemCount: " + getItemCount());
    }

    /**
     * The index counts only mList, so with a header the new row appears at adapter position index
     * + 1. ArrayList throws for an index above the size.
     */
    public void addData(BaseObject object, int index) {
        mList.add(index, object);
        notifyDataSetChanged();
    }

    public void isOffline() {
        objectMenus = MenuItemSupport.getInstance(activity).createMenuOffline();
    }

    public void isPlayList() {
        objectMenus = MenuItemSupport.getInstance(activity).createMenuPlayList();
    }

    public void showSTT(Boolean showSTT) {
        this.showSTT = showSTT;
    }

    public void setData(ArrayList<BaseObject> tmps) {
        mList.clear();
        mList.addAll(tmps);
        notifyDataSetChanged();
    }

    /**
     * Unlike removeItem, this makes no bounds check, so an index outside mList throws.
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public BaseObject getItem(int position) {
        return mList.get(position);
    }

    /**
     * @param i: index of the item to delete
     */
    public void removeItem(int i) {
        if (i < mList.size()) {
            mList.remove(i);
            notifyDataSetChanged();
        }
    }

    public ArrayList<BaseObject> getAll() {
        return mList;
    }


    /**
     * Each position gets its own view type, which lets onCreateViewHolder build the header for
     * type 0 alone. It also means a recycled holder is only rebound to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTen;
        TextView tvCaSy;
        TextView tvStt;
        Spinner spinerAction;
        ImageView btnPlay;
        ImageView btnplayAlone;
        ImageView imgCover;
        RelativeLayout viewMenu;

        public ViewHolder(View row) {
            super(row);
            row.findViewById(R.id.viewMain).setOnClickListener(this);
            tvTen = (TextView) row.findViewById(R.id.tvTen);
            tvCaSy = (TextView) row.findViewById(R.id.tvCaSy);
            tvStt = (TextView) row.findViewById(R.id.tvStt);
            spinerAction = (Spinner) row.findViewById(R.id.spinerAction);
            btnPlay = (ImageView) row.findViewById(R.id.btnPlay);
            btnplayAlone = (ImageView) row.findViewById(R.id.btnPlay_alone);
            imgCover =(ImageView) row.findViewById(R.id.imgCover);
            viewMenu = (RelativeLayout) row.findViewById(R.id.viewMenu);
        }

        @Override
        public void onClick(final View v) {
            final int position = getAdapterPosition();
            // A header click animates both play icons and leaves the report to AnimationPlay,
            // which calls the listener with index 0 and the stored header view after its delay.
            if (position == 0 && typeHeader) {
                clickedView = v;
                btnPlay.startAnimation(animationPlay);
                btnplayAlone.startAnimation(animationPlayAlone);
                new AnimationPlay().execute();

            } else if (typeHeader) {
                // Row clicks subtract the header slot so the listener gets the mList index:
                // adapter position 3 with a header reports 2. Index 0 is thus reported both for
                // the header and for the first row.
                mItemClickListener.onItemClick(v, position - 1);
            } else {
                mItemClickListener.onItemClick(v, position);
            }
        }

        // Waits for the play animation before reporting the header click
        private class AnimationPlay extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread, so the 400 ms wait does not block the screen, and
                // onPostExecute then runs back on the UI thread.
                SystemClock.sleep(400);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (mItemClickListener != null) {
                        // clickedView is a shared adapter field, so a second header click within
                        // the delay replaces the view that both reports carry.
                        mItemClickListener.onItemClick(clickedView, 0);
                }

            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The animations are reloaded for every new holder and stored on the adapter, so all
        // holders share the pair loaded last.
        animationPlay = AnimationUtils.loadAnimation(activity, R.animator.zoomplay);
        animationPlayAlone = AnimationUtils.loadAnimation(activity, R.animator.zoominplay);

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View sView;
        sView = mInflater.inflate(R.layout.item_baihat, parent, false);
        // With a header, view type 0 swaps the row layout for header_baihat, and
        // ListBaiHatBangXepHangActivity.checkView decides whether its bar and status views are
        // shown.
        if (viewType == 0 && (typeHeader)) {
            sView = mInflater.inflate(R.layout.header_baihat, parent, false);
            View viewBh = sView.findViewById(R.id.viewbar);
            View vStatus = sView.findViewById(R.id.viewStatusBar);
            if (!ListBaiHatBangXepHangActivity.checkView) {
                viewBh.setVisibility(View.GONE);
                vStatus.setVisibility(View.GONE);
            } else {
                viewBh.setVisibility(View.VISIBLE);
                vStatus.setVisibility(View.VISIBLE);
            }
        }
        return new ViewHolder(sView);
    }

    public void setHeader(BaseObject baseObject) {
        this.objectHeader = baseObject;
        typeHeader = true;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int currentPosition = position;
        if (currentPosition == 0 && typeHeader) {
            // The header holder comes from header_baihat, so only the cover is bound here and the
            // row texts and menu are left alone.
            ImageLoader.getInstance().displayImage(ImageSupport.getCover(objectHeader.get(HeaderObj.img_cover)), holder.imgCover, optionsHeader);
        } else {
            if (typeHeader) {
                currentPosition = position - 1;
            }
            BaseObject object = mList.get(currentPosition);
            holder.tvTen.setText(object.get(MusicObj.TITLE));
            holder.tvCaSy.setText(object.get(MusicObj.CASY));
            // With a header, currentPosition becomes the 1-based rank, and adapter positions 1 to
            // 3 get their own colors while every other row keeps the default. Position 2, for
            // example, gives index 1, rank "2" and the color for case 2.
            if (showSTT) {
                currentPosition++;
                holder.tvStt.setVisibility(View.VISIBLE);
                holder.tvStt.setText(currentPosition + "");
                holder.tvStt.setTextColor(Color.parseColor("#6f6f6f"));
                switch (position) {
                    case 1:
                        holder.tvStt.setTextColor(Color.parseColor("#0066ff"));
                        break;
                    case 2:
                        holder.tvStt.setTextColor(Color.parseColor("#00CC00"));
                        break;
                    case 3:
                        holder.tvStt.setTextColor(Color.parseColor("#FF6600"));
                        break;
                }
            }

            // Without a header the block above has already run and raised currentPosition, so this
            // writes the same rank text again and recolors by positions 0 to 2, the same first
            // three rows. Position 0, for example, gives index 0, rank "1" and the color for case
            // 0.
            if (showSTT && !typeHeader) {
                holder.tvStt.setVisibility(View.VISIBLE);
                holder.tvStt.setText(currentPosition + "");
                holder.tvStt.setTextColor(Color.parseColor("#6f6f6f"));
                switch (position) {
                    case 0:
                        holder.tvStt.setTextColor(Color.parseColor("#0066ff"));
                        break;
                    case 1:
                        holder.tvStt.setTextColor(Color.parseColor("#00CC00"));
                        break;
                    case 2:
                        holder.tvStt.setTextColor(Color.parseColor("#FF6600"));
                        break;
                }
            }
            if (holder.spinerAction != null) {
                // Fixed when the row is bound, so the menu uses the index from that bind rather
                // than one from click time; the shown number is one past the index.
                final int finalCurrentPosition = showSTT ? currentPosition - 1 : currentPosition;
                holder.viewMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A download menu is chosen only when the item has both a status and a
                        // "rowid"; other rows keep the list's own menu.
                        BaseObject menus = objectMenus;
                        if (mList.get(finalCurrentPosition).get(MusicObj.STATUS) != null
                                && mList.get(finalCurrentPosition).get(MyDb.ROWID) != null) {

                            // Any other status keeps the list's own menu.
                            switch (mList.get(finalCurrentPosition).get(MusicObj.STATUS)) {
                                case DownloadService.STATUS_DOWNLOADING:
                                    menus = MenuItemSupport.getInstance(activity).createMenuDownload();
                                    break;
                                case DownloadService.STATUS_DOWNLOAD_FAIL:
                                    menus = MenuItemSupport.getInstance(activity).createMenuDownloadFail();
                                    break;
                            }

                        }
                        // The menu is anchored on the row's spinner, and the chosen entry's value
                        // comes back through this listener.
                        MenuItemSupport.getInstance(activity).showMenuOptionItem(
                                holder.spinerAction,
                                menus, new Listener.OnItemClickStringListener() {
                                    @Override
                                    public void onItemClick(String value) {
                                        // If the list is empty, the choice is dropped and
                                        // processMenu is not called.
                                        if (mList.size() != 0) {
                                            // processMenu gets the item bound to this row and the
                                            // adapter position from that bind, which counts the
                                            // header slot.
                                            MenuItemSupport.getInstance(activity).processMenu(value, getItem(finalCurrentPosition),
                                                    new Listener.OnMenuClickListener() {
                                                        @Override
                                                        public void onDelete(int position) {
                                                            // Removes the item at the index processMenu reports
                                                            // and refreshes every row.
                                                            remove(position);
                                                        }

                                                    }, position);
                                        }
                                    }
                                });
                    }
                });


            }
        }
    }

    @Override
    public int getItemCount() {
        // The header takes one extra slot, so 10 items with a header give 11 rows.
        return typeHeader ? mList.size() + 1 : mList.size();
    }

    public void setOnItemClickListener(Listener.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Inflates a new header_baihat with no parent and keeps its viewbar, hidden, in viewBar.
     * setViewAl does the same but leaves it shown.
     */
    public void setViewBh() {
        View v = layoutInflater.inflate(R.layout.header_baihat, null);
        viewBar = v.findViewById(R.id.viewbar);
        viewBar.setVisibility(View.GONE);
    }

    public void setViewAl() {
        View v = layoutInflater.inflate(R.layout.header_baihat, null);
        viewBar = v.findViewById(R.id.viewbar);
        viewBar.setVisibility(View.VISIBLE);
    }


}
