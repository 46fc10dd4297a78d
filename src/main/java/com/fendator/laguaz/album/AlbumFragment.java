/*
 * Lists albums in a two-column grid, loaded by a TASK_GET_ALBUM request whose parameters are the
 * BaseObject given to the fragment. Results arrive in onSuccess, which fills the adapter and shows
 * a message for an empty list; failures arrive in onFail, which shows a toast and the inherited
 * reload view, whose click runs loadData again. Tapping an album opens AlbumDetailActivity with
 * that album as the "data" extra, the key that activity reads. isFull decides whether the header
 * layout is attached above the grid or hidden.
 */
package com.fendator.laguaz.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.AlbumDetaiItemAdapterHolder;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class AlbumFragment extends MyFragment {
    RecyclerView mRecyclerView;
    AlbumDetaiItemAdapterHolder adapter;
    TextView mesage;

    /**
     * Whether the header is shown; the single-argument constructor and its getInstance pass true.
     */
    Boolean isFull = true;
    BaseObject baseObject;

    public AlbumFragment() {

    }

    @SuppressLint("ValidFragment")
    public AlbumFragment(BaseObject baseObject) {
        this(baseObject, true);
    }

    /** The system recreates fragments through the empty constructor, so both are kept in the arguments too. */
    @SuppressLint("ValidFragment")
    public AlbumFragment(BaseObject baseObject, Boolean isFull) {
        this.isFull = isFull;
        this.baseObject = baseObject;
        Bundle args = new Bundle();
        args.putParcelable("data", baseObject);
        args.putBoolean("isFull", isFull);
        setArguments(args);
    }

    public static AlbumFragment getInstance(BaseObject baseObject) {
        return new AlbumFragment(baseObject);

    }

    public static AlbumFragment getInstance(BaseObject baseObject, Boolean isFull) {
        return new AlbumFragment(baseObject, isFull);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once per instance and reused, so the first load runs only on the first
        // call.
        if (v != null) {
            return v;
        } else {
            // When the constructor did not set baseObject, as after the system recreates the
            // fragment, both values come back from the arguments.
            if (baseObject == null && getArguments() != null) {
                baseObject = getArguments().getParcelable("data");
                isFull = getArguments().getBoolean("isFull");
            }
            v = inflater.inflate(R.layout.recyclerview_header_tab_admob, container, false);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            RecyclerViewHeader header = (RecyclerViewHeader) v.findViewById(R.id.header);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(gridLayoutManager);
            progress = v.findViewById(R.id.progressBar);
            mesage = (TextView) v.findViewById(R.id.mesage);

            adapter = new
                    AlbumDetaiItemAdapterHolder(getActivity());
            mRecyclerView.setAdapter(adapter);

            // Attaching makes the header scroll with the grid; otherwise it is hidden.
            if (isFull) {
                header.attachTo(mRecyclerView);
            } else {
                header.setVisibility(View.GONE);
            }
            adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                }
            });
            loadData();
            return v;
        }
    }

    public void loadData() {
        showProgress();
        unReloadNetWork();
        TaskNet task = new TaskNet(getModel(), TaskType.TASK_GET_ALBUM, getActivity());
        task.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        task.exe();
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        if (taskType == TaskType.TASK_GET_ALBUM) {
            unReloadNetWork();
            ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
            // The empty message shows only while the list is empty.
            if (list.size() == 0) {
                mesage.setVisibility(View.VISIBLE);
            } else {
                mesage.setVisibility(View.GONE);
            }
            adapter.setData(list);
        }
    }

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        if (taskType == TaskType.TASK_GET_ALBUM) {
            // Concatenating with an empty string turns a null msg into the text null instead of
            // failing.
            showToast("" + msg);
            hideProgress();
            reloadNetWork();
            // The retry view may be absent; when present, its click hides it and loads again.
            if (reloadData != null) {
                reloadData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unReloadNetWork();
                        loadData();
                    }
                });
            }
            // For an action containing the given marker, a failure whose message is exactly the
            // given connection text keeps the retry view, and any other failure shows the empty
            // message and hides the retry view instead.
            if (baseObject.get("action") != null) {
                if (baseObject.get("action").contains("huykoi30493") && msg.equals("Tidak ada sambungan internet, silahkan coba lagi nanti")) {
                    mesage.setVisibility(View.GONE);
                    reloadNetWork();
                } else if (baseObject.get("action").contains("huykoi30493")) {
                    mesage.setVisibility(View.VISIBLE);
                    unReloadNetWork();
                }
            }

        }
    }

}
