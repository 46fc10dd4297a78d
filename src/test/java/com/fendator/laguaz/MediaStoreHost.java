/*
 * A ContentProvider standing in for the media store. add creates an empty file and appends an
 * audio row to a static list. query returns the rows sorted by path and keeps those whose path
 * starts with the first selection argument, stripped of "%". The provider is registered under the
 * "media" authority lazily, on an add made while the list is empty. ServerTestBase calls clear
 * before each test, so the first add of the next test registers it again.
 */
package com.fendator.laguaz;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, the host's data: audio rows for files made on disk, answering the
 * app's queries by the DATA LIKE 'path%' selection it sends.
 */
public class MediaStoreHost extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};
    /**
     * Static, so rows added through the static add are seen by whichever provider instance
     * Robolectric created; each row is an Object[] laid out in COLUMNS order.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Makes the file and its row; returns the file's path. */
    public static String add(File dir, String name, String title, String artist) throws IOException {
        if (rows.isEmpty())
            Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        // The _ID is the list size plus one, so the first song is 1 and the next is 2. Duration is
        // 200000 ms and ALBUM_ID is 1 for every row.
        rows.add(new Object[]{rows.size() + 1, file.getPath(), title, 200000L, artist, "Album", 1});
        return file.getPath();
    }

    public static void clear() {
        rows.clear();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Object[]> sorted = new ArrayList<>(rows);
        // Orders by the DATA column (index 1), so results come back by path whatever sortOrder was
        // asked for.
        sorted.sort(Comparator.comparing(row -> (String) row[1]));
        for (Object[] row : sorted) {
            // Only "%" is removed, so "/files/Music%" becomes the prefix "/files/Music". With no
            // arguments the prefix is "" and every row matches; the uri, projection and selection
            // text are not looked at.
            String prefix = args != null && args.length > 0 ? args[0].replace("%", "") : "";
            if (((String) row[1]).startsWith(prefix))
                cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
