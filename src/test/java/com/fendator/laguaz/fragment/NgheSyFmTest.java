/*
 * Tests the artists screen. On the test server it checks paging as the list is scrolled, a page
 * that fails and is retried, and the end of paging. A second test puts the header adapter into a
 * bare activity to check how the header shows and handles clicks. Paging is triggered by scrolling
 * to the last item. The proxy is switched to port 1 and back to make a single page request fail.
 */
package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.NgheSyAdapterHeader;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.nghesy.NgheSyDetailActivity;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NgheSyFmTest extends ServerTestBase {

    @Test
    public void artistsLoadPageByPageAsTheListIsScrolledAndOneOpensItsDetail() {
        forget(NgheSyFm.class, "ngheSyFm");
        MainActivity main = startMain();
        drawer(main, R.id.navNgheSy);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) main.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() > 0);
        NgheSyAdapterHeader artists = (NgheSyAdapterHeader) list[0].getAdapter();
        // The first page holds twenty artists.
        assertEquals(20, artists.getAll().size());

        // The second page fails once, then comes when the list is scrolled again.
        useProxy(1);
        // Scrolling to the last item asks for the next page. With the proxy on port 1 the request
        // fails and a toast shows.
        list[0].scrollToPosition(artists.getItemCount() - 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        useProxy(port);
        // The list is scrolled away and back to the end so that reaching the end asks for the page
        // again.
        list[0].scrollToPosition(0);
        waitFor(() -> true);
        list[0].scrollToPosition(artists.getItemCount() - 1);
        // The second page adds six artists, 20 + 6 = 26.
        waitFor(() -> artists.getAll().size() >= 26);
        assertEquals(26, artists.getAll().size());
        // The short page is followed by one empty page, which ends the paging without the empty text.
        list[0].scrollToPosition(artists.getItemCount() - 1);
        // Waits a fixed time, since no new item will appear to wait for, so any further load can
        // happen before the count is checked again.
        pause(1500);
        assertEquals(26, artists.getAll().size());
        assertEquals(View.GONE, main.findViewById(R.id.mesage).getVisibility());

        // Position 0 is the header, so row 1 is the first listed artist, id 9.
        clickRow(list[0], 1);
        Intent detail = nextStarted();
        assertEquals(NgheSyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", ((BaseObject) detail.getParcelableExtra("data")).get(NgheSyObj.id));
    }

    @Test
    public void theHeaderHoldsTheFirstEightArtistsAndIsNoArtistItself() {
        // A bare activity with only the list and the adapter, so no server or screen code is
        // involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NgheSyAdapterHeader adapter = new NgheSyAdapterHeader(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ArrayList<BaseObject> twelve = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            BaseObject artist = new BaseObject();
            artist.set(NgheSyObj.name, "Penyanyi " + i);
            twelve.add(artist);
        }
        adapter.setData(twelve);
        // A one-element array lets the click lambda record the position, and -1 marks that nothing
        // was clicked.
        int[] clicked = {-1};
        adapter.setOnItemClickListener((view, position) -> clicked[0] = position);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ViewGroup header = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        // The ad, then two rows of four.
        assertEquals(3, header.getChildCount());
        // A click on the header itself reports no position.
        header.performClick();
        assertEquals(-1, clicked[0]);
        ((ViewGroup) header.getChildAt(2)).getChildAt(3).performClick();
        assertEquals(7, clicked[0]);
    }
}
