/*
 * Stand-in for the music service's servers, which can't be had here: one small HTTP server on a
 * loopback port that answers the app's hosts by the request's Host header and path. The app
 * reaches it through the JVM's proxy settings (http.proxyHost/http.proxyPort), so the addresses
 * in the app's code stay as they are. Its data are the files in stubs/server/data; lists are
 * filtered and paged from them, views are counted, and posted comments and feedback are kept
 * while it runs.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=musicserver.MusicServer -Dexec.args=8088
 */
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicServer {
    private final Path dataDir;
    private final JSONObject music;
    private final JSONObject services;
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private HttpServer server;

    public MusicServer(Path dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        music = new JSONObject(read("music.json"));
        services = new JSONObject(read("services.json"));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); the port is then getPort(). */
    public static MusicServer start(int port) throws IOException, JSONException {
        MusicServer musicServer = new MusicServer(Paths.get(System.getProperty("musicserver.data", "stubs/server/data")));
        musicServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        musicServer.server.createContext("/", musicServer::handle);
        musicServer.server.setExecutor(Executors.newFixedThreadPool(4));
        musicServer.server.start();
        return musicServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The feedback posted so far. */
    public synchronized List<JSONObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws Exception {
        MusicServer musicServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Music service stand-in on 127.0.0.1:" + musicServer.getPort());
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Answer(JSONObject json) {
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        }

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange);
            boolean post = "POST".equals(exchange.getRequestMethod());
            switch (host) {
                case "api.musicsite.example":
                    answer = api(path, query, post, body);
                    break;
                case "apicomment.musicsite.example":
                    answer = path.equals("/api/comments") ? (post ? postComment(body) : comments(query)) : notFound();
                    break;
                case "event.musicsite.example":
                    answer = path.equals("/code.php") ? new Answer(success(services.getJSONObject("luckyCode"))) : notFound();
                    break;
                case "setting.appvendor.example":
                    answer = path.equals("/setting.php") ? settings(query.get("appid")) : notFound();
                    break;
                case "sdk1.updates.example":
                    answer = path.equals("/check-update") ? checkUpdate(query)
                            : path.equals("/check-app") ? checkApp(query.get("appid")) : notFound();
                    break;
                case "media.musicsite.example":
                    answer = media(path);
                    break;
                case "site.music-service.example":
                    answer = new Answer(200, "text/html; charset=utf-8", services.getString("terms").getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    answer = notFound();
            }
        } catch (JSONException | RuntimeException e) {
            answer = error(400, "Bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    // ---- api.musicsite.example:8001

    private Answer api(String path, Map<String, String> q, boolean post, String body) throws JSONException {
        String[] parts = path.replaceFirst("^/", "").split("/");
        if (post) {
            if (parts.length == 4 && parts[0].equals("api") && parts[3].equals("view")
                    && (parts[1].equals("songs") || parts[1].equals("albums")))
                return countView(parts[1], parts[2]);
            if (path.equals("/api/feedback"))
                return postFeedback(body);
            return notFound();
        }
        if (path.equals("/api/categories"))
            return list(music.getJSONArray("categories"), null, q);
        if (path.equals("/api/countries/charts"))
            return list(music.getJSONArray("countries"), null, q);
        if (path.equals("/api/v2/sliders"))
            return list(music.getJSONArray("sliders"), null, q);
        if (path.equals("/api/v2/country/categories"))
            return countryCategories();
        if (path.equals("/api/v2/singers"))
            return list(music.getJSONArray("singers"), nameMatches(q.get("q")), q);
        if (path.equals("/api/v2/albums"))
            return albums(q);
        if (path.equals("/api/v2/songs"))
            return songs(q);
        if (path.equals("/api/search/small"))
            return searchSmall(q.get("q"));
        if (parts.length == 4 && parts[1].equals("v2") && parts[2].equals("singers"))
            return item(find("singers", parts[3]), false);
        if (parts.length == 4 && parts[1].equals("v2") && parts[2].equals("songs"))
            return item(find("songs", parts[3]), true);
        if (parts.length == 3 && parts[0].equals("api") && parts[1].equals("songs"))
            return item(find("songs", parts[2]), true);
        if (parts.length == 3 && parts[0].equals("html") && parts[1].equals("lyrics"))
            return lyrics(parts[2]);
        return notFound();
    }

    private Answer albums(Map<String, String> q) throws JSONException {
        String action = q.getOrDefault("action", "");
        String id = q.get("id");
        Predicate<JSONObject> filter = nameMatches(q.get("q"));
        Comparator<JSONObject> order = null;
        switch (action) {
            case "getAlbumsHot":
                filter = filter.and(o -> o.optBoolean("hot"));
                order = byViews();
                break;
            case "getAlbumsTop":
                filter = filter.and(inCountry(q.get("country")));
                order = byViews();
                break;
            case "getAlbumsCategory":
                filter = filter.and(o -> o.optString("category").equals(id));
                break;
            case "getAlbumsSinger":
                filter = filter.and(o -> hasSinger(o, id));
                break;
            case "":
                filter = filter.and(inCountry(q.get("country")));
                break;
            default:
                // Any other action asks for suggestions: the most viewed albums.
                order = byViews();
        }
        return list(withSingers(music.getJSONArray("albums")), filter, order, q);
    }

    private Answer songs(Map<String, String> q) throws JSONException {
        String action = q.getOrDefault("action", "");
        String id = q.get("id");
        Predicate<JSONObject> filter = nameMatches(q.get("q"));
        Comparator<JSONObject> order = null;
        switch (action) {
            case "getSongsHot":
                filter = filter.and(o -> o.optBoolean("hot"));
                order = byViews();
                break;
            case "getSongsTop":
                filter = filter.and(inCountry(q.get("country")));
                order = byViews();
                break;
            case "getSongsAlbum":
                filter = filter.and(o -> o.optString("album").equals(id));
                break;
            case "getSongsSinger":
                filter = filter.and(o -> hasSinger(o, id));
                break;
            default:
        }
        return list(withSingers(music.getJSONArray("songs")), filter, order, q);
    }

    private Answer searchSmall(String text) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("song", page(filter(withSingers(music.getJSONArray("songs")), nameMatches(text)), 1, 5));
        data.put("album", page(filter(withSingers(music.getJSONArray("albums")), nameMatches(text)), 1, 5));
        data.put("singer", page(filter(music.getJSONArray("singers"), nameMatches(text)), 1, 5));
        return new Answer(success(new JSONObject().put("data", data)));
    }

    private Answer countryCategories() throws JSONException {
        JSONArray countries = new JSONArray();
        JSONArray all = music.getJSONArray("countries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject country = new JSONObject(all.getJSONObject(i).toString());
            country.put("category", filter(music.getJSONArray("categories"), inCountry(country.getString("slug"))));
            countries.put(country);
        }
        return new Answer(success(new JSONObject().put("data", countries)));
    }

    private synchronized Answer countView(String kind, String id) throws JSONException {
        JSONObject item = find(kind, id);
        if (item == null)
            return error(404, "Not found");
        item.put("views", item.optInt("views") + 1);
        return new Answer(success(new JSONObject().put("data", new JSONObject().put("id", id).put("views", item.getInt("views")))));
    }

    private synchronized Answer postFeedback(String body) throws JSONException {
        JSONObject sent = new JSONObject(body);
        if (sent.optString("email").isEmpty() || sent.optString("content").trim().isEmpty())
            return error(200, "Email dan isi wajib diisi");
        feedback.add(sent);
        return new Answer(success(new JSONObject().put("message", "Terima kasih atas masukan Anda")));
    }

    private Answer lyrics(String id) {
        try {
            return new Answer(200, "text/plain; charset=utf-8", Files.readAllBytes(dataDir.resolve("lyrics").resolve(Integer.parseInt(id) + ".lrc")));
        } catch (IOException | NumberFormatException e) {
            return new Answer(404, "text/plain; charset=utf-8", new byte[0]);
        }
    }

    // ---- apicomment.musicsite.example

    private synchronized Answer comments(Map<String, String> q) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject c = comments.get(i);
            if (c.getString("media_type").equals(q.get("type")) && c.getString("media_id").equals(q.get("id")))
                found.put(c);
        }
        return new Answer(success(new JSONObject().put("data", page(found, intOf(q.get("page"), 1), intOf(q.get("limit"), 20)))));
    }

    private synchronized Answer postComment(String body) throws JSONException {
        JSONObject sent = new JSONObject(body);
        if (sent.optString("content").trim().isEmpty() || sent.optString("media_id").isEmpty())
            return error(200, "Komentar kosong");
        JSONObject comment = new JSONObject();
        for (String key : new String[]{"display_name", "content", "media_type", "media_id", "parent_id"})
            comment.put(key, sent.optString(key));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        comment.put("id", String.valueOf(comments.size() + 1));
        comment.put("time", format.format(new Date()));
        comments.add(comment);
        return new Answer(success(new JSONObject().put("data", comment)));
    }

    // ---- the app vendor's settings, events and updates

    private Answer settings(String appId) throws JSONException {
        JSONObject all = services.getJSONObject("settings");
        if (appId == null || !all.has(appId))
            return error(404, "Unknown app");
        return new Answer(success(new JSONObject(all.getJSONObject(appId).toString())));
    }

    private Answer checkUpdate(Map<String, String> q) throws JSONException {
        JSONObject updates = services.getJSONObject("updates");
        String appId = q.get("appid");
        if (appId == null || !updates.has(appId)) {
            return new Answer(new JSONObject().put("code", 404).put("errorMessage", "Unknown app").put("errorCode", 404));
        }
        JSONObject data = new JSONObject(updates.getJSONObject(appId).toString());
        data.put("update", intOf(q.get("version"), 0) < data.getInt("version"));
        return new Answer(new JSONObject().put("code", 0).put("data", data));
    }

    /** The settings of the apps with that id (all apps without one), as a plain JSON array. */
    private Answer checkApp(String appId) throws JSONException {
        JSONArray apps = services.getJSONArray("apps");
        JSONArray found = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (appId == null || apps.getJSONObject(i).getString("appid").equals(appId))
                found.put(apps.getJSONObject(i));
        }
        return new Answer(200, "application/json; charset=utf-8", found.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- media.musicsite.example: one audio file, one placeholder image for each kind

    private Answer media(String path) throws IOException {
        if (path.startsWith("/audio/"))
            return new Answer(200, "audio/wav", Files.readAllBytes(dataDir.resolve("media/audio.wav")));
        if (path.startsWith("/images/")) {
            String kind = path.substring("/images/".length()).replaceFirst("-.*", "");
            Path image = dataDir.resolve("media").resolve(kind + ".png");
            if (Files.exists(image) && !kind.contains(".."))
                return new Answer(200, "image/png", Files.readAllBytes(image));
        }
        return notFound();
    }

    // ---- helpers

    private JSONObject find(String kind, String id) throws JSONException {
        JSONArray items = music.getJSONArray(kind);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id))
                return items.getJSONObject(i);
        }
        return null;
    }

    private Answer item(JSONObject item, boolean singers) throws JSONException {
        if (item == null)
            return error(404, "Not found");
        JSONObject data = singers ? withSingers(new JSONArray().put(item)).getJSONObject(0) : item;
        return new Answer(success(new JSONObject().put("data", data)));
    }

    /** Copies of the items with their singer ids replaced by the singers themselves. */
    private JSONArray withSingers(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            JSONArray singers = new JSONArray();
            JSONArray ids = item.optJSONArray("singer");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                JSONObject singer = find("singers", ids.getString(j));
                if (singer != null)
                    singers.put(singer);
            }
            item.put("singer", singers);
            out.put(item);
        }
        return out;
    }

    private Answer list(JSONArray items, Predicate<JSONObject> filter, Map<String, String> q) throws JSONException {
        return list(items, filter, null, q);
    }

    private Answer list(JSONArray items, Predicate<JSONObject> filter, Comparator<JSONObject> order, Map<String, String> q) throws JSONException {
        JSONArray chosen = filter == null ? items : filter(items, filter);
        if (order != null) {
            List<JSONObject> sorted = new ArrayList<>();
            for (int i = 0; i < chosen.length(); i++)
                sorted.add(chosen.getJSONObject(i));
            sorted.sort(order);
            chosen = new JSONArray(sorted);
        }
        JSONArray page = page(chosen, intOf(q.get("page"), 1), intOf(q.get("limit"), 20));
        return new Answer(success(new JSONObject().put("data", page).put("total", chosen.length())));
    }

    private static JSONArray filter(JSONArray items, Predicate<JSONObject> filter) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (filter.test(items.getJSONObject(i)))
                out.put(items.getJSONObject(i));
        }
        return out;
    }

    private static JSONArray page(JSONArray items, int page, int limit) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * limit); i < items.length() && out.length() < limit; i++)
            out.put(items.get(i));
        return out;
    }

    private static Predicate<JSONObject> nameMatches(String text) {
        String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        return o -> o.optString("name").toLowerCase(Locale.ROOT).contains(wanted);
    }

    /** No country, or one sent as "null", means every country. */
    private static Predicate<JSONObject> inCountry(String country) {
        return o -> country == null || country.isEmpty() || country.equals("null") || o.optString("country").equals(country);
    }

    private static boolean hasSinger(JSONObject item, String id) {
        JSONArray singers = item.optJSONArray("singer");
        for (int i = 0; singers != null && i < singers.length(); i++) {
            Object singer = singers.opt(i);
            String singerId = singer instanceof JSONObject ? ((JSONObject) singer).optString("id") : String.valueOf(singer);
            if (singerId.equals(id))
                return true;
        }
        return false;
    }

    private static Comparator<JSONObject> byViews() {
        return (a, b) -> Integer.compare(b.optInt("views"), a.optInt("views"));
    }

    private static JSONObject success(JSONObject answer) throws JSONException {
        return answer.put("success", 1);
    }

    private static Answer error(int status, String message) {
        try {
            Answer answer = new Answer(new JSONObject().put("success", 0).put("message", message).put("errorCode", status));
            answer.status = status;
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer notFound() {
        return error(404, "Not found");
    }

    private static int intOf(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        return body.toString("UTF-8");
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null)
            return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
