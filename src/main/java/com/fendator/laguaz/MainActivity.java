/*
 * The main screen of the app: a navigation drawer, a toolbar search field and a three-tab bottom
 * bar, each of which swaps the visible fragment through the inherited pushFragments. On creation
 * it starts two TaskNet requests, and their results return through onSuccess under their TaskType;
 * the config result stores ad, tracker and client-id settings and may offer an update dialog. It
 * also opens MusicPlayerActivity when launched with an audio data URI or from a notification. The
 * field currentTab indexes the parallel arrays allnameTab, allImageTab and iconTabSelected, so
 * setUpTab must fill them before tabSelected reads them. Broadcast receivers keep the drawer's
 * download count current, and one receiver carries a storage-permission grant back into
 * MenuItemSupport.
 */
package com.fendator.laguaz;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.ads.Helper.GoogleSuport;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.fragment.AlbumFm;
import com.fendator.laguaz.fragment.BangXepHangFm;
import com.fendator.laguaz.fragment.HotFm;
import com.fendator.laguaz.fragment.MyMusicFm;
import com.fendator.laguaz.fragment.NgheSyFm;
import com.fendator.laguaz.fragment.Top100Fm;
import com.fendator.laguaz.notification.NotificationRecieveHandle;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.search.SearchFullActivity;
import com.fendator.laguaz.search.SearchHistoryFm;
import com.fendator.laguaz.search.SearchSuggestionsAdapter;
import com.fendator.laguaz.service.DownloadApk;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.util.DialogSupport;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.util.PermissionSupport;
import com.fendator.laguaz.util.SettingSupport;
import com.fendator.laguaz.util.TrackerSupport;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.JsonSupport;
import com.renvinor.frame.utils.SPRSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the drawer's item listener and the click listener for the three bottom-tab views,
 * so onClick switches on the tab view ids.
 */
public class MainActivity extends MyActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    Toolbar toolbar;
    TextView tvAppversion, tvCountDownload;
    /**
     * Registered in initDrawerMenu, which runs from onCreate, and unregistered in onDestroy, so
     * both stay active for the whole life of the activity.
     */
    BroadcastReceiver downloadtedBroadcast, deleteSongBroadcast;
    /**
     * Built in onCreate, before onStart can register it; it unregisters itself after one delivery,
     * and onStop tries again and ignores the error when it is already gone.
     */
    BroadcastReceiver permissionDownloadBroadcast;
    SearchSuggestionsAdapter suggestionsAdapter;
    SearchView searchView;
    DrawerLayout drawer;
    LinearLayout tabBottom;
    RelativeLayout tabMymusic, tabHome, tabSearch;
    ImageView imgSearch, imgHome, imgMusic;
    TextView tvHome, tvSearch, tvMymusic;
    /**
     * Controls the bottom tab bar: openTab expands it, and closeTab collapses it with a peek
     * height of 0 so no part of the bar stays on screen.
     */
    BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Stays null until onCreateOptionsMenu runs; the search-tab click and the drawer handler both
     * use it.
     */
    MenuItem searchMenuItem;

    /**
     * Parallel to allImageTab and iconTabSelected; index 0 is my music, 1 is home and 2 is search,
     * matching TAB_MUSIC, TAB_HOME and TAB_SEARCH below. Entries are null until setUpTab runs.
     */
    TextView[] allnameTab = new TextView[3];
    ImageView[] allImageTab = new ImageView[3];

    /**
     * Starts on home (1), so the first tabSelected highlights home, which matches the Hot fragment
     * pushed in onCreate.
     */
    int currentTab = 1;

    int TAB_MUSIC = 0;
    int TAB_HOME = 1;
    int TAB_SEARCH = 2;


    /**
     * Must follow the same index order as the tab arrays: the selected icon for my music, then
     * home, then search.
     */
    int[] iconTabSelected = { R.drawable.ic_mymusiced, R.drawable.ic_homed, R.drawable.ic_searched};

    /**
     * Hands the tab keys, the id of the layout that hosts the fragments, and an exit message
     * string to MyActivity.
     */
    public MainActivity() {
        super(TabId.keys, R.id.layoutMain, "Press again to exit");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabBottom = (LinearLayout) findViewById(R.id.tabBottom);
        tabHome = (RelativeLayout) findViewById(R.id.tabHome);
        tabSearch = (RelativeLayout) findViewById(R.id.tabSearch);
        tabMymusic = (RelativeLayout) findViewById(R.id.tabMymusic);
        // BottomSheetBehavior.from throws IllegalArgumentException unless tabBottom sits directly
        // in a CoordinatorLayout and carries the bottom sheet behavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(tabBottom);
        tvHome = (TextView) findViewById(R.id.tvHome);
        tvMymusic = (TextView) findViewById(R.id.tvMymusic);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        imgHome = (ImageView) findViewById(R.id.iconHome);
        imgMusic = (ImageView) findViewById(R.id.iconMusic);
        imgSearch = (ImageView) findViewById(R.id.iconSearch);
        // progress and reLoadData are inherited fields, not declared here; they are assigned after
        // setContentView so they refer to views in this layout.
        progress = findViewById(R.id.progressBar);
        reLoadData = (TextView) findViewById(R.id.reloadData);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before initDrawerMenu, because the drawer toggle built there is tied to this
        // toolbar.
        setSupportActionBar(toolbar);

        initDrawerMenu();

        // Hot is the start screen, matching the initial currentTab of TAB_HOME.
        pushFragments(TabId.HOT, HotFm.getInstance(), true, "Hot");


        // The results of this request and of updateConfig are handled later in onSuccess, under
        // TASK_GET_MA_SO_TRUNG_THUONG and TASK_GET_CONFIG.
        layMaSoTrungThuong();
        updateConfig();
        // Opens the player only when the launch intent carries a data URI with a content or file
        // scheme.
        checkDataOppenFile();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the app's notification with id MyApplication.ID_NOTIFICATION whenever the main
        // screen is created.
        notificationManager.cancel(MyApplication.ID_NOTIFICATION);

        DialogSupport.showDialogRateApp(this, true);
        handleNotifi();
        tabMymusic.setOnClickListener(this);
        tabHome.setOnClickListener(this);
        tabSearch.setOnClickListener(this);
        permissionDownloadBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reached after onRequestPermissionsResult broadcasts PERMISSION_DOWNLOADMAIN for
                // a granted request.
                MenuItemSupport.getInstance(MainActivity.this).permissionDownload();
                // Self-unregistering means the follow-up runs at most once for each registration
                // made in onStart.
                unregisterReceiver(permissionDownloadBroadcast);
            }
        };

        // This order matters: tabSelected indexes allnameTab and allImageTab, which hold nulls
        // until setUpTab fills them.
        setUpTab();
        tabSelected();
        GoogleSuport.init(this, BuildConfig.APPLICATION_ID);
    }

    /**
     * Starts the config request; onSuccess passes the returned JSON to the
     * updateConfig(JSONObject) overload.
     */
    public void updateConfig() {
        TaskNet taskNet = new TaskNet(model, TaskType.TASK_GET_CONFIG, this);
        taskNet.exe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Recomputed on each resume, so a full-function state set while the screen was away hides
        // the upgrade entry.
        navigationView.getMenu().findItem(R.id.nav_nangcap).setVisible(!SettingSupport.isFullFunction(this));
        enableViewTrungthuong();
        if (searchView != null) {
            // The search view is null before the options menu exists; otherwise it returns to its
            // icon and drops focus when the user comes back from another screen.
            searchView.setIconified(true);
            searchView.clearFocus();
        }
        try {
            // Expands the bottom bar again each time the screen resumes; any exception from it is
            // ignored.
            openTab();
        } catch (Exception e) {
        }

    }

    /**
     * The entry shows only when both stored values are non-empty; for example, a stored code with
     * an empty message keeps it hidden.
     */
    public void enableViewTrungthuong() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        if (!SettingSupport.getMaSoTrungThuong(this).isEmpty() && !SettingSupport.getMaSoTrungThuongSms(this).isEmpty()) {
            menu.findItem(R.id.nav_maso).setVisible(true);
        } else {
            menu.findItem(R.id.nav_maso).setVisible(false);
        }
    }

    public void checkDataOppenFile() {
        Intent intent = getIntent();
        if (intent != null) {
            // Declared final because the anonymous query handler below reads it to fill the URL
            // field.
            final Uri mUri = intent.getData();
            if (mUri != null) {
                String scheme = mUri.getScheme();
                // AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on
                // the thread that created it, here the main thread, so starting an activity there
                // is allowed.
                AsyncQueryHandler mAsyncQueryHandler = new AsyncQueryHandler(getContentResolver()) {

                    @Override
                    protected void onQueryComplete(int token, Object cookie,
                                                   Cursor cursor) {
                        // Only the first row is used; with a null or empty cursor nothing opens.
                        if (cursor != null && cursor.moveToFirst()) {
                            // getColumnIndex returns -1 for a column missing from the cursor, so
                            // each field below is set only when present. For example, the
                            // file-scheme projection holds only _ID, TITLE and ARTIST, so
                            // duration, album and art are skipped.
                            int _id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                            int _data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                            int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                            int album = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                            int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                            BaseObject object = new BaseObject();
                            // The URL is always the incoming URI, never a file path read from the
                            // cursor.
                            object.set(MusicObj.URL, mUri.toString());
                            if (_id > -1) {
                                object.set(MusicObj.ID, cursor.getInt(_id));
                            }
                            if (title > -1) {
                                object.set(MusicObj.TITLE, cursor.getString(title));
                            }
                            if (duration > -1) {
                                object.set(MusicObj.DURATION, cursor.getLong(duration));
                            }
                            if (artist > -1) {
                                object.set(MusicObj.CASY, cursor.getString(artist));
                            }
                            if (album > -1) {
                                object.set(MusicObj.ALBUM, cursor.getString(album));
                            }
                            if (albumId > -1) {
                                Uri artUri;
                                int idAlbum = cursor.getInt(albumId);
                                Uri tempArt = Uri.parse("content://media/external/audio/albumart");
                                // Appends the album id to the album-art content URI; for example,
                                // album id 12 gives ".../audio/albumart/12".
                                artUri = ContentUris.withAppendedId(tempArt, idAlbum);
                                object.set(MusicObj.IMAGE, artUri.toString());
                            }
                            Log.e("DevLog", "data: " + object.toJson());
                            ArrayList<BaseObject> list = new ArrayList<>();
                            list.add(object);
                            // The player receives a one-item list, starting at index 0, marked
                            // with the folder type.
                            Intent intent = new Intent(MainActivity.this, MusicPlayerActivity.class);
                            intent.putParcelableArrayListExtra("data", list);
                            intent.putExtra("type", ListBaiHatActivity.TYPE_FOLDER);
                            intent.putExtra("index", 0);
                            startActivity(intent);
                        }

                        if (cursor != null) {
                            // Closed whether or not a row was read.
                            cursor.close();
                        }
                    }

                };

                if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                    // In this branch the projection asks only for title and artist; the other
                    // branch passes a null projection, which returns every column the provider
                    // offers.
                    if (mUri.getAuthority() == "media") {
                        String[] proj = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
                        mAsyncQueryHandler.startQuery(0, null, mUri, proj, null, null, null);
                    } else {
                        mAsyncQueryHandler.startQuery(0, null, mUri, null, null, null, null);
                    }
                } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
                    // A file URI is matched by its path against the DATA column of the external
                    // audio table; a file that is not indexed there gives an empty cursor, and
                    // nothing opens. Schemes other than content and file start no query.
                    String path = mUri.getPath();
                    String[] proj = {MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST
                    };
                    mAsyncQueryHandler.startQuery(0, null,
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
                }
            }
        }
    }

    public void initDrawerMenu() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toggle's icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The action views of these two menu items act as text badges: one shows the version name,
        // the other the count of downloaded songs.
        tvAppversion = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_appversion));
        tvCountDownload = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.navMyMusic));

        tvAppversion.setGravity(Gravity.CENTER_VERTICAL);
        tvAppversion.setTypeface(null, Typeface.BOLD);
        tvAppversion.setText(BuildConfig.VERSION_NAME);

        tvCountDownload.setGravity(Gravity.CENTER_VERTICAL);
        tvCountDownload.setTypeface(null, Typeface.BOLD);

        if (DbSupport.getListSucces().size() >= 0) {
            // The badge shows the size of DbSupport's list of successful downloads.
            tvCountDownload.setText(String.valueOf(DbSupport.getListSucces().size()));
        }
        // This receiver and the next one refresh the same badge, one after a download finishes and
        // one after songs are deleted.
        downloadtedBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DbSupport.getListSucces().size() >= 0) {
                    tvCountDownload.setText(String.valueOf(DbSupport.getListSucces().size()));
                }
            }

        };
        deleteSongBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DbSupport.getListSucces().size() >= 0) {
                    tvCountDownload.setText(String.valueOf(DbSupport.getListSucces().size()));
                }
            }

        };
        // Unregistered in onDestroy.
        registerReceiver(downloadtedBroadcast, new IntentFilter(DownloadService.DOWNLOADTED));
        registerReceiver(deleteSongBroadcast, new IntentFilter(MenuItemSupport.DELETE_SONGS));
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void layMaSoTrungThuong() {
        TaskNet taskNet = new TaskNet(model, TaskType.TASK_GET_MA_SO_TRUNG_THUONG, this);
        taskNet.exe();
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        // The superclass handles the result first; the switch then covers only the task types
        // started from this screen.
        super.onSuccess(taskType, data, msg);
        switch (taskType) {
            case TaskType.TASK_GET_MA_SO_TRUNG_THUONG:
                BaseObject object = (BaseObject) data;
                String sms = object.get("message", "");
                // Prompts only when the message is non-empty, differs from the stored one and
                // comes with a non-empty code; storing it right away means the same message later
                // causes no dialog. For example, stored "A" and received "A" does nothing.
                if (!sms.equals(SettingSupport.getMaSoTrungThuongSms(this)) && !sms.isEmpty() && !object.get("code", "").isEmpty()) {
                    SettingSupport.setMaSoTrungThuong(this, object);
                    enableViewTrungthuong();
                    // The dialog's button copies the stored code, not the message, to the
                    // clipboard.
                    DialogSupport.showDialogYes(this, getString(R.string.title_masotrungthuong), sms, getString(R.string.lay_ma), new Listener.OnClickListener() {
                        @Override
                        public void onClick() {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copied", SettingSupport.getMaSoTrungThuong(MainActivity.this));
                            clipboard.setPrimaryClip(clip);
                        }
                    });
                }
                break;
            case TaskType.TASK_GET_CONFIG:
                updateConfig((JSONObject) data);
                break;
            case TaskType.TASK_POST_GOP_Y:
                // Reached after the feedback post started from the drawer's nav_gopy entry
                // succeeds.
                Toast.makeText(this, R.string.gopy_thanhcong, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Each key is optional. getJSONObject throws when the value is not an object, and the catch
     * then skips every later key, in the order admob, tracker, soundcloud, app-version.
     */
    public void updateConfig(JSONObject root) {
        JSONObject appVersion;
        try {
            if (root.has("admob")) {
                SettingSupport.saveAds(this, JsonSupport.jsonObject2BaseOj(root.getJSONObject("admob")));
            }
            if (root.has("google-tracker")) {
                GoogleSuport.saveIdGa(this, root.optString("google-tracker", ""));
            }
            if (root.has("soundcloud")) {
                SettingSupport.saveIdSoundcloud(this, root.getJSONObject("soundcloud").optString("clientId", ""));
            }
            if (root.has("app-version")) {
                appVersion = root.getJSONObject("app-version");
                // A missing version-code gives 0, which is never above the app's own positive
                // VERSION_CODE, so checkUpdate shows no dialog.
                int versionCode = appVersion.optInt("version-code", 0);
                String message = appVersion.optString("message", "");
                String title = appVersion.optString("title", "");
                String type = appVersion.optString("type", "");
                String link = appVersion.optString("link", "");
                SettingSupport.saveIdApp(this, appVersion.optString("appid", ""));
                checkUpdate(versionCode, message, title, type, link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A SharedPreferences counter under "versionCode-N" limits the prompts for each offered
     * version: the dialog shows while the count is at most 7, so eight times in all. For example,
     * the count for "versionCode-42" goes from 0 to 8, and then the prompt stops.
     */
    public void checkUpdate(int versionCode, String message, String title, String type, String link) {
        if (SettingSupport.getTimeEnableCheckUpdate(this)) {
            int count = SPRSupport.getInt("versionCode-" + versionCode, this, 0);
            Log.d("UpdateApp", "count: " + count);
            Log.d("UpdateApp", "BuildConfig.VERSION_CODE: " + BuildConfig.VERSION_CODE);
            Log.d("UpdateApp", "versionCode: " + versionCode);
            Log.d("UpdateApp", "message: " + message);
            Log.d("UpdateApp", "title: " + title);
            Log.d("UpdateApp", "type: " + type);
            Log.d("UpdateApp", "link: " + link);
            Log.d("UpdateApp", "--------------------------");
            if (BuildConfig.VERSION_CODE < versionCode && count <= 7) {
                DialogSupport.showDialogYesNo(this, title, message, new Listener.OnClickListener() {
                    @Override
                    public void onClick() {
                        // An unknown type opens nothing, but the click is still tracked.
                        switch (type) {
                            case "apk":
                                DownloadApk.getInstance(MainActivity.this).download(link);
                                break;
                            case "link":
                                startWeb(link, MainActivity.this);
                                break;
                            case "google-play":
                                startGooglePlay(link, MainActivity.this);
                                break;
                        }
                        TrackerSupport.getInstance(MainActivity.this).trackEvent("update-version", "click", "versionCode: " + versionCode);
                    }
                }, new Listener.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                // The count rises when the dialog is shown, whatever the user then picks.
                SPRSupport.save("versionCode-" + versionCode, count + 1, this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getInstance is called with this activity before the static permission check runs.
        PermissionSupport.getInstance(this);
        if (!PermissionSupport.hasPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Registered only while write access to storage is missing; onStop removes it again.
            registerReceiver(permissionDownloadBroadcast, new IntentFilter(MenuItemSupport.PERMISSION_DOWNLOADMAIN));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Still registered when no grant broadcast came while the screen showed.
        try {
            unregisterReceiver(permissionDownloadBroadcast);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registrations in initDrawerMenu.
        unregisterReceiver(downloadtedBroadcast);
        unregisterReceiver(deleteSongBroadcast);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only then does MyActivity handle it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        suggestionsAdapter = new SearchSuggestionsAdapter(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the search view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        toolbar.setFitsSystemWindows(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchFullActivity.class);
                intent.putExtra(SearchManager.QUERY, query);

                BaseObject object = new BaseObject();
                // The history stores the trimmed query, while the search screen gets it untrimmed;
                // for example, "  abc " is saved as "abc" but passed as "  abc ".
                object.set(SearchObj.key_word, query.trim());
                DbSupport.saveKeySearch(object);
                Log.d("ahihi", "tab: " + mCurrentTab);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Refreshes the suggestions on every keystroke.
                suggestionsAdapter.textChange(newText);
                return true;
            }
        });
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Most cases fall through to the drawer close and search collapse at the end. The terms
        // case does both itself and returns early, opening its activity 500 ms later.
        switch (id) {
            case R.id.navMyMusic:
                pushFragments(TabId.MYMUSIC, MyMusicFm.getInstance(), true, "MyMusic");
                unReloadNetWork();
                hideLoadingBar();
                setTitle(item.getTitle());
                // Only My Music and Hot match a bottom tab, so only they set currentTab; the other
                // content screens call selectDefault so no tab is highlighted.
                currentTab = TAB_MUSIC;
                tabSelected();
                break;
            case R.id.navHot:
                pushFragments(TabId.HOT, HotFm.getInstance(), true, "Hot");
                setTitle(item.getTitle());
                currentTab = TAB_HOME;
                tabSelected();

                break;
            case R.id.navAlbum:
                selectDefault();
                pushFragments(TabId.ALBUM, AlbumFm.getInstance(), true, "Album");
                setTitle(item.getTitle());
                break;
            case R.id.navTop100:
                selectDefault();
                pushFragments(TabId.TOP100, Top100Fm.getInstance(), true, "Top100");
                setTitle(item.getTitle());
                break;
            case R.id.navNgheSy:
                selectDefault();
                pushFragments(TabId.NGHESY, NgheSyFm.getInstance(), true, "NgheSy");
                setTitle(item.getTitle());
                break;
            case R.id.navBangXepHang:
                selectDefault();
                pushFragments(TabId.BANGXEPHANG, BangXepHangFm.getInstance(), true, "BangXepHang");
                setTitle(item.getTitle());
                break;
            case R.id.nav_maso:

                DialogSupport.showDialogYes(this, getString(R.string.title_masotrungthuong), SettingSupport.getMaSoTrungThuongSms(this), getString(R.string.lay_ma), new Listener.OnClickListener() {
                    @Override
                    public void onClick() {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied", SettingSupport.getMaSoTrungThuong(MainActivity.this));
                        clipboard.setPrimaryClip(clip);
                    }
                });
                break;
            case R.id.nav_share:
                // Share app
                BaseObject object = new BaseObject();
                // The share link is built from this app's own package name.
                object.set(MusicObj.LINK_SHARE, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                MenuItemSupport.getInstance(this).share(object);
                break;

            case R.id.nav_nangcap:
                // The listener hides the upgrade entry; onResume also recomputes its visibility
                // from SettingSupport.
                DialogSupport.showDialogNangcap(this, getString(R.string.nangcap), getString(R.string.nhapcode_dialog), new Listener.OnClickListener() {
                    @Override
                    public void onClick() {
                        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                        navigationView.getMenu().findItem(R.id.nav_nangcap).setVisible(false);
                    }
                });
                break;
            case R.id.nav_rate:
                // rate app
                DialogSupport.showDialogRateApp(this, false);
                break;
            case R.id.nav_gopy:
                DialogSupport.showDialogGopY(this, new Listener.OnClickPostListener() {
                    @Override
                    public void onClick(String mail, String content) {
                        BaseObject object = new BaseObject();
                        object.set("email", mail);
                        object.set("content", content);
                        // A successful post shows the thank-you toast in onSuccess.
                        TaskNet taskNet = new TaskNet(model, TaskType.TASK_POST_GOP_Y, MainActivity.this);
                        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, object);
                        taskNet.exe();
                    }
                }, getString(R.string.title_gopy));
                break;
            case R.id.nav_logout:
                DialogSupport.showDialogYes(this, getString(R.string.title_logout), getString(R.string.sms_logout), new Listener.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Sends KEYCODE_MEDIA_CLOSE to MusicService before the activity finishes.
                        startService(new Intent(MainActivity.this, MusicService.class).putExtra(MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_CLOSE));
                        finish();
                    }
                });

                break;
            case R.id.nav_dieukhoan:
                drawer.closeDrawer(GravityCompat.START);
                MenuItemCompat.collapseActionView(searchMenuItem);
                // Delayed 500 ms after the drawer starts to close.
                drawer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent iDk = new Intent(MainActivity.this, DieukhoanActivity.class);
                        startActivity(iDk);
                    }
                }, 500);
                return true;
        }
        drawer.closeDrawer(GravityCompat.START);
        MenuItemCompat.collapseActionView(searchMenuItem);
        return true;
    }


    /**
     * The market intent always uses the stored app id; urlContent matters only for the web
     * fallback, and an empty urlContent becomes the store web page for that same id.
     */
    public static void startGooglePlay(String urlContent, Context context) {
        if (urlContent.isEmpty()) {
            urlContent = "https://play.google.com/store/apps/details?id=" + SettingSupport.getAppId(context);
        }
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SettingSupport.getAppId(context)));
            ResolveInfo appUpdate = null;
            List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                Log.d("UpdateApp", "applicationInfo.packageName: " + otherApp.activityInfo.applicationInfo.packageName);
                // Only the activity from package com.android.vending is launched, as an explicit
                // component.
                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    appUpdate = otherApp;
                    ActivityInfo otherAppActivity = appUpdate.activityInfo;
                    ComponentName componentName = new ComponentName(
                            otherAppActivity.applicationInfo.packageName,
                            otherAppActivity.name
                    );
                    // NEW_TASK is needed because this static method may receive a Context that is
                    // not an activity.
                    rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    rateIntent.setComponent(componentName);
                    context.startActivity(rateIntent);
                    Log.d("UpdateApp", "startActivity: ");
                    return;
                }
            }
            // Reached when no resolved activity belongs to the store package; an exception
            // anywhere above takes the same web fallback.
            startWeb(urlContent, context);
            Log.d("UpdateApp", "startWeb:False ");
        } catch (Exception e) {
            startWeb(urlContent, context);
            Log.d("UpdateApp", "startWeb: ");
        }
    }


    public static void startWeb(String urlContent, Context context) {
        Intent intent = getIntent(urlContent, context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Overloads Activity.getIntent() rather than replacing it; the no-argument calls elsewhere
     * still read the launch intent.
     */
    public static Intent getIntent(final String urlContent, final Context context) {
        final Uri uri = Uri.parse(urlContent);
        Intent getLaunch = null;
        if (uri != null) {
            String[] browsers = {"com.android.browser", "com.android.chrome", "com.opera.browser", "com.opera.mini.native", "com.opera.mini.native.beta", "com.opera.browser.beta", "org.mozilla.firefox", "com.UCMobile.intl", "com.uc.browser.en"};
            // Takes the first installed browser from this fixed list, in list order.
            for (String br : browsers) {
                getLaunch = context.getPackageManager().getLaunchIntentForPackage(br);
                if (getLaunch != null)
                    break;
            }
            if (getLaunch == null) {
                // With none installed, a plain VIEW intent lets the system choose a handler;
                // NEW_TASK allows starting it from a non-activity context.
                getLaunch = new Intent(Intent.ACTION_VIEW);
                getLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getLaunch.setData(uri);
            } else {
                // A launch intent from getLaunchIntentForPackage already names the package's
                // component and carries NEW_TASK, so the page opens in that browser.
                getLaunch.setAction(Intent.ACTION_VIEW);
                getLaunch.setData(uri);
            }
        }
        return getLaunch;
    }

    public void handleNotifi() {
        if (getIntent() != null) {
            // Acts only when the notification flag is set; the song list is forwarded to the
            // player starting at index 0.
            boolean visible = getIntent().getBooleanExtra(NotificationRecieveHandle.NOTIFICATION_OPPEN, false);
            if (visible) {
                ArrayList<BaseObject> list = getIntent().getParcelableArrayListExtra("data");
                Intent actionMusic = new Intent(this, MusicPlayerActivity.class);
                actionMusic.putExtra("index", 0);
                actionMusic.putParcelableArrayListExtra("data", list);
                startActivity(actionMusic);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionSupport.REQUEST_PERMISSION:
                // Checks only the first permission in the request; a grant wakes the receiver
                // registered in onStart.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MenuItemSupport.PERMISSION_DOWNLOADMAIN);
                    sendBroadcast(i);
                }
        }
    }

    public void closeTab() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // A peek height of 0 leaves none of the collapsed bar visible; openTab only sets the
        // expanded state and leaves the peek height unchanged.
        mBottomSheetBehavior.setPeekHeight(0);
    }

    public void openTab() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabMymusic:
                Log.d("ahihi", "tab: " + mCurrentTab);
                currentTab = TAB_MUSIC;
                tabSelected();
                // Pushing only when mCurrentTab differs avoids adding the same fragment again when
                // its tab is tapped a second time.
                if (!"myMusic".equals(mCurrentTab)) {
                    pushFragments(TabId.MYMUSIC, MyMusicFm.getInstance(), true, "MyMusic");
                }
                break;
            case R.id.tabHome:
                Log.d("ahihi", "tab: " + mCurrentTab);
                currentTab = TAB_HOME;
                tabSelected();
                if (!TabId.HOT.equals(mCurrentTab)) {
                    pushFragments(TabId.HOT, HotFm.getInstance(), true, "Hot");
                }

                break;
            case R.id.tabSearch:
                // The search tab is highlighted only when there is search history. With empty
                // history, or when the history fragment already shows, the toolbar search field
                // expands instead; for example, empty history opens the field and leaves the old
                // highlight in place.
                if (DbSupport.getKeySearch().size() > 0) {
                    currentTab = TAB_SEARCH;
                    tabSelected();
                }
                openTab();
                if (!(DbSupport.getKeySearch().size() == 0) && !TabId.SEARCHHISTORY.equals
                        (mCurrentTab)) {
                    pushFragments(TabId.SEARCHHISTORY, SearchHistoryFm.getInstance(), true, "SearchHistory");
                } else {
                    searchMenuItem.expandActionView();
                }
                break;
        }
    }

    /**
     * Resets all three tabs to black text and their unselected icons.
     */
    public void selectDefault() {
        tvSearch.setTextColor(Color.parseColor("#000000"));
        imgSearch.setImageResource(R.drawable.ic_searchtab);
        tvMymusic.setTextColor(Color.parseColor("#000000"));
        imgMusic.setImageResource(R.drawable.ic_mymusictab);
        tvHome.setTextColor(Color.parseColor("#000000"));
        imgHome.setImageResource(R.drawable.ic_hometab);
    }

    public void setUpTab() {
        allImageTab[0] = imgMusic;
        allImageTab[1] = imgHome;
        allImageTab[2] = imgSearch;
        allnameTab[0] = tvMymusic;
        allnameTab[1] = tvHome;
        allnameTab[2] = tvSearch;
    }

    public void tabSelected() {
        selectDefault();
        // tabSelected clears all tabs, then gives only the currentTab entry the #721799 text color
        // and its selected icon.
        allnameTab[currentTab].setTextColor(Color.parseColor("#721799"));
        allImageTab[currentTab].setImageResource(iconTabSelected[currentTab]);
    }
}
