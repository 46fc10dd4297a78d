/*
 * Tests the My Music screen. It counts the music files added through MediaStoreHost and the
 * downloaded songs in the database, and its entries open the play list and both charts. It also
 * checks that the download count is read again when the screen is opened again from the drawer,
 * after the row was deleted outside the screen.
 */
package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.widget.TextView;

import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.MediaStoreHost;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.bangxephang.ListAlbumBangXepHangActivity;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMusicFmTest extends ServerTestBase {

    @Test
    public void itCountsThePhonesMusicAndItsEntriesOpenThePlaylistAndTheCharts() throws Exception {
        // Two folders, one name starting the other: each file counts once.
        MediaStoreHost.add(new File(context().getFilesDir(), "Musik"), "bulan.mp3", "Bulan", "Rina");
        MediaStoreHost.add(new File(context().getFilesDir(), "Musik Lama"), "lampu.mp3", "Lampu", "Budi");
        // Granted before startMain, so the permission is already in place when the screen first
        // counts the phone's music.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One song stored as downloaded, which gives the download count of 1.
        song("1", "STATUS_DOWNLOAD_SUCCESS");
        forget(MyMusicFm.class, "fm");
        MainActivity main = startMain();
        drawer(main, R.id.navMyMusic);
        waitFor(() -> main.findViewById(R.id.layoutPlayList) != null);
        assertEquals("2", ((TextView) main.findViewById(R.id.tvMusic)).getText().toString());
        TextView downloads = (TextView) main.findViewById(R.id.tvDownload);
        assertEquals("1", downloads.getText().toString());
        // The download is deleted elsewhere; coming back shows no count.
        DbSupport.deleteSongs("1");
        // Leaving for the artists screen and coming back refreshes the same text view, which now
        // shows nothing instead of 0.
        drawer(main, R.id.navNgheSy);
        drawer(main, R.id.navMyMusic);
        waitFor(() -> downloads.getText().length() == 0);
        assertEquals("", downloads.getText().toString());

        main.findViewById(R.id.layoutPlayList).performClick();
        Intent playlist = nextStarted();
        assertEquals(ListBaiHatActivity.class.getName(), playlist.getComponent().getClassName());
        // The default of 0 only applies when no type extra is sent, so the check passes only if
        // TYPE_PLAY_LIST was actually set.
        assertEquals(ListBaiHatActivity.TYPE_PLAY_LIST, playlist.getIntExtra("type", 0));

        main.findViewById(R.id.layoutBaiHat).performClick();
        assertEquals(ListBaiHatBangXepHangActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.layoutAlbum).performClick();
        assertEquals(ListAlbumBangXepHangActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
