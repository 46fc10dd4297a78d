/*
 * Shows one album's detail screen. It reads the album BaseObject from the "data" parcelable extra
 * and uses its name as the title. It then fills a tabbed ViewPager through AlbumPagerAdapter and
 * sends an "album"/"detail" tracking event with the album name.
 */
package com.fendator.laguaz.album;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.adapter.AlbumPagerAdapter;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.object.BaseObject;

public class AlbumActivity extends SwipeBackActivity {

	private AlbumPagerAdapter albumDetailPagerAdapter;
	private ViewPager mViewPager;
	BaseObject objectAlbum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting Intent must carry this extra, because objectAlbum is read just below.
		objectAlbum = getIntent().getParcelableExtra("data");
		setContentView(R.layout.activity_album_detail);
		// The viewTool view is hidden on this screen.
		findViewById(R.id.viewTool).setVisibility(View.GONE);
		setTitle(objectAlbum.get(AlbumObj.name));
		albumDetailPagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), objectAlbum, this);
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(albumDetailPagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Runs after setAdapter, so the tabs are built from the adapter's pages.
		tabLayout.setupWithViewPager(mViewPager);
		TrackerSupport.getInstance(AlbumActivity.this).trackEvent("album","detail",objectAlbum.get(AlbumObj.name));


	}
}
