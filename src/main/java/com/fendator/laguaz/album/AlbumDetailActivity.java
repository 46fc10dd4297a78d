/*
 * Album detail screen: reads the album passed as the "data" extra, titles the screen with its name
 * and lays out tabs from AlbumDetailPagerAdapter on a ViewPager. It also sends a
 * TASK_UPDATE_VIEW_ALBUM request for the album and, when RandomUtil.ranDupBoolean() returns true,
 * starts an interstitial ad.
 */
package com.fendator.laguaz.album;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.AlbumDetailPagerAdapter;
import com.fendator.laguaz.bean.CategoryObj;
import com.fendator.laguaz.util.AdmobSuport;
import com.fendator.laguaz.util.RandomUtil;
import com.renvinor.frame.object.BaseObject;

public class AlbumDetailActivity extends SwipeBackActivity {
    /**
     * The adapter that provides the fragments for each of the sections.
     */
    private AlbumDetailPagerAdapter albumDetailPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    BaseObject objectAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: it is read before the layout and used right away for the
        // title.
        objectAlbum = (BaseObject) getIntent().getParcelableExtra("data");
        setContentView(R.layout.activity_album_detail);
        setTitle(objectAlbum.get(CategoryObj.NAME));
        findViewById(R.id.viewTool).setVisibility(View.GONE);

        albumDetailPagerAdapter = new AlbumDetailPagerAdapter(getSupportFragmentManager(), objectAlbum, this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(albumDetailPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager takes the tab titles from the pager adapter and keeps tabs and pages
        // in step.
        tabLayout.setupWithViewPager(mViewPager);
        // Sent on every creation of the activity, recreation included.
        TaskNet task = new TaskNet(model, TaskType.TASK_UPDATE_VIEW_ALBUM, this);
        task.setTaskParram(TaskNet.DEFAULT_PARRAM, objectAlbum);
        task.exe();
        if (RandomUtil.ranDupBoolean())
            AdmobSuport.startInterstitialAd(this);
    }
}
