/*
 * Queues a single file download through the system DownloadManager to one fixed file in the
 * external "/temp" directory. It stores the download id in preferences so later calls can check on
 * that request. getInstance hands out one shared object bound to the first Context it was given.
 * download asks getStatusDownload about the saved id and enqueues a new request only when the
 * previous one is neither running nor pending, deleting any leftover file at the fixed path first.
 * isDownloadDone reads the same saved id to report success.
 */
package com.fendator.laguaz.service;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.renvinor.frame.utils.SPRSupport;

import java.io.File;

public class DownloadApk {
    private Context context;
    private static DownloadApk downloadApk;

    /**
     * The first Context passed in is kept for every later caller; Contexts passed on later calls
     * are ignored.
     */
    public static DownloadApk getInstance(Context context) {
        if (downloadApk == null) {
            downloadApk = new DownloadApk(context);
        }

        return downloadApk;
    }

    private DownloadApk(Context context) {
        this.context = context;
    }

    public void download(String fileUrl) {
        Log.d("DownloadAds", "Start");
        try {
            // With nothing saved, getQueueDownload returns 0, a query for id 0 finds no row, and
            // the status stays STATUS_FAILED, so the first ever call goes on to enqueue.
            int status = getStatusDownload(context, getQueueDownload(context));
            if (status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PENDING) {
                Log.d("DownloadAds", "fileUrl: " + fileUrl);

                // Only non-empty strings that contain "http" are enqueued; anything else returns
                // quietly, and a null fileUrl throws here into the catch below.
                if (!fileUrl.isEmpty() && fileUrl.contains("http")) {

                    // The destination is the same file on every run, so a copy left by an earlier
                    // run is removed before the new request is queued.
                    File f = new File(getFullPath());
                    if (f != null && f.exists()) {
                        Log.d("DownloadAds", "Delete file: " + f.delete());
                    }

                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
                    request.setDestinationInExternalPublicDir(getDirEx(), getFileName());
                    long queueDownload = dm.enqueue(request);
                    // Saving the new id is what lets the next download call and isDownloadDone see
                    // this request.
                    saveQueueDownload(queueDownload, context);

                    Log.d("DownloadAds", "id: " + queueDownload);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the saved id is left as it was.
            Log.e("DownloadAds", "download not started: " + e);
        }
    }


    public void saveQueueDownload(long queueDownload, Context context) {
        SPRSupport.save("saveQueueDownload", queueDownload, context);
    }

    public static long getQueueDownload(Context context) {
        if (!SPRSupport.contain("saveQueueDownload", context)) {
            return 0;
        }
        return SPRSupport.getLong("saveQueueDownload", context);
    }

    public boolean isDownloadDone(Context context) {
        return (getStatusDownload(context, getQueueDownload(context)) == DownloadManager.STATUS_SUCCESSFUL);
    }


    /**
     * Starts from STATUS_FAILED, so a null id, a missing service or an id the DownloadManager has
     * no row for all report failed; otherwise it reads COLUMN_STATUS from the first matching row.
     */
    public int getStatusDownload(Context context, Long id) {
        int downloadStatus = DownloadManager.STATUS_FAILED;

        if (id != null) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                DownloadManager.Query downloadQuery = new DownloadManager.Query();
                if (downloadQuery != null) {
                    downloadQuery.setFilterById(id);
                    Cursor cursor = downloadManager.query(downloadQuery);
                    if (cursor != null && cursor.moveToFirst()) {
                        downloadStatus = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        return downloadStatus;
    }


    public String getDirEx() {
        return "/temp";
    }


    public static String getFileName() {
        return "download.lagu.laguaz.new.tmp";
    }

    /**
     * Must agree with getDirEx and getFileName; with external storage at /storage/emulated/0 it
     * gives /storage/emulated/0/temp/download.lagu.laguaz.new.tmp.
     */
    public static String getFullPath() {
        return Environment.getExternalStorageDirectory() + "/temp/" + DownloadApk.getFileName();
    }


}
