/*
 * Robolectric tests of the ways the app is opened from outside its own screens. They cover a
 * opened OneSignal notification, an audio content URI sent with ACTION_VIEW, a GCM receive
 * broadcast, and a drag from the left edge that closes a secondary screen. Each test reads what
 * the app started through nextStarted, which idles the main looper until a started intent appears.
 * launch then builds the started activity so that its own follow-up work runs.
 */
package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.service.GcmSdkReceiver;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutsideStartTest extends ServerTestBase {

    @Test
    public void anOpenedSongNotificationPlaysItAndAnAppOneOpensTheStore() throws Exception {
        // A SONGS notification first starts MainActivity. The player is only started once
        // MainActivity is built with that intent, so the test launches it before reading the next
        // intent.
        OneSignal.handleNotificationOpened(new OSNotificationOpenResult(new JSONObject()
                .put("type", "SONGS").put("id", "3").put("name", "Lagu tiga")
                .put("link_mp3", "http://media.musicsite.example/audio/3.wav")));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        launch(MainActivity.class, main);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player's "data" extra is a list of songs, and the notification's name becomes the
        // first song's title.
        ArrayList<BaseObject> songs = player.getParcelableArrayListExtra("data");
        assertEquals("Lagu tiga", songs.get(0).get(MusicObj.TITLE));

        // A LINK_APP notification opens its url with ACTION_VIEW instead of starting an app
        // screen.
        OneSignal.handleNotificationOpened(new OSNotificationOpenResult(new JSONObject()
                .put("type", "LINK_APP").put("url", "https://play.google.com/store/apps/details?id=download.lagu.other")));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=download.lagu.other", store.getDataString());
    }

    @Test
    public void anAudioFileOpenedWithTheAppPlays() throws Exception {
        // This add registers the provider and creates the row with _ID 1, the id at the end of the
        // content URI below.
        MediaStoreHost.add(new java.io.File(context().getFilesDir(), "Music"), "hujan.mp3", "Hujan di telepon", "Rina");
        android.net.Uri file = android.net.Uri.parse("content://media/external/audio/media/1");
        launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, file));
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<BaseObject> songs = player.getParcelableArrayListExtra("data");
        assertEquals("Hujan di telepon", songs.get(0).get(MusicObj.TITLE));
        // The song's URL is the content URI that was opened, not the file's path on disk.
        assertEquals(file.toString(), songs.get(0).get(MusicObj.URL));
        // The cover is the media store's art of the song's album (1).
        assertEquals("content://media/external/audio/albumart/1", songs.get(0).get(MusicObj.IMAGE));
    }

    @Test
    public void theGcmBroadcastOpensThatAlbum() {
        BaseObject album = new BaseObject();
        album.set(AlbumObj.id, "5");
        // onReceive is called directly with the album as the "data" extra; the receiver must start
        // AlbumDetailActivity carrying that same album.
        new GcmSdkReceiver().onReceive(context(), new Intent("com.google.android.c2d.intent.RECEIVE").putExtra("data", album));
        Intent detail = nextStarted();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", ((BaseObject) detail.getParcelableExtra("data")).get(AlbumObj.id));
    }

    /**
     * Builds one event at the given x, with y fixed at 300, dispatches it to the view, and
     * recycles it because obtain takes events from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragFromTheLeftEdgeClosesASecondaryScreenAndAShortOneSpringsBack() {
        BaseObject album = new BaseObject();
        album.set(AlbumObj.id, "5");
        album.set(AlbumObj.name, "Laut Biru");
        AlbumDetailActivity detail = launch(AlbumDetailActivity.class,
                new Intent(context(), AlbumDetailActivity.class).putExtra("data", album));
        View root = detail.getWindow().getDecorView();
        int width = root.getWidth();

        // The drag starts 5 px from the left edge and moves in 20 px steps to a fifth of the
        // width; with a width of 480 it ends at 96. advance(1000) lets the settling animation
        // finish.
        touch(root, MotionEvent.ACTION_DOWN, 5);
        for (int x = 20; x <= width / 5; x += 20)
            touch(root, MotionEvent.ACTION_MOVE, x);
        touch(root, MotionEvent.ACTION_UP, width / 5);
        advance(1000);
        assertEquals(false, detail.isFinishing());
        // After a short drag the screen stays open and the toolbar is back at left 0.
        assertEquals(0, detail.findViewById(R.id.swipe_layout).findViewById(R.id.toolbar).getLeft());

        // The same gesture taken to two thirds of the width (320 of 480) must finish the activity.
        touch(root, MotionEvent.ACTION_DOWN, 5);
        for (int x = 20; x <= width * 2 / 3; x += 20)
            touch(root, MotionEvent.ACTION_MOVE, x);
        touch(root, MotionEvent.ACTION_UP, width * 2 / 3);
        advance(1000);
        assertTrue(detail.isFinishing());
    }
}
