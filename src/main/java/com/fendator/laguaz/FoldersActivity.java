/*
 * Lists local music folders loaded by a LocalFolderTask and opens a tapped folder in
 * ListBaiHatActivity. The folder list is loaded once in onCreate and again on each DELETE_SONGS
 * broadcast, and every result is applied in onSuccess. The receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.fendator.laguaz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.Task.LocalFolderTask;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.FoldersAdapter;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

/**
 * Lists local music folders; tapping one opens its songs in ListBaiHatActivity with TYPE_FOLDER.
 */
public class FoldersActivity extends SwipeBackActivity {

    RecyclerView mRecyclerView;

    RecyclerView.LayoutManager mLayoutManager;

    FoldersAdapter mRecycleFoldersAdapter;

    /**
     * Reloads the folder list after songs are deleted elsewhere in the app.
     */
    BroadcastReceiver deleteSongBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loaddata();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_header);
        mLayoutManager = new LinearLayoutManager(this);
        RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
        setTitle(getString(R.string.folders));
        mRecycleFoldersAdapter = new FoldersAdapter();
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The header is attached to the RecyclerView before the adapter is set.
        header.attachTo(mRecyclerView);
        mRecyclerView.setAdapter(mRecycleFoldersAdapter);
        mRecycleFoldersAdapter.setOnItemClickListener(new Listener.OnItemClickObjectListener() {
            @Override
            public void onItemClick(BaseObject obj) {
                Intent intent = new Intent(FoldersActivity.this, ListBaiHatActivity.class);
                // ListBaiHatActivity reads DISPLAY_NAME, URI and PATH from this object when the
                // type is TYPE_FOLDER.
                intent.putExtra("data", obj);
                intent.putExtra("type", ListBaiHatActivity.TYPE_FOLDER);
                startActivity(intent);
            }
        });
        loaddata();
        registerReceiver(deleteSongBroadcast, new IntentFilter(MenuItemSupport.DELETE_SONGS));
    }

    public void loaddata() {
        // onSuccess below treats whatever result arrives as the folder list, without checking the
        // task type.
        LocalFolderTask localFolderTask = new LocalFolderTask(model, TaskType.TASK_LOAD_FOLDERS, getApplicationContext());
        localFolderTask.exe();
    }

    @Override
    public void onSuccess(int taskType, Object result, String msg) {
        super.onSuccess(taskType, result, msg);
        // The result must be an ArrayList of BaseObject; any other non-null type throws
        // ClassCastException here.
        ArrayList<BaseObject> data = (ArrayList<BaseObject>) result;
        // A null or empty result shows the empty-state text and does not change the adapter.
        if (data == null || data.size() == 0) {
            showTextEmpty();
        } else {
            mRecycleFoldersAdapter.setData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deleteSongBroadcast);
    }
}
