/*
 * Robolectric tests for the main screen. They cover the update offer and lucky-code dialogs shown
 * at start, where the start-up config is stored, and the drawer's rate, feedback, share, terms and
 * exit items.
 */
package com.fendator.laguaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fendator.ads.Helper.GoogleSuport;
import com.fendator.laguaz.Net.MyUrl;
import com.fendator.laguaz.service.DownloadApk;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.utils.SPRSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ServerTestBase {

    /**
     * Returns the first showing AlertDialog whose title matches exactly, or null. Dismissed
     * dialogs are skipped, so a closed dialog is no longer found.
     */
    private static AlertDialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString()))
                return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void atStartTheConfigIsKeptAndTheLuckyCodeAndTheUpdateAreOffered() {
        MainActivity main = startMain();
        // Both dialogs appear asynchronously, so the test waits until both are showing before it
        // checks anything.
        waitFor(() -> dialogTitled("Versi baru") != null && dialogTitled(main.getString(R.string.title_masotrungthuong)) != null);
        // The start-up config is stored: ads enabled, plus the two ids read back through
        // GoogleSuport and SettingSupport.
        assertTrue(SettingSupport.enableAds(main));
        assertEquals("UA-00000000-1", GoogleSuport.getIdGa(main));
        assertEquals("sc-client-local", SettingSupport.getIdSoundcloud(main));

        AlertDialog lucky = dialogTitled(main.getString(R.string.title_masotrungthuong));
        // Accepting the lucky-code dialog copies the code to the clipboard and makes the nav_maso
        // drawer item visible.
        lucky.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LAGU-2026-7781", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_maso).isVisible());

        // Accepting the update starts an ACTION_VIEW intent for the app's store page.
        dialogTitled("Versi baru").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=download.lagu.laguaz.new", store.getDataString());

        // The same day, neither is offered again.
        MainActivity again = startMain();
        waitFor(() -> true);
        assertNull(dialogTitled("Versi baru"));
        assertNull(dialogTitled(again.getString(R.string.title_masotrungthuong)));
    }

    @Test
    public void anUpdateOfTypeLinkOpensItAndOneOfTypeApkIsDownloadedOnce() {
        MainActivity main = startMain();
        waitFor(() -> dialogTitled("Versi baru") != null);
        // The first update offer is declined, so the later offers are the ones tested.
        dialogTitled("Versi baru").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A day later, the next config offers a link to open.
        SPRSupport.save("time_check_update", 0L, main);
        // An offer of type "link", once accepted, starts an intent whose data is the given URL.
        main.checkUpdate(19, "Lihat versi 1.1.9", "Versi 19", "link", "http://musicsite.example/app");
        dialogTitled("Versi 19").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("http://musicsite.example/app", nextStarted().getDataString());

        // Later offers of an APK download it through the download manager, once while it runs.
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        String apk = "http://media.musicsite.example/laguaz-20.apk";
        // The same APK is offered twice. After each pass the manager holds exactly one request,
        // pointed at the APK and saved under temp with DownloadApk's file name, so the second
        // offer does not queue a duplicate.
        for (int offer = 0; offer < 2; offer++) {
            // Resetting time_check_update to 0 lets the offer show again, as if a day had passed.
            SPRSupport.save("time_check_update", 0L, main);
            main.checkUpdate(20, "Unduh versi 1.2.0", "Versi 20", "apk", apk);
            onAndroid9(() -> {
                dialogTitled("Versi 20").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> true);
            });
            assertEquals(1, shadowOf(manager).getRequestCount());
            DownloadManager.Request request = shadowOf(manager).getRequest(DownloadApk.getQueueDownload(main));
            assertEquals(apk, shadowOf(request).getUri().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/temp/" + DownloadApk.getFileName()));
            // Marking the request as running is what the second pass relies on to see a download
            // already in progress.
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        }
    }

    @Test
    public void fourStarsOrMoreOpenTheStorePage() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_rate);
        AlertDialog rate = dialogTitled(main.getString(R.string.rate_title));
        // The rating bar is set after 1100 ms; once 3100 ms more have passed, four stars must have
        // opened the store page.
        advance(1100);
        ((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
        advance(3100);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=download.lagu.laguaz.new"));
    }

    @Test
    public void feedbackIsPostedOnlyWithAnEmailAndText() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_gopy);
        AlertDialog dialog = dialogTitled(main.getString(R.string.title_gopy));
        ((EditText) dialog.findViewById(R.id.edtMail)).setText("rina");
        ((EditText) dialog.findViewById(R.id.edtContentGopy)).setText("Bagus");
        // An email value without an address form is refused with the check_input_content toast.
        // The test then sets a full address, and a second click leads to the success toast once
        // the post completes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.check_input_content), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtMail)).setText("rina@mail.id");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.gopy_thanhcong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.gopy_thanhcong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsShareAndExit() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_share);
        // Share starts a chooser; its wrapped EXTRA_INTENT carries text ending with the app's id.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=download.lagu.laguaz.new"));

        // 600 ms after the terms item is tapped, an activity is started. Launching that intent
        // shows a WebView that has loaded MyUrl.dieukhoan.
        drawer(main, R.id.nav_dieukhoan);
        advance(600);
        Intent terms = nextStarted();
        DieukhoanActivity page = launch(DieukhoanActivity.class, terms);
        assertEquals(MyUrl.dieukhoan, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The music service is fetched before exit is confirmed, so the test can then check that
        // the service stopped itself while main finished.
        MusicService music = service(MusicService.class.getName());
        drawer(main, R.id.nav_logout);
        AlertDialog exit = dialogTitled(main.getString(R.string.title_logout));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(music).isStoppedBySelf());
    }
}
