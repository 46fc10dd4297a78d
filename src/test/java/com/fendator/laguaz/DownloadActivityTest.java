/*
 * Robolectric tests for the downloads screen and DownloadService. They check how songs are listed
 * by status, how finished songs are played and deleted, and that broadcast receivers are
 * registered once and removed on destroy. They also cover a failed download moving the queue on,
 * and a cancelled download being listed as failed, deleted or retried.
 */
package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest extends ServerTestBase {

    @Test
    public void downloadsAreListedPlayedAndDeleted() {
        // Four songs: two finished, one downloading and one failed.
        song("1", "STATUS_DOWNLOAD_SUCCESS");
        song("2", "STATUS_DOWNLOAD_SUCCESS");
        song("3", "STATUS_DOWNLOADING");
        song("4", "STATUS_DOWNLOAD_FAIL");
        DownloadActivity downloads = launch(DownloadActivity.class, new Intent(context(), DownloadActivity.class));
        // The finished label reads 2, and the second label also reads 2, while the downloading
        // list holds only the one downloading row.
        assertEquals("2", ((TextView) downloads.findViewById(R.id.tvCountSuccses)).getText().toString());
        assertEquals("2", ((TextView) downloads.findViewById(R.id.tvCountDl)).getText().toString());
        RecyclerView done = (RecyclerView) downloads.findViewById(R.id.listDownloadted);
        assertEquals(2, done.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) downloads.findViewById(R.id.listDownloading)).getAdapter().getItemCount());

        // Tapping the second finished row opens the player in download mode, at index 1, which is
        // that row's position.
        clickRow(done, 1);
        Intent player = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(ListBaiHatActivity.TYPE_DOWNLOAD, player.getIntExtra("type", 0));
        assertEquals(1, player.getIntExtra("index", -1));

        // Deleting goes through the row's menu and completes asynchronously, so the test waits for
        // the list to shrink before it checks the label and the database.
        pick(openMenu(done, 0), downloads.getString(R.string.delete));
        waitFor(() -> done.getAdapter().getItemCount() == 1);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("1", ((TextView) downloads.findViewById(R.id.tvCountSuccses)).getText().toString());
        assertEquals(1, DbSupport.getListSucces().size());
    }

    @Test
    public void theScreenListensOnceUntilItCloses() {
        song("3", "STATUS_DOWNLOADING");
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        // A stop followed by a restart must leave exactly one DOWNLOADTED receiver, not a second
        // registration.
        screen.stop().restart();
        assertEquals(1, receivers("DOWNLOADTED"));
        screen.stop().destroy();
        // After destroy, none of the three actions has a receiver left.
        assertEquals(0, receivers("DOWNLOADTED") + receivers("DELETE_SONGS") + receivers("PERMISSION_DOWNLOAD_OTHER_ACTIVITY"));
    }

    /** Two songs to download, with storage granted and the download manager there. */
    private static ArrayList<BaseObject> twoToDownload() {
        // Storage permission and a download provider are needed before DownloadManager requests
        // can be made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installDownloadProvider();
        ArrayList<BaseObject> two = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            BaseObject song = new BaseObject();
            song.set(MusicObj.ID, id);
            song.set(MusicObj.TITLE, "Lagu " + id);
            // Each song gets its own URL; the retry test later matches the new request against the
            // first song's URL.
            song.set(MusicObj.URL, "http://media.musicsite.example/audio/" + id + ".wav");
            song.set(MusicObj.STATUS, "STATUS_DOWNLOADING");
            two.add(song);
        }
        return two;
    }

    @Test
    public void aFailedDownloadIsListedAndTheNextOneStarts() {
        ArrayList<BaseObject> two = twoToDownload();
        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        onAndroid9(() -> {
            DownloadService.startDownload(context(), two);
            // Only the first song is queued at the start, so one request appears.
            waitFor(() -> shadowOf(manager).getRequestCount() == 1);
            long id = SettingSupport.getIdDownload(context());
            // The test marks that request failed and sends ACTION_DOWNLOAD_COMPLETE with its id.
            // The service reacts by queuing the second song, which brings the request count to 2.
            shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
            context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            waitFor(() -> shadowOf(manager).getRequestCount() == 2);
        });
        assertEquals(2, shadowOf(manager).getRequestCount());
        // The failed song moves to the fail list, and the next one sits in the downloading list.
        assertEquals("1", DbSupport.getListDownFail().get(0).get(MusicObj.ID));
        assertEquals("2", DbSupport.getListDowning().get(0).get(MusicObj.ID));
    }

    @Test
    public void aDownloadCutOffIsListedAsFailedThenRetriedOrDeleted() {
        ArrayList<BaseObject> two = twoToDownload();
        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        onAndroid9(() -> {
            DownloadService.startDownload(context(), two);
            waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        });
        // The user swipes the app away while it downloads: the download is cancelled.
        service(DownloadService.class.getName()).onTaskRemoved(null);
        // Both songs, the running one and the one still waiting, end up failed, and the manager's
        // request is removed.
        assertEquals(2, DbSupport.getListDownFail().size());
        assertEquals(0, shadowOf(manager).getRequestCount());

        DownloadActivity downloads = launch(DownloadActivity.class, new Intent(context(), DownloadActivity.class));
        // On this screen the listDownloading view shows the failed songs: two rows, with the label
        // reading 2.
        RecyclerView failed = (RecyclerView) downloads.findViewById(R.id.listDownloading);
        assertEquals(2, failed.getAdapter().getItemCount());
        assertEquals("2", ((TextView) downloads.findViewById(R.id.tvCountDl)).getText().toString());
        // Deleting the second failed row removes it from both the list and the database.
        pick(openMenu(failed, 1), downloads.getString(R.string.delete));
        waitFor(() -> failed.getAdapter().getItemCount() == 1);
        assertEquals(1, DbSupport.getListDownFail().size());

        onAndroid9(() -> {
            // Re-downloading the remaining row queues a new request for the first song's URL and
            // moves the song from failed to downloading.
            pick(openMenu(failed, 0), downloads.getString(R.string.re_download));
            waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        });
        DownloadManager.Request again = shadowOf(manager).getRequest(SettingSupport.getIdDownload(context()));
        assertEquals(two.get(0).get(MusicObj.URL), shadowOf(again).getUri().toString());
        assertEquals(0, DbSupport.getListDownFail().size());
        assertEquals("1", DbSupport.getListDowning().get(0).get(MusicObj.ID));
    }
}
