/*
 * Tests the album and Top 100 drawer screens, which both show categories grouped by country, on
 * the test server. Two helpers are shared: one opens a screen from the drawer and returns the
 * Korea block once the root shows three blocks, and the other clicks that block's first category
 * and returns the Intent it started. Each test calls forget on the fragment class before the
 * screen is opened. One test follows category to album list to album detail, one follows a Top 100
 * category to its song list, and one rebuilds the home screen.
 */
package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.album.AlbumActivity;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.AlbumObj;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumFmTest extends ServerTestBase {

    /** Opens the drawer's screen, titled so, and gives its second row of categories, Korea's. */
    private static ViewGroup korea(int navItem, String title) {
        MainActivity main = startMain();
        drawer(main, navItem);
        // A one-element array lets the lambda store the view it finds, since a lambda cannot
        // assign a local variable.
        LinearLayout[] root = new LinearLayout[1];
        // Three blocks means the server's countries are all in place; index 1 is Korea.
        waitFor(() -> (root[0] = (LinearLayout) main.findViewById(R.id.layoutRoot)) != null && root[0].getChildCount() == 3);
        assertEquals(title, main.getTitle());
        return (ViewGroup) root[0].getChildAt(1);
    }

    /** Clicks the country's first category, K-Pop (id 4), and gives what it starts. */
    private static Intent firstCategory(ViewGroup country) {
        // The first child of layoutDoc holds the rows, and the first cell of its first row is the
        // category that gets clicked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) country.findViewById(R.id.layoutDoc)).getChildAt(0);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        return nextStarted();
    }

    @Test
    public void categoriesByCountryOpenTheirAlbumsAndAnAlbumItsDetail() {
        forget(AlbumFm.class, "albumFm");
        ViewGroup korea = korea(R.id.navAlbum, "Album");
        assertEquals("Korea", ((TextView) korea.findViewById(R.id.tvTitle)).getText());
        // Four categories: a row of three, then one.
        ViewGroup rows = (ViewGroup) ((ViewGroup) korea.findViewById(R.id.layoutDoc)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());

        // The title shows Korea, but the Intent carries the lower-case key korea.
        korea.findViewById(R.id.layoutTitle).performClick();
        Intent byCountry = nextStarted();
        assertEquals("korea", ((BaseObject) byCountry.getParcelableExtra("data")).get("country"));

        Intent category = firstCategory(korea);
        BaseObject wanted = category.getParcelableExtra("data");
        assertEquals("getAlbumsCategory", wanted.get("action"));
        assertEquals("4", wanted.get("id"));

        // Launches the album list with exactly the Intent the category click built.
        AlbumActivity albums = launch(AlbumActivity.class, category);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) albums.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() > 0);
        assertTrue(list[0].getAdapter().getItemCount() >= 2);
        // Row 0 is album id 2, so this list has no header row before the albums.
        clickRow(list[0], 0);
        Intent detail = nextStarted();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((BaseObject) detail.getParcelableExtra("data")).get(AlbumObj.id));
    }

    @Test
    public void top100CategoriesOpenTheirTopSongs() {
        forget(Top100Fm.class, "fm");
        Intent category = firstCategory(korea(R.id.navTop100, "Top 100"));
        assertEquals(ListBaiHatActivity.class.getName(), category.getComponent().getClassName());

        ListBaiHatActivity songs = launch(ListBaiHatActivity.class, category);
        // The song list takes its title from the clicked category.
        assertEquals("K-Pop", songs.getTitle());
        BaseObject top = new BaseObject();
        top.set("action", "getSongsTop");
        // The same getSongsTop request is run directly so the number of rows can be compared with
        // what the server gives. The counts must match, so no header row is added.
        ArrayList<BaseObject> given = (ArrayList<BaseObject>) run(3, top).data;
        RecyclerView list = (RecyclerView) songs.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(given.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void aRebuiltHomeScreenShowsTheAlbumsInItsOwnViews() {
        forget(AlbumFm.class, "albumFm");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> homeLoaded(home.get()));
        drawer(home.get(), R.id.navAlbum);
        waitFor(() -> home.get().findViewById(R.id.layoutRoot) != null);
        MainActivity main = home.recreate().get();
        waitFor(() -> homeLoaded(main));
        drawer(main, R.id.navAlbum);
        waitFor(() -> main.findViewById(R.id.layoutRoot) != null);
        assertSame(main, main.findViewById(R.id.layoutRoot).getContext());
    }
}
