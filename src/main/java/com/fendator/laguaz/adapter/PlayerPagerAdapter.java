/*
 * Supplies four player pages to a ViewPager: page 0 is PlayerSubFragment, 1 is
 * PlayerDanhSachFragment, 2 is LyricFragment and 3 is an AlbumBinhLuanFragment for the current
 * song. setData must run before page 3 is created, because that page reads the song ID from
 * listBaiHat at index.
 */
package com.fendator.laguaz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendator.laguaz.album.AlbumBinhLuanFragment;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.player.LyricFragment;
import com.fendator.laguaz.player.PlayerDanhSachFragment;
import com.fendator.laguaz.player.PlayerSubFragment;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

	ArrayList<BaseObject> listBaiHat;
	int index = 0;
	public PlayerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		MyFragment fragment;
		switch (position) {
			case 0:
				fragment = PlayerSubFragment.getInstance();
				break;
			case 1:
				fragment = PlayerDanhSachFragment.getInstance();
				break;
			case 2:
				fragment = LyricFragment.getInstance();
				break;
			case 3:
				// Example: after setData(list, 2), this page is built from list.get(2)'s ID with
				// the type "song".
				fragment = AlbumBinhLuanFragment.getInstance(listBaiHat.get(index).get(MusicObj.ID),"song");
				break;
			// getCount keeps the pager within 0 to 3, so this fallback to the list page only
			// serves direct calls.
			default:
				fragment = PlayerDanhSachFragment.getInstance();
				break;
		}

		return fragment;
	}

	public void setData(ArrayList<BaseObject> listBaiHat,int index) {
		this.listBaiHat = listBaiHat;
		this.index = index;
	}
	@Override
	public int getCount() {
		return 4;
	}
}
