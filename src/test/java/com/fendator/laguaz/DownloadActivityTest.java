package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest extends ServerTestBase {

    private static void song(String id, String status) {
        BaseObject song = new BaseObject();
        song.set(MusicObj.ID, id);
        song.set(MusicObj.TITLE, "Lagu " + id);
        song.set(MusicObj.URL, context().getFilesDir() + "/lagu" + id + ".dat");
        song.set(MusicObj.STATUS, status);
        DbSupport.saveSong(song);
    }

    @Test
    public void downloadsAreListedPlayedAndDeleted() {
        song("1", "STATUS_DOWNLOAD_SUCCESS");
        song("2", "STATUS_DOWNLOAD_SUCCESS");
        song("3", "STATUS_DOWNLOADING");
        song("4", "STATUS_DOWNLOAD_FAIL");
        DownloadActivity downloads = launch(DownloadActivity.class, new Intent(context(), DownloadActivity.class));
        assertEquals("2", ((TextView) downloads.findViewById(R.id.tvCountSuccses)).getText().toString());
        assertEquals("2", ((TextView) downloads.findViewById(R.id.tvCountDl)).getText().toString());
        RecyclerView done = (RecyclerView) downloads.findViewById(R.id.listDownloadted);
        assertEquals(2, done.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) downloads.findViewById(R.id.listDownloading)).getAdapter().getItemCount());

        clickRow(done, 1);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(ListBaiHatActivity.TYPE_DOWNLOAD, player.getIntExtra("type", 0));
        assertEquals(1, player.getIntExtra("index", -1));

        pick(openMenu(done, 0), downloads.getString(R.string.delete));
        waitFor(() -> done.getAdapter().getItemCount() == 1);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("1", ((TextView) downloads.findViewById(R.id.tvCountSuccses)).getText().toString());
        assertEquals(1, DbSupport.getListSucces().size());
    }
}
