/*
 * Drives MusicPlayerActivity and its bound MusicService end to end, using the base class's helpers
 * to run app tasks, launch activities, advance the clock and read private fields. The static
 * helpers here fetch hot songs, launch the player and wait until its MediaPlayer is playing, seek
 * as a drag would, and find pages and icons; PlayerControlsTest reuses them. Each test builds a
 * queue and starts it through play. It then acts on the screen, the service or the MediaPlayer
 * shadow, and waits for the expected index and state before asserting.
 */
package com.fendator.laguaz.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.util.MusicPlayerConfig;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest extends ServerTestBase implements TaskType {

    /** Frames follow the clock, as the player's endless animations would otherwise run it on. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        // Cleared before each test so a config object left in this static field by an earlier test
        // is not reused.
        MusicPlayerConfig.config = null;
    }

    /**
     * Runs the app's song task with the getSongsHot action and a limit; the result's data is cast
     * unchecked to a song list.
     */
    @SuppressWarnings("unchecked")
    static ArrayList<BaseObject> hotSongs(int count) {
        BaseObject hot = new BaseObject();
        hot.set("action", "getSongsHot");
        hot.set("limit", count);
        return (ArrayList<BaseObject>) run(TASK_GET_BAIHAT, hot).data;
    }

    static MusicPlayerActivity play(ArrayList<BaseObject> songs, int index) {
        return play(new Intent(context(), MusicPlayerActivity.class)
                .putParcelableArrayListExtra("data", songs).putExtra("index", index));
    }

    static MusicPlayerActivity play(Intent intent) {
        MusicPlayerActivity player = launch(MusicPlayerActivity.class, intent);
        // Checked left to right so a null stops it early: the service is bound, owns a
        // MediaPlayer, and that player is playing. Returning sooner would let tests read an idle
        // service.
        waitRunning(() -> player.mMusicService != null && mediaPlayer(player.mMusicService) != null
                && mediaPlayer(player.mMusicService).isPlaying());
        return player;
    }

    static MediaPlayer mediaPlayer(MusicService service) {
        try {
            // Read by reflection from the service's private field; the checked exception is
            // rethrown unchecked so this can be called inside wait lambdas.
            return (MediaPlayer) field(service, "mMediaPlayer");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the player to the position, as a drag of its seek bar does. */
    static void seek(MusicPlayerActivity player, int millis) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.seakbar);
        // Progress is in milliseconds here, so 30000 asks for 0:30.
        bar.setProgress(millis);
        // Setting progress from code is not the end of a drag, so the listener's stop-tracking
        // callback is called directly, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The player's page of the given kind. */
    static <T extends Fragment> T page(MusicPlayerActivity player, Class<T> type) {
        // Scans the activity's fragments in the manager's order and returns the first of the type,
        // or null when none is attached.
        for (Fragment page : player.getSupportFragmentManager().getFragments())
            if (type.isInstance(page))
                return type.cast(page);
        return null;
    }

    static int icon(ImageView view) {
        // Drawables are compared by the resource id the shadow records, so tests can match
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheListFromTheGivenIndexAndItsButtonsWork() {
        ArrayList<BaseObject> songs = hotSongs(5);
        MusicPlayerActivity player = play(songs, 2);
        MusicService service = player.mMusicService;
        assertEquals(2, service.getIndexItemPlay());
        assertEquals(songs.get(2).get("name"), ((TextView) player.findViewById(R.id.tvBaihat)).getText());
        assertEquals(songs.get(2).get("singer"), ((TextView) player.findViewById(R.id.tvCasi)).getText());
        // Total time is shown as minutes and seconds, so a 180-second song reads 03:00.
        assertEquals("03:00", ((TextView) player.findViewById(R.id.tvTimeTotal)).getText().toString());
        ImageView play = (ImageView) player.findViewById(R.id.btnPlay);
        assertEquals(R.drawable.ic_player_v4_pause, icon(play));

        play.performClick();
        // The service fades the sound out before the player stops.
        waitRunning(() -> !mediaPlayer(service).isPlaying());
        // Once the MediaPlayer has stopped, the service reports not playing and the button turns
        // back to the play icon.
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_player_v4_play, icon(play));
        play.performClick();
        waitRunning(service::isPlaying);

        player.findViewById(R.id.btnNext).performClick();
        // Next moves from index 2 to 3; the wait also needs playback to restart before the title
        // is read.
        waitRunning(() -> service.getIndexItemPlay() == 3 && service.isPlaying());
        assertEquals(songs.get(3).get("name"), ((TextView) player.findViewById(R.id.tvBaihat)).getText());
        player.findViewById(R.id.btnPrev).performClick();
        // Prev then returns to 2.
        waitRunning(() -> service.getIndexItemPlay() == 2 && service.isPlaying());
        assertEquals(2, service.getIndexItemPlay());

        seek(player, 30000);
        // At least, not equal, because playback keeps moving after the seek.
        waitRunning(() -> mediaPlayer(service).getCurrentPosition() >= 30000);
        assertTrue(mediaPlayer(service).getCurrentPosition() >= 30000);
    }

    /** The song's view count on the server, read past the app's cache. */
    private static int views(String id) {
        // Reads the song's JSON over HTTP straight from the API and returns data.views. Any
        // network or parse failure becomes an IllegalStateException, so this can be used inside
        // wait lambdas.
        try (java.io.InputStream in = new java.net.URL("http://api.musicsite.example:8001/api/v2/songs/" + id).openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getInt("views");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anotherListOfTheSameSizeAndFirstSongIsPlayedInstead() throws Exception {
        ArrayList<BaseObject> hot = hotSongs(3);
        // The playing queue is the first two hot songs, started at the first.
        MusicPlayerActivity player = play(new ArrayList<>(hot.subList(0, 2)), 0);
        ArrayList<BaseObject> other = new ArrayList<>();
        // The new list has the same size and an equal but separate first song, so only its second
        // entry tells it apart from the playing queue.
        other.add(hot.get(0).clone());
        other.add(hot.get(2));
        player.mMusicService.setUpDataMusic(0, other);
        ArrayList<BaseObject> queue = (ArrayList<BaseObject>) field(player.mMusicService, "mMusicItemArrayList");
        // The queue read back from the service holds hot song 2 in slot 1, so setUpDataMusic took
        // the new list.
        assertEquals(hot.get(2).get(MusicObj.ID), queue.get(1).get(MusicObj.ID));
    }

    @Test
    public void theSongsFirstCommentsShowOnTheDisc() {
        ArrayList<BaseObject> songs = hotSongs(2);
        BaseObject comment = new BaseObject();
        comment.set(CommentObj.NAME, "Rina");
        comment.set(CommentObj.CONTENT, "Lagunya bagus");
        comment.set(CommentObj.MEDIA_TYPE, "song");
        comment.set(CommentObj.MEDIA_ID, songs.get(0).get(MusicObj.ID));
        // Posted through the app's task before playback, so the player's comment request can find
        // it.
        assertTrue(run(TASK_POST_COMMENT, comment).success);
        MusicPlayerActivity player = play(songs, 0);
        TextView first = (TextView) player.findViewById(R.id.txtBl1);
        // Comments load after playback starts, so the first comment row is waited for.
        waitRunning(() -> "Lagunya bagus".equals(first.getText().toString()));
        assertEquals("Lagunya bagus", first.getText().toString());
        assertEquals("Rina", ((TextView) player.findViewById(R.id.txtUser1)).getText().toString());
    }

    @Test
    public void aSongPlayedIsCountedAndItsImageBlursTheBackground() {
        ArrayList<BaseObject> songs = hotSongs(3);
        String id = songs.get(1).get(MusicObj.ID);
        // The count is read before playing, so the later check is relative rather than an absolute
        // number.
        int before = views(id);
        MusicPlayerActivity player = play(songs, 1);
        // Playing song 1 must raise its count by exactly one; the wait polls the API until it
        // does.
        waitRunning(() -> views(id) == before + 1);
        assertEquals(before + 1, views(id));
        View layer = player.findViewById(R.id.viewLayer);
        waitRunning(() -> layer.getVisibility() == View.GONE);
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void shuffleAndRepeatModesDecideWhatPlaysNext() {
        ArrayList<BaseObject> songs = hotSongs(5);
        MusicPlayerActivity player = play(songs, 0);
        MusicService service = player.mMusicService;
        ImageView repeat = (ImageView) player.findViewById(R.id.btnRepeat);
        ImageView shuffle = (ImageView) player.findViewById(R.id.btnShuffle);
        assertEquals(R.drawable.ic_player_v4_repeat_off, icon(repeat));
        assertEquals(R.drawable.ic_player_v4_shuffle_off, icon(shuffle));

        // Repeat off: the list plays through, then ends.
        ShadowMediaPlayer media = shadowOf(mediaPlayer(service));
        for (int i = 1; i < 5; i++) {
            final int next = i;
            // Firing the completion listener ends the current song; with repeat off each end moves
            // one index on, from 0 to 1 up to 3 to 4.
            shadowOf(mediaPlayer(service)).invokeCompletionListener();
            waitRunning(() -> service.getIndexItemPlay() == next && service.isPlaying());
            assertEquals(i, service.getIndexItemPlay());
        }
        // A completion at index 4, the last, ends the list: nothing follows and the play button
        // shows the play icon again.
        shadowOf(mediaPlayer(service)).invokeCompletionListener();
        waitRunning(() -> R.drawable.ic_player_v4_play == icon((ImageView) player.findViewById(R.id.btnPlay)));
        assertEquals(R.drawable.ic_player_v4_play, icon((ImageView) player.findViewById(R.id.btnPlay)));

        // Off -> all: the last song wraps to the first.
        repeat.performClick();
        assertEquals(R.drawable.ic_player_v4_repeat_all, icon(repeat));
        // Play restarts after the list has ended, then one completion lands on index 1.
        player.findViewById(R.id.btnPlay).performClick();
        waitRunning(service::isPlaying);
        shadowOf(mediaPlayer(service)).invokeCompletionListener();
        waitRunning(() -> service.getIndexItemPlay() == 1 && service.isPlaying());
        assertEquals(1, service.getIndexItemPlay());

        // All -> one: the same song again.
        repeat.performClick();
        assertEquals(R.drawable.ic_player_v4_repeat_one, icon(repeat));
        // With repeat one, a completion replays the same song, so the index stays 1.
        shadowOf(mediaPlayer(service)).invokeCompletionListener();
        waitRunning(service::isPlaying);
        assertEquals(1, service.getIndexItemPlay());
        repeat.performClick();
        // A third press cycles back to off.
        assertEquals(R.drawable.ic_player_v4_repeat_off, icon(repeat));

        // Shuffle with repeat off: every song once, then the list ends.
        shuffle.performClick();
        assertEquals(R.drawable.ic_player_v4_shuffle_on, icon(shuffle));
        // Indices played, the current one included; five distinct values after four completions
        // mean no song came twice.
        java.util.HashSet<Integer> played = new java.util.HashSet<>();
        played.add(service.getIndexItemPlay());
        for (int i = 0; i < 4; i++) {
            int before = service.getIndexItemPlay();
            shadowOf(mediaPlayer(service)).invokeCompletionListener();
            // Each wait needs an index different from before, so shuffle must move off the current
            // song every time.
            waitRunning(() -> service.getIndexItemPlay() != before && service.isPlaying());
            played.add(service.getIndexItemPlay());
        }
        assertEquals(5, played.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlayingListPlaysTheClickedSongAndDeletesOne() throws Exception {
        // Three songs marked as downloaded and opened as the download list type, so deleting one
        // also changes the downloaded store checked at the end.
        ArrayList<BaseObject> songs = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3"})
            songs.add(song(id, "STATUS_DOWNLOAD_SUCCESS"));
        MusicPlayerActivity player = play(new Intent(context(), MusicPlayerActivity.class).putParcelableArrayListExtra("data", songs)
                .putExtra("index", 0).putExtra("type", ListBaiHatActivity.TYPE_DOWNLOAD));
        MusicService service = player.mMusicService;
        RecyclerView list = page(player, PlayerDanhSachFragment.class).mRecyclerView;
        // Rows are created as the list lays out, and a row must exist before it can be clicked.
        waitRunning(() -> list.findViewHolderForAdapterPosition(1) != null);

        waitRunning(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Clicking row 2's main view plays that song: index 2, titled Lagu 3.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.viewMain).performClick();
        waitRunning(() -> service.getIndexItemPlay() == 2 && service.isPlaying());
        assertEquals("Lagu 3", ((TextView) player.findViewById(R.id.tvBaihat)).getText());

        advance(2000);
        list.scrollToPosition(0);
        waitRunning(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Opens row 0's menu and picks the entry whose label is the delete string.
        pick(openMenu(list, 0), player.getString(R.string.delete));
        waitRunning(() -> list.getAdapter().getItemCount() == 2);
        // The service's own queue drops the first song, leaving ids 2 and 3, so id 2 is now first.
        ArrayList<BaseObject> queue = (ArrayList<BaseObject>) field(service, "mMusicItemArrayList");
        assertEquals(2, queue.size());
        assertEquals("2", queue.get(0).get(MusicObj.ID));
        waitRunning(() -> service.isPlaying());
        assertEquals("Lagu 2", ((TextView) player.findViewById(R.id.tvBaihat)).getText());
        PlayerSubFragment disc = page(player, PlayerSubFragment.class);
        // The disc page's list and index agree with the service on the song now at the top.
        assertEquals("2", disc.list.get(disc.index).get(MusicObj.ID));
        // The store of downloaded songs holds two after the delete.
        assertEquals(2, DbSupport.getListSucces().size());
    }
}
