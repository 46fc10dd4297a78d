/*
 * Lists the songs found on the device and opens the player on a tapped one. onCreate sets up the
 * list, its header and its tap handling, shows progress and starts a LocalFolderTask. The task's
 * result comes back in onSuccess, which hides the progress and then either shows the empty text or
 * hands the songs to the adapter.
 */
package com.fendator.laguaz.recycleheader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.LocalFolderTask;
import com.fendator.laguaz.adapter.MusicLocalAdapter;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

/**
 * The music on the phone, in sections by first letter; a song opens the player on the whole list.
 */
public class MusicLocalActivity extends SwipeBackActivity {

    /**
     * A field, not a local, because both the tap handler and onSuccess use it.
     */
    MusicLocalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_header);
        setTitle(R.string.music_local);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerViewHeader) findViewById(R.id.header)).attachTo(recyclerView);
        adapter = new MusicLocalAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent player = new Intent(MusicLocalActivity.this, MusicPlayerActivity.class);
                // The list is read at tap time, so it is whatever onSuccess last gave the adapter;
                // index is the tapped position in it.
                player.putParcelableArrayListExtra("data", adapter.getAll());
                player.putExtra("index", position);
                player.putExtra("type", ListBaiHatActivity.TYPE_OFFLINE);
                startActivity(player);
            }
        });
        showProgress();
        // Loading runs as a task; its result arrives through onSuccess under this task type.
        new LocalFolderTask(model, LocalFolderTask.TASK_LOAD_MUSIC_LOCAL, this).exe();
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        hideProgress();
        // The task is expected to deliver a list of BaseObject; a null or empty result shows the
        // empty text instead of the list.
        ArrayList<BaseObject> songs = (ArrayList<BaseObject>) data;
        if (songs == null || songs.isEmpty())
            showTextEmpty();
        else
            adapter.setMusic(songs);
    }
}
