/*
 * Tests the charts screen on the test server. Countries are listed, and each country's song and
 * album entries open that country's chart lists. The song chart is checked for descending views
 * and for a rank starting at 1 below its header. The album chart is checked for its first four
 * rank badges. Each list is read only after loadedList has seen it filled.
 */
package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bangxephang.ListAlbumBangXepHangActivity;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BangXepHangFmTest extends ServerTestBase {

    /**
     * Returns the activity's list once it is attached and has at least one item. It uses a
     * one-element array so the lambda can keep the view it found.
     */
    private static RecyclerView loadedList(android.app.Activity activity) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) activity.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() > 0);
        return list[0];
    }

    @Test
    public void chartsByCountryOpenTheSongAndAlbumChartsOfThatCountry() {
        forget(BangXepHangFm.class, "bangXepHangFm");
        MainActivity main = startMain();
        drawer(main, R.id.navBangXepHang);
        RecyclerView countries = loadedList(main);
        // Three countries, with Korea at position 1.
        assertEquals(3, countries.getAdapter().getItemCount());
        RecyclerView.ViewHolder korea = countries.findViewHolderForAdapterPosition(1);
        assertEquals("Korea", ((TextView) korea.itemView.findViewById(R.id.tvQuocgia)).getText());

        korea.itemView.findViewById(R.id.layoutBaiHat).performClick();
        Intent songChart = nextStarted();
        assertEquals(ListBaiHatBangXepHangActivity.class.getName(), songChart.getComponent().getClassName());
        assertEquals("korea", songChart.getStringExtra("country"));
        korea.itemView.findViewById(R.id.layoutAlbum).performClick();
        Intent albumChart = nextStarted();
        assertEquals(ListAlbumBangXepHangActivity.class.getName(), albumChart.getComponent().getClassName());
        assertEquals("korea", albumChart.getStringExtra("country"));

        ListBaiHatBangXepHangActivity songs = launch(ListBaiHatBangXepHangActivity.class, songChart);
        RecyclerView songList = loadedList(songs);
        ListBaiHatAdapterHolder top = (ListBaiHatAdapterHolder) songList.getAdapter();
        // Views come as strings and are parsed as integers. Each song must have at least as many
        // views as the next one; equal counts are allowed.
        for (int i = 1; i < top.getAll().size(); i++)
            assertTrue(Integer.parseInt(top.getAll().get(i - 1).get("views")) >= Integer.parseInt(top.getAll().get(i).get("views")));
        // Below the header, the first song is ranked 1.
        assertEquals("1", ((TextView) songList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvStt)).getText());
        // Adapter position 1 is the first song below the header, and the player gets index 0, so
        // the index counts songs only.
        clickRow(songList, 1);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("index", -1));

        ListAlbumBangXepHangActivity albums = launch(ListAlbumBangXepHangActivity.class, albumChart);
        RecyclerView albumList = loadedList(albums);
        // The album chart has no header, so adapter position rank - 1 holds each rank. For
        // example, rank 3 sits at position 2 and must show "3" on the ic_rank_3 badge, while rank
        // 4 uses ic_rank_4.
        for (int rank = 1; rank <= 4; rank++) {
            TextView mark = (TextView) albumList.findViewHolderForAdapterPosition(rank - 1).itemView.findViewById(R.id.tvStt);
            assertEquals("" + rank, mark.getText());
            int badge = rank == 1 ? R.drawable.ic_rank_1 : rank == 2 ? R.drawable.ic_rank_2 : rank == 3 ? R.drawable.ic_rank_3 : R.drawable.ic_rank_4;
            assertEquals(badge, shadowOf(mark.getBackground()).getCreatedFromResId());
        }
        clickRow(albumList, 0);
        Intent detail = nextStarted();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The album detail receives the chart's country with the album.
        assertEquals("korea", ((BaseObject) detail.getParcelableExtra("data")).get("country"));
    }
}
