/*
 * Sends GET and POST requests through HttpURLConnection from one lazily created instance and
 * returns the response body as UTF-8 text. A response with status 400 or more is read from the
 * error stream, so callers get server error pages as text as well. Null comes back only when an
 * I/O or runtime error stops the request, and that error is logged. POST bodies use the content
 * type of the NetConfig last passed to init, which is the form type until then.
 */
package com.renvinor.frame.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvinor.frame.utils.Mlog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP over HttpURLConnection (so the JVM's proxy settings apply). Each call returns the
 * body of the answer, whatever its status, or null when the request does not complete.
 */
public class BaseNetSupport {
    /**
     * Twenty seconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 20000;
    private static BaseNetSupport instance;

    private NetConfig netConfig = new NetConfig.Builder().build();

    public static synchronized BaseNetSupport getInstance() {
        if (instance == null)
            instance = new BaseNetSupport();
        return instance;
    }

    /** The config for the next POSTs. */
    public void init(NetConfig netConfig) {
        this.netConfig = netConfig;
    }

    /**
     * True only when there is an active network that reports itself connected; false when no
     * ConnectivityManager is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String simpleGetHttp(String url) {
        return method_GET(url);
    }

    public String method_GET(String url) {
        // A null body skips the output stream and the Content-Type header.
        return request(url, "GET", null, null);
    }

    public String simplePostHttp(String url, String body) {
        // If body is null, the request still goes out as POST but with no body and no
        // Content-Type.
        return request(url, "POST", netConfig.getContentType(), body);
    }

    private String request(String url, String method, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                // The charset is appended to the configured type, so the form default becomes
                // "application/x-www-form-urlencoded; charset=UTF-8", which matches the bytes
                // written next.
                connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error statuses, so the error stream is read for those
            // instead. The error stream can be null, and that case gives an empty string rather
            // than null.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : readAll(in);
        } catch (IOException | RuntimeException e) {
            Mlog.E(method + " " + url + ": " + e);
            return null;
        } finally {
            // Disconnecting in finally frees the connection on every path, including errors.
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        // Decoding only once all bytes are collected keeps a multi-byte character split across two
        // buffers intact.
        return bytes.toString("UTF-8");
    }
}
