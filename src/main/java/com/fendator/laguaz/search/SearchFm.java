/*
 * Shows one paged list of search results, either songs, singers or albums, picked by the
 * "typeSearch" argument. getInstance stores the type and query as arguments, and onCreateView
 * reads them back, builds one adapter per type with a click handler that opens the matching detail
 * screen, and starts the first loadData. loadData sends a TaskNet request for one page, and
 * onSuccess and onFail then update the list. The cancelRequest flag lets only one request run at a
 * time: loadData clears it, and it is set again only after a non-empty page or a failure. Scroll
 * events near the end of the list call loadData again, and the gate stops them from starting
 * overlapping requests.
 */
package com.fendator.laguaz.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.AlbumDetaiItemAdapterHolder;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.adapter.NgheSyAdapterHeader;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.nghesy.NgheSyDetailActivity;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.util.SettingSupport;
import com.fendator.laguaz.util.TrackerSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.Mlog;

import java.util.ArrayList;

/**
 * The host must be a SearchFullActivity, because onCreateView casts getActivity() to it, and that
 * activity's intent must carry extras.
 */
public class SearchFm extends MyFragment {
    RecyclerView mRecyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    ListBaiHatAdapterHolder adapter;
    AlbumDetaiItemAdapterHolder adapterAlbum;
    NgheSyAdapterHeader adapterNgheSy;
    /**
     * Starts as songs and is replaced by the argument in onCreateView.
     */
    int typeSearch = TaskType.TASK_GET_BAIHAT;

    /**
     * The public no-argument constructor lets the framework recreate the fragment, and all state
     * it needs comes from the arguments set by getInstance.
     */
    @SuppressLint("ValidFragment")
    public SearchFm() {
        Mlog.D("bug01 -1");
    }

    /**
     * Keeping type and query in the arguments bundle rather than in fields means they are still
     * there when the framework recreates the fragment.
     */
    public static SearchFm getInstance(int typeSearch, String query) {
        SearchFm fm = new SearchFm();
        Bundle bundle = new Bundle();
        bundle.putInt("typeSearch", typeSearch);
        bundle.putString("query", query);
        fm.setArguments(bundle);
        return fm;
    }

    /**
     * Pages are counted from 1, and page 1 replaces the adapter data while later pages append to
     * it.
     */
    int page = 1;
    /**
     * Replaced in onCreateView by the "objectSearch" parcelable from the activity intent, so it
     * can become null there.
     */
    BaseObject objectSearch = new BaseObject();
    /**
     * When true, a new request may start; it is cleared while a request is in flight and stays
     * cleared after an empty page, which ends paging.
     */
    Boolean cancelRequest = true;
    /**
     * Set when an objectSearch arrived, so the first song result puts that item at the top.
     */
    Boolean addTop = false;
    String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Mlog.D("bug01 -3 "+(v==null? "null":"not null"));

        // Inflates a new view on each call and rebuilds every adapter, so paging state is not
        // carried over from an earlier view.
        v = inflater.inflate(R.layout.fragment_search, container, false);
        progress = v.findViewById(R.id.progressBar);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true); // RecyclerView should know that it wont change its size, so scrolling should be a bit smoother
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerViewHeader header = (RecyclerViewHeader) v.findViewById(R.id.header);

        // Two columns per row, used only for albums.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        typeSearch = getArguments().getInt("typeSearch", TaskType.TASK_GET_BAIHAT);
        // albums (4) are shown in a grid, songs and singers in a list
        if (typeSearch == TaskType.TASK_GET_ALBUM) mRecyclerView.setLayoutManager(gridLayoutManager);
        else mRecyclerView.setLayoutManager(linearLayoutManager);
        // The header is attached before any adapter is set; each adapter is set later, in
        // onSuccess, once page 1 arrives.
        header.attachTo(mRecyclerView);
        adapter = new ListBaiHatAdapterHolder(getActivity());
        adapterAlbum = new AlbumDetaiItemAdapterHolder(getActivity());
        adapterNgheSy = new NgheSyAdapterHeader(getActivity());
        // Passes the full current song list together with the tapped position, not only the tapped
        // item.
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
                intent.putParcelableArrayListExtra("data", adapter.getAll());
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        adapterAlbum.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                intent.putExtra("data", adapterAlbum.getItem(position));
                startActivity(intent);
            }
        });

        adapterNgheSy.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NgheSyDetailActivity.class);
                intent.putExtra("data", adapterNgheSy.getItem(position));
                startActivity(intent);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page once the end of the list is visible
                int visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                Log.d("mRecyclerView", "visibleItemCount: " + visibleItemCount + " | pastVisibleItems: " + pastVisibleItems + " | totalItemCount: " + totalItemCount);
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    loadData();
                }
            }
        });
        query = getArguments().getString("query");
        // getExtras() is called without a null check, so the launching intent must have extras.
        objectSearch = getActivity().getIntent().getExtras().getParcelable("objectSearch");
        // An empty JSON form counts as no object, so addTop stays false.
        if (objectSearch != null && objectSearch.toJson().length() > 0) {
            addTop = true;
        }

        // Fetches page 1; the result is first shown in onSuccess.
        loadData();
        ((SearchFullActivity) getActivity()).hideSearchview();
        String nameActi = TrackerSupport.getActivityName(getActivity().getClass().getSimpleName());
        // Only these three types send a screen view; any other type sends none.
        switch (typeSearch) {
            case TaskType.TASK_GET_ALBUM:
                TrackerSupport.getInstance(getActivity()).trackView(new StringBuilder(nameActi).append("/albums").toString());
                break;
            case TaskType.TASK_GET_BAIHAT:
                TrackerSupport.getInstance(getActivity()).trackView(new StringBuilder(nameActi).append("/songs").toString());
                break;
            case TaskType.TASK_GET_NGHESY:
                TrackerSupport.getInstance(getActivity()).trackView(new StringBuilder(nameActi).append("/casy").toString());
                break;
        }
        return v;
    }

    /**
     * Clears the gate before sending the request, so the scroll listener cannot start a second
     * request until onSuccess or onFail sets it again.
     */
    public void loadData() {
        if (cancelRequest) {
            cancelRequest = false;
            showProgress();
            BaseObject objectnet = new BaseObject();
            // The result comes back through this fragment's onSuccess or onFail with typeSearch as
            // the task type.
            TaskNet taskNet = new TaskNet(getModel(), typeSearch, getActivity());
            objectnet.set("q", query);
            objectnet.set("page", page);
            // Fixed page size of 20; the page number is the value of page at the time of the call.
            objectnet.set("limit", 20);
            objectnet.set("soundcloud_id", SettingSupport.getIdSoundcloud(getActivity()));
            taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, objectnet);
            taskNet.exe();
        }
    }

    /**
     * The data is cast to a list of BaseObject in each branch. Only a non-empty page moves page
     * forward and reopens the gate, so an empty page ends paging for this fragment.
     */
    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        hideProgress();
        ArrayList<BaseObject> listdata = new ArrayList<>();
        switch (taskType) {
            case TaskType.TASK_GET_NGHESY: // nghe si

                listdata = (ArrayList<BaseObject>) data;
                // On the first page the adapter and its layout manager are attached here, so
                // nothing is shown before the first result arrives.
                if (page == 1) {
                    adapterNgheSy.setData(listdata);
                    mRecyclerView.setAdapter(adapterNgheSy);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                } else {

                    adapterNgheSy.addData(listdata);
                }

                if (listdata.size() > 0) {
                    page++;
                    cancelRequest = true;
                }
                break;
            case TaskType.TASK_GET_BAIHAT: // bai hat
                listdata = (ArrayList<BaseObject>) data;
                if (page == 1) {
                    adapter.setData(listdata);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    adapter.addData(listdata);
                }
                // The existing item with the same ID is removed and objectSearch is put at
                // position 0, so it is never listed twice. For example, if item 3 shares its ID,
                // item 3 is dropped and objectSearch becomes item 0. Clearing addTop limits this
                // to the first song result.
                if (addTop) {
                    //remove item
                    for (int i = 0; i < adapter.getAll().size(); i++) {
                        if (objectSearch.get(MusicObj.ID).equals(adapter.getItem(i).get(MusicObj.ID))) {
                            adapter.removeItem(i);
                            break;
                        }
                    }
                    adapter.addData(objectSearch, 0);
                    addTop = false;
                }
                if (listdata.size() > 0) {
                    page++;
                    cancelRequest = true;
                }
                break;
            case TaskType.TASK_GET_ALBUM: // album
                listdata = (ArrayList<BaseObject>) data;
                if (page == 1) {
                    adapterAlbum.setData(listdata);
                    mRecyclerView.setAdapter(adapterAlbum);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                } else
                    adapterAlbum.addData(listdata);
                if (listdata.size() > 0) {
                    page++;
                    cancelRequest = true;
                }
            default:
                break;
        }
        // A search with nothing found shows the empty text.
        if (page == 1 && listdata.isEmpty() && mesage != null)
            mesage.setVisibility(View.VISIBLE);
    }

    /**
     * Reopens the gate without changing page, so the next scroll near the end asks for the same
     * page again.
     */
    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        hideProgress();
        cancelRequest = true;
    }

}
