/*
 * Shows one artist's detail screen from the artist passed in the intent under "data". It titles
 * the screen with the artist's name, hides the toolbar view and fills a tabbed ViewPager through
 * NgheSyDetailPagerAdapter. It then logs a "singer"/"detail" tracking event and, on some openings
 * only, shows an interstitial ad.
 */
package com.fendator.laguaz.nghesy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.adapter.NgheSyDetailPagerAdapter;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.util.AdmobSuport;
import com.fendator.laguaz.util.RandomUtil;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.object.BaseObject;

public class NgheSyDetailActivity extends SwipeBackActivity {
    BaseObject objectNgheSy;
    private ViewPager mViewPager;
    private NgheSyDetailPagerAdapter ngheSyDetailPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a BaseObject parcelable under "data", because the title, the adapter
        // and the tracking event below all read from it.
        objectNgheSy = getIntent().getParcelableExtra("data");

        setContentView(R.layout.activity_album_detail);
        setTitle(objectNgheSy.get(NgheSyObj.name));
        findViewById(R.id.viewTool).setVisibility(View.GONE);

        ngheSyDetailPagerAdapter = new NgheSyDetailPagerAdapter(getSupportFragmentManager(), objectNgheSy, this);


        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(ngheSyDetailPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs come from the adapter set just above, so the adapter has to be attached first.
        tabLayout.setupWithViewPager(mViewPager);

        TrackerSupport.getInstance(this).trackEvent("singer", "detail", objectNgheSy.get(NgheSyObj.name));

        // Whether the ad shows is decided by RandomUtil.ranDupBoolean(), after the screen is fully
        // built.
        if (RandomUtil.ranDupBoolean()){
            AdmobSuport.startInterstitialAd(this);
        }
    }

}
