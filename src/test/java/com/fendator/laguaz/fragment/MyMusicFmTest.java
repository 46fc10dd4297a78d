package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.bangxephang.ListAlbumBangXepHangActivity;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMusicFmTest extends ServerTestBase {

    @Test
    public void itsEntriesOpenThePlaylistAndTheCharts() {
        forget(MyMusicFm.class, "fm");
        MainActivity main = startMain();
        drawer(main, R.id.navMyMusic);
        waitFor(() -> main.findViewById(R.id.layoutPlayList) != null);

        main.findViewById(R.id.layoutPlayList).performClick();
        Intent playlist = nextStarted();
        assertEquals(ListBaiHatActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals(ListBaiHatActivity.TYPE_PLAY_LIST, playlist.getIntExtra("type", 0));

        main.findViewById(R.id.layoutBaiHat).performClick();
        assertEquals(ListBaiHatBangXepHangActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.layoutAlbum).performClick();
        assertEquals(ListAlbumBangXepHangActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
