/*
 * Hosts the search screen. A tab row picks songs, singers or albums, and each choice or submitted
 * query replaces the layoutMain content with a new SearchFm built from the current typeSearch and
 * query. A submitted query is also saved as a trimmed keyword through DbSupport.
 */
package com.fendator.laguaz.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.object.BaseObject;

public class SearchFullActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Keeps the chosen type across fragment swaps, so a new query keeps the current tab.
     */
    int typeSearch = TaskType.TASK_GET_BAIHAT;
    TextView tvBaihat;
    TextView tvNgheSi;
    TextView tvAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Hides the viewTool section of the layout.
        findViewById(R.id.viewTool).setVisibility(View.GONE);
        tvBaihat = (TextView) findViewById(R.id.tvBaihat);
        tvNgheSi = (TextView) findViewById(R.id.tvNgheSi);
        tvAlbum = (TextView) findViewById(R.id.tvAlbum);
        tvBaihat.setOnClickListener(this);
        tvNgheSi.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);

        setOnSearchListener(new OnSearchListener() {
            @Override
            public void onSubmit(String _query) {
                // The query is assigned before setUpOption so that the new fragment receives it.
                // The saved keyword is trimmed, but the fragment gets the untrimmed text.
                query = _query;
                setUpOption();
                BaseObject baseObject = new BaseObject();
                baseObject.set(SearchObj.key_word, _query.trim());
                DbSupport.saveKeySearch(baseObject);

            }
        });
        setUpOption();
        // The event label is the current query.
        TrackerSupport.getInstance(this).trackEvent("search-full", "singer-click", query);
    }

    /**
     * Replacing the fragment discards the old one together with its page count and request gate,
     * so each call starts from page 1.
     */
    public void setUpOption() {
        // Begin the transaction
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layoutMain, SearchFm.getInstance(typeSearch, query));
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three tabs falls back to songs.
        switch (v.getId()) {
            case R.id.tvBaihat:
                typeSearch = TaskType.TASK_GET_BAIHAT;
                setUpOption();
                break;
            case R.id.tvNgheSi:
                typeSearch = TaskType.TASK_GET_NGHESY;
                setUpOption();
                break;
            case R.id.tvAlbum:
                typeSearch = TaskType.TASK_GET_ALBUM;
                setUpOption();
                break;
            default:
                typeSearch = TaskType.TASK_GET_BAIHAT;
                setUpOption();
                break;
        }
    }
}
