/*
 * Backs a three-tab album pager whose tabs share one request object and differ only in their
 * titles from string resources.
 */
package com.fendator.laguaz.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendator.laguaz.R;
import com.fendator.laguaz.album.AlbumFragment;
import com.renvinor.frame.object.BaseObject;

public class AlbumPagerAdapter extends FragmentPagerAdapter {
	BaseObject objectAlbum;
	Activity activity;

	public AlbumPagerAdapter(FragmentManager fm, BaseObject objectAlbum, Activity activity) {
		super(fm);
		this.objectAlbum = objectAlbum;
		this.activity = activity;

	}

	@Override
	public Fragment getItem(int position) {
		// Every position gets a new AlbumFragment built from the same objectAlbum, so the tabs
		// show the same request.
		return AlbumFragment.getInstance(objectAlbum);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return activity.getString(R.string.noi_bat);
		case 1:
			return activity.getString(R.string.moi_nhat);
		case 2:
			return activity.getString(R.string.nghe_nhieu);
		}
		// Positions outside 0–2 get a null title.
		return null;
	}
}
