/*
 * Checks and requests runtime and overlay permissions for the activity registered through
 * getInstance. The check and request methods are static and all act on that activity. The
 * read-phone-state flow works differently: requestPermissionCall takes its own context and skips
 * asking when the permission is granted or after more than two listens. Otherwise it schedules
 * handleShowPermission to ask three seconds later.
 */
package com.fendator.laguaz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.fendator.laguaz.BuildConfig;
import com.fendator.laguaz.widget.action.Listener;

/**
 * The activity field is static, so every static method uses whichever activity was last passed to
 * getInstance. Before the first getInstance it is null.
 */
public class PermissionSupport {
    private static Activity activity;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_STATE_PHONE = "android.permission.READ_PHONE_STATE";
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_PERMISSION_CHATHEAD = 1;
    public static final int PERMISSIONS_REQUEST_READ_STATE_PHONE = 109;

    private static PermissionSupport support;

    public PermissionSupport(Activity activity) {
        this.activity = activity;
    }

    public static PermissionSupport getInstance(Activity activity) {
        // Activities are compared by reference. Passing another activity replaces the instance,
        // and through the constructor also the static activity.
        if (support == null || activity != support.activity) {
            support = new PermissionSupport(activity);
        }

        return support;
    }

    /**
     * True only when every result is PERMISSION_GRANTED. An empty array gives true.
     */
    public static Boolean permissionGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission that is not granted. An empty array gives true.
     */
    public static Boolean hasPermissionGranted(String[] permission) {
        for (int i = 0; i < permission.length; i++) {
            if (!hasPermissionGranted(permission[i])) {
                return false;
            }
        }

        return true;

    }

    public static Boolean hasPermissionGranted(String permission) {
        // Uses the static activity, so getInstance must have run before this.
        Boolean hasPermission = ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED;

        Log.d("SonLv", "hasPermissionGranted: " + permission + ": "
                + hasPermission);
        return hasPermission;

    }

    public static void requestPermission(String permission, int requestCode) {
        // Below Android M permissions are granted at install time, so nothing is requested and no
        // result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            Log.d("SonLv", "requestPermission: " + permission);
        }

    }

    public static void requestPermission(String[] permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permission, requestCode);
            Log.d("SonLv", "requestPermission");
        }

    }

    public static Boolean hasPermissionChatHead() {
        // Before M there is no overlay permission to grant, so it counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (Settings.canDrawOverlays(activity)) {
            return true;
        }

        return false;

    }

    public static Boolean requestPermissionChatHead() {
        if (hasPermissionChatHead()) {
            return true;
        }

        // Opens the system overlay settings for this app. The answer returns through the
        // activity's onActivityResult with REQUEST_PERMISSION_CHATHEAD, so false here only means
        // not granted yet.
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                + BuildConfig.APPLICATION_ID));
        activity.startActivityForResult(intent, REQUEST_PERMISSION_CHATHEAD);

        return false;

    }

    /**
     * context must be an Activity, because it is cast for the rationale check and for the request.
     */
    public static Boolean requestPermissionCall(Context context) {
        if (ContextCompat.checkSelfPermission(context, PERMISSION_READ_STATE_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // After more than two listens the app stops asking and returns true even without the
            // permission. For example, a count of 3 returns here, while a count of 2 goes on to
            // the prompt.
            if(SettingSupport.getCountListen(context) > 2){
                return true;
            }

            Log.d("huykoi1", "value:"
                    + ActivityCompat.shouldShowRequestPermissionRationale(
                    (Activity)context, PERMISSION_READ_STATE_PHONE));
            // Both outcomes of the rationale check schedule the same prompt; the result is only
            // logged.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                    PERMISSION_READ_STATE_PHONE)) {
                handleShowPermission(context);
            } else {
                handleShowPermission(context);
            }
            return false;
        }
    }


    public static void handleShowPermission(final Context context){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        Runnable prompt = new Runnable() {
            public void run() {
                // A count of 1 shows an explanatory dialog and requests only when the user
                // confirms it. Any other count that reaches here, such as 0 or 2, requests at
                // once.
                if(SettingSupport.getCountListen(context) == 1){
                    DialogSupport.showDialogPermissionCall(context, new Listener.OnClickListener() {
                        @Override
                        public void onClick() {
                            ActivityCompat.requestPermissions(
                                    (Activity)context
                                    , new String[]{PermissionSupport.PERMISSION_READ_STATE_PHONE}
                                    , PermissionSupport.PERMISSIONS_REQUEST_READ_STATE_PHONE);
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions((Activity)context,
                            new String[]{PermissionSupport.PERMISSION_READ_STATE_PHONE},
                            PermissionSupport.PERMISSIONS_REQUEST_READ_STATE_PHONE);
                }
            }

        };

        // The prompt runs 3000 ms later, after this method and requestPermissionCall have already
        // returned.
        handler.postDelayed(prompt, 3000);

    }
}
