/*
 * Tests the framework layer on its own, with a plain Application and a small HTTP server started
 * for each test. It covers converting JSON to BaseObject and back, the URL response cache and its
 * age limit, and the MyDb table calls. It also covers GET and POST through BaseNetSupport, and a
 * FrameworkTask reporting to a BaseModel. Task callbacks are delivered through the main looper, so
 * runUntil idles that looper until the expected number of results has been collected.
 */
package com.renvinor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbConfig;
import com.fendator.laguaz.db.MyDb;
import com.renvinor.frame.database.DbCacheUrl;
import com.renvinor.frame.fwtask.FrameworkTask;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.net.BaseNetSupport;
import com.renvinor.frame.net.NetConfig;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.object.CacheUrlOj;
import com.renvinor.frame.utils.JsonSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkTest {
    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers the request's method, content type and body; /settings answers a JSON array.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String path = exchange.getRequestURI().getPath();
            // /settings gives two objects, /empty gives an empty array and /missing gives the echo
            // with status 404. A request without Content-Type echoes the word null, because
            // getFirst returns null.
            String answer = path.equals("/settings") ? "[{\"ads\":\"on\"},{\"ads\":\"off\"}]"
                    : path.equals("/empty") ? "[]"
                    : exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body;
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stopping with no delay ends the server after each test.
        server.stop(0);
    }

    @Test
    public void jsonBecomesTextValuesAndNestedJsonAndBack() throws Exception {
        BaseObject oj = JsonSupport.jsonObject2BaseOj(
                "{\"id\":7,\"name\":\"Lagu\",\"hot\":true,\"cover\":null,\"singer\":[{\"name\":\"A\"},{\"name\":\"B\"}]}");
        // Numbers and booleans come back as text: 7 becomes "7" and true becomes "true".
        assertEquals("7", oj.get("id"));
        assertEquals("true", oj.get("hot"));
        // A JSON null drops the key instead of storing a value.
        assertFalse(oj.containsKey("cover"));
        // A nested array is kept as JSON text and parsed on demand with jsonArray2BaseOj.
        ArrayList<BaseObject> singers = JsonSupport.jsonArray2BaseOj(oj.get("singer"));
        assertEquals("B", singers.get(1).get("name"));
        // Null input gives an empty list for arrays but null for objects.
        assertTrue(JsonSupport.jsonArray2BaseOj((String) null).isEmpty());
        assertNull(JsonSupport.jsonObject2BaseOj((String) null));
        // toJson turns the object back into JSON that org.json can read.
        assertEquals("Lagu", new JSONObject(oj.toJson().toString()).getString("name"));
    }

    @Test
    public void cacheAnswersOnlyWithinItsAge() throws Exception {
        DbCacheUrl.initDb(context);
        DbCacheUrl.saveCacheUrl("http://a/1", "{\"x\":1}");
        // A maximum age of one hour finds the entry just saved.
        BaseObject hit = DbCacheUrl.getCacheUrl("http://a/1", 60 * 60 * 1000L);
        assertEquals("{\"x\":1}", hit.get(CacheUrlOj.NET_RESPONSE));
        assertNull(DbCacheUrl.getCacheUrl("http://a/2", 60 * 60 * 1000L));
        Thread.sleep(20);
        // After 20 ms the entry is older than the 5 ms limit, so it counts as missing.
        assertNull(DbCacheUrl.getCacheUrl("http://a/1", 5L));
        // clearCache removes entries regardless of age.
        DbCacheUrl.clearCache();
        assertNull(DbCacheUrl.getCacheUrl("http://a/1", 60 * 60 * 1000L));
    }

    @Test
    public void songTableStoresSelectsUpdatesAndDeletesOnAFreshDatabase() {
        // Initialised on a fresh database, so the first row gets rowid 1.
        MyDb.init(DbConfig.tables, DbConfig.keys, context, DbConfig.dbName, DbConfig.dbVersion);
        BaseObject song = new BaseObject();
        song.set(MusicObj.ID, "12");
        song.set(MusicObj.TITLE, "Lagu");
        song.set(MusicObj.STATUS, "STATUS_DOWNLOADING");
        assertTrue(MyDb.addToTable(new ArrayList<>(Collections.singletonList(song)), DbConfig.SONG));
        // The key column refuses the same id twice.
        assertFalse(MyDb.addToTable(new ArrayList<>(Collections.singletonList(song)), DbConfig.SONG));

        BaseObject stored = MyDb.selectRow(DbConfig.SONG, MusicObj.ID, "12").get(0);
        assertEquals("Lagu", stored.get(MusicObj.TITLE));
        // selectRow also returns the rowid column, as text.
        assertEquals("1", stored.get("rowid"));
        stored.set(MusicObj.STATUS, "STATUS_DOWNLOAD_SUCCESS");
        // The update finds the row by its ID column. The raw query then shows that the SONG table
        // is stored under the name download.
        assertTrue(MyDb.update(stored, DbConfig.SONG, MusicObj.ID));
        assertEquals("STATUS_DOWNLOAD_SUCCESS",
                MyDb.rawQuery("select * from download where id = '12'").get(0).get(MusicObj.STATUS));

        assertTrue(MyDb.deleteRowInTable(DbConfig.SONG, MusicObj.ID, "12"));
        assertTrue(MyDb.getAllOfTable(DbConfig.SONG).isEmpty());
    }

    @Test
    public void getAndPostReachTheServerAndFailuresGiveNull() {
        BaseNetSupport net = BaseNetSupport.getInstance();
        // Before any init a GET sends no Content-Type and no body, so the echo is GET|null|.
        assertEquals("GET|null|", net.simpleGetHttp(base + "/x"));
        // A default NetConfig makes POST send form-urlencoded data with a UTF-8 charset.
        net.init(new NetConfig.Builder().build());
        assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|&a=1", net.simplePostHttp(base + "/x", "&a=1"));
        net.init(new NetConfig.Builder().contentType("application/json").build());
        // A content type set in the builder gets "; charset=UTF-8" appended.
        assertEquals("POST|application/json; charset=UTF-8|{}", net.simplePostHttp(base + "/x", "{}"));
        // An error status still gives its body; no server gives null.
        assertEquals("GET|null|", net.method_GET(base + "/missing"));
        server.stop(0);
        // With the server stopped the connection fails, and the call returns null instead of
        // throwing.
        assertNull(net.simpleGetHttp(base + "/x"));
    }

    @Test
    public void taskResultReachesTheModel() {
        final ArrayList<Object> results = new ArrayList<>();
        BaseModel model = new BaseModel() {
            @Override
            public void onSuccess(int taskType, Object data, String msg) {
                results.add(data);
            }

            @Override
            public void onFail(int taskType, String msg) {
                results.add("failed " + taskType);
            }
        };
        // Task type 10000 fetches the given address as a list of objects. /settings yields two,
        // and the first, with ads on, reaches onSuccess.
        new FrameworkTask(model, 10000, new ArrayList<>(Collections.singletonList(base + "/settings")), context).exe();
        runUntil(results, 1);
        assertEquals("on", ((ArrayList<BaseObject>) results.get(0)).get(0).get("ads"));

        new FrameworkTask(model, 10000, new ArrayList<>(Collections.singletonList(base + "/empty")), context).exe();
        runUntil(results, 2);
        // An empty array counts as a failure and is reported through onFail together with the task
        // type.
        assertEquals("failed 10000", results.get(1));
    }

    /**
     * Idles the main looper, where the callbacks run, until the list reaches size or 10 seconds
     * pass. On a timeout, the assertion that follows fails.
     */
    private static void runUntil(ArrayList<Object> results, int size) {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < size && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
    }
}
