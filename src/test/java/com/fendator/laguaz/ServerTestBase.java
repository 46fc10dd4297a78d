package com.fendator.laguaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fendator.laguaz.Task.TaskNet;
import com.renvinor.frame.model.BaseModel;

import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        }
        port = Integer.parseInt(started);
        useProxy(port);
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

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Clicks the row the list shows for the adapter position. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        waitFor(() -> result.done);
        return result;
    }
}
