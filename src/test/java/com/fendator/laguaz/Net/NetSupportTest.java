/*
 * Robolectric tests of the app's network tasks against the test music server. Each call goes
 * through ServerTestBase.run, which builds a TaskNet with a Result model and waits until onSuccess
 * or onFail marks it done. The tests then check paging, filters, search, details, view counters,
 * comments, settings, the response cache and error reporting. Some tests repoint the JVM proxy to
 * port 1 or to a throwaway HttpServer, so restoreProxy sets it back to the shared server's port
 * after every test.
 */
package com.fendator.laguaz.Net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.net.BaseNetData;
import com.renvinor.frame.object.BaseObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetSupportTest extends ServerTestBase implements TaskType {

    /**
     * Runs after failing tests as well, so a changed proxy does not carry into the next test.
     */
    @After
    public void restoreProxy() {
        useProxy(port);
    }

    /**
     * Takes the strings in pairs as key then value, so params("page", "1", "limit", "20") sets
     * page=1 and limit=20. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static BaseObject params(String... keyValues) {
        BaseObject object = new BaseObject();
        for (int i = 0; i < keyValues.length; i += 2)
            object.set(keyValues[i], keyValues[i + 1]);
        return object;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<BaseObject> list(Result result) {
        assertTrue("task failed: " + result.msg, result.success);
        return (ArrayList<BaseObject>) result.data;
    }

    @Test
    public void listsArePagedFilteredAndCarryTheirSingers() {
        // The pages hold 20 and then 6, so the test expects 26 singers in all, with page 2
        // starting at id 21.
        assertEquals(20, list(run(TASK_GET_NGHESY, params("page", "1", "limit", "20"))).size());
        ArrayList<BaseObject> second = list(run(TASK_GET_NGHESY, params("page", "2", "limit", "20")));
        assertEquals(6, second.size());
        assertEquals("21", second.get(0).get("id"));

        ArrayList<BaseObject> albumSongs = list(run(TASK_GET_BAIHAT, params("action", "getSongsAlbum", "id", "2")));
        assertEquals(2, albumSongs.size());
        for (BaseObject song : albumSongs)
            assertEquals("2", song.get(MusicObj.ALBUM));
        assertEquals("Budi Lestari", albumSongs.get(0).get(MusicObj.CASY));

        ArrayList<BaseObject> top = list(run(TASK_GET_ALBUM, params("action", "getAlbumsTop", "country", "korea")));
        assertFalse(top.isEmpty());
        // Each neighbouring pair must have non-increasing views, which means the top albums come
        // back sorted by views, highest first.
        for (int i = 1; i < top.size(); i++)
            assertTrue(Integer.parseInt(top.get(i - 1).get("views")) >= Integer.parseInt(top.get(i).get("views")));

        ArrayList<BaseObject> countries = list(run(TASK_GET_COUNTRY_ALBUM, new BaseObject()));
        assertEquals(3, countries.size());
        assertEquals(3, list(run(TASK_GET_BANGXEPHANG, new BaseObject())).size());
        assertEquals(4, list(run(TASK_GET_SLIDER, new BaseObject())).size());
        assertEquals(10, list(run(TASK_GET_CATEGORIES, new BaseObject())).size());
    }

    @Test
    public void searchFindsSongsAlbumsAndSingersByName() {
        ArrayList<BaseObject> found = list(run(TASK_SEARCH, params("q", "cinta")));
        HashSet<String> types = new HashSet<>();
        for (BaseObject item : found) {
            // Result kinds are collected by SearchObj.type; the check below needs both "1" and
            // "0", so one query must return more than one kind.
            types.add(item.get(SearchObj.type));
            assertTrue(item.get(SearchObj.name).toLowerCase().contains("cinta"));
        }
        assertTrue(types.contains("1") && types.contains("0"));

        // The song search also sends an empty soundcloud_id along with the query and paging.
        ArrayList<BaseObject> songs = list(run(TASK_GET_BAIHAT, params("q", "rindu", "page", "1", "limit", "20", "soundcloud_id", "")));
        assertFalse(songs.isEmpty());
        for (BaseObject song : songs)
            assertTrue(song.get(MusicObj.TITLE).toLowerCase().contains("rindu"));
        // A query that matches nothing still succeeds, with an empty list rather than a failure.
        assertTrue(list(run(TASK_GET_BAIHAT, params("q", "tidak ada", "page", "1", "limit", "20", "soundcloud_id", ""))).isEmpty());
    }

    @Test
    public void detailsViewsLyricsAndCommentsComeFromTheServer() throws Exception {
        // The parram may be a plain id string instead of a BaseObject.
        Result detail = run(TASK_GET_SONG_DETAIL, "3");
        assertEquals("lagu-3", ((BaseObject) detail.data).get("slug"));
        assertEquals("Kirana Wijaya", ((BaseObject) run(TASK_GET_NGHESY_THONG_TIN, params("id", "11")).data).get("name"));
        assertEquals("8", list(run(TASK_GET_BAI_HAT_SLIDER, params("id", "8"))).get(0).get("id"));

        // The first answer carries the count after that update; the second must be exactly one
        // higher, so each call adds one view.
        int views = ((JSONObject) run(TASK_UPDATE_VIEW_SONG, params(MusicObj.ID, "5")).data).getJSONObject("data").getInt("views");
        assertEquals(views + 1, ((JSONObject) run(TASK_UPDATE_VIEW_SONG, params(MusicObj.ID, "5")).data).getJSONObject("data").getInt("views"));
        assertTrue(run(TASK_UPDATE_VIEW_ALBUM, params("id", "5")).success);

        assertTrue(((String) run(TASK_GET_KARAOKE, "1").data).contains("[00:06.00]"));
        // A song without lyrics succeeds with "" as data; a failure would leave data null and fail
        // this check.
        assertEquals("", run(TASK_GET_KARAOKE, "9").data);

        BaseObject comment = params(CommentObj.NAME, "Rina", CommentObj.CONTENT, "Lagunya bagus",
                CommentObj.MEDIA_TYPE, "album", CommentObj.MEDIA_ID, "77");
        // After posting, the album with id 77 must show only that one comment, carrying the posted
        // content.
        assertTrue(run(TASK_POST_COMMENT, comment).success);
        ArrayList<BaseObject> comments = list(run(TASK_GET_COMMENT, params(CommentObj.TYPE, "album", CommentObj.ID, "77", "page", "1", "limit", "10")));
        assertEquals(1, comments.size());
        assertEquals("Lagunya bagus", comments.get(0).get(CommentObj.CONTENT));
    }

    @Test
    public void configLuckyCodeAndFeedback() throws Exception {
        // A null parram means run sets no "parram" on the task.
        JSONObject config = (JSONObject) run(TASK_GET_CONFIG, null).data;
        assertEquals(17, config.getJSONObject("app-version").getInt("version-code"));
        assertEquals("LAGU-2026-7781", ((BaseObject) run(TASK_GET_MA_SO_TRUNG_THUONG, null).data).get("code"));
        assertTrue(run(TASK_POST_GOP_Y, params("email", "a@b.id", "content", "Bagus")).success);
        // Content that is only a space is refused, and the failure's msg is the server's own text.
        Result refused = run(TASK_POST_GOP_Y, params("email", "a@b.id", "content", " "));
        assertEquals("Email dan isi wajib diisi", refused.msg);
    }

    @Test
    public void repeatedGetsComeFromTheCacheButSettingsAndCommentsDoNot() {
        // Each kind of request is made once while the server is reachable, so its answer could be
        // cached before the proxy is broken below.
        BaseObject hot = params("action", "getSongsHot", "limit", "10");
        assertTrue(run(TASK_GET_BAIHAT, hot).success);
        assertTrue(run(TASK_GET_CONFIG, null).success);
        assertTrue(run(TASK_GET_COMMENT, params(CommentObj.TYPE, "album", CommentObj.ID, "1")).success);
        // Nothing is expected to listen on port 1, so any success from here on has to come from
        // the cache.
        useProxy(1);
        // Only the hot-songs list is answered again, with the same 10 items.
        assertEquals(10, list(run(TASK_GET_BAIHAT, hot)).size());
        // Config is not served from the cache; it fails with the connect-error message.
        assertEquals(BaseNetData.MSG_CONNECT_ERROR, run(TASK_GET_CONFIG, null).msg);
        assertFalse(run(TASK_GET_COMMENT, params(CommentObj.TYPE, "album", CommentObj.ID, "1")).success);
        // Lyrics for song 2 were never fetched, so there is nothing cached and the task fails.
        assertFalse(run(TASK_GET_KARAOKE, "2").success);
    }

    @Test
    public void errorAnswersGiveTheServersMessageOrAnErrorCode() throws Exception {
        // For an unknown id, the server's "Not found" reaches both the task's onFail and
        // NetSupport's own result.
        assertEquals("Not found", run(TASK_GET_NGHESY_THONG_TIN, params("id", "999")).msg);
        assertEquals("Not found", NetSupport.getSongDetail("999").getMsg());

        // Port 0 lets the system pick a free port. Every path gets status 200 with a body the app
        // cannot use: "[1,2]" for code.php, "{}" for categories and "<html>" for anything else.
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = (uri.contains("code.php") ? "[1,2]" : uri.contains("categories") ? "{}" : "<html>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        try {
            // Every request now goes to the odd server. The expected codes show how each
            // NetSupport call handles a body it cannot use: config reports a connect error, the
            // lucky code reports invalid JSON, and categories simply fails.
            useProxy(odd.getAddress().getPort());
            assertEquals(BaseNetData.CODE_CONNECT_ERROR, NetSupport.getConfig().getcode());
            assertEquals(BaseNetData.CODE_INVALID_JSON, NetSupport.getMaSoTrungThuong().getcode());
            assertFalse(NetSupport.getCategories(new BaseObject()).isSuccess());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; restoreProxy then
            // points the proxy back.
            odd.stop(0);
        }
    }
}
