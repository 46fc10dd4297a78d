/*
 * Wraps the app's HTTP calls to a music API, a comment service, a settings endpoint and the
 * SoundCloud track search, and turns each response into NetData holding parsed BaseObjects or
 * JSON. GET requests go through methodGet, which reads and writes a URL-keyed response cache in
 * DbSupport, and then through simpleGet, which sets the NetData code from the body's success
 * field. POST requests go through methodPost as form or JSON bodies and are never cached, and
 * simplePost and simplePostJson read the success field the same way. The public endpoint methods
 * each call one of these helpers and then unwrap the body's data field, or report a server error
 * when it is missing.
 */
package com.fendator.laguaz.Net;

import android.util.Log;

import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.bean.HeaderObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.net.BaseNetSupport;
import com.renvinor.frame.net.NetConfig;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.object.CacheUrlOj;
import com.renvinor.frame.utils.JsonSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSupport {
    /**
     * Checks the cache before the network. A cached body is returned only if it is valid JSON or
     * belongs to the lyrics endpoint; otherwise the request goes to the network. A network body is
     * stored and returned only when it is valid JSON, or when it is non-null and from the lyrics
     * endpoint. Any other response, including a non-null body that is not JSON, ends as a connect
     * error. The settings and comment URLs are still written to the cache here, but they are never
     * read back from it.
     */
    private static final NetData methodGet(String url) {
        NetData data = new NetData();
        BaseObject ojCache = DbSupport.getCacheUrl(url);
        // Settings and comments are never served from the cache; lyrics are cached even though they are not JSON
        if (ojCache != null) {
            if (!url.contains("http://setting.appvendor.example/setting.php?appid=")
                    && !url.contains("http://apicomment.musicsite.example/api/comments")) {
                String res = ojCache.get(CacheUrlOj.NET_RESPONSE);
                Log.d("renvinor", "Cache: " + res);
                if (isJSONValid(res) || url.contains("http://api.musicsite.example:8001/html/lyrics/")) {
                    data.setSuccess(res);
                    return data;
                }
                Log.d("DevLog", " cache khong dung dinh dang json");
            }
        }
        String res = BaseNetSupport.getInstance().simpleGetHttp(url);
        Log.d("renvinor", "Respone: " + res);
        if (isJSONValid(res) || res != null && url.contains("http://api.musicsite.example:8001/html/lyrics/")) {
            DbSupport.saveCacheUrl(url, res);
            data.setSuccess(res);
            Log.d("DevLog", "khong dung dinh dang json");
            return data;
        }
        data.setConnectError();
        return data;
    }

    /**
     * Accepts text that parses either as a JSON object or as a JSON array. The object parse is
     * tried first and the array parse only after it fails, so "[1,2]" and "{}" both return true,
     * while null or plain HTML returns false.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) {
            return false;
        }
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException e1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds an application-level check on top of methodGet. The transport-level success from
     * methodGet is replaced by the body's success field, and isSuccess is then asked again with
     * that new code. On failure, errorMessage takes precedence over message because it is written
     * last, and errorCode is also copied. A body that fails to parse as an object gets
     * CODE_INVALID_JSON.
     */
    private static final NetData simpleGet(String url) {
        NetData data = methodGet(url);
        if (data.isSuccess()) {
            try {
                BaseObject oj = JsonSupport.jsonObject2BaseOj(data.getDataAsString());
                data.setCode(oj.get("success") + "");
                if (!data.isSuccess()) {
                    Log.d("dataApi", "message: " + oj.get("message"));
                    Log.d("dataApi", "errorMessage: " + oj.get("errorMessage"));
                    if (oj.containsKey("message")) {
                        data.setMessage(oj.get("message"));
                    }

                    if (oj.containsKey("errorMessage")) {
                        data.setMessage(oj.get("errorMessage"));
                    }

                    data.setErrorCode(oj.getInt("errorCode"));
                } else {
                    data.setCode(NetData.CODE_SUCCESS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCode(NetData.CODE_INVALID_JSON);
            }

            Log.d("renvinor", data.getDataAsString());
        }

        return data;
    }

    /**
     * Posts a form-encoded parameter string through the shared BaseNetSupport instance. Nothing is
     * cached here, and any non-null body counts as success at this stage, even an error page.
     */
    private static final NetData methodPost(String url, String parram) {
        NetData data = new NetData();
        String res = BaseNetSupport.getInstance().simplePostHttp(url, parram);
        Log.d("renvinor", "post: " + url);
        Log.d("renvinor", "parram: " + parram);
        Log.d("renvinor", "data: " + res);
        if (res == null) {
            data.setConnectError();
        } else {
            data.setSuccess(res);
        }

        return data;
    }

    /**
     * Same as the form post, except that init is first called on the shared BaseNetSupport
     * instance with the given config, which is how simplePostJson sets the JSON content type.
     */
    private static final NetData methodPost(NetConfig netConfig, String url, String parram) {
        NetData data = new NetData();
        BaseNetSupport netSupport = BaseNetSupport.getInstance();
        netSupport.init(netConfig);
        String res = netSupport.simplePostHttp(url, parram);
        Log.d("renvinor", "methodPost_url: " + url);
        Log.d("renvinor", "methodPost_data: " + res);
        if (res == null) {
            data.setConnectError();
        } else {
            data.setSuccess(res);
        }

        return data;
    }

    /**
     * Mirrors simpleGet for form posts. The message fields are applied in the order message,
     * errorMessage, msg, so the last one present wins; for example, a body with both message and
     * msg ends with msg. Unlike simpleGet, no errorCode is copied.
     */
    private static final NetData simplePost(String baseUrl, BaseObject ojParram) {
        NetData data = methodPost(baseUrl, ojParram.convert2NetParrams());
        if (data.isSuccess()) {
            try {
                BaseObject oj = JsonSupport.jsonObject2BaseOj(data.getDataAsString());
                data.setCode(oj.get("success") + "");
                if (!data.isSuccess()) {
                    Log.d("dataApi", "message: " + oj.get("message"));
                    Log.d("dataApi", "errorMessage: " + oj.get("errorMessage"));
                    Log.d("dataApi", "msg: " + oj.get("errorMessage"));
                    if (oj.containsKey("message")) {
                        data.setMessage(oj.get("message"));
                    }

                    if (oj.containsKey("errorMessage")) {
                        data.setMessage(oj.get("errorMessage"));
                    }

                    if (oj.containsKey("msg")) {
                        data.setMessage(oj.get("msg"));
                    }
                } else {
                    data.setCode(NetData.CODE_SUCCESS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCode(NetData.CODE_INVALID_JSON);
            }
        }

        return data;
    }

    /**
     * Serialises the parameter object with toJson and posts it as an application/json body. The
     * success field is then interpreted with the same message precedence as simplePost.
     */
    private static final NetData simplePostJson(String baseUrl, BaseObject ojParram) {
        NetConfig.Builder builder = new NetConfig.Builder();
        builder.contentType("application/json");
        NetData data = methodPost(builder.build(), baseUrl, ojParram.toJson().toString());
        if (data.isSuccess()) {
            try {
                BaseObject oj = JsonSupport.jsonObject2BaseOj(data.getDataAsString());
                data.setCode(oj.get("success") + "");
                if (!data.isSuccess()) {
                    Log.d("dataApi", "message: " + oj.get("message"));
                    Log.d("dataApi", "errorMessage: " + oj.get("errorMessage"));
                    Log.d("dataApi", "msg: " + oj.get("errorMessage"));
                    if (oj.containsKey("message")) {
                        data.setMessage(oj.get("message"));
                    }

                    if (oj.containsKey("errorMessage")) {
                        data.setMessage(oj.get("errorMessage"));
                    }

                    if (oj.containsKey("msg")) {
                        data.setMessage(oj.get("msg"));
                    }
                } else {
                    data.setCode(NetData.CODE_SUCCESS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCode(NetData.CODE_INVALID_JSON);
            }
        }

        return data;
    }

    /**
     * Returns the body's data array as a list of BaseObjects. A success response without a data
     * array is downgraded to a server error.
     */
    public static NetData getCategories(BaseObject baseObject) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/categories", baseObject));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                JSONArray list = joRoot.getJSONArray("data");
                data.setSuccess(JsonSupport.jsonArray2BaseOj(list));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Same data-array unwrapping as getCategories, here for the country charts endpoint.
     */
    public static NetData getBangxephang(BaseObject baseObject) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/countries/charts", baseObject));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                JSONArray list = joRoot.getJSONArray("data");
                data.setSuccess(JsonSupport.jsonArray2BaseOj(list));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Same data-array unwrapping, for the slider list.
     */
    public static NetData getSlider(BaseObject baseObject) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/v2/sliders", baseObject));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                JSONArray list = joRoot.getJSONArray("data");
                data.setSuccess(JsonSupport.jsonArray2BaseOj(list));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Same data-array unwrapping, for the singer list with the caller's query parameters.
     */
    public static NetData getListNgheSy(BaseObject object) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/v2/singers", object));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                JSONArray list = joRoot.getJSONArray("data");
                data.setSuccess(JsonSupport.jsonArray2BaseOj(list));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Fetches one singer by id, placed in the path rather than the query, so no device parameter
     * is added. It returns the data object rather than a list.
     */
    public static NetData getNgheSyThongTin(BaseObject object) {
        NetData data = simpleGet("http://api.musicsite.example:8001/api/v2/singers/" + object.get("id"));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                JSONObject jo = joRoot.getJSONObject("data");
                data.setSuccess(JsonSupport.jsonObject2BaseOj(jo));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Flattens each album's nested singer array into two fields: a comma-joined name string stored
     * under AlbumObj.singer, and the first non-empty singer cover image stored under
     * HeaderObj.img_cover.
     */
    public static NetData getAlbum(BaseObject object) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/v2/albums", object));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                ArrayList<BaseObject> arrayList = JsonSupport.jsonArray2BaseOj(joRoot.getJSONArray("data"));
                ArrayList<BaseObject> listCasy;

                for (int i = 0; i < arrayList.size(); ++i) {
                    BaseObject baseObject = arrayList.get(i);
                    listCasy = JsonSupport.jsonArray2BaseOj(baseObject.get("singer"));
                    baseObject.set(AlbumObj.singer, convertSingerToString(listCasy));
                    baseObject.set(HeaderObj.img_cover, getSingerImage(listCasy));
                }

                data.setSuccess(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Flattens the singer array of each song the same way getAlbum does, storing the joined names
     * under MusicObj.CASY.
     */
    public static NetData getListBaiHat(BaseObject object) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/v2/songs", object));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                ArrayList<BaseObject> arrayList = JsonSupport.jsonArray2BaseOj(joRoot.getJSONArray("data"));
                ArrayList<BaseObject> listCasy;

                for (int i = 0; i < arrayList.size(); ++i) {
                    BaseObject baseObject = arrayList.get(i);
                    listCasy = JsonSupport.jsonArray2BaseOj(baseObject.get("singer"));
                    baseObject.set(MusicObj.CASY, convertSingerToString(listCasy));
                    baseObject.set(HeaderObj.img_cover, getSingerImage(listCasy));
                }

                // Fill up the first page of a search with SoundCloud tracks
                JSONObject param = object.toJson();
                // Only the first page of a query that carries q, limit and page is topped up. For
                // example, with limit 20 and 12 songs returned, 8 tracks are requested from
                // SoundCloud and appended after the API songs.
                if (param.has("q") && param.has("limit") && param.has("page") && param.getInt("page") == 1 && param.getInt("limit") > arrayList.size()) {
                    arrayList.addAll(getSongSoundcloud(object.get("q"), param.getInt("limit") - arrayList.size(), param.getString("soundcloud_id")));
                }

                data.setSuccess(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Returns the first singer's non-empty img_cover. If none is non-empty, the loop ends with the
     * last singer's value, and an empty list yields "".
     */
    public static String getSingerImage(ArrayList<BaseObject> singers) {
        String img_cover = "";

        for (int j = 0; j < singers.size(); ++j) {
            Log.d("DevLog", "img_cover: " + singers.get(j).toJson());
            img_cover = singers.get(j).get("img_cover", "");
            Log.d("DevLog", "img_cover: " + img_cover);
            if (img_cover != null && !img_cover.isEmpty()) {
                break;
            }
        }

        return img_cover;
    }

    /**
     * Joins singer names with ", ", so names A and B give "A, B", a single singer gives just the
     * name, and an empty list gives "".
     */
    public static String convertSingerToString(ArrayList<BaseObject> singers) {
        String singer = "";

        for (int j = 0; j < singers.size(); ++j) {
            String name = singers.get(j).get("name");
            if (j > 0) {
                singer = singer + ", " + name;
            } else {
                singer = name;
            }
        }

        return singer;
    }

    /**
     * Merges the three result groups of the small-search endpoint into one flat list tagged by
     * SearchObj.type: 1 for songs, 0 for albums and 2 for singers. Songs come first, then albums,
     * then singers. If any of the song, album or singer arrays is missing, the whole call becomes
     * a server error.
     */
    public static NetData search(BaseObject object, final String clientIdSoundcloud) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/search/small", object));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                ArrayList<BaseObject> arrayListSearch = new ArrayList<>();
                ArrayList<BaseObject> songs = JsonSupport.jsonArray2BaseOj(joRoot.getJSONObject("data").getJSONArray("song"));
                ArrayList<BaseObject> albums = JsonSupport.jsonArray2BaseOj(joRoot.getJSONObject("data").getJSONArray("album"));
                ArrayList<BaseObject> singers = JsonSupport.jsonArray2BaseOj(joRoot.getJSONObject("data").getJSONArray("singer"));

                BaseObject song;
                int i;
                // Song entries carry their playable link and thumbnail, so the caller can play a
                // song straight from the search list.
                for (i = 0; i < songs.size(); ++i) {
                    song = new BaseObject();
                    song.set(SearchObj.type, 1);
                    song.set(SearchObj.id, songs.get(i).get("id"));
                    song.set(SearchObj.name, songs.get(i).get("name"));
                    song.set(SearchObj.slug, songs.get(i).get("slug"));
                    song.set(MusicObj.URL, songs.get(i).get("link_mp3"));
                    song.set(MusicObj.IMAGE, songs.get(i).get("img_thumb"));
                    song.set(MusicObj.CASY, convertSingerToString(JsonSupport.jsonArray2BaseOj(songs.get(i).get("singer"))));
                    arrayListSearch.add(song);
                }

                BaseObject album;
                // Albums have no image of their own here; the cover comes from the first singer
                // with a non-empty img_cover.
                for (i = 0; i < albums.size(); ++i) {
                    album = new BaseObject();
                    album.set(SearchObj.type, 0);
                    album.set(SearchObj.id, albums.get(i).get("id"));
                    album.set(SearchObj.name, albums.get(i).get("name"));
                    album.set(SearchObj.slug, albums.get(i).get("slug"));
                    album.set(HeaderObj.img_cover, getSingerImage(JsonSupport.jsonArray2BaseOj(albums.get(i).get("singer"))));
                    arrayListSearch.add(album);
                }

                // The variable song is reused for singer entries, but they are tagged as type 2
                // and their thumbnail is stored under NgheSyObj.img_cover.
                for (i = 0; i < singers.size(); ++i) {
                    song = new BaseObject();
                    song.set(SearchObj.type, 2);
                    song.set(SearchObj.id, singers.get(i).get("id"));
                    song.set(SearchObj.name, singers.get(i).get("name"));
                    song.set(SearchObj.slug, singers.get(i).get("slug"));
                    song.set(NgheSyObj.img_cover, singers.get(i).get("img_thumb"));
                    arrayListSearch.add(song);
                }

                data.setSuccess(arrayListSearch);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Posts an empty form to the song's view endpoint, using the id from MusicObj.ID, and returns
     * the whole response object.
     */
    public static NetData updateViewSong(BaseObject object) {
        String url = "http://api.musicsite.example:8001/api/songs/" + object.get(MusicObj.ID) + "/view";
        NetData data = simplePost(url, new BaseObject());
        if (data.isSuccess()) {
            String res = data.getDataAsString();

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(joRoot);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Same as updateViewSong, but the id is taken from AlbumObj.id and the album view endpoint is
     * used.
     */
    public static NetData updateViewAlbum(BaseObject object) {
        String url = "http://api.musicsite.example:8001/api/albums/" + object.get(AlbumObj.id) + "/view";
        NetData data = simplePost(url, new BaseObject());
        if (data.isSuccess()) {
            String res = data.getDataAsString();

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(joRoot);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Returns an empty list without any request when the client id is empty. Otherwise the tracks
     * are mapped into the same fields used for search songs, marked with is_soundcloud, and given
     * type 1, so they mix with API songs. Tracks go through simpleGet and so are cached by URL
     * like any other GET.
     */
    public static ArrayList<BaseObject> getSongSoundcloud(String q, int limit, final String clientIdSoundcloud) {
        ArrayList<BaseObject> arrayList = new ArrayList<>();
        if (!clientIdSoundcloud.isEmpty()) {
            BaseObject param = new BaseObject();
            param.set("q", q);
            param.set("client_id", clientIdSoundcloud);
            param.set("limit", limit);
            NetData dataSoundcloud = simpleGet(addParramToUrl("https://api.soundcloud.com/tracks?", param));

            try {
                // The track response is parsed as a top-level array, so a body that is an object
                // or an error ends in the catch below.
                ArrayList<BaseObject> songSoundclouds = JsonSupport.jsonArray2BaseOj(dataSoundcloud.getDataAsString());

                for (int i = 0; i < songSoundclouds.size(); ++i) {
                    BaseObject song = new BaseObject();
                    song.set(SearchObj.type, 1);
                    song.set(MusicObj.is_soundcloud, true);
                    song.set(SearchObj.id, songSoundclouds.get(i).get("id"));
                    song.set(SearchObj.name, songSoundclouds.get(i).get("title"));
                    song.set(SearchObj.slug, songSoundclouds.get(i).get("permalink"));
                    // The client id is appended to the stream URL so that the stored playback link
                    // carries it.
                    song.set(MusicObj.URL, songSoundclouds.get(i).get("stream_url") + "?client_id=" + clientIdSoundcloud);
                    song.set(MusicObj.IMAGE, songSoundclouds.get(i).get("artwork_url"));
                    // The artist name comes from the nested user object's username, because tracks
                    // have no singer array.
                    song.set(MusicObj.CASY, JsonSupport.jsonObject2BaseOj(songSoundclouds.get(i).get("user")).get("username"));
                    arrayList.add(song);
                }
            } catch (Exception e) {
                // Any SoundCloud failure just yields the tracks parsed so far
            }
        }

        return arrayList;
    }

    /**
     * Appends the object's encoded parameters plus device=android. For example, parameters that
     * encode as page=1 give url?page=1&device=android. A null object returns the URL unchanged,
     * with no device parameter.
     */
    public static String addParramToUrl(String url, BaseObject object) {
        return object != null ? url + "?" + object.convert2NetParrams() + "&device=android" : url;
    }

    /**
     * Fetches a single song by id but wraps it in a one-element list, so callers get the same list
     * shape as getListBaiHat. The loop therefore runs once, joining that song's singer names.
     */
    public static NetData getBaihatSlider(BaseObject object) {
        NetData data = simpleGet("http://api.musicsite.example:8001/api/v2/songs/" + object.get("id"));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                ArrayList<BaseObject> arr = new ArrayList<>();
                arr.add(JsonSupport.jsonObject2BaseOj(joRoot.getJSONObject("data")));

                for (int i = 0; i < arr.size(); ++i) {
                    BaseObject baseObject = arr.get(i);
                    baseObject.set(MusicObj.CASY, convertSingerToString(JsonSupport.jsonArray2BaseOj(baseObject.get("singer"))));
                }

                data.setSuccess(arr);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Returns the data array of country categories as BaseObjects, without any flattening.
     */
    public static NetData getCountryAlbum(BaseObject object) {
        NetData data = simpleGet(addParramToUrl("http://api.musicsite.example:8001/api/v2/country/categories", object));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(JsonSupport.jsonArray2BaseOj(joRoot.getJSONArray("data")));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Parses the whole body as one object, because this endpoint's fields are used directly rather
     * than under a data key.
     */
    public static NetData getMaSoTrungThuong() {
        NetData data = simpleGet("http://event.musicsite.example/code.php");
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                data.setSuccess(JsonSupport.jsonObject2BaseOj(res));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Because this URL matches the settings exclusion in methodGet, the config is always fetched
     * fresh. It is returned as a raw JSONObject.
     */
    public static NetData getConfig() {
        NetData data = simpleGet("http://setting.appvendor.example/setting.php?appid=YOUR_APP_ID");
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                data.setSuccess(new JSONObject(res));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Returns the song's data object as a single BaseObject. Unlike getBaihatSlider, the singer
     * array is left as it is.
     */
    public static NetData getSongDetail(String songID) {
        NetData data = simpleGet("http://api.musicsite.example:8001/api/songs/" + songID);
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(JsonSupport.jsonObject2BaseOj(joRoot.getJSONObject("data")));
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Calls methodGet directly because the lyrics body is HTML, which simpleGet would report as
     * CODE_INVALID_JSON. The lyrics are still cached per song id.
     */
    public static NetData getKaraoke(String songId) {
        return methodGet("http://api.musicsite.example:8001/html/lyrics/" + songId);
    }

    /**
     * Sends the feedback object as a JSON body and returns the whole response object.
     */
    public static NetData postGopY(BaseObject object) {
        String url = "http://api.musicsite.example:8001/api/feedback";
        NetData data = simplePostJson(url, object);
        if (data.isSuccess()) {
            String res = data.getDataAsString();

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(joRoot);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Sends the comment as a JSON body. Comment reads in getComment skip the cache, so a newly
     * posted comment can appear on the next fetch.
     */
    public static NetData postComment(BaseObject parramObject) {
        String url = "http://apicomment.musicsite.example/api/comments";
        NetData data = simplePostJson(url, parramObject);
        if (data.isSuccess()) {
            String res = data.getDataAsString();

            try {
                JSONObject joRoot = new JSONObject(res);
                data.setSuccess(joRoot);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }

    /**
     * Each comment's user_id holds a nested user object. When it parses, its FULL_NAME is copied
     * onto the comment itself, so list items can show the author without unpacking user_id.
     */
    public static NetData getComment(BaseObject parramObject) {
        NetData data = simpleGet(addParramToUrl("http://apicomment.musicsite.example/api/comments", parramObject));
        if (data.isSuccess()) {
            String res = data.getDataAsString();
            Log.d("DevLog", res);

            try {
                JSONObject joRoot = new JSONObject(res);
                ArrayList<BaseObject> arrayList = JsonSupport.jsonArray2BaseOj(joRoot.getJSONArray("data"));

                for (BaseObject object : arrayList) {
                    if (JsonSupport.jsonObject2BaseOj(object.get("user_id")) != null) {
                        object.set(CommentObj.FULL_NAME, JsonSupport.jsonObject2BaseOj(object.get("user_id")).get(CommentObj.FULL_NAME));
                    }
                }

                data.setSuccess(arrayList);
            } catch (JSONException e) {
                e.printStackTrace();
                data.setCodeErrorServer();
            }
        }

        return data;
    }
}
