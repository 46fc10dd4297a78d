package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    @Test
    public void startsOnTheHomeTabWithTheServersHotSongsAlbumsAndBanners() {
        MainActivity main = startMain();
        RecyclerView songs = (RecyclerView) main.findViewById(R.id.listNoiBat);
        assertEquals(10, songs.getAdapter().getItemCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.listAlbum)).getAdapter().getItemCount() > 1);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
