/*
 * Builds the home screen of popular music from three independent requests: songs, albums and
 * slider entries. All three start from onCreateView and are rerun together from the reload
 * control. Each reply reaches onSuccess, which routes it by task type to the vertical song list,
 * the horizontal album strip or the auto-scrolling pager. The loading bar is shown once before the
 * requests and hidden by whichever reply arrives first. Song and album taps open the player or the
 * album detail screen and send a tracking event.
 */
package com.fendator.laguaz.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.DepthPageTransformer;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.adapter.NhacHotAlbumAdapterHolder;
import com.fendator.laguaz.adapter.SlideNhacHotAdapter;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.util.TrackerSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.Mlog;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class HotFm extends MyFragment {

    RecyclerView listAlbum;
    RecyclerView listNoiBat;



    NhacHotAlbumAdapterHolder adapterAlbum;

    ListBaiHatAdapterHolder adapterNoiBat;
    TextView tvAbHot;
    TextView tvNoibat;

    @SuppressLint("ValidFragment")
    public HotFm() {
    }

    /**
     * Returns a new fragment on every call, so no view or data carries over between calls.
     */
    public static HotFm getInstance() {
        return new HotFm();
    }

    SlideNhacHotAdapter slideNhacHotAdapter;
    AutoScrollViewPager mViewPager;
    CircleIndicator indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Logs whether a view already exists before the reuse check runs.
        Mlog.D("bug01 -3 "+(v==null?"null":"not null"));

        // Returning here skips all three loads, so the lists are not filled again. A view built for
        // an earlier, rebuilt activity is not reused.
        if (isViewReusable()){
            return v;
        }
        v = inflater.inflate(R.layout.fragment_hot, container, false);
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.layoutScroll);
        listAlbum = (RecyclerView) v.findViewById(R.id.listAlbum);

        listAlbum.setHasFixedSize(true);
        listAlbum.setItemAnimator(new DefaultItemAnimator());
        // Albums are laid out side by side in a single scrolling row.
        listAlbum.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        adapterAlbum = new NhacHotAlbumAdapterHolder(getActivity());
        listAlbum.setAdapter(adapterAlbum);

        tvAbHot = (TextView) v.findViewById(R.id.tvAlbumhot);
        tvNoibat = (TextView) v.findViewById(R.id.tvBaihatnoibat);

        listNoiBat = (RecyclerView) v.findViewById(R.id.listNoiBat);


        listNoiBat.setHasFixedSize(true);
        listNoiBat.setItemAnimator(new DefaultItemAnimator());
        listNoiBat.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off so that the song list moves with the outer NestedScrollView
        // instead of scrolling by itself.
        listNoiBat.setNestedScrollingEnabled(false);
        adapterNoiBat = new ListBaiHatAdapterHolder(getActivity());
        listNoiBat.setAdapter(adapterNoiBat);

        adapterNoiBat.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
                // The player receives the whole song list plus the tapped position as "index"; the
                // tracking event is labelled with that song's title.
                intent.putParcelableArrayListExtra("data", adapterNoiBat.getAll());
                intent.putExtra("index", position);
                startActivity(intent);

                TrackerSupport.getInstance(getActivity()).trackEvent("hot","song-click" , adapterNoiBat.getItem(position).get(MusicObj.TITLE));
            }
        });

        adapterAlbum.setOnItemClickListener(new Listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
                // The tapped album object is passed whole as "data", and its name labels the
                // tracking event.
                intent.putExtra("data", adapterAlbum.getItem(position));
                startActivity(intent);

                TrackerSupport.getInstance(getActivity()).trackEvent("hot","album-click" , adapterAlbum.getItem(position).get(AlbumObj.name));

            }
        });


        mViewPager = (AutoScrollViewPager) v.findViewById(R.id.pager);

        indicator = (CircleIndicator) v.findViewById(R.id.indicator);




        ((MainActivity) getActivity()).unReloadNetWork();
        ((MainActivity) getActivity()).showLoadingBar();
        // The three requests run independently and may finish in any order; onSuccess tells them
        // apart by task type.
        loadListNhac();
        loadAlbum();
        loadSlider();
        handleBottomSheet();

        return v;
    }


    public void loadListNhac() {
        BaseObject baseObject = new BaseObject();
        baseObject.set("action", "getSongsHot");
        // Sends a limit of 10 with the song request; its task type routes the reply to the song
        // list.
        baseObject.set("limit", 10);
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_BAIHAT, getActivity());
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();
    }
    public void loadAlbum() {
        BaseObject baseObject = new BaseObject();
        baseObject.set("action", "getAlbumsHot");
        // Sends a limit of 12 with the album request.
        baseObject.set("limit", 12);
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_ALBUM, getActivity());
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();
    }
    public void loadSlider() {
        BaseObject baseObject = new BaseObject();
        // The slider request carries only an empty parameter object.
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_SLIDER, getActivity());
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, baseObject);
        taskNet.exe();
    }


    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        // After the base handling, every successful reply hides the loading bar, so it disappears
        // with the first of the three replies even while others are pending.
        super.onSuccess(taskType, data, msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        ((MainActivity) getActivity()).unReloadNetWork();


        Log.d("AppLog", "onSuccess");

        switch (taskType) {
            case TaskType.TASK_GET_BAIHAT:
                // setData replaces what the adapter holds, so a retry shows each list once.
                adapterNoiBat.setData((ArrayList) data);
                // Each heading becomes visible only once its list's reply has arrived.
                tvNoibat.setVisibility(View.VISIBLE);
                break;
            case TaskType.TASK_GET_ALBUM:
                adapterAlbum.setData((ArrayList) data);
                tvAbHot.setVisibility(View.VISIBLE);
                break;
            case TaskType.TASK_GET_SLIDER:
                ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
                // Each slider reply builds a new adapter on the child fragment manager, then binds
                // the indicator to the pager and starts auto-scrolling every 10000 ms, that is 10
                // s.
                slideNhacHotAdapter = new SlideNhacHotAdapter(getChildFragmentManager(), list);
                mViewPager.setAdapter(slideNhacHotAdapter);
                mViewPager.setPageTransformer(true, new DepthPageTransformer());
                indicator.setViewPager(mViewPager);
                mViewPager.setInterval(10000);
                mViewPager.startAutoScroll();
                break;
        }


    }

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        // Each failing task shows its own toast, so up to three can appear; the reload control is
        // shown only for the exact no-connection text.
        showToast("" + msg);
        ((MainActivity) getActivity()).hideLoadingBar();

        if (msg.equals("Tidak ada sambungan internet, silahkan coba lagi nanti")) {
            ((MainActivity) getActivity()).reloadNetWork();
        }
        if (MainActivity.reLoadData != null) {
            // The retry reruns all three loads, including any that succeeded, and does not show
            // the loading bar again; getActivity can return null once the fragment is detached,
            // hence the check.
            MainActivity.reLoadData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity()!=null){
                        ((MainActivity) getActivity()).unReloadNetWork();
                    }
                    loadListNhac();
                    loadAlbum();
                    loadSlider();
                }
            });
        }
    }
}
