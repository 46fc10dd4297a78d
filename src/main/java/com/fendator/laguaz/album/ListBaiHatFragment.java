/*
 * Shows the songs for one BaseObject in a RecyclerView and loads them with a TaskNet request of
 * type TASK_GET_BAIHAT. onCreateView takes baseObject and the two flags from the arguments when
 * there are any, builds the list once and calls loadData. The result comes back through the
 * MyFragment callbacks onSuccess or onFail. On success an optional header holding the cover image
 * goes above the rows; on failure a toast is shown and the reload view calls loadData again.
 * Tapping a row opens MusicPlayerActivity with all loaded rows, the cover image and the tapped
 * position.
 */
package com.fendator.laguaz.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class ListBaiHatFragment extends MyFragment implements View.OnClickListener {

	ListBaiHatAdapterHolder adapter;
	RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * When true, onSuccess sets a header item holding the cover image before the rows.
	 */
	Boolean isheader =false;
	/**
	 * When true the fake_bar header is attached to the list; when false it is hidden.
	 */
	Boolean isFull = true;
	/**
	 * Used as the request parameter for the song task, and as the source of the cover image for
	 * the header and the player.
	 */
	BaseObject baseObject;

	/**
	 * Starts with an empty BaseObject, which onCreateView replaces when the arguments carry
	 * "data".
	 */
	public ListBaiHatFragment() {
		super();
		this.baseObject = new BaseObject();
	}

	@SuppressLint("ValidFragment")
	public ListBaiHatFragment(BaseObject baseObject) {
		super();
		this.baseObject = baseObject;
	}
	
	@SuppressLint("ValidFragment")
	public ListBaiHatFragment(BaseObject baseObject,Boolean isheader) {
		super();
		this.baseObject = baseObject;
		this.isheader=isheader;
	}
	
	/**
	 * Only this constructor writes arguments; the other constructors keep their values in fields
	 * only.
	 */
	@SuppressLint("ValidFragment")
	public ListBaiHatFragment(BaseObject baseObject,Boolean isheader,Boolean isFull) {
		super();
		this.baseObject = baseObject;
		this.isheader=isheader;
		this.isFull=isFull;
		// The system recreates fragments through the empty constructor: all three are kept in the
		// arguments too.
		Bundle args = new Bundle();
		args.putParcelable("data", baseObject);
		args.putBoolean("isheader", isheader);
		args.putBoolean("isFull", isFull);
		setArguments(args);
	}

	public static ListBaiHatFragment getInstance(BaseObject baseObject) {
		return new ListBaiHatFragment(
				baseObject);
	}
	public static ListBaiHatFragment getInstance(BaseObject baseObject,Boolean isheader) {
		return new ListBaiHatFragment(
				baseObject,isheader);
	}
	
	public static ListBaiHatFragment getInstance(BaseObject baseObject,Boolean isheader,Boolean isFull) {
		return new ListBaiHatFragment(
				baseObject,isheader,isFull);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Reuse the already built view instead of inflating and loading again
		if (v != null)
			return v;
		// Argument values take priority over the constructor fields; Bundle.getBoolean returns
		// false for a missing key.
		if (getArguments() != null) {
			baseObject = getArguments().getParcelable("data");
			isheader = getArguments().getBoolean("isheader");
			isFull = getArguments().getBoolean("isFull");
		}
		v = inflater.inflate(R.layout.fragment_list, container, false);
		// Sets the static flag shared with ListBaiHatBangXepHangActivity, which that activity
		// resets to false in its onCreate.
		ListBaiHatBangXepHangActivity.checkView = true;
		mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		RecyclerViewHeader head = (RecyclerViewHeader) v
				.findViewById(R.id.fake_bar);
		if (isFull) {
			head.attachTo(mRecyclerView);
		}else {
			head.setVisibility(View.GONE);
		}

		// progress is the field that showProgress acts on, so it must be found before loadData
		// runs.
		progress = v.findViewById(R.id.progressBar);
		adapter = new ListBaiHatAdapterHolder(getActivity());
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new Listener.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
                // getActivity() is null once the fragment is detached, and no Intent can be built
                // then.
                if(getActivity()!=null) {
                    Intent in = new Intent(getActivity(),
                            MusicPlayerActivity.class);
                    in.putParcelableArrayListExtra("data",
                            adapter.getAll());
                    // The cover comes from this fragment's baseObject, not from the tapped row.
                    in.putExtra("img", baseObject.get(HeaderObj.img_cover));
                    in.putExtra("index", position);
                    startActivity(in);
                }
			}
		});
		loadData();
		return v;
	}

	/**
	 * Hides the reload view, shows progress and sends the request; its answer arrives in onSuccess
	 * or onFail under TASK_GET_BAIHAT.
	 */
	public void loadData() {
		showProgress();
		unReloadNetWork();
		TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_BAIHAT, getActivity());
		taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
		taskNet.exe();
	}

	@Override
	public void onSuccess(int taskType, Object data, String msg) {
		super.onSuccess(taskType, data, msg);
		if (taskType == TaskType.TASK_GET_BAIHAT) {
			unReloadNetWork();
			// Unchecked cast: the task is expected to return an ArrayList of BaseObject for this
			// type.
			ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
			if(isheader){
				// The header object carries only the cover image copied from baseObject.
				BaseObject object = new BaseObject();
				object.set(HeaderObj.img_cover, baseObject.get(HeaderObj.img_cover));
				adapter.setHeader(object);
			}
			adapter.setData(list);
		}
	}

	@Override
	public void onFail(int taskType, String msg) {
		super.onFail(taskType, msg);
		if (taskType == TaskType.TASK_GET_BAIHAT) {
			// Concatenating with "" turns a null message into the text "null" rather than passing
			// null.
			showToast(msg + "");
			reloadNetWork();
			// A new retry listener is set after each failure, so each click starts one new
			// loadData.
			if (reloadData != null) {
				reloadData.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}
		}
	}

	/**
	 * No view ids are handled, so every click falls through to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
