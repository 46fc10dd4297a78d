/*
 * Shows a per-country chart list in a RecyclerView with an attached header. onCreateView builds
 * the list and adapter, loadData requests the chart data through TaskNet, and onSuccess hands the
 * returned list to the adapter. Each row offers two taps, one opening the song chart and one the
 * album chart, and each sends the row's country slug. There is no reuse check, so every
 * onCreateView inflates a new view and fetches again.
 */
package com.fendator.laguaz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.BangXepHangAdapter;
import com.fendator.laguaz.bangxephang.ListAlbumBangXepHangActivity;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.bean.CountryObj;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class BangXepHangFm extends MyFragment {
    /**
     * Shared instance kept in a static field by getInstance, so every caller receives the same
     * fragment object.
     */
    static BangXepHangFm bangXepHangFm;
    BangXepHangAdapter bangXepHangAdapter;

    RecyclerView recyclerView;
    public static BangXepHangFm getInstance() {
        if (bangXepHangFm == null){
            bangXepHangFm = new BangXepHangFm();
        }
        return bangXepHangFm;
    }
    private RecyclerView.LayoutManager mLayoutManager;

    public BangXepHangFm() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fresh view and a new adapter are built each time, so earlier rows are not carried over
        // and loadData refills the list.
        v = inflater.inflate(R.layout.recyclerview_header_admob, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.list);

        recyclerView.setHasFixedSize(true);

        progress = v.findViewById(R.id.progressBar);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        RecyclerViewHeader header = (RecyclerViewHeader) v.findViewById(R.id.header);
        // RecyclerViewHeader places the header view above the list's items and scrolls it with
        // them.
        header.attachTo(recyclerView);

        bangXepHangAdapter = new BangXepHangAdapter(getActivity());
        recyclerView.setAdapter(bangXepHangAdapter);


        // The adapter takes two listener types; this one handles song-chart taps and sends the
        // tapped row's slug as "country".
        bangXepHangAdapter.setOnItemClickListener(new Listener.OnBaihatClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent bxhBaihat = new Intent(getActivity(), ListBaiHatBangXepHangActivity.class);
                bxhBaihat.putExtra("country", bangXepHangAdapter.getItem(position).get(CountryObj.slug));
                startActivity(bxhBaihat);
            }
        });

        // Album-chart taps open the album chart screen for the same row's country slug.
        bangXepHangAdapter.setOnItemClickListener(new Listener.OnAlbumClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent bxhAlbum = new Intent(getActivity(), ListAlbumBangXepHangActivity.class);
                bxhAlbum.putExtra("country", bangXepHangAdapter.getItem(position).get(CountryObj.slug));
                startActivity(bxhAlbum);
            }
        });

        recyclerView.setAdapter(bangXepHangAdapter);


        loadData();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Shows the loading bar, hides the reload control and starts the chart request with an empty
     * parameter object; onSuccess or onFail receives the outcome.
     */
    public void loadData() {

        ((MainActivity) getActivity()).showLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();
        BaseObject baseObject = new BaseObject();
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_BANGXEPHANG, getActivity());
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();

    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();

        ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
        // Hands the whole list to the adapter in one call; the cast expects the task to return an
        // ArrayList of BaseObject.
        bangXepHangAdapter.setData(list);

        Log.d("AppLog", "onSuccess");

    }

    /**
     * Shows the message and offers the reload control only for the exact no-connection text; the
     * retry listener replaces any earlier one on the shared button and reruns loadData.
     */
    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        showToast("" + msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        if (msg.equals("Tidak ada sambungan internet, silahkan coba lagi nanti")) {
            ((MainActivity) getActivity()).reloadNetWork();
        }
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
     * Any exception from the cast or openTab is swallowed so that resuming continues.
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
