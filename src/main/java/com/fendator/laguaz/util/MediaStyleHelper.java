package com.fendator.laguaz.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.NotificationCompat;
import android.view.KeyEvent;

import com.fendator.laguaz.ListBaiHatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class MediaStyleHelper {

    /**
     * Build a notification using the information from the given media session. Makes heavy use
     * of {@link MediaMetadataCompat#getDescription()} to extract the appropriate information.
     * @param context Context used to construct the notification.
     * @param mediaSession Media session to get information.
     * @return A pre-built notification with information from the given media session.
     */


    public static NotificationCompat.Builder from(
            Context context,
            MediaSessionCompat mediaSession, PendingIntent contentIntent){
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();

        MediaDescriptionCompat description = mediaMetadata.getDescription();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
       
        builder
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(
                		description.getIconBitmap())
                .setContentIntent(contentIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC).setDeleteIntent(getActionIntent(context,
                        KeyEvent.KEYCODE_MEDIA_CLOSE)).build();
        return builder;
    }

    
    /**
     * Create a PendingIntent that broadcasts a media button event for the given key code.
     * @param context Context to build PendingIntent's off of.
     * @param mediaKeyEvent key code of the media button.
     * @return PendingIntent with the appropriate KeyEvent of mediaKeyEvent.
     */
    public static PendingIntent getActionIntent(Context context, int mediaKeyEvent) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(context.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, mediaKeyEvent));
        return PendingIntent.getBroadcast(context, mediaKeyEvent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public static PendingIntent getContentPendingIntent(Context context,ArrayList<BaseObject> data,int index){
    	Intent intent = new Intent(context,MusicPlayerActivity.class);
    	intent.putExtra("index", index);
    	if(!MusicPlayerConfig.getInstance(context).isOnlinePlayer()){
    		intent.putExtra("type", ListBaiHatActivity.TYPE_OFFLINE);
    	}
    	intent.putParcelableArrayListExtra("data", data);
    	return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    public static Bitmap loadImageArtist(String uriPath){
    	return ImageLoader.getInstance().loadImageSync(uriPath);
    }
    public static Bitmap loadImageArtistOnline(final String urlImage) {
	Bitmap bMap = null;
	try {
	    AsyncTask<?, ?, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {
		@Override
		protected Bitmap doInBackground(Object... params) {
		    return ImageLoader.getInstance().loadImageSync(urlImage);
		}
	    }.execute();
	    bMap = task.get();
	} catch (InterruptedException | ExecutionException e) {
	    e.printStackTrace();
	}
	return bMap;
    }
}
