/*
 * Shows two song lists, finished downloads in one RecyclerView and running plus failed downloads
 * in another, with a count label for each, all read from DbSupport. onCreate fills both lists and
 * clears the app's download notification. It then registers two receivers that reload from
 * DbSupport when songs are deleted or a download completes, and onDestroy unregisters them.
 * Tapping a finished song hands the whole finished list and the tapped position to
 * MusicPlayerActivity.
 */
package com.fendator.laguaz;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendator.laguaz.Task.LocalFolderTask;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.util.SettingSupport;
import com.fendator.laguaz.widget.action.Listener;

public class DownloadActivity extends SwipeBackActivity {

    /**
     * Adapter for completed downloads; it is the only one switched to offline mode below.
     */
    ListBaiHatAdapterHolder adapter;

    RecyclerView.LayoutManager mLayoutManager;

    /**
     * A second layout manager is needed because a RecyclerView LayoutManager can be attached to
     * only one RecyclerView at a time.
     */
    RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter for entries still downloading, followed by failed ones.
     */
    ListBaiHatAdapterHolder adapterDownloading;

    private RecyclerView mRecyclerView;

    private RecyclerView loadingRecycle;

    /**
     * Kept as fields so onDestroy can unregister the same receiver instances that onCreate
     * registered.
     */
    BroadcastReceiver deleteSongBroadcast;

    BroadcastReceiver downloadCompleteBroadcast;

    TextView tvCountDl;

    TextView tvCountSuccses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        setTitle(getString(R.string.download));
        tvCountDl = (TextView) findViewById(R.id.tvCountDl);
        tvCountSuccses = (TextView) findViewById(R.id.tvCountSuccses);
        mLayoutManager = new LinearLayoutManager(this);
        layoutManager = new LinearLayoutManager(this);
        adapter = new ListBaiHatAdapterHolder(this);
        adapterDownloading = new ListBaiHatAdapterHolder(this);
        adapter.isOffline();
        mRecyclerView = (RecyclerView) findViewById(R.id.listDownloadted);
        loadingRecycle = (RecyclerView) findViewById(R.id.listDownloading);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        loadingRecycle.setHasFixedSize(true);
        loadingRecycle.setLayoutManager(layoutManager);
        loadingRecycle.setNestedScrollingEnabled(false);
        loadingRecycle.setAdapter(adapterDownloading);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Listener.OnItemClickListener() {

            @Override
            public void onItemClick(View itemView, int pos) {
                Intent showList = new Intent(DownloadActivity.this, MusicPlayerActivity.class);
                // The full list plus the index lets the player start at the tapped song and move
                // through the rest; the type is TYPE_DOWNLOAD (2).
                showList.putParcelableArrayListExtra("data", adapter.getAll());
                showList.putExtra("type", ListBaiHatActivity.TYPE_DOWNLOAD);
                showList.putExtra("index", pos);
                startActivity(showList);
            }
        });
        // A null or empty finished list shows the empty-state text instead of adding anything to
        // the adapter.
        if (DbSupport.getListSucces() != null && DbSupport.getListSucces().size() != 0) {
            adapter.addData(DbSupport.getListSucces());
        } else {
            showTextEmpty();
        }
        LocalFolderTask localFolderTask = new LocalFolderTask(model, TaskType.TASK_LOAD_MUSIC_FROM_DB, this);
        localFolderTask.execute();
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under MyApplication.ID_NOTIFICATION (1001).
        nMgr.cancel(MyApplication.ID_NOTIFICATION);
        deleteSongBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (adapter != null) {
                    adapter.setData(DbSupport.getListSucces());
                }
                setCount();
            }
        };
        downloadCompleteBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The running list replaces the adapter contents and the failed list is then
                // appended, so failed entries follow running ones; swapping setData and addData
                // would drop the failed entries.
                adapter.setData(DbSupport.getListSucces());
                adapterDownloading.setData(DbSupport.getListDowning());
                adapterDownloading.addData(DbSupport.getListDownFail());
                setCount();
            }
        };
        registerReceiver(deleteSongBroadcast, new IntentFilter(MenuItemSupport.DELETE_SONGS));
        registerReceiver(downloadCompleteBroadcast, new IntentFilter(DownloadService.DOWNLOADTED));
        // Order matters: checkStatusDownload may replace the downloading adapter's contents,
        // downloadFail then appends failed entries, and setCount shows the totals.
        checkStatusDownload();
        downloadFail();
        setCount();
    }


    /**
     * The first label counts running plus failed entries, and the second counts finished ones; for
     * example, 2 running, 1 failed and 5 done show "3" and "5".
     */
    public void setCount() {
        tvCountDl.setText(String.valueOf(DbSupport.getListDowning().size() + DbSupport.getListDownFail().size()));
        tvCountSuccses.setText(String.valueOf(DbSupport.getListSucces().size()));
    }

    public void downloadFail() {
        // With no failed entries the adapter is left as it is.
        if (DbSupport.getListDownFail().size() > 0) {
            adapterDownloading.addData(DbSupport.getListDownFail());
        }
    }


    /**
     * Queries DownloadManager only for the single download ID stored by SettingSupport. If that
     * download is paused or running, the downloading list replaces the adapter contents. A
     * successful or failed status, no matching row, or an empty DbSupport downloading list leaves
     * the adapter unchanged.
     */
    public void checkStatusDownload() {
        if (DbSupport.getListDowning().size() != 0) {
            DownloadManager mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(SettingSupport.getIdDownload(DownloadActivity.this));
            Cursor c = mDownloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The status column is looked up by name because its index in the cursor is
                    // not fixed.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            adapterDownloading.setData(DbSupport.getListDowning());
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            adapterDownloading.setData(DbSupport.getListDowning());
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;
                    }
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate must be unregistered here, or Android reports it as
        // leaked when the activity is destroyed.
        unregisterReceiver(deleteSongBroadcast);
        unregisterReceiver(downloadCompleteBroadcast);
    }
}
