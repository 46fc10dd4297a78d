/*
 * Builds a browse screen of album groups. loadData requests the country album list through
 * TaskNet, and onSuccess turns each returned category into a titled card whose sub-categories are
 * laid out three per row inside layoutRoot. Taps on a card title go to titleClick and taps on a
 * cell go to itemClick; both choose the target screen from the type field. onFail shows the
 * message and rebinds the shared reload button so that a tap runs loadData again. The inflater and
 * layoutRoot are assigned in onCreateView before the request starts, because onSuccess builds
 * every card with them.
 */
package com.fendator.laguaz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.album.AlbumActivity;
import com.fendator.laguaz.bean.CountryAlbumObj;
import com.fendator.laguaz.util.ImageSupport;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.JsonSupport;

import java.util.ArrayList;

import org.json.JSONException;

public class AlbumFm extends MyFragment {
    /**
     * Holds the one instance handed out by getInstance; being static, the same fragment object and
     * all its fields persist between calls.
     */
    static AlbumFm albumFm;
    ArrayList<BaseObject> categories;
    LinearLayout layoutRoot;
    LayoutInflater mInflater;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, so its view
     * and data fields carry over between uses.
     */
    public static AlbumFm getInstance() {
        if (albumFm == null) {
            albumFm = new AlbumFm();
        }
        return albumFm;
    }

    public final int TYPE_ALBUM = 0;
    public final int TYPE_TOP100 = 1;

    /**
     * Selects the screen that itemClick and titleClick open; it starts as TYPE_ALBUM and this
     * class never changes it, and a value matching neither constant makes both clicks do nothing.
     */
    protected int type = TYPE_ALBUM;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning here skips loadData, so creating the view again neither refetches nor adds the
        // category rows a second time. A view built for an earlier, rebuilt activity is not reused.
        if (isViewReusable()) {
            return v;
        }
        v = inflater.inflate(R.layout.fragment_album, container, false);
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.layoutScroll);
        layoutRoot = (LinearLayout) v.findViewById(R.id.layoutRoot);
        // Kept for onSuccess, which inflates every card and cell with it when the reply arrives.
        mInflater = LayoutInflater.from(getActivity());

        loadData();
        handleBottomSheet();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Shows the loading bar, hides the reload control and starts a country-album request with an
     * empty parameter object; the reply is handled by onSuccess or onFail below, and nothing here
     * clears rows already added.
     */
    public void loadData() {

        ((MainActivity) getActivity()).showLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();
        BaseObject baseObject = new BaseObject();
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_COUNTRY_ALBUM, getActivity());
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();

    }


    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        LinearLayout layoutItem = (LinearLayout) mInflater.inflate(R.layout.item_category_album, null);
        View viewItemCategory = mInflater.inflate(R.layout.item_cate, null);
        super.onSuccess(taskType, data, msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();


        Log.d("AppLog", "onSuccess");

        // Each category carries a name, a slug and a nested CATEGORY array of sub-categories, as
        // the reads below show.
        categories = (ArrayList<BaseObject>) data;

        for (int i = 0; i < categories.size(); i++) {
            try {
                BaseObject category = categories.get(i);

                final String name = category.get(CountryAlbumObj.NAME);
                // Each category gets a fresh card; layoutNgang is the row being filled and
                // layoutBody collects the full rows.
                layoutItem = (LinearLayout) mInflater.inflate(R.layout.item_category_album, null);
                final LinearLayout layoutDoc = (LinearLayout) layoutItem.findViewById(R.id.layoutDoc);
                LinearLayout layoutNgang = (LinearLayout) mInflater.inflate(R.layout.header3_horizotal, null);
                LinearLayout layoutBody = (LinearLayout) mInflater.inflate(R.layout.body_vertical, null);
                RelativeLayout layoutTitle = (RelativeLayout) layoutItem.findViewById(R.id.layoutTitle);
                TextView tvTitle = (TextView) layoutItem.findViewById(R.id.tvTitle);

                tvTitle.setText(name);


                // The handler captures this loop's category, so each title opens its own category.
                layoutTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleClick(category);
                    }
                });

                // Converts the nested CATEGORY JSON into sub-category objects; a JSONException
                // thrown anywhere in this block jumps straight to the catch.
                ArrayList<BaseObject> items = (ArrayList<BaseObject>) JsonSupport.jsonArray2BaseOj(category.get(CountryAlbumObj.CATEGORY));
                for (int j = 0; j < items.size(); j++) {
                    final BaseObject cate = items.get(j);
                    final String nameCate = cate.get(CountryAlbumObj.NAME);
                    viewItemCategory = mInflater.inflate(R.layout.item_cate, null);
                    TextView tvTitleCate = (TextView) viewItemCategory.findViewById(R.id.tvTitle);
                    ImageView imgCate = (ImageView) viewItemCategory.findViewById(R.id.imageIcon);
                    // ImageLoader fetches the thumbnail derived from IMG_THUMB and puts it into
                    // the cell's icon asynchronously.
                    ImageLoader.getInstance().displayImage(ImageSupport.getThumbnail(cate.get(CountryAlbumObj.IMG_THUMB)), imgCate);
                    tvTitleCate.setText(nameCate);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Zero width with weight 1 makes the cells in a row split its width by weight
                    // instead of sizing to their content.
                    lp.weight = 1;
                    lp.width = 0;
                    viewItemCategory.setLayoutParams(lp); //causes layout update

                    layoutNgang.addView(viewItemCategory);

                    // after every third item the current row is added and a new row is started
                    if (j % 3 == 2) {
                        layoutBody.addView(layoutNgang);
                        layoutNgang = (LinearLayout) mInflater.inflate(R.layout.header3_horizotal, null);
                    }

                    viewItemCategory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClick(cate);
                        }
                    });

                }
                // With three or more items the rows collected in layoutBody, and a last short row,
                // are shown. With fewer, the single row is added directly.
                if (items.size() >= 3) {
                    // Example: 5 items give a full row added at j = 2 and a last row of 2 added
                    // here; 3 items leave an empty new row, which is skipped; 2 items form one row
                    // in the else branch; 0 items add an empty row there.
                    if (layoutNgang.getChildCount() > 0)
                        layoutBody.addView(layoutNgang);
                    layoutDoc.addView(layoutBody);
                } else if (items.size() < 3) {
                    layoutDoc.addView(layoutNgang);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The card is added even when a JSONException cut the body short, so such a category
            // may show its title with no cells or only some; cards are only appended, never
            // replaced.
            layoutRoot.addView(layoutItem);
        }
    }

    /**
     * For TYPE_ALBUM it sends AlbumActivity a new object holding the action getAlbumsCategory plus
     * the sub-category's id and name under "data"; for TYPE_TOP100 it passes the whole
     * sub-category object to ListBaiHatActivity.
     */
    public void itemClick(BaseObject cate) {
        switch (type) {
            case TYPE_ALBUM:
                Intent cateAlbum = new Intent(getActivity(), AlbumActivity.class);
                BaseObject object = new BaseObject();
                object.set("action", "getAlbumsCategory");
                object.set("id", cate.get(CountryAlbumObj.ID));
                object.set("name", cate.get(CountryAlbumObj.NAME));
                cateAlbum.putExtra("data", object);
                startActivity(cateAlbum);
                break;
            case TYPE_TOP100:
                Intent intent = new Intent(getActivity(), ListBaiHatActivity.class);
                intent.putExtra("data", cate);
                startActivity(intent);
                break;
        }
    }

    /**
     * Like itemClick, but the album case sends the category's slug as "country" with its name and
     * no action key, and the top-100 case passes the whole category.
     */
    public void titleClick(BaseObject category) {

        switch (type) {
            case TYPE_ALBUM:
                BaseObject object = new BaseObject();
                Intent quocgiaAlbum = new Intent(getActivity(), AlbumActivity.class);
                object.set("country", category.get(CountryAlbumObj.SLUG));
                object.set("name", category.get(CountryAlbumObj.NAME));
                quocgiaAlbum.putExtra("data", object);
                startActivity(quocgiaAlbum);
                break;
            case TYPE_TOP100:
                Intent intent = new Intent(getActivity(), ListBaiHatActivity.class);
                intent.putExtra("data", category);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the message as a toast and hides the loading bar; the reload control is shown only
     * when the message matches the no-connection text exactly.
     */
    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        showToast("" + msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        if (msg.equals("Tidak ada sambungan internet, silahkan coba lagi nanti")) {
            ((MainActivity) getActivity()).reloadNetWork();
        }
        // reLoadData is a static view shared through MainActivity, and setting its listener
        // replaces any earlier one, so the last fragment to fail owns the retry, which hides the
        // control and calls loadData again.
        if (MainActivity.reLoadData != null) {
            MainActivity.reLoadData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).unReloadNetWork();
                    loadData();
                }
            });
        }
    }

    /**
     * Asks MainActivity to open its tab; any exception, whether from the cast or openTab, is
     * swallowed so that resuming continues.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).openTab();
        } catch (Exception e) {

        }
    }
}
