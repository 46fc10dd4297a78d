/*
 * Robolectric tests of the home screen, run against the test music server started by
 * ServerTestBase. One test starts MainActivity and checks the sizes of the home tab's lists and
 * banner pager. The other drives the activity through stop, restart and destroy, counting the
 * broadcast receivers it holds at each stage. Both depend on waitFor idling the main looper until
 * homeLoaded reports the tab filled.
 */
package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.renvinor.frame.utils.Mlog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    @Test
    public void startsOnTheHomeTabWithTheServersHotSongsAlbumsAndBanners() {
        MainActivity main = startMain();
        RecyclerView songs = (RecyclerView) main.findViewById(R.id.listNoiBat);
        // The test expects exactly ten hot songs, while the album list only needs more than one.
        assertEquals(10, songs.getAdapter().getItemCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.listAlbum)).getAdapter().getItemCount() > 1);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theHomeScreenLogsItsTabsAndHoldsEachReceiverOnce() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() returns once the activity is resumed, but the lists fill over the network, so
        // the looper is idled until homeLoaded holds (at most 15 s).
        waitFor(() -> homeLoaded(home.get()));
        // A message under Mlog's tag that starts with "pushFragments" shows that a tab fragment
        // was pushed.
        assertTrue(ShadowLog.getLogsForTag(Mlog.TAG).stream().anyMatch(log -> log.msg.startsWith("pushFragments")));
        home.stop().restart();
        // A count of one after restart means running onStart again did not register a second copy
        // of either receiver.
        assertEquals(1, receivers("DOWNLOADTED"));
        assertEquals(1, receivers("PERMISSION_DOWNLOADMAIN"));
        home.stop().destroy();
        // After destroy both actions must have no receivers left.
        assertEquals(0, receivers("DOWNLOADTED") + receivers("PERMISSION_DOWNLOADMAIN"));
    }
}
