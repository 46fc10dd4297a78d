/*
 * Reads music files from the Android MediaStore audio table and turns rows into BaseObject maps,
 * one per folder or one per song. The folder scan takes each file's parent directory from its DATA
 * path, then re-queries that directory through getListMusicProvider to count the songs directly
 * inside it, keeping folders that hold at least one existing file. listAllMusicLocal then queries
 * each kept folder again to collect its songs. Song rows become objects only when the file exists
 * on disk, and downloaded songs come from the local database instead. Each query closes its cursor
 * and swallows exceptions, returning whatever was gathered.
 */
package com.fendator.laguaz.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fendator.laguaz.bean.FolderObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.object.BaseObject;

import java.io.File;
import java.util.ArrayList;

public class MusicModel {
    /**
     * Set only by the one-argument constructor. The methods in this class read their Context
     * parameter instead.
     */
    Context context;

    public MusicModel() {

    }

    public MusicModel(Context context) {
        super();
        this.context = context;
    }

    /**
     * Method to query local music media content uri
     *
     * @param uri of local music
     * @return the folders that contain at least one existing music file
     */
    public static ArrayList<BaseObject> getAllFolderMusicLocal(Context context, Uri uri) {
        Cursor cursor = null;
        ArrayList<BaseObject> folderList = new ArrayList<BaseObject>();
        try {
            // Only rows flagged as music are read, sorted by file path, so files of one folder
            // mostly arrive together. tempPathFolder skips repeats of the folder just seen, and
            // tempPath catches a folder that reappears after its subfolder's files.
            String selections = MediaStore.Audio.Media.IS_MUSIC
                    + "!= 0";
            String sortOrder = "_data ASC";
            cursor = context.getContentResolver().query(uri, null,
                    selections, null, sortOrder);
            String tempPathFolder = "";
            ArrayList<String> tempPath = new ArrayList<String>();
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    int id, count;
                    String data, displayName, path;

                    // The folder object takes the id of the first file met in that folder.
                    id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID));
                    data = cursor
                            .getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.DATA));

                    if (data != null) {
                        String[] temp = data.split("/");
                        // The parent path is the DATA path with "/" plus its last segment removed,
                        // and the display name is the segment before it. "/sdcard/Music/a.mp3"
                        // splits into "", "sdcard", "Music", "a.mp3", giving path "/sdcard/Music"
                        // and name "Music". A path with no slash splits into one piece and is
                        // skipped.
                        if (temp.length > 1) {
                            path = data.replace("/" + temp[temp.length - 1], "")
                                    .trim();
                            if (!tempPathFolder.equals(path)
                                    && !tempPath.contains(path)) {

                                displayName = temp[temp.length - 2];

                                // Count is the number of existing files directly in the folder.
                                ArrayList<BaseObject> listSong = getListMusicProvider(
                                        context, uri, path);

                                count = listSong.size();

                                // The folder is marked seen before the count check, so a folder
                                // with no existing files is not queried again later in the loop.
                                tempPathFolder = path;
                                tempPath.add(path);

                                BaseObject folderItem = createFolderInstance(id,
                                        displayName, uri.toString(), count, path);

                                // Folders whose files are all missing on disk get count 0 and are
                                // dropped.
                                if (!folderList.contains(folderItem) && count > 0) {
                                    folderList.add(folderItem);
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }

        } catch (Exception e) {
            // Any error ends the scan. The folders gathered so far are still returned, and the
            // finally block closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return folderList;
    }

    public static ArrayList<BaseObject> getListMusicProvider(Context context, Uri uri, String path) {
        // Returns the existing music files directly inside path, sorted by path, as song objects.
        // It is used both to count a folder and to list its songs.
        Cursor cursor = null;
        ArrayList<BaseObject> musicItems = new ArrayList<BaseObject>();

        try {
            // Besides prefix matching, an underscore in the folder name acts as a one-character
            // wildcard in LIKE, so extra rows can match. The exact parent check further down
            // removes these as well.
            String selections = MediaStore.Audio.Media.IS_MUSIC
                    + " != 0 AND " + MediaStore.Audio.Media.DATA
                    + " LIKE ? ";
            // The path is a bind argument, so it needs no quoting. LIKE matches every path that
            // starts the same; only the files directly in the folder are kept below.
            String[] selectionArgs = new String[]{path + "%"};
            String sortOrder = MediaStore.Audio.Media.DATA + " ASC ";
            cursor = context.getContentResolver().query(uri, null,
                    selections, selectionArgs, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                Log.d("cursor ", "size : " + cursor.getCount());
                do {

                    int id;
                    int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

                    String data, title, album;
                    long duration;
                    String artist;
                    int albumId;

                    id = cursor.getInt(idIndex);
                    data = cursor.getString(dataIndex);
                    title = cursor.getString(titleIndex);
                    duration = cursor.getLong(durationIndex);
                    artist = cursor.getString(artistIndex);
                    album = cursor.getString(albumIndex);
                    albumId = cursor.getInt(albumIdIndex);

                    // The album art URI swaps "audio/media" for "audio/albumart" in the query URI
                    // and appends the album id. For EXTERNAL_CONTENT_URI, which ends in
                    // audio/media, and album id 7, the result ends in audio/albumart/7.
                    Uri tempArt = Uri.parse(uri.toString().replace(
                            "audio/media", "audio/albumart"));
                    Uri artUri = ContentUris.withAppendedId(tempArt,
                            albumId);
                    BaseObject item = createInstance(id, title, duration,
                            data, album, artUri.toString(),
                            artist);

                    // The null check comes first, so the substring runs only for files that exist.
                    // The parent is the text before the last slash, compared exactly with path.
                    if (item != null && data.substring(0, data.lastIndexOf('/')).equals(path)) {
                        musicItems.add(item);
                    }
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }

        } catch (Exception e) {
            // A failure partway through returns the songs already collected.
            e.printStackTrace();
            Log.d("MusicModel", "Exception: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return musicItems;
    }

    public ArrayList<BaseObject> getListOfflineItem(Context context, Uri uri) {
        // Lists every existing music file on the volume behind uri, sorted by title, with no
        // folder filter. It reads the context argument, not the field.
        Cursor cursor = null;
        ArrayList<BaseObject> musicItems = new ArrayList<BaseObject>();
        try {
            int id;
            String data, title, album;
            long duration;
            String artist;
            int albumId;
            String selections = MediaStore.Audio.Media.IS_MUSIC
                    + "!= 0";
            String sortOrder = MediaStore.Audio.Media.TITLE
                    + " ASC";
            cursor = context.getContentResolver().query(
                    uri, null,
                    selections, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

                    id = cursor.getInt(idIndex);
                    data = cursor.getString(dataIndex);
                    title = cursor.getString(titleIndex);
                    duration = cursor.getLong(durationIndex);
                    artist = cursor.getString(artistIndex);
                    album = cursor.getString(albumIndex);
                    albumId = cursor.getInt(albumIdIndex);

                    Log.d("MusicModel", data + "album " + album);

                    // The album art is derived the same way as in getListMusicProvider.
                    Uri tempArt = Uri.parse(uri.toString().replace(
                            "audio/media", "audio/albumart"));
                    Uri artUri = ContentUris.withAppendedId(tempArt,
                            albumId);

                    BaseObject item = createInstance(id, title, duration,
                            data, album, artUri.toString(),
                            artist);
                    // createInstance gives null for a row whose file is gone, so such rows are
                    // skipped.
                    if (item != null) {
                        musicItems.add(item);
                    }
                    cursor.moveToNext();
                } while (cursor.isAfterLast() == false);
            }

        } catch (Exception e) {
            Log.d("MusicModel", "Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return musicItems;
    }

    // list of downloaded songs stored in the local database
    public ArrayList<BaseObject> getListDownloads(Context context) {
        DbSupport.init(context);
        return DbSupport.getSong();
    }

    /**
     * Method to create BaseObject
     *
     * @return null when the file at url does not exist
     */
    private static BaseObject createInstance(int id,
                                             String title, long duration, String url,
                                             String album,
                                             String artUri, String artist) {
        // Existence is checked on the DATA path itself, so rows left in MediaStore after their
        // file was deleted produce no object.
        File file = new File(url);
        if (!file.exists()) {
            return null;
        }
        BaseObject item = new BaseObject();
        item.set(MusicObj.ID, id);
        item.set(MusicObj.TITLE, title);
        item.set(MusicObj.DURATION, duration);
        item.set(MusicObj.URL, url);
        item.set(MusicObj.ALBUM, album);
        item.set(MusicObj.IMAGE, artUri);
        item.set(MusicObj.CASY, artist);
        return item;
    }

    private static BaseObject createFolderInstance(int id, String displayName, String uri, int count, String path) {
        // Stores the id of the first file seen, the name, the source URI string, the song count
        // and the path. listAllMusicLocal later reads URI and PATH back to re-query the folder.
        BaseObject item = new BaseObject();
        item.set(FolderObj.ID, id);
        item.set(FolderObj.DISPLAY_NAME, displayName);
        item.set(FolderObj.URI, uri);
        item.set(FolderObj.COUNT, count);
        item.set(FolderObj.PATH, path);
        return item;
    }

    // lists the music of all local folders
    public static ArrayList<BaseObject> listAllMusicLocal(Context mContext) {

        ArrayList<BaseObject> arrayListFolders = new ArrayList<BaseObject>();
        ArrayList<BaseObject> arrayListMusics = new ArrayList<BaseObject>();
        // Folders come from the external music volume only, in the order the folder scan found
        // them.
        arrayListFolders.addAll(getAllFolderMusicLocal(mContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        for (int i = 0; i < arrayListFolders.size(); i++) {
            BaseObject itemFolder = arrayListFolders.get(i);
            // Each file is listed once, under its own folder.
            ArrayList<BaseObject> listMusicItemTemp = MusicModel.getListMusicProvider(mContext, Uri.parse(itemFolder.get(FolderObj.URI)), itemFolder.get(FolderObj.PATH));
            // Each folder's songs are appended in turn, so the result is grouped by folder and
            // sorted by path within each folder.
            arrayListMusics.addAll(listMusicItemTemp);
        }
        return arrayListMusics;
    }

}
