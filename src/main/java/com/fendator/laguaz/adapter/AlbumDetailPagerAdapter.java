/*
 * Backs a three-tab album detail pager. Each tab is built from the album BaseObject given to the
 * constructor: a song list, suggestions and comments. Titles come from string resources of the
 * stored activity.
 */
package com.fendator.laguaz.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendator.laguaz.R;
import com.fendator.laguaz.album.AlbumBinhLuanFragment;
import com.fendator.laguaz.album.AlbumFragment;
import com.fendator.laguaz.album.ListBaiHatFragment;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.renvinor.frame.object.BaseObject;

public class AlbumDetailPagerAdapter extends FragmentPagerAdapter {
	BaseObject baseObject;
	Activity activity;

	public AlbumDetailPagerAdapter(FragmentManager fm, BaseObject baseObject, Activity activity) {
		super(fm);
		this.baseObject = baseObject;
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		MyFragment fragment;
		// Each case wraps its arguments in a fresh BaseObject request for the fragment factory.
		switch (position) {
			case 0:
				BaseObject object = new BaseObject();
				// Tab 0 asks for the album's songs by its id and passes the header cover image on
				// to the song list.
				object.set("action", "getSongsAlbum");
				object.set("id", baseObject.get(AlbumObj.id));
				object.set(HeaderObj.img_cover, baseObject.get(HeaderObj.img_cover));
				fragment = ListBaiHatFragment.getInstance(object, true, false);
				break;
			case 1:
				BaseObject objectAlbum = new BaseObject();
				// Tab 1 and the default branch build the same request for AlbumFragment.
				objectAlbum.set("action","huykoi30493");
				fragment = AlbumFragment.getInstance(objectAlbum);

				break;
			case 2:
				// The comments tab is keyed by the album id with the "album" type.
				fragment = AlbumBinhLuanFragment.getInstance(baseObject.get(AlbumObj.id), "album");
				break;
		 default:
				BaseObject objectDefault = new BaseObject();
				objectDefault.set("action","huykoi30493");
				fragment = AlbumFragment.getInstance(objectDefault);
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The count of 3 matches the three titled cases in getPageTitle.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return activity.getString(R.string.baihat);
			case 1:
				return activity.getString(R.string.goi_y);
			case 2:
				return activity.getString(R.string.binh_luan);
		}
		// Any position outside 0–2 has no title.
		return null;
	}
}
