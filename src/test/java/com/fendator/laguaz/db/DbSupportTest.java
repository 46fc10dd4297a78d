/*
 * Exercises the local database helpers and the start-up setting on Robolectric's application, with
 * no server. Each test saves rows through DbSupport and reads them back through its list and item
 * getters, covering search history, the download table by status, and the play list. The last test
 * calls the application's onCreate again under different SIM countries to see which one turns full
 * function on.
 */
package com.fendator.laguaz.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fendator.laguaz.MyApplication;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbSupportTest {
    /**
     * Robolectric's application, set again before each test so the system services come from the
     * current run.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a song with an id, a title, a cover and a status. The status may be null, as the play
     * list test passes.
     */
    private static BaseObject song(String id, String status) {
        BaseObject song = new BaseObject();
        song.set(MusicObj.ID, id);
        song.set(MusicObj.TITLE, "Lagu " + id);
        song.set(MusicObj.IMG_COVER, "http://media.musicsite.example/images/song-" + id + ".png");
        song.set(MusicObj.STATUS, status);
        return song;
    }

    @Test
    public void searchHistoryKeepsTenDistinctKeywordsNewestFirst() {
        for (int i = 1; i <= 11; i++) {
            BaseObject key = new BaseObject();
            key.set(SearchObj.key_word, "kata " + i);
            DbSupport.saveKeySearch(key);
        }
        BaseObject again = new BaseObject();
        again.set(SearchObj.key_word, "kata 5");
        DbSupport.saveKeySearch(again);

        ArrayList<BaseObject> keys = DbSupport.getListKeySearch();
        assertEquals(10, keys.size());
        assertEquals("kata 11", keys.get(0).get(SearchObj.key_word));
        assertEquals("kata 2", keys.get(9).get(SearchObj.key_word));
        // Clearing the SEARCH table empties what getKeySearch returns as well.
        DbSupport.delAllinTable(DbConfig.SEARCH);
        assertTrue(DbSupport.getKeySearch().isEmpty());
    }

    @Test
    public void downloadedSongsAreListedByStatusAndUpdated() {
        // One song for each status, so each status getter should return just that song.
        BaseObject downloading = song("1", "STATUS_DOWNLOADING");
        DbSupport.saveSong(downloading);
        DbSupport.saveSong(song("2", "STATUS_DOWNLOAD_SUCCESS"));
        DbSupport.saveSong(song("3", "STATUS_DOWNLOAD_FAIL"));
        // validateMusic drops what the table has no column for, and keeps id and status.
        assertFalse(downloading.containsKey(MusicObj.IMG_COVER));
        assertEquals("1", DbSupport.getListDowning().get(0).get(MusicObj.ID));
        assertEquals("2", DbSupport.getListSucces().get(0).get(MusicObj.ID));
        assertEquals("3", DbSupport.getListDownFail().get(0).get(MusicObj.ID));

        // Re-read from the table and saved with a new status: the success list grows to two and
        // nothing is left downloading.
        BaseObject done = DbSupport.getItemSong("1");
        done.set(MusicObj.STATUS, "STATUS_DOWNLOAD_SUCCESS");
        DbSupport.updateItemSong(done);
        assertEquals(2, DbSupport.getListSucces().size());
        assertTrue(DbSupport.getListDowning().isEmpty());

        DbSupport.deleteSongs("2");
        assertNull(DbSupport.getItemSong("2"));
        // An id containing a quote also gives null instead of an error.
        assertNull(DbSupport.getItemSong("it's"));
    }

    @Test
    public void playListKeepsEachSongOnce() {
        // Saving the same id twice keeps one row.
        DbSupport.savePlayList(song("7", null));
        DbSupport.savePlayList(song("7", null));
        assertEquals(1, DbSupport.getPlayList().size());
    }

    @Test
    public void onlyAnIndonesianSimTurnsFullFunctionOnAtStart() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The cast relies on the test run using MyApplication as its application class.
        MyApplication app = (MyApplication) context;
        shadowOf(telephony).setSimCountryIso("us");
        app.onCreate();
        assertFalse(SettingSupport.isFullFunction(context));
        shadowOf(telephony).setSimCountryIso("id");
        app.onCreate();
        assertTrue(SettingSupport.isFullFunction(context));
    }
}
