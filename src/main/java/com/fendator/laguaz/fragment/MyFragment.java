/*
 * Base for the app's screen fragments: subclasses inflate a root view into v in onCreateView, and
 * once it exists onViewCreated looks up the shared message, reload and ad containers, requests ads
 * and records a screen view keyed by the subclass's runtime class name. It also carries paging
 * state (page, limit, cancelRequest) for subclasses that load data in pages. Progress is hidden
 * whenever a task reports success or failure, and helpers show or hide the progress and reload
 * views. The medium ad choice runs again on every onStart.
 */
package com.fendator.laguaz.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.util.AdmobSuport;
import com.fendator.laguaz.util.RandomUtil;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.ui.BetaBaseFragment;

public class MyFragment extends BetaBaseFragment implements TaskType {


    /**
     * Root view kept across onCreateView calls; subclasses set it, and onViewCreated does its
     * lookups only when it is non-null.
     */
    protected View v;

    /** True when v was built for the current activity and can be shown again as it is. */
    protected boolean isViewReusable() {
        return v != null && v.getContext() == getActivity();
    }
    /**
     * First page to request; paging subclasses advance it after each non-empty result and set it
     * back to 1 to start over.
     */
    protected int page = 1;
    /**
     * Items per page sent with each paged request.
     */
    protected int limit = 20;
    /**
     * Set while a request is in flight so that scroll callbacks start no other one; subclasses
     * clear it when a result or failure lets loading go on.
     */
    protected Boolean cancelRequest = false;
    protected TextView mesage;
    protected TextView reloadData;
    protected View progress;
    LinearLayout mAdViewMedium;
    LinearLayout mAdViewBaner;
    NestedScrollView nestedScrollView;

    @Override
    public void onStart() {
        super.onStart();
        Log.d("fragment", "onStart");
        loadAdMedium();
    }

    public void loadAdMedium() {
        // Does nothing until onViewCreated has found the container. When RandomUtil.ranBoolean()
        // returns true a medium-rectangle ad is requested; otherwise the container is hidden.
        // onViewCreated and onStart both call this, so each call makes its own random choice.
        if (mAdViewMedium != null) {
            if (RandomUtil.ranBoolean()) {
                AdmobSuport.loadAds(mAdViewMedium, AdSize.MEDIUM_RECTANGLE, getActivity());
            } else {
                mAdViewMedium.setVisibility(View.GONE);
            }
        }
    }

    public void loadAdBaner() {
        if (mAdViewBaner != null) {
            AdmobSuport.loadAds(mAdViewBaner, AdSize.BANNER, getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("fragment",getClass().getSimpleName());
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups use the cached v, not the view parameter, and search whatever layout the
        // subclass inflated; a layout lacking an id leaves that field null, which the helpers
        // below allow for.
        if (v != null) {
            reloadData = (TextView) v.findViewById(R.id.reloadData);
            mesage = (TextView) v.findViewById(R.id.mesage);
            mAdViewMedium = (LinearLayout) v.findViewById(R.id.adViewMedium);
            mAdViewBaner = (LinearLayout) v.findViewById(R.id.adViewBaner);
            loadAdMedium();
            loadAdBaner();
            trackView();
            Log.d("fragment","onViewCreated");
        }
    }
    public void trackView(){
        // Maps the runtime simple class name to a screen name, e.g. an instance of HotFm reports
        // "hot". A class not listed sends nothing, and renaming a listed subclass stops its
        // tracking without any error.
        switch (getClass().getSimpleName()) {
            case "BangXepHangFm":
                TrackerSupport.getInstance(getActivity()).trackView("bang-xep-hang");
                break;
            case "HotFm":
                TrackerSupport.getInstance(getActivity()).trackView("hot");
                break;
            case "MyMusicFm":
                TrackerSupport.getInstance(getActivity()).trackView("my-music");
                break;
            case "NgheSyFm":
                TrackerSupport.getInstance(getActivity()).trackView("ca-sy");
                break;
            case "Top100Fm":
                TrackerSupport.getInstance(getActivity()).trackView("top");
                break;
            case "ThongTinNgheSyFragment":
                TrackerSupport.getInstance(getActivity()).trackView("thong-tin-ca-sy");
                break;
            case "LyricFragment":
                TrackerSupport.getInstance(getActivity()).trackView("lyric");
                break;
            case "PlayerDanhSachFragment":
                TrackerSupport.getInstance(getActivity()).trackView("playing");
                break;
            case "PlayerSubFragment":
                TrackerSupport.getInstance(getActivity()).trackView("sub");
                break;
            case "AlbumFm":
                TrackerSupport.getInstance(getActivity()).trackView("categories");
                break;
            case "AlbumFragment":
                TrackerSupport.getInstance(getActivity()).trackView("list-album");
                break;
            case "ListBaiHatFragment":
                TrackerSupport.getInstance(getActivity()).trackView("list-song");
                break;
            case "AlbumBinhLuanFragment":
                TrackerSupport.getInstance(getActivity()).trackView("binh luan album");
                break;
        }
    }

    @Override
    public void onFail(int taskType, String msg) {
        // Progress is hidden after the base handler runs, on failure just as on success.
        super.onFail(taskType, msg);
        hideProgress();
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        hideProgress();
    }

    public void hideProgress() {
        // Each show/hide helper does nothing while its view is null, so it can be called before or
        // without that view being set.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void reloadNetWork() {
        if (reloadData != null) {
            reloadData.setVisibility(View.VISIBLE);
        }
    }

    public void unReloadNetWork() {
        if (reloadData != null) {
            reloadData.setVisibility(View.GONE);

        }
    }

    public void handleBottomSheet() {
        // Wires the listener only if a subclass has set nestedScrollView before calling this;
        // otherwise the call has no effect.
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling down (scrollY growing, e.g. 120 after 80) closes the tab and
                    // scrolling up opens it; an unchanged position does neither. The cast assumes
                    // the host activity is MainActivity.
                    if (scrollY > oldScrollY) {
                        ((MainActivity) getActivity()).closeTab();
                    }
                    if (oldScrollY > scrollY) {
                        ((MainActivity) getActivity()).openTab();
                    }
                }
            });

        }
    }

}
