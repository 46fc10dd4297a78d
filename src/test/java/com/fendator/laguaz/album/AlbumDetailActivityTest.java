/*
 * Drives the album detail screen against the test server set up by ServerTestBase. The first test
 * reads an album's view count from the server's album listing, opens the detail screen and checks
 * that the opening is counted exactly once and that the songs are listed. The second test rebuilds
 * the screen on its comments page and walks the comment flow: a too-short comment is refused, the
 * first accepted comment asks for a name, a blank name is refused, and the saved name is then used
 * for later comments without asking again.
 */
package com.fendator.laguaz.album;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.net.BaseNetSupport;
import com.renvinor.frame.object.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest extends ServerTestBase {

    /**
     * Reads the views field of one album from the album listing of singer 2 by matching the id as
     * a string. An id that is not in the listing throws AssertionError, so a wrong id fails the
     * test instead of giving a made-up count.
     */
    private static int views(String albumId) throws Exception {
        JSONArray albums = new JSONObject(BaseNetSupport.getInstance().simpleGetHttp(
                "http://api.musicsite.example:8001/api/v2/albums?action=getAlbumsSinger&id=2")).getJSONArray("data");
        for (int i = 0; i < albums.length(); i++)
            if (albums.getJSONObject(i).getString("id").equals(albumId))
                return albums.getJSONObject(i).getInt("views");
        throw new AssertionError("no album " + albumId);
    }

    /**
     * Builds the launch Intent with the album in the "data" extra. The fixed name is what the
     * detail screen shows as its title, which the first test asserts.
     */
    private static Intent album(String id) {
        BaseObject album = new BaseObject();
        album.set(AlbumObj.id, id);
        album.set(AlbumObj.name, "Malam Biru");
        return new Intent(context(), AlbumDetailActivity.class).putExtra("data", album);
    }

    @Test
    public void theViewIsCountedAndTheAlbumsSongsListed() throws Exception {
        int before = views("2");
        AlbumDetailActivity detail = launch(AlbumDetailActivity.class, album("2"));
        // A failed request while polling counts as not yet, so a brief server error makes the wait
        // retry instead of ending the test.
        waitFor(() -> {
            try {
                return views("2") == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Checked again after the wait, so a count that rose by more than one, or never reached
        // before + 1, still fails here.
        assertEquals(before + 1, views("2"));
        assertEquals("Malam Biru", detail.getTitle());
        RecyclerView songs = (RecyclerView) detail.findViewById(R.id.list);
        // Waits for more than one item because the header row is there before any song arrives.
        waitFor(() -> songs.getAdapter().getItemCount() > 1);
        // The header row and the album's two songs.
        assertEquals(3, songs.getAdapter().getItemCount());
    }

    @Test
    public void aCommentAsksTheNameOnceAndShowsInTheList() throws Exception {
        // Turned on its comments, as a phone does: the system rebuilds the screen and its pages.
        ActivityController<AlbumDetailActivity> screen = Robolectric.buildActivity(AlbumDetailActivity.class, album("3")).setup();
        ((ViewPager) screen.get().findViewById(R.id.container)).setCurrentItem(2);
        // A condition that is already true, used only to let the page change settle before the
        // screen is rebuilt.
        waitFor(() -> true);
        // recreate returns a new activity, so views found on the old one are stale; the page is
        // selected again on the new instance.
        AlbumDetailActivity detail = screen.recreate().get();
        ((ViewPager) detail.findViewById(R.id.container)).setCurrentItem(2);
        // Waits until the comments page is built and its empty message shows, which means the
        // server has no comments for album 3 yet.
        waitFor(() -> detail.findViewById(R.id.btnBinhluan) != null && detail.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.null_binhluan), ((TextView) detail.findViewById(R.id.tvMessage)).getText());
        EditText box = (EditText) detail.findViewById(R.id.btnBinhluan);

        // A two-letter comment is refused with the toast_binhluan message, and no name is asked
        // for.
        box.setText("ok");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(detail.getString(R.string.toast_binhluan), ShadowToast.getTextOfLatestToast());

        box.setText("Lagunya enak sekali");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // With no name saved, an acceptable comment switches the box to asking for a name, shown
        // by the nhapten hint.
        assertEquals(detail.getString(R.string.nhapten), box.getHint());
        // A name made only of a space is refused with validate_ten.
        box.setText(" ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(detail.getString(R.string.validate_ten), ShadowToast.getTextOfLatestToast());
        box.setText("Rina");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Rina", SettingSupport.getNameUser(detail));

        // Looked up inside the box's own parent, so this is the comments page's list and not
        // another page's view that also uses the id list.
        RecyclerView comments = (RecyclerView) ((View) box.getParent()).findViewById(R.id.list);
        // Saving the name posts the comment that was held back, giving one row and the success
        // toast.
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(detail.getString(R.string.toast_binhluan_succses), ShadowToast.getTextOfLatestToast());

        box.setText("Sekali lagi");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // The second comment posts at once under the saved name, and the hint goes back to
        // kytu_binhluan.
        assertEquals(detail.getString(R.string.kytu_binhluan), box.getHint());
        // The server stored the second comment under the saved name.
        JSONObject stored = new JSONObject(BaseNetSupport.getInstance().simpleGetHttp(
                "http://apicomment.musicsite.example/api/comments?type=album&id=3")).getJSONArray("data").getJSONObject(0);
        // Entry 0 is the second comment, so the server lists the newest comment first.
        assertEquals("Rina", stored.getString("display_name"));
        assertEquals("Sekali lagi", stored.getString("content"));
        assertEquals("Rina", SettingSupport.getNameUser(detail));
    }
}
