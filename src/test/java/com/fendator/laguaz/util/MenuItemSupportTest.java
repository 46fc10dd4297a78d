/*
 * Exercises the per-song popup menu of song lists and the drawer's upgrade dialog. Sharing goes
 * out through a chooser wrapping ACTION_SEND, and adding to the playlist writes through DbSupport.
 * The download entry appears only after an accepted code turns on the full function setting. The
 * download test then plays the download manager's part by hand: permission, queued request,
 * success status and completion broadcast. That leads to a recorded song, a drawer count and a
 * saved cover.
 */
package com.fendator.laguaz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.ListBaiHatAdapterHolder;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.service.DownloadService;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuItemSupportTest extends ServerTestBase {

    /** Enters the code in the drawer's upgrade dialog. */
    private static void upgrade(MainActivity main, String code) {
        // Opens the upgrade entry from the drawer. The dialog is taken as the latest one
        // Robolectric recorded, so no other dialog may open in between.
        drawer(main, R.id.nav_nangcap);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aSongIsSharedAndKeptInThePlaylist() {
        MainActivity main = startMain();
        RecyclerView songs = (RecyclerView) main.findViewById(R.id.listNoiBat);
        BaseObject song = ((ListBaiHatAdapterHolder) songs.getAdapter()).getItem(1);
        ListView menu = openMenu(songs, 1);
        // Before any upgrade the menu has no download entry.
        assertFalse(has(menu, main.getString(R.string.taive_dialog)));

        pick(menu, main.getString(R.string.chia_se_dialog));
        Intent chooser = nextStarted();
        // The chooser wraps the actual send intent as EXTRA_INTENT, and its text is the song's
        // share link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(song.get(MusicObj.LINK_SHARE), send.getStringExtra(Intent.EXTRA_TEXT));

        // Adding to the playlist puts this song first in DbSupport's playlist.
        pick(openMenu(songs, 1), main.getString(R.string.add_play_list));
        assertEquals(song.get(MusicObj.ID), DbSupport.getPlayList().get(0).get(MusicObj.ID));
    }

    @Test
    public void theChartsMenuActsOnTheSongOfItsRow() {
        ListBaiHatBangXepHangActivity chart = launch(ListBaiHatBangXepHangActivity.class,
                new Intent(context(), ListBaiHatBangXepHangActivity.class).putExtra("country", "indonesia"));
        RecyclerView songs = (RecyclerView) chart.findViewById(R.id.list);
        waitFor(() -> songs.getAdapter().getItemCount() > 2);
        // getItem counts songs only, so index 1 is the second song. Its list row is 2 because row
        // 0 holds the header.
        BaseObject second = ((ListBaiHatAdapterHolder) songs.getAdapter()).getItem(1);
        // Row 2, below the header, shows the second song.
        pick(openMenu(songs, 2), chart.getString(R.string.chia_se_dialog));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(second.get(MusicObj.LINK_SHARE), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theUpgradeCodeUnlocksTheDownloadEntry() {
        // Storage is granted up front here, unlike the download test, which checks that the
        // permission is requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installDownloadProvider();
        MainActivity main = startMain();

        // This code is refused: a toast says it is not valid and the full function setting stays
        // off.
        upgrade(main, "2015laguaz.net");
        assertEquals(main.getString(R.string.code_k_hop_le), ShadowToast.getTextOfLatestToast());
        assertFalse(SettingSupport.isFullFunction(main));

        // This code is accepted: the setting turns on and the drawer hides its upgrade entry.
        upgrade(main, "2016laguaz.net");
        assertTrue(SettingSupport.isFullFunction(main));
        assertEquals(main.getString(R.string.code_hop_le), ShadowToast.getTextOfLatestToast());
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_nangcap).isVisible());

        // A new list picks the full menu, with the download entry.
        drawer(main, R.id.navHot);
        waitFor(() -> homeLoaded(main));
        // Row 0 of the reloaded hot list now offers the download entry.
        assertTrue(has(openMenu((RecyclerView) main.findViewById(R.id.listNoiBat), 0), main.getString(R.string.taive_dialog)));
    }

    @Test
    public void aDownloadWaitsForStorageThenIsQueuedAndRecorded() {
        // Storage is not granted in this test, so picking download must first ask for it.
        installDownloadProvider();
        MainActivity main = startMain();
        upgrade(main, "2016laguaz.net");
        drawer(main, R.id.navHot);
        waitFor(() -> homeLoaded(main));
        RecyclerView songs = (RecyclerView) main.findViewById(R.id.listNoiBat);
        BaseObject song = ((ListBaiHatAdapterHolder) songs.getAdapter()).getItem(0);
        pick(openMenu(songs, 0), main.getString(R.string.taive_dialog));
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The last permission request names write storage, and nothing has reached the download
        // manager yet.
        assertEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // The permission is granted before the result is delivered, so the permission state
        // matches the GRANTED code passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        onAndroid9(() -> {
            main.onRequestPermissionsResult(PermissionSupport.REQUEST_PERMISSION, new String[]{storage},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // Once the result arrives, exactly one request must reach the download manager.
            waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        });
        // The queued download's id is kept in SettingSupport and serves as the key to find the
        // request.
        long id = SettingSupport.getIdDownload(main);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        // The request downloads from the song's URL.
        assertEquals(song.get(MusicObj.URL), shadowOf(request).getUri().toString());

        // The download manager's part: the file arrives and the completion is broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request id, which ties the finished file back to
        // this song.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> DbSupport.getListSucces().size() == 1);
        assertEquals(song.get(MusicObj.ID), DbSupport.getListSucces().get(0).get(MusicObj.ID));
        // The recorded song's URL becomes the local download destination, not the web address.
        assertEquals(shadowOf(request).getDestination().toString(), DbSupport.getListSucces().get(0).get(MusicObj.URL));
        // The drawer's My Music count shows the one finished download.
        assertEquals("1", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.navMyMusic).getActionView()).getText().toString());
        // The cover is saved as a PNG named by the song id under PATH_IMAGES. It can arrive after
        // the record is written, hence the wait.
        File cover = new File(DownloadService.PATH_IMAGES, song.get(MusicObj.ID) + ".png");
        waitFor(cover::exists);
        assertTrue(cover.exists());
    }
}
