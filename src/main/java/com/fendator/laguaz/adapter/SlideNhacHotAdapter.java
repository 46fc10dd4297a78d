/*
 * Feeds a ViewPager with one SlideNhacHotFragment per item of the list passed to the constructor,
 * so the page count follows that list's size.
 */
package com.fendator.laguaz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendator.laguaz.fragment.SlideNhacHotFragment;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class SlideNhacHotAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseObject> mList=new ArrayList<BaseObject>();

    public SlideNhacHotAdapter(FragmentManager fm, ArrayList<BaseObject> list) {
        super(fm);
        // The caller's list is kept by reference, so getAll returns that same list.
        this.mList=list;
    }

    @Override
    public Fragment getItem(int i) {
        SlideNhacHotFragment slideNhacHotFragment=SlideNhacHotFragment.newInstance(mList.get(i));
        return slideNhacHotFragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public ArrayList<BaseObject> getAll(){
        return mList;
    }
}
