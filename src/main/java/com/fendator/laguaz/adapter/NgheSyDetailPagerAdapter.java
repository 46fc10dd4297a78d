/*
 * Supplies the three tabs of a singer's detail screen: songs, albums and info. The songs and
 * albums tabs each get a new request object holding an action name and the singer's id, which the
 * target fragment uses to load its list; the info tab gets the singer object itself. getPageTitle
 * gives each tab its title from string resources in the same order.
 */
package com.fendator.laguaz.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendator.laguaz.R;
import com.fendator.laguaz.album.AlbumFragment;
import com.fendator.laguaz.album.ListBaiHatFragment;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.nghesy.ThongTinNgheSyFragment;
import com.renvinor.frame.object.BaseObject;

public class NgheSyDetailPagerAdapter extends FragmentPagerAdapter {

    BaseObject baseObject;
    Activity activity;

    public NgheSyDetailPagerAdapter(FragmentManager fm, BaseObject item, Activity act) {
        super(fm);
        baseObject = item;
        activity = act;
    }

    /**
     * FragmentPagerAdapter calls this only when a fragment for the position is not yet held by the
     * fragment manager.
     */
    @Override
    public Fragment getItem(int position) {
        MyFragment f;
        switch (position) {
            case 0:
                BaseObject objectBaiHat = new BaseObject();
                // The songs request also carries the singer's cover image under the header cover
                // key.
                objectBaiHat.set("action", "getSongsSinger");
                objectBaiHat.set("id", baseObject.get(NgheSyObj.id));
                objectBaiHat.set(HeaderObj.img_cover,baseObject.get(NgheSyObj.img_cover));
                f = ListBaiHatFragment.getInstance(objectBaiHat, true, false);
                break;
            case 1:
                BaseObject object = new BaseObject();
                object.set("action", "getAlbumsSinger");
                object.set("id", baseObject.get(NgheSyObj.id));
                f = AlbumFragment.getInstance(object);
                break;
            case 2:
                f = ThongTinNgheSyFragment.getInstance(baseObject);

                break;
            // getCount limits the pager to positions 0 to 2, so this branch serves only as a
            // fallback showing the info tab.
            default:
                f = ThongTinNgheSyFragment.getInstance(baseObject);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 2 gets a null title.
        String title = null;
        switch (position) {
            case 0:
                title = activity.getString(R.string.bai_hat_);
                break;
            case 1:
                title = activity.getString(R.string.album_);
                break;
            case 2:
                title = activity.getString(R.string.thong_tin);
                break;
            default:
        }
        return title;
    }
}
