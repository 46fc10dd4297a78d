/*
 * Lists artists page by page in a RecyclerView: onCreateView builds the list once, starts the
 * first request, and asks for the next page whenever scrolling reaches the end. Each request is a
 * TaskNet of TASK_GET_NGHESY carrying page and limit, and cancelRequest keeps a single request in
 * flight. onSuccess replaces the data for page 1 or appends it otherwise, then advances page.
 * Tapping an item opens NgheSyDetailActivity with that item, and a failure can arm the activity's
 * reload control to restart from page 1.
 */
package com.fendator.laguaz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.NgheSyAdapterHeader;
import com.fendator.laguaz.nghesy.NgheSyDetailActivity;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class NgheSyFm extends MyFragment {
    /**
     * Shared instance from getInstance; its view, adapter and paging state outlive a single
     * showing.
     */
    static NgheSyFm ngheSyFm;

    public static NgheSyFm getInstance() {
        if (ngheSyFm == null) {
            ngheSyFm = new NgheSyFm();
        }
        return ngheSyFm;
    }

    RecyclerView mRecyclerView;
    /**
     * Declared again here, so it is a separate field from the mesage MyFragment sets in
     * onViewCreated; onSuccess uses this one.
     */
    TextView mesage;
    NgheSyAdapterHeader adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // An earlier view is returned as it is, without loading data again.
        if (v != null) return v;
        v = inflater.inflate(R.layout.recyclerview, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mesage = (TextView) v.findViewById(R.id.mesage);
        adapter = new NgheSyAdapterHeader(getActivity());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Log.d("ArtistList", "onItemClick: " + position);
                Intent intent = new Intent(getActivity(), NgheSyDetailActivity.class);
                // The item at the clicked position goes to the detail screen under the "data" key.
                intent.putExtra("data",adapter.getItem(position));
                startActivity(intent);
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Opens the tab when the horizontal delta exceeds the vertical one, otherwise
                // closes it; in a vertical list a downward scroll (dy 15, dx 0) closes it and an
                // upward one (dy -15) opens it.
                if (dx > dy) {
                    ((MainActivity) getActivity()).openTab();
                } else {
                    ((MainActivity) getActivity()).closeTab();
                }
                int visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                Log.d("mRecyclerView", "visibleItemCount: " + visibleItemCount + " | pastVisibleItems: " + pastVisibleItems + " | totalItemCount: " + totalItemCount);
                // End-of-list check: 8 visible rows starting at position 12 of 20 give 20 >= 20,
                // so the next page is asked for; loadData ignores the call while a request is
                // pending.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loadData();
                }
            }
        });

        loadData();


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void loadData() {
        // The flag is set before the task runs, so scroll callbacks arriving meanwhile start
        // nothing.
        if (!cancelRequest) {
            cancelRequest = true;
            ((MainActivity) getActivity()).showLoadingBar();
            ((MainActivity) getActivity()).unReloadNetWork();
            TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_NGHESY, getActivity());
            BaseObject object = new BaseObject();
            object.set("page", page);
            object.set("limit", limit);
            taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, object);
            taskNet.exe();
        }
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();
        Log.d("ArtistList", "onSuccess");

        ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
        // The message is shown only for an empty first page.
        if (list.size() == 0 && page == 1) {
            mesage.setVisibility(View.VISIBLE);
        }
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        // An empty page leaves cancelRequest set, which stops further loading: after pages 1 and 2
        // with 20 rows each, an empty page 3 keeps page at 3 and paging ends.
        if (list.size() > 0) {
            page++;
            cancelRequest = false;
        }

    }

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        showToast(msg);
        // Clearing the flag lets the next scroll retry the same page.
        cancelRequest = false;
        ((MainActivity) getActivity()).hideLoadingBar();
        // Only this exact message text shows the activity's reload control.
        if (msg.equals("Tidak ada sambungan internet, silahkan coba lagi nanti")) {
            ((MainActivity) getActivity()).reloadNetWork();
        }
        if (MainActivity.reLoadData != null) {
            // Each failure replaces the listener on MainActivity's static reload control; tapping
            // it restarts at page 1, so onSuccess replaces the adapter data instead of appending.
            MainActivity.reLoadData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelRequest = false;
                    page = 1;
                    ((MainActivity) getActivity()).unReloadNetWork();
                    loadData();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the cast or the call is caught and ignored, so resuming goes on.
        try{
            ((MainActivity) getActivity()).openTab();

        }catch (Exception e){

        }
    }
}
