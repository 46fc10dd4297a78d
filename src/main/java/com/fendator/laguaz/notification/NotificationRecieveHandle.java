/*
 * Handles taps on OneSignal push notifications. It reads the payload's additionalData and branches
 * on its "type". "SONGS" builds a one-song list and opens MainActivity in a fresh task, marked
 * with NOTIFICATION_OPPEN. "LINK_APP" passes the payload "url" to MainActivity.startGooglePlay.
 * Any other type, or no extra data, does nothing.
 */
package com.fendator.laguaz.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.bean.MusicObj;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationRecieveHandle implements OneSignal.NotificationOpenedHandler {
    private final String SONGS = "SONGS";
    private final String LINK_APP = "LINK_APP";

    Context context;
    public static final String NOTIFICATION_OPPEN = "notificationOppen";

    public NotificationRecieveHandle(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;

        Log.d("huykoivip", "data:" + data);
        // Notifications sent without additional data are ignored.
        if (data != null) {
            // optString returns "" for a missing key, so the switch never gets null, and ""
            // matches no case.
            String type = data.optString("type");
            switch (type) {
                case SONGS:
                    BaseObject musicObject = new BaseObject();
                    ArrayList<BaseObject> dsMusic = new ArrayList<>();
                    Intent intentStartMusic = new Intent(context, MainActivity.class);
                    // The context here need not be an activity, so NEW_TASK is required.
                    // CLEAR_TASK removes the existing task, leaving MainActivity alone on it.
                    intentStartMusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Each missing field becomes "" instead of throwing, so a song can be built
                    // with blank values.
                    String id = data.optString("id");
                    String url = data.optString("link_mp3");
                    String title = data.optString("name");
                    String image = data.optString("img_thumb");
                    String link_share = data.optString("link_shared");

                    musicObject.set(MusicObj.ID, id);
                    musicObject.set(MusicObj.URL, url);
                    musicObject.set(MusicObj.IMAGE, image);
                    musicObject.set(MusicObj.TITLE, title);
                    musicObject.set(MusicObj.LINK_SHARE, link_share);
                    dsMusic.add(musicObject);
                    intentStartMusic.putParcelableArrayListExtra("data", dsMusic);
                    // The list always holds exactly this one song. The boolean extra lets the
                    // started activity tell that it was opened from a notification.
                    intentStartMusic.putExtra(NOTIFICATION_OPPEN, true);
                    context.startActivity(intentStartMusic);

                    break;
                case LINK_APP:
                    String link = data.optString("url");
                    MainActivity.startGooglePlay(link, context);
                    break;
            }

        }
    }
}
