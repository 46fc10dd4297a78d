/*
 * Opens the artist detail screen for an artist passed as the data extra, then recreates it so the
 * pager and its pages are rebuilt. Each tab is checked against loaded data: songs on page 0 all
 * credit the artist, two albums on page 1, and the biography HTML in the web view on page 2.
 * pageList finds a tab's list by the page's position, since the pager holds neighbouring pages as
 * children at the same time.
 */
package com.fendator.laguaz.nghesy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.AlbumDetaiItemAdapterHolder;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.NgheSyObj;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NgheSyDetailActivityTest extends ServerTestBase {

    /** The list a pager page shows. */
    private static RecyclerView pageList(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // A condition that is already true gives the pager one wait before its children are
        // searched.
        waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.list);
            // ViewPager lays pages side by side, one width apart, so with a width of 1080 page 1
            // is the child whose left edge is at 1080; the first child with a list at that offset
            // wins.
            if (list != null && pager.getChildAt(i).getLeft() == page * pager.getWidth())
                return (RecyclerView) list;
        }
        // Reached when no child both has a list and sits at that page's offset.
        throw new AssertionError("no list on page " + page);
    }

    @Test
    public void theArtistsSongsAlbumsAndInfoEachInTheirTab() {
        BaseObject artist = new BaseObject();
        artist.set(NgheSyObj.id, "2");
        artist.set(NgheSyObj.name, "Budi Lestari");
        // Turned, as a phone does: the system rebuilds the screen and its pages.
        NgheSyDetailActivity detail = Robolectric.buildActivity(NgheSyDetailActivity.class,
                new Intent(context(), NgheSyDetailActivity.class).putExtra("data", artist)).setup().recreate().get();
        assertEquals("Budi Lestari", detail.getTitle());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.container);

        RecyclerView songs = pageList(pager, 0);
        waitFor(() -> songs.getAdapter().getItemCount() > 1);
        ListBaiHatAdapterHolder songAdapter = (ListBaiHatAdapterHolder) songs.getAdapter();
        // The artist has exactly two songs here, and each song's singer field must contain the
        // artist's name.
        assertEquals(2, songAdapter.getAll().size());
        for (BaseObject song : songAdapter.getAll())
            assertTrue(song.get(MusicObj.CASY).contains("Budi Lestari"));

        RecyclerView albums = pageList(pager, 1);
        waitFor(() -> albums.getAdapter().getItemCount() > 0);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("2", ((AlbumDetaiItemAdapterHolder) albums.getAdapter()).getItem(0).get("id"));

        pager.setCurrentItem(2);
        // A one-element array lets the lambda keep the web view it finds, since a captured local
        // must be effectively final.
        WebView[] info = new WebView[1];
        // The web view may not exist until the pager builds page 2, so the lookup is repeated
        // inside the wait together with the check for loaded HTML.
        waitFor(() -> (info[0] = (WebView) detail.findViewById(R.id.webview)) != null && shadowOf(info[0]).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(info[0]).getLastLoadDataWithBaseURL().data.contains("Budi Lestari is a singer from Korea"));
    }
}
