/*
 * Shows the top albums for the country passed in the "country" intent extra. onCreate builds the
 * list with an attached header, starts loadData and records a screen view. loadData sends a
 * TASK_GET_ALBUM request with action "getAlbumsTop", and onSuccess or onFail receive the answer. A
 * null or empty result shows a long toast and leaves the list as it was; a failure shows the
 * reload view, whose click repeats loadData. Tapping an album opens AlbumDetailActivity with that
 * row.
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

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.BangXepHangAlbumAdapterHolder;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.util.TrackerSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListAlbumBangXepHangActivity extends SwipeBackActivity implements
		View.OnClickListener {
	BangXepHangAlbumAdapterHolder adapter;
	/**
	 * Replaced in onCreate by getStringExtra, which gives null when the extra is missing.
	 */
	String country = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		country = getIntent().getStringExtra("country");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangxephang_baihat);
		setTitle(getResources().getString(R.string.bxh_album));

		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
		header.attachTo(mRecyclerView);

		progress = findViewById(R.id.progressBar);
		// progress and reLoadData are fields of SwipeBackActivity, used by showProgress and
		// reloadNetWork.
		reLoadData = (TextView) findViewById(R.id.reloadData);

		adapter = new BangXepHangAlbumAdapterHolder();
		mRecyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new Listener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent in = new Intent(ListAlbumBangXepHangActivity.this,
						AlbumDetailActivity.class);
				// Passes the tapped row itself as the "data" extra.
				in.putExtra("data", adapter.getItem(position));
				startActivity(in);
			}
		});
		loadData();
		TrackerSupport.getInstance(ListAlbumBangXepHangActivity.this)
				.trackView(
						TrackerSupport.getActivityName(this.getClass()
								.getSimpleName()));
	}

	public void loadData() {
		unReloadNetWork();
		showProgress();
		// The request parameters are only the country and the server action name.
		BaseObject baseObject = new BaseObject();
		baseObject.set("country", country);
		baseObject.set("action", "getAlbumsTop");

		TaskNet taskNet = new TaskNet(model, TaskType.TASK_GET_ALBUM, this);
		taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
		taskNet.exe();
	}

	@Override
	public void onSuccess(int taskType, Object data, String msg) {
		super.onSuccess(taskType, data, msg);
		if (taskType == TaskType.TASK_GET_ALBUM) {
			unReloadNetWork();
			ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
			// Null and empty results are treated alike: a toast, and the adapter keeps its earlier
			// rows.
			if(list == null || list.size() == 0){
				Toast.makeText(this, "Data sementara tidak tersedia, silahkan kembali lain waktu!", Toast.LENGTH_LONG).show();
				hideProgress();
			}else{
				adapter.setData(list);
				hideProgress();
			}
		}
	}

	@Override
	public void onFail(int taskType, String msg) {
		super.onFail(taskType, msg);
		if (taskType == TaskType.TASK_GET_ALBUM) {
			reloadNetWork();
			// The retry listener is set again after each failure, so each click calls loadData
			// once.
			if (reLoadData != null)
				reLoadData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			showToast(msg + "");
			hideProgress();

		}
	}

	/**
	 * No view ids are handled, so every click does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
