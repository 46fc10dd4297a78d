/*
 * Tests the home screen on the test server: song and album rows, the banner pager, and the reload
 * view shown when loading fails. Songs and banners start the player or the album detail with the
 * chosen item in the Intent. The last test points the proxy at port 1 so loading fails, and
 * serverBack restores the server port after every test.
 */
package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.renvinor.frame.object.BaseObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotFmTest extends ServerTestBase {

    /**
     * Runs even when a test fails, so a test that left the proxy on port 1 does not break the
     * tests after it.
     */
    @After
    public void serverBack() {
        useProxy(port);
    }

    @Test
    public void aSongOpensThePlayerAtThatSongAndAnAlbumItsDetail() {
        MainActivity main = startMain();
        // Row 2 opens the player at index 2 with all ten songs, so the index picks the starting
        // song in the whole list.
        clickRow((RecyclerView) main.findViewById(R.id.listNoiBat), 2);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("index", -1));
        ArrayList<BaseObject> songs = player.getParcelableArrayListExtra("data");
        assertEquals(10, songs.size());

        clickRow((RecyclerView) main.findViewById(R.id.listAlbum), 0);
        Intent detail = nextStarted();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((BaseObject) detail.getParcelableExtra("data")).get(AlbumObj.id));
    }

    @Test
    public void bannersPageByThemselvesAndOpenTheirSongOrAlbum() {
        MainActivity main = startMain();
        ViewPager banners = (ViewPager) main.findViewById(R.id.pager);
        // getChildAt follows the order of the pager's child views. Here child 0 is a banner for
        // song 3, sent as a one-song list, and child 1 is a banner for album 2.
        banners.getChildAt(0).performClick();
        Intent player = nextStarted();
        ArrayList<BaseObject> song = player.getParcelableArrayListExtra("data");
        assertEquals("3", song.get(0).get(MusicObj.ID));

        banners.getChildAt(1).performClick();
        Intent album = nextStarted();
        assertEquals("2", ((BaseObject) album.getParcelableExtra("data")).get(AlbumObj.id));

        assertEquals(0, banners.getCurrentItem());
        // Advancing the main looper's clock by eleven seconds runs the pager's delayed paging,
        // which moves it from page 0 to page 1 without any touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, banners.getCurrentItem());
    }

    @Test
    public void withTheServerDownTheReloadViewShowsAndLoadsAgain() {
        // Clearing the cache means the screen can only fill from the network, and port 1 makes
        // that fail, so the reload view must appear.
        DbSupport.clearCache();
        useProxy(1);
        MainActivity main = startMainWithoutWaiting();
        View reload = main.findViewById(R.id.reloadData);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // With the server back, one click on reload loads the home screen and hides the reload
        // view.
        useProxy(port);
        reload.performClick();
        waitFor(() -> homeLoaded(main));
        assertTrue(homeLoaded(main));
        assertEquals(View.GONE, reload.getVisibility());
    }
}
