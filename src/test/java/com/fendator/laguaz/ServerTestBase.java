package com.fendator.laguaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.object.BaseObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that reach the music service: starts its replacement once and points the
 * JVM's proxy at it, as the start command does.
 */
public abstract class ServerTestBase {
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        String started = System.getProperty("musicserver.port");
        if (started == null) {
            started = "" + MusicServer.start(0).getPort();
            System.setProperty("musicserver.port", started);
            // The replacement serves plain http: an https address reaches it the same way, and
            // the last one asked for is kept for the tests.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL url) throws IOException {
                    System.setProperty("musicserver.https", url.toString());
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        }
        port = Integer.parseInt(started);
        useProxy(port);
    }

    /**
     * The media player is the host's: each data source it is given is prepared in half a second, as
     * a stream, and plays for three minutes. The phone's storage is there.
     */
    @Before
    public void hostMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 500));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreHost.clear();
    }

    public static final int SONG_MILLIS = 180000;

    /** Like waitFor, with the app's clock running as the real one does, as on a phone. */
    public static void waitRunning(BooleanSupplier condition) {
        long start = System.currentTimeMillis(), last = start;
        while (!condition.getAsBoolean() && last < start + 15000) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            runStartedServices();
            last = now;
        }
    }

    /** Lets the app's clock run on, as time passes on a phone. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        waitFor(() -> true);
    }

    protected static void useProxy(int proxyPort) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "" + proxyPort);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and the services the app starts, until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    private static Application servicesApp;
    private static final Map<String, Service> services = new HashMap<>();

    /**
     * The host's part that Robolectric leaves out: each service intent the app starts goes to the
     * running instance of that service (created on first use and bindable from then on), and a
     * service that stops itself is destroyed.
     */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = service(intent.getComponent().getClassName());
            service.onStartCommand(intent, 0, 0);
        }
        services.values().removeIf(service -> {
            if (!shadowOf(service).isStoppedBySelf())
                return false;
            service.onDestroy();
            return true;
        });
    }

    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The running instance of the service, started if need be. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(String className) {
        return (T) services.computeIfAbsent(className, name -> {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                Service service = Robolectric.buildService(type).create().get();
                // The binder is handed over up front; no client is bound until one binds.
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(new Intent()));
                service.onUnbind(new Intent());
                return service;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A song kept in the database with a file of the app's, in the given download status. */
    protected static BaseObject song(String id, String status) {
        BaseObject song = new BaseObject();
        song.set(MusicObj.ID, id);
        song.set(MusicObj.TITLE, "Lagu " + id);
        song.set(MusicObj.URL, context().getFilesDir() + "/lagu" + id + ".dat");
        song.set(MusicObj.STATUS, status);
        DbSupport.saveSong(song);
        return song;
    }

    /** The phone's download provider, which the app checks is enabled. */
    protected static void installDownloadProvider() {
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
    }

    /** Runs the step on an Android 9 phone: from Android 10 on, the system refuses the app's own download folder. */
    protected static void onAndroid9(Runnable step) {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Lets the app run for a while, for what should not happen. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** What a task handed its model. */
    public static class Result extends BaseModel {
        public boolean done, success;
        public Object data;
        public String msg;

        @Override
        public void onSuccess(int taskType, Object data, String msg) {
            this.data = data;
            success = done = true;
        }

        @Override
        public void onFail(int taskType, String msg) {
            this.msg = msg;
            done = true;
        }
    }

    /** Starts the app on its home tab, as the launcher does, and waits for the tab's lists. */
    protected static MainActivity startMain() {
        MainActivity main = startMainWithoutWaiting();
        waitFor(() -> homeLoaded(main));
        return main;
    }

    protected static MainActivity startMainWithoutWaiting() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab shows its hot songs, hot albums and banners. */
    public static boolean homeLoaded(MainActivity main) {
        RecyclerView songs = (RecyclerView) main.findViewById(R.id.listNoiBat);
        RecyclerView albums = (RecyclerView) main.findViewById(R.id.listAlbum);
        ViewPager banners = (ViewPager) main.findViewById(R.id.pager);
        return songs != null && songs.getChildCount() > 0 && albums.getAdapter().getItemCount() > 0
                && banners.getAdapter() != null && banners.getAdapter().getCount() > 0;
    }

    /** Picks a drawer item, as a tap on it does. */
    protected static void drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> true);
    }

    /** Clicks the row the list shows for the adapter position. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitRunning(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens a song row's menu: the list that its popup window shows. */
    protected static ListView openMenu(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viewMenu).performClick();
        waitFor(() -> true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return findList(popup.getContentView());
    }

    protected static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static int indexOf(ListView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().equals(title))
                return i;
        return -1;
    }

    protected static boolean has(ListView menu, String title) {
        return indexOf(menu, title) >= 0;
    }

    protected static void pick(ListView menu, String title) {
        int i = indexOf(menu, title);
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));
        waitFor(() -> true);
    }

    /** The next activity the app started, waiting for it a while. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity an intent starts. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** How many receivers the app has registered for the action. */
    protected static int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** Forgets a screen's kept singleton, as a new process would. */
    protected static void forget(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a TaskNet of the type with the "parram" given, as the screens do. */
    protected static Result run(int taskType, Object parram) {
        Result result = new Result();
        TaskNet task = new TaskNet(result, taskType, context());
        if (parram != null)
            task.setTaskParram("parram", parram);
        task.exe();
        // The clock runs: a view redrawn meanwhile holds the answer behind its frame's barrier.
        waitRunning(() -> result.done);
        return result;
    }
}
