/*
 * Tests more player features on top of the MusicPlayerActivityTest helpers. These cover the lyric
 * page and the karaoke rows under the disc, and control through the notification, media buttons
 * and phone state. They also cover the report dialog and its tracked event, volume restore after a
 * quick play and stop, the sleep timer, the first-run guide, and the floating bubble shown when
 * the player is left. Each test starts with paused frames, a cleared player config and a reset
 * bubble helper. It plays hot songs through play and waits for the service or views to settle
 * before asserting.
 */
package com.fendator.laguaz.player;

import static com.fendator.laguaz.player.MusicPlayerActivityTest.hotSongs;
import static com.fendator.laguaz.player.MusicPlayerActivityTest.mediaPlayer;
import static com.fendator.laguaz.player.MusicPlayerActivityTest.page;
import static com.fendator.laguaz.player.MusicPlayerActivityTest.play;
import static com.fendator.laguaz.player.MusicPlayerActivityTest.seek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.service.IncommingCallReceiver;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.util.ChatheadSupport;
import com.fendator.laguaz.util.MusicPlayerConfig;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest extends ServerTestBase {
    /**
     * Song ids taken to have lyrics; oneWithLyricsOneWithout sorts songs by this list, so the
     * lyric test depends on it matching the songs' data.
     */
    private static final List<String> WITH_LYRICS = Arrays.asList("1", "2", "3", "4", "5", "10");

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        MusicPlayerConfig.config = null;
        // Resets ChatheadSupport's static field me so a bubble helper from an earlier test is not
        // carried over.
        forget(ChatheadSupport.class, "me");
    }

    private static ArrayList<BaseObject> oneWithLyricsOneWithout() {
        // Two null slots, copied into an ArrayList to match the return type; index 0 will hold a
        // song with lyrics and index 1 one without.
        ArrayList<BaseObject> pair = new ArrayList<>(Arrays.asList(null, null));
        for (BaseObject song : hotSongs(20)) {
            int slot = WITH_LYRICS.contains(song.get(MusicObj.ID)) ? 0 : 1;
            // Only the first song found for a slot is kept, and a slot stays null if none of the
            // 20 hot songs fits it.
            if (pair.get(slot) == null)
                pair.set(slot, song);
        }
        return pair;
    }

    private static void send(String action, Intent extras) {
        // The given intent is reused with its action set, so its extras travel in the broadcast;
        // the wait lets receivers run before the caller checks state.
        RuntimeEnvironment.getApplication().sendBroadcast(extras.setAction(action));
        waitRunning(() -> true);
    }

    @Test
    public void theSongsLyricIsShownAndASongWithoutHasNone() {
        MusicPlayerActivity player = play(oneWithLyricsOneWithout(), 0);
        ViewPager pages = (ViewPager) player.findViewById(R.id.container);
        // Page 2 of the player's pager holds the full lyric.
        pages.setCurrentItem(2);
        TextView lyric = (TextView) player.findViewById(R.id.tvLyric);
        // A newline means the lyric has loaded; the first song's lyric has nine lines.
        waitRunning(() -> lyric.getText().toString().contains("\n"));
        String[] lines = lyric.getText().toString().split("\n");
        assertEquals(9, lines.length);

        player.findViewById(R.id.btnNext).performClick();
        // The second song has no lyric, so the text becomes the no-lyric message.
        waitRunning(() -> lyric.getText().toString().equals(player.getString(R.string.no_lyric)));
        assertEquals(player.getString(R.string.no_lyric), lyric.getText().toString());
    }

    @Test
    public void theKaraokeLinesUnderTheDiscFollowThePosition() {
        ArrayList<BaseObject> first = new ArrayList<>();
        // Only song id 1 is kept, so the queue is one song whose lyric lines and timings the
        // checks below rely on.
        for (BaseObject song : hotSongs(5))
            if ("1".equals(song.get(MusicObj.ID)))
                first.add(song);
        MusicPlayerActivity player = play(first, 0);
        PlayerSubFragment disc = page(player, PlayerSubFragment.class);
        TextView upper = disc.tvKara1, lower = disc.tvKara2;
        // The rows are read only after the disc page holds a non-empty lyric.
        waitRunning(() -> disc.lyric != null && !disc.lyric.isEmpty());
        // At the start line 0 is sung on the lower row.
        assertEquals("Malam di malam", lower.getText().toString());
        // At 0:19 line 4 is sung on the upper row, and the lower row shows line 5, next.
        seek(player, 19000);
        waitRunning(() -> "Pelangi di mimpi".equals(lower.getText().toString()));
        assertEquals("Pelangi di mimpi", lower.getText().toString());
        // At 0:13 line 3 is sung on the lower row, and the upper row shows line 4, next.
        seek(player, 13000);
        waitRunning(() -> "Bintang di laut".equals(upper.getText().toString()));
        assertEquals("Bintang di laut", upper.getText().toString());
    }

    @Test
    public void theNotificationMediaButtonsAndCallsControlTheMusic() throws Exception {
        MusicPlayerActivity player = play(hotSongs(5), 1);
        MusicService service = player.mMusicService;
        // The foreground notification carries three actions; the middle one is labelled pause
        // while music plays, and the third is next.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(3, notification.actions.length);
        assertEquals(player.getString(R.string.action_pause), notification.actions[1].title);

        // The notification's next works with the player closed.
        player.finish();
        waitRunning(() -> true);
        // Sending the third action's pending intent after the activity has finished moves the
        // service from index 1 to 2.
        notification.actions[2].actionIntent.send();
        waitRunning(() -> service.getIndexItemPlay() == 2 && service.isPlaying());
        assertEquals(2, service.getIndexItemPlay());

        // A previous key sent as a media button broadcast steps back from 2 to 1.
        send(Intent.ACTION_MEDIA_BUTTON, new Intent().putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        waitRunning(() -> service.getIndexItemPlay() == 1 && service.isPlaying());
        assertEquals(1, service.getIndexItemPlay());

        // The system hands each phone state to a new instance of the app's receiver.
        new IncommingCallReceiver().onReceive(player, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing pauses playback.
        waitRunning(() -> !service.isPlaying());
        assertFalse(service.isPlaying());
        // Idle comes through a second new receiver, yet playback resumes, so the resume cannot
        // rely on instance fields of the receiver that saw the ring.
        new IncommingCallReceiver().onReceive(player, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitRunning(service::isPlaying);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aFaultIsReportedWithAReasonOrOtherText() {
        ArrayList<BaseObject> songs = hotSongs(2);
        String song = songs.get(0).get(MusicObj.ID);
        MusicPlayerActivity player = play(songs, 0);
        player.findViewById(R.id.btnBaoloi).performClick();
        // Send with no reason chosen gives the baoloi_loikhac toast.
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        report.findViewById(R.id.btnSend).performClick();
        assertEquals(player.getString(R.string.baoloi_loikhac), ShadowToast.getTextOfLatestToast());

        ((RadioButton) report.findViewById(R.id.radioButton8)).setChecked(true);
        // radioButton8 asks for free text: with the text field empty, the check_input_content
        // toast shows and the dialog stays open.
        report.findViewById(R.id.btnSend).performClick();
        assertEquals(player.getString(R.string.check_input_content), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.edtBaoloi)).setText("Lirik tidak muncul");
        // With text, the report succeeds, the dialog closes, and the tracked event ends with the
        // song id and the typed text.
        report.findViewById(R.id.btnSend).performClick();
        assertEquals(player.getString(R.string.baoloi_thanhcong), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
        assertTrue(lastTracked().endsWith("event: bao-loi/" + song + "/Lirik tidak muncul"));

        player.findViewById(R.id.btnBaoloi).performClick();
        report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.radioButton8)).setChecked(true);
        ((RadioButton) report.findViewById(R.id.radioButton2)).setChecked(true);
        // With radioButton2 checked after radioButton8, the event carries that reason's fixed text
        // instead of free text.
        report.findViewById(R.id.btnSend).performClick();
        assertTrue(lastTracked().endsWith("event: bao-loi/" + song + "/Không play được"));
    }

    /**
     * Returns the newest message logged under the TrackerSupport tag; with no such log the index
     * is -1 and the get throws.
     */
    private static String lastTracked() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TrackerSupport");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aStopRightAfterPlayStaysAndTheVolumeIsPutBackAsSet() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 10 before playing, so the final check can tell the restored level from
        // the quieter start.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        MusicPlayerActivity player = play(hotSongs(3), 0);
        MusicService service = player.mMusicService;
        // Two seconds of play, a pause, then two seconds more before playing again.
        advance(2000);
        player.findViewById(R.id.btnPlay).performClick();
        advance(2000);
        // Play starts quieter for a moment; a notification action, then a stop, come meanwhile.
        player.findViewById(R.id.btnPlay).performClick();
        waitFor(service::isPlaying);
        // onStartCommand is called directly, first with no key code and then with the stop key, as
        // the service would receive them.
        service.onStartCommand(new Intent(), 0, 0);
        service.onStartCommand(new Intent().putExtra(MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_STOP), 0, 0);
        advance(2000);
        // The volume comes back from a background task, which may still be running.
        waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10);
        // The stop holds: the MediaPlayer is not playing and the volume is back at 10.
        assertFalse(mediaPlayer(service).isPlaying());
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theSleepTimerStopsTheMusic() {
        MusicPlayerActivity player = play(hotSongs(3), 0);
        player.findViewById(R.id.img_Clock).performClick();
        AlertDialog timer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText minutes = timer.findViewById(R.id.edtPickTime);
        // The minutes field is emptied before each arrow; down on an empty field must not fail,
        // and up from empty gives 1.
        minutes.setText("");
        timer.findViewById(R.id.btnDown).performClick();
        minutes.setText("");
        timer.findViewById(R.id.btnUp).performClick();
        assertEquals("1", minutes.getText().toString());
        // The negative button applies the timer; the first dialog's 1 minute is followed by a
        // second dialog set to 2.
        timer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        player.findViewById(R.id.img_Clock).performClick();
        AlertDialog later = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) later.findViewById(R.id.edtPickTime)).setText("2");
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitRunning(() -> !later.isShowing());
        // At 61 s music still plays, so no 1-minute stop took effect; by 121 s the 2 minutes set
        // have passed and it stops.
        advance(61000);
        assertTrue(player.mMusicService.isPlaying());
        advance(60000);
        assertFalse(player.mMusicService.isPlaying());
    }

    @Test
    public void theFirstRunGuidePointsAtTheTimerShuffleAndRepeatOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MusicPlayerActivity player = play(hotSongs(2), 0);
        // The first guide popup points at the timer, and tapping it replaces it with the shuffle
        // guide.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(player.getString(R.string.guide_timer), ((TextView) guide.getContentView()).getText().toString());
        guide.getContentView().performClick();
        PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(player.getString(R.string.guide_shuffle), ((TextView) next.getContentView()).getText().toString());
        // After the guide, the first-run flag is cleared, so the guide shows only once.
        assertFalse(SettingSupport.theFirstApp(player));
    }

    @Test
    public void leavingThePlayerShowsTheBubbleWhichOpensItAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Overlay drawing is allowed so the bubble can be attached to a window.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ArrayList<BaseObject> songs = hotSongs(3);
        MusicPlayerActivity player = play(songs, 1);
        advance(3100);
        // onPause is called directly, and the bubble must then become visible and be attached.
        player.onPause();
        // The bubble view is read from ChatheadSupport's private field.
        View bubble = (View) field(ChatheadSupport.getInstance(player), "bubbleView");
        waitRunning(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertTrue(bubble.isAttachedToWindow());

        // Tapping the bubble starts MusicPlayerActivity again with index 1, the song that was
        // playing.
        bubble.findViewById(R.id.viewAll).performClick();
        Intent again = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("index", -1));
        // The reopened player is destroyed by hand; its service connection must then be among the
        // unbound ones, so onDestroy unbinds it.
        MusicPlayerActivity reopened = play(again);
        reopened.onDestroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(field(reopened, "mServiceConnection")));
    }
}
