/*
 * Shows one song list whose source depends on the "type" intent extra. A folder loads its songs
 * through a LocalFolderTask, the play list is read directly from DbSupport, and any other type
 * fetches songs over the network. Asynchronous results arrive in onSuccess, which replaces or
 * appends to the single adapter. Tapping a song forwards the list, the type and the position to
 * MusicPlayerActivity.
 */
package com.fendator.laguaz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.Task.LocalFolderTask;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.bean.CategoryObj;
import com.fendator.laguaz.bean.FolderObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.model.TaskParams;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListBaiHatActivity extends SwipeBackActivity {

    ListBaiHatAdapterHolder adapter;

    /**
     * Values of the "type" extra; other activities pass them in, and this one forwards its own to
     * MusicPlayerActivity.
     */
    public static final int TYPE_FOLDER = 1;

    public static final int TYPE_DOWNLOAD = 2;

    public static final int TYPE_PLAY_LIST = 3;

    public static final int TYPE_OFFLINE = 4;

    BaseObject object;

    /**
     * Stays 0 when the extra is missing, which falls to the default branch of the switch below.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_header);
        // The play-list branch never reads this object; the folder and default branches call get
        // on it.
        object = getIntent().getParcelableExtra("data");
        type = getIntent().getIntExtra("type", type);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
        header.attachTo(mRecyclerView);
        progress = findViewById(R.id.progressBar);
        adapter = new ListBaiHatAdapterHolder(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent showList = new Intent(ListBaiHatActivity.this, MusicPlayerActivity.class);
                showList.putParcelableArrayListExtra("data", adapter.getAll());
                // The player receives the same type this list was opened with.
                showList.putExtra("type", type);
                showList.putExtra("index", pos);
                startActivity(showList);
            }
        });
        // For example, type 1 loads the folder named by the "data" object, type 3 shows the stored
        // play list, and types 0, 2 or 4 fall to the network load.
        switch (type) {
            case TYPE_FOLDER:
                setTitle(object.get(FolderObj.DISPLAY_NAME));
                adapter.isOffline();
                LocalFolderTask localFolderTask = new LocalFolderTask(model, TaskType.TASK_LOAD_MUSIC_FROM_FOLDER, this);
                TaskParams param = new TaskParams();
                // The folder task receives both the folder's URI and its path as parameters.
                param.put("uri", object.get(FolderObj.URI));
                param.put("path", object.get(FolderObj.PATH));
                localFolderTask.execute(param);
                break;
            case TYPE_PLAY_LIST:
                adapter.isPlayList();
                adapter.setData(DbSupport.getPlayList());
                setTitle(R.string.play_list);
                // An empty play list still leaves the adapter set, but shows the empty-state text
                // over it.
                if (DbSupport.getPlayList().size() == 0) {
                    showTextEmpty();
                }
                break;
            default:
                // Shows item numbers and titles the screen with the category name before the
                // network request starts.
                adapter.showSTT(true);
                setTitle(object.get(CategoryObj.NAME));
                loadData();
                break;
        }
    }

    /**
     * Shows the progress view and requests the "getSongsTop" action as TASK_GET_BAIHAT. onSuccess
     * or onFail hides the progress view again.
     */
    public void loadData() {
        showProgress();
        BaseObject param = new BaseObject();
        param.set("action", "getSongsTop");
        TaskNet taskLoadData = new TaskNet(model, TaskType.TASK_GET_BAIHAT, this);
        taskLoadData.setTaskParram(TaskNet.DEFAULT_PARRAM, param);
        taskLoadData.exe();
    }

    @Override
    public void onSuccess(int taskType, Object result, String msg) {
        super.onSuccess(taskType, result, msg);
        // The progress view is hidden before the result is checked, so an empty result does not
        // leave it spinning.
        hideProgress();
        ArrayList<BaseObject> data = (ArrayList<BaseObject>) result;
        if (data == null || data.size() == 0) {
            showTextEmpty();
        } else {
            // A network result replaces the adapter contents, while folder and database results
            // are appended.
            switch (taskType) {
                case TaskType.TASK_GET_BAIHAT:
                    adapter.setData(data);
                    break;
                case TaskType.TASK_LOAD_MUSIC_FROM_FOLDER:
                    adapter.addData(data);
                    break;
                case TaskType.TASK_LOAD_MUSIC_FROM_DB:
                    adapter.addData(data);
                    break;
            }
        }
    }


    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        // Hides the progress view so a failed request does not leave it showing.
        hideProgress();
    }
}
