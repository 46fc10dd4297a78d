/*
 * Opens the album detail screen whenever this broadcast arrives, passing along the BaseObject from
 * its "data" extra as it is.
 */
package com.fendator.laguaz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fendator.laguaz.album.AlbumDetailActivity;
import com.renvinor.frame.object.BaseObject;

public class GcmSdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyGcmListenerService", "OK");

        BaseObject data = intent.getParcelableExtra("data");

        Intent intentDetail = new Intent(context, AlbumDetailActivity.class);
        intentDetail.putExtra("data", data);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentDetail);

    }

}
