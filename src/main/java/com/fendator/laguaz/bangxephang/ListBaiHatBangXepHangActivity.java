/*
 * Shows the top songs for the country passed in the "country" intent extra, with the adapter's
 * showSTT option on. loadData sends a TASK_GET_BAIHAT request with action "getSongsTop", and
 * onSuccess or onFail receive the answer. When rows arrive, the first row's cover image becomes
 * the header above the list; a null or empty result shows a long toast instead. A failure shows
 * the reload view, whose click repeats loadData. Tapping a row opens MusicPlayerActivity with all
 * rows and the tapped position. The static checkView flag is shared with ListBaiHatFragment.
 */
package com.fendator.laguaz.bangxephang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.util.TrackerSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListBaiHatBangXepHangActivity extends SwipeBackActivity {
    ListBaiHatAdapterHolder adapter;
    RecyclerView mRecyclerView;
    private String country;
    /**
     * Static, so it is shared with ListBaiHatFragment, which sets it to true when it builds its
     * view; onCreate here sets it back to false.
     */
    public static Boolean checkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        country = getIntent().getStringExtra("country");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangxephang_baihat);
        setTitle(getResources().getString(R.string.bxh_bahat));
        checkView = false;
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        reLoadData = (TextView) findViewById(R.id.reloadData);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layout);
        progress = findViewById(R.id.progressBar);

        adapter = new ListBaiHatAdapterHolder(this);
        // Turns on the adapter's showSTT option, which ListBaiHatFragment leaves unset.
        adapter.showSTT(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                Intent in = new Intent(ListBaiHatBangXepHangActivity.this,
                        MusicPlayerActivity.class);
                // Unlike ListBaiHatFragment, no "img" extra is sent; the player gets only the rows
                // and the index.
                in.putParcelableArrayListExtra("data", adapter.getAll());
                in.putExtra("index", position);
                startActivity(in);
            }
        });
        TrackerSupport.getInstance(ListBaiHatBangXepHangActivity.this)
                .trackView(
                        TrackerSupport.getActivityName(this.getClass()
                                .getSimpleName()));
        loadData();
    }

    public void loadData() {
        unReloadNetWork();
        showProgress();
        BaseObject baseObject = new BaseObject();
        baseObject.set("country", country);
        baseObject.set("action", "getSongsTop");
        TaskNet taskNet = new TaskNet(model, TaskType.TASK_GET_BAIHAT, this);
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();
    }

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        // Only TASK_GET_BAIHAT failures get a toast and a retry; other types go no further than
        // super.
        switch (taskType) {
            case TaskType.TASK_GET_BAIHAT:
                showToast(msg + "");
                hideProgress();
                reloadNetWork();
                if (reLoadData != null)
                    reLoadData.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData();

                        }
                    });
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        // Progress is hidden for every task type, before the type is checked.
        hideProgress();
        switch (taskType) {
            case TaskType.TASK_GET_BAIHAT:
                ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
                // The header object is built even for an empty result, but it is only set on the
                // adapter when rows exist.
                BaseObject object = new BaseObject();
                if(list == null || list.size() == 0) {
                    Toast.makeText(this, "Data sementara tidak tersedia, silahkan kembali lain waktu!", Toast.LENGTH_LONG).show();
                }
                else {
                    // The header takes its cover from the first row. For example, with ten songs
                    // returned, the header shows the cover of the song at index 0.
                    object.set(HeaderObj.img_cover, list.get(0).get(HeaderObj.img_cover));
                    adapter.setHeader(object);
                    adapter.setData(list);
                }
                break;
        }

    }
}
