/*
 * Downloads songs one at a time through the system DownloadManager, holding pending items in an
 * in-memory queue and their state in the song database. Callers use the static startDownload
 * helpers, which pass the list as an intent extra; onStartCommand hands it to addListToQueue and
 * then calls the private startDownload. That method enqueues the queue head without removing it
 * and sets isDownLoading. When DownloadManager broadcasts completion, the receiver polls the head,
 * records success or failure, broadcasts the remaining count under DOWNLOADTED, and either starts
 * the next item or stops the service. A REMOVE_DOWNLOADINGM broadcast cancels the current item,
 * and onTaskRemoved marks every queued item as failed.
 */
package com.fendator.laguaz.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fendator.laguaz.DownloadActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbConfig;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.util.FileUtil;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.FileSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadService extends Service {

    public static final String TAG = "DownloadService";
    public static final String DOWNLOADTED = "DOWNLOADTED";
    /**
     * Empty when external storage is not writable; startDownload treats an empty root as a reason
     * to stop the service.
     */
    public static final String PATH_ROOT = FileUtil.isExternalStorageWritable() ? "" + Environment.getExternalStorageDirectory() : "";
    private static final String PATH_ROOT_URI = "file://" + Environment.getExternalStorageDirectory();

    public static final String PATH_FILES_MEDIA = File.separator + "Laguaz";
    public static final String PATH_FILES_MEDIA_IMAGES = File.separator + "image";

    public static final String PATH_IMAGES = PATH_ROOT + PATH_FILES_MEDIA + PATH_FILES_MEDIA_IMAGES;
    public static final String PATH_IMAGE_URI = PATH_ROOT_URI + PATH_FILES_MEDIA + PATH_FILES_MEDIA_IMAGES;

    public static final String ACTION_ADD_DATA = "action_add_data";
    public static final String REMOVE_DOWNLOADINGM = "REMOVE_DOWNLOADINGM";

    public static final String STATUS_DOWNLOADING = "STATUS_DOWNLOADING";
    public static final String STATUS_DOWNLOAD_FAIL = "STATUS_DOWNLOAD_FAIL";
    public static final String STATUS_DOWNLOAD_SUCCESS = "STATUS_DOWNLOAD_SUCCESS";

    /**
     * Obtained only in startDownload when a request is built, so it stays null until then, and
     * onTaskRemoved uses that null to skip its cleanup.
     */
    private DownloadManager mDownloadManager;
    private boolean mIsRegisteredReceiver = false;
    private BroadcastReceiver mDownloadCompletedReceiver;
    /**
     * The head is the item being downloaded; it stays in the queue until the completion or remove
     * receiver polls it.
     */
    private Queue<BaseObject> mDownloadQueue;
    public static final int ID_NOTIFICATION_DOWNLOADED = 1001;

    /**
     * Keeps startDownload to one active request at a time; both receivers clear it before moving
     * on.
     */
    private boolean isDownLoading = false;
    /**
     * Song id of the item last enqueued; removeDownloadM compares it with the "id" extra of a
     * cancel request.
     */
    private String idDownload = null;
    private long dmId;
    private int countDownload;


    /**
     * Built once and cached, so onCreate registers and onDestroy unregisters the same instance.
     */
    BroadcastReceiver downLoadCompleteReceiver() {
        if (mDownloadCompletedReceiver == null) {
            mDownloadCompletedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                        Log.d("dlqueue", "da tai xong !");
                        // A missing extra gives 0, whose query finds no row, so nothing changes.
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = mDownloadManager.query(query);
                        try {
                            if (cursor != null) {

                                if (cursor.moveToFirst()) {
                                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                    // Only a final success or failure advances the queue; any
                                    // other status leaves it untouched.
                                    if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status) {
                                        // Relies on the head being the item that startDownload
                                        // enqueued.
                                        BaseObject poll = mDownloadQueue.poll();
                                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                            // The local file URI replaces the remote URL, so the
                                            // saved song row points at the downloaded file.
                                            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                            poll.set(MusicObj.URL, localUri);
                                            saveDataDownloaded(poll);
                                        } else {
                                            // Listed as failed, as a cut-off download is; the queue goes on.
                                            poll.set(MusicObj.STATUS, STATUS_DOWNLOAD_FAIL);
                                            DbSupport.updateItemSong(poll);
                                        }

                                        // The flag must be cleared before startDownload below;
                                        // while it is true, startDownload returns without
                                        // enqueuing anything.
                                        isDownLoading = false;
                                        countDownload = mDownloadQueue.size();
                                        // Listeners read the number of songs still queued from the
                                        // "countDown" extra.
                                        Intent iDownloadted = new Intent(DOWNLOADTED);
                                        iDownloadted.putExtra("countDown", countDownload);
                                        sendBroadcast(iDownloadted);
                                        Log.d("dlqueue", "bai con lai=" + countDownload);
                                        if (mDownloadQueue.size() > 0) {
                                            startDownload();
                                        } else {
                                            stopSelf();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }
                }
            };
        }

        return mDownloadCompletedReceiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DbSupport.init(getApplicationContext());
        if (mDownloadQueue == null) {
            mDownloadQueue = new LinkedBlockingQueue<>();
        }
        // Prevents registering twice; onDestroy unregisters only while this flag is set.
        if (!mIsRegisteredReceiver) {
            mIsRegisteredReceiver = true;
            registerReceiver(removeDownloadM, new IntentFilter(REMOVE_DOWNLOADINGM));
            registerReceiver(downLoadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents without the extra do nothing, and that includes the null intent a sticky restart
        // can deliver.
        if (intent != null && intent.hasExtra(ACTION_ADD_DATA)) {
            ArrayList<BaseObject> arrayList = intent.getParcelableArrayListExtra(ACTION_ADD_DATA);
            addListToQueue(arrayList);
            startDownload();
        }
        return START_STICKY;
    }

    private void startDownload() {
        if (!isDownLoading) {
            // Stops when there is nothing queued or no writable storage root.
            if (mDownloadQueue.size() <= 0 || PATH_ROOT.isEmpty()) {

                stopSelf();

                return;
            }


            // peek, not poll: the item has to stay at the head so the completion receiver removes
            // the right one.
            BaseObject poll = mDownloadQueue.peek();

            String songId = poll.get(MusicObj.ID);
            // Songs already marked as successful in the database are dropped and the method
            // recurses; for a queue [A done, B], A is polled and the recursive call enqueues B.
            if (DbSupport.isHaveRow(DbConfig.SONG, MusicObj.ID, songId)
                    && STATUS_DOWNLOAD_SUCCESS.equals(DbSupport.getItemSong(songId).get(MusicObj.STATUS))) {

                mDownloadQueue.poll();

                if (mDownloadQueue.size() <= 0) {

                    stopSelf();

                    return;
                } else {
                    startDownload();
                    return;
                }


            }

            mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri contentUri = Uri.parse(poll.get(MusicObj.URL));
            DownloadManager.Request request = new DownloadManager.Request(contentUri);
            // The song folder is the storage root plus "/Laguaz"; only an exception while creating
            // it shows the toast and stops the service.
            File mediaDirectory = new File(Uri.parse(PATH_ROOT + PATH_FILES_MEDIA).getPath());

            if (!mediaDirectory.exists()) {

                try {

                    mediaDirectory.mkdirs();

                } catch (Exception e) {

                    e.printStackTrace();

                    Log.e(TAG, "Exception: " + e.getMessage());

                    Toast.makeText(getApplicationContext(), getString(R.string.toast_make_dir_download_fail), Toast.LENGTH_SHORT).show();

                    stopSelf();

                    return;
                }
            }
            FileSupport.writeNoMediaFile(mediaDirectory.getPath());
            request.setTitle(poll.get(MusicObj.TITLE));
            request.setVisibleInDownloadsUi(true);
            try {

                // Target is the public "/Laguaz" folder plus getPathFile, for example
                // "/A_B-42.dat" for title "A/B" and id "42"; if it throws, the same call is tried
                // once more, and a second failure toasts and stops the service with the item still
                // at the head.
                request.setDestinationInExternalPublicDir(PATH_FILES_MEDIA, getPathFile(songId, poll.get(MusicObj.TITLE)));

            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "Exception: " + e.getMessage());

                try {

                    request.setDestinationInExternalPublicDir(PATH_FILES_MEDIA, getPathFile(songId, poll.get(MusicObj.TITLE)));

                } catch (Exception e2) {

                    e2.printStackTrace();

                    Log.e(TAG, "Exception: " + e2.getMessage());

                    Toast.makeText(getApplicationContext(), getString(R.string.toast_make_dir_download_fail), Toast.LENGTH_SHORT).show();

                    stopSelf();

                    return;
                }
            }

            // download image
            if (poll != null && poll.get(MusicObj.IMAGE) != null && !poll.get(MusicObj.IMAGE).isEmpty()) {
                ImageLoader.getInstance().loadImage(poll.get(MusicObj.IMAGE), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                        FileOutputStream out = null;

                        try {

                            File imageFile = new File(
                                    DownloadService.PATH_IMAGES + File.separator
                                            + toFileName(poll.get(MusicObj.ID)) + ".png");

                            if (!imageFile.exists()) {

                                imageFile.getParentFile().mkdirs();
                            }

                            out = new FileOutputStream(imageFile);

                            // PNG is lossless, so the quality argument of 100 has no effect.
                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);

                        } catch (Exception e) {

                            e.printStackTrace();

                            Log.e(TAG, "Exception: " + e.getMessage());

                        } finally {

                            if (out != null) {

                                try {

                                    out.close();

                                } catch (IOException e) {

                                    e.printStackTrace();

                                    Log.e(TAG, "Exception: " + e.getMessage());
                                }
                            }
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            }

            try {
                idDownload = poll.get(MusicObj.ID);
                // The DownloadManager id goes to SettingSupport.getIdDownload, and removeDownloadM
                // and onTaskRemoved read it back through the one-argument form to cancel the
                // request.
                SettingSupport.getIdDownload(this, (mDownloadManager.enqueue(request)));
                // Set only after enqueue succeeds; if enqueue throws, the flag stays false and the
                // item stays at the head until another start command arrives.
                isDownLoading = true;

            } catch (Exception e) {

                Log.e(TAG, "Exception: " + e.getMessage());

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "onDestroy");

        if (mIsRegisteredReceiver) {
            // Both receivers are unregistered together because onCreate registered them together
            // under the same flag.
            unregisterReceiver(downLoadCompleteReceiver());
            unregisterReceiver(removeDownloadM);
            mIsRegisteredReceiver = false;
        }
    }

    // cancels the current download when asked for its id and moves on to the next one
    BroadcastReceiver removeDownloadM = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only when the extra matches the song being downloaded; ids of songs still
            // waiting in the queue are ignored.
            if (idDownload != null && idDownload.equals(intent.getStringExtra("id"))) {
                mDownloadManager.remove(SettingSupport.getIdDownload(context));
                // Removes the cancelled head from the queue, leaving its database row as it was.
                mDownloadQueue.poll();
                isDownLoading = false;
                startDownload();
            }

        }
    };

    /**
     * Updates the database copy of the song rather than the passed object, changing only status,
     * image and URL; if the song has no row, nothing is saved and no notification is shown.
     */
    private void saveDataDownloaded(BaseObject data) {
        if (data != null) {
            Log.d("getId", "id: " + DbSupport.getItemSong(data.get(MusicObj.ID)));

            if (DbSupport.getItemSong(data.get(MusicObj.ID)) != null) {

                BaseObject objUpdate = DbSupport.getItemSong(data.get(MusicObj.ID));
                objUpdate.set(MusicObj.STATUS, STATUS_DOWNLOAD_SUCCESS);
                // Points to where the cover loader writes the image, whether or not that file was
                // actually written.
                objUpdate.set(MusicObj.IMAGE, Uri.parse(PATH_IMAGE_URI + File.separator + toFileName(data.get(MusicObj.ID)) + ".png").toString());
                objUpdate.set(MusicObj.URL, data.get(MusicObj.URL));
                DbSupport.updateItemSong(objUpdate);
                notificationDownloaded(objUpdate);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void notificationDownloaded(BaseObject item) {
        String title = getString(R.string.app_name);
        String sms = getString(R.string.taive_thanhcong, item.get(MusicObj.TITLE));
        Intent intent = new Intent(this, DownloadActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setTicker(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(sms)
                .setAutoCancel(false)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotifyBuilder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle(title);
        bigText.bigText(sms);
        mNotifyBuilder.setStyle(bigText);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = mNotifyBuilder.build();
        mNotificationManager.notify(ID_NOTIFICATION_DOWNLOADED, notification);
        Log.d(TAG, "download thành công: " + item.get(MusicObj.TITLE));

    }

    /**
     * Skips the whole list when its first item's id already has a database row or is already in
     * the queue; otherwise every item is saved to the database and appended. For a list [X, Y]
     * where X is new and Y is already queued, Y is appended a second time.
     */
    private void addListToQueue(ArrayList<BaseObject> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        BaseObject base = arrayList.get(0);
        String saveId = base.get(MusicObj.ID, "");
        Log.d("saveId", "id:" + saveId);
        if (!DbSupport.isHaveRow(DbConfig.SONG, MusicObj.ID, saveId)) {

            if (mDownloadQueue.size() == 0) {
                for (BaseObject obj : arrayList) {
                    obj.remove(MusicObj.LINK_SHARE);
                    obj.remove(MusicObj.SELECTED);
                    DbSupport.saveSong(obj);
                    mDownloadQueue.add(obj);
                }
                countDownload = mDownloadQueue.size();

            } else if (mDownloadQueue.size() > 0) {
                boolean isAdd = true;
                for (BaseObject objectItem : mDownloadQueue) {
                    if (saveId.equals(objectItem.get(MusicObj.ID))) {
                        isAdd = false;
                        break;
                    }
                }

                if (isAdd) {

                    for (BaseObject obj : arrayList) {
                        obj.remove(MusicObj.LINK_SHARE);
                        obj.remove(MusicObj.SELECTED);
                        DbSupport.saveSong(obj);
                        mDownloadQueue.add(obj);
                    }
                    countDownload = mDownloadQueue.size();
                    Log.d("dlqueue", "so bai download" + countDownload);
                }
            }

        }

    }


    /**
     * Both overloads deliver their list through the ACTION_ADD_DATA extra that onStartCommand
     * reads.
     */
    public static void startDownload(Context context, ArrayList<BaseObject> arrayDownloadList) {

        Intent intent = new Intent(context, DownloadService.class);
        intent.putParcelableArrayListExtra(ACTION_ADD_DATA, arrayDownloadList);
        context.startService(intent);
    }

    public static void startDownload(Context context, BaseObject musicObj) {
        ArrayList<BaseObject> arrayList = new ArrayList<>();
        arrayList.add(musicObj);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putParcelableArrayListExtra(ACTION_ADD_DATA, arrayList);
        context.startService(intent);
    }

    public static String getPathFile(String id, String title) {
        return File.separator + toFileName(title) + "-" + toFileName(id) + ".dat";
    }

    /**
     * Replaces both kinds of slash so a title cannot create subfolders; for example "a/b\c"
     * becomes "a_b_c", and null stays null.
     */
    private static String toFileName(String name) {
        return name == null ? null : name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Runs its cleanup only if a download was ever started: it marks every queued item as failed,
     * including the active head, cancels the active request and stops the service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (mDownloadManager != null) {
            if (mDownloadQueue.size() > 0) {
                for (BaseObject objFail : mDownloadQueue) {
                    objFail.set(MusicObj.STATUS, STATUS_DOWNLOAD_FAIL);
                    DbSupport.updateItemSong(objFail);
                }
            }
            mDownloadManager.remove(SettingSupport.getIdDownload(this));
            this.stopSelf();
        }
    }
}
