/*
 * Builds the option menus for songs and carries out the chosen action. A create* method fills a
 * BaseObject whose keys are the action constants and whose values are the visible labels.
 * showMenuOptionItem turns that object into a PopupMenu and reports the clicked key, and
 * processMenu sends the key on to share, download, addPlayList or delete. A download that lacks
 * storage permission is parked in objectDownload and resumed by permissionDownload on the same
 * instance, so getInstance keeps one shared instance and does not replace it while isSwipe or
 * reDownload is set.
 */
package com.fendator.laguaz.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.io.File;
import java.util.ArrayList;

public class MenuItemSupport {
	public static final String ADD_LIST = "ADD_LIST";
	public static final String SHARE = "SHARE";
	public static final String DELETE = "DELETE";
	public static final String CLOSE = "CLOSE";
	public static final String DOWNLOAD = "DOWNLOAD";
	public static final String RE_DOWNLOAD = "RE_DOWNLOAD";
	public static final String ADD_PLAYLIST = "ADD_PLAYLIST";
	public static final String PERMISSION_DOWNLOAD_OTHER_ACTIVITY = "PERMISSION_DOWNLOAD_OTHER_ACTIVITY";
	public static final String PERMISSION_DOWNLOADMAIN = "PERMISSION_DOWNLOADMAIN";
	public static final String DELETE_SONGS = "DELETE_SONGS";
	/**
	 * Static flags shared by all callers. While either is set, getInstance hands back the current
	 * instance without rebinding it to a new activity.
	 */
	public static Boolean isSwipe = false;
	public static Boolean reDownload = false;
	/**
	 * Shared instance. getInstance replaces it whenever it is called with a different activity and
	 * neither flag is set.
	 */
	static MenuItemSupport menuItemSupport;
	Activity activity;
	/**
	 * Song waiting for storage permission. download sets it and permissionDownload reads it, so
	 * both calls must reach the same instance.
	 */
	BaseObject objectDownload;

	public MenuItemSupport(Activity activity) {
		this.activity = activity;
	}

	public static MenuItemSupport getInstance(Activity activity) {
		// While swiping or re-downloading, keep the existing instance as it is
		if (isSwipe || reDownload) {
			// May be null if no instance has been built yet.
			return menuItemSupport;
		}

		// Activities are compared by reference, so a different activity object gets a fresh
		// instance bound to it.
		if (menuItemSupport == null || activity != menuItemSupport.activity) {
			menuItemSupport = new MenuItemSupport(activity);
		}

		return menuItemSupport;
	}

	public void addList(BaseObject object) {
		Log.d("SonLv", "addList: " + object.toJson());
	}

	public void addPlayList(BaseObject object) {
		Log.d("SonLv", "addPlayList: " + object.toJson());
		// Persists the song to the play list, then records an analytics event labelled title-id,
		// for example "Song-42" for title "Song" and ID 42.
		DbSupport.savePlayList(object);
		TrackerSupport.getInstance(activity).trackEvent("add-play-list",
				"click", object.get(MusicObj.TITLE) + "-"
						+ object.get(MusicObj.ID));
	}

	/**
	 * Resumes a download parked by download() while storage permission was requested. Both flags
	 * are cleared even when nothing was parked, so the next getInstance can bind to a new activity
	 * again.
	 */
	public void permissionDownload() {
		if (objectDownload != null) {
			// Permission may be granted by now while the system download manager is still off. In
			// that case the user is offered its settings screen and nothing is downloaded.
			if (!resolveEnable()) {
				DialogSupport.showDialogYes(activity,
						activity.getString(R.string.warning),
						activity.getString(R.string.warning_download),
						new Listener.OnClickListener() {
							public void onClick() {
								enableDownloadManager();
							}
						});
				isSwipe = false;
				reDownload = false;
				return;
			}
			Toast.makeText(activity, R.string.downloading, Toast.LENGTH_LONG)
					.show();

			// DownloadService takes a list, so the single parked song is wrapped in a one-element
			// list.
			ArrayList<BaseObject> list = new ArrayList<BaseObject>();
			list.add(objectDownload);
			DownloadService.startDownload(activity, list);

			TrackerSupport.getInstance(activity).trackEvent(
					"download",
					"click",
					objectDownload.get(MusicObj.TITLE) + "-"
							+ objectDownload.get(MusicObj.ID));
		}

		isSwipe = false;
		reDownload = false;
	}

	public void download(BaseObject object) {
		// Before retrying, removes the stored failed-download record whose ID matches this song,
		// so it is not kept as failed while downloading again. Only the first match is removed.
		for (int i = 0; i < DbSupport.getListDownFail().size(); i++) {
			BaseObject objFail = DbSupport.getListDownFail().get(i);
			if (object.get(MusicObj.ID).equals(objFail.get(MusicObj.ID))) {
				DbSupport.deleteSongs(objFail.get(MusicObj.ID));
				break;
			}

		}
		// Status is set before the permission check, so a parked song already carries the
		// downloading status when permissionDownload resumes it.
		object.set(MusicObj.STATUS, DownloadService.STATUS_DOWNLOADING);
		if (!PermissionSupport.getInstance(activity).hasPermissionGranted(
				PermissionSupport.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
			// Without write permission the song is parked and the request is sent; nothing is
			// downloaded on this call.
			this.objectDownload = object;
			PermissionSupport.getInstance(activity).requestPermission(
					PermissionSupport.PERMISSION_WRITE_EXTERNAL_STORAGE,
					PermissionSupport.REQUEST_PERMISSION);

			return;
		}

		// Same download-manager check as in permissionDownload. If the manager is off, the
		// download is dropped and the user is pointed at its settings.
		if (!resolveEnable()) {
			DialogSupport.showDialogYes(activity,
					activity.getString(R.string.warning),
					activity.getString(R.string.warning_download),
					new Listener.OnClickListener() {
						public void onClick() {
							enableDownloadManager();
						}
					});
			return;
		}

		Toast.makeText(activity, R.string.downloading, Toast.LENGTH_LONG)
				.show();

		ArrayList<BaseObject> list = new ArrayList<BaseObject>();
		list.add(object);
		DownloadService.startDownload(activity, list);

		TrackerSupport.getInstance(activity).trackEvent(
				"download",
				"click",
				object.get(MusicObj.TITLE, "") + "-"
						+ object.get(MusicObj.ID, ""));
	}

	// Checks whether the system download manager is enabled
	private boolean resolveEnable() {
		String packageName = "com.android.providers.downloads";
		int statusCode = activity.getPackageManager()
				.getApplicationEnabledSetting(packageName);
		// DISABLED_UNTIL_USED is tested only on SDK levels above JELLY_BEAN_MR2; on older levels
		// only the two plain disabled states count. Any other state, such as default or enabled,
		// gives true.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return statusCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& statusCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& statusCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		}

		return statusCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
				&& statusCode != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	private void enableDownloadManager() {
		// Tries the download provider's app details page first. If no activity handles it, falls
		// back to the general list of installed apps. NEW_TASK lets the settings screen start as
		// its own task.
		try {
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:com.android.providers.downloads"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();

			Intent intent = new Intent(
					Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);

		}
	}

	public void share(BaseObject object) {
		Log.d("SonLv", "share: " + object.toJson());

		// The share text is only the song's share link. The subject comes from a string resource,
		// and the user picks the target app in a chooser.
		String link = object.get(MusicObj.LINK_SHARE);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				activity.getString(R.string.title_post));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
		activity.startActivity(Intent.createChooser(sharingIntent,
				activity.getString(R.string.chia_se_vs_banbe)));

		TrackerSupport.getInstance(activity).trackEvent("share", "click",
				object.get(MusicObj.TITLE) + "-" + object.get(MusicObj.ID));

		Log.d("SonLv", "share");
	}

	public void showMenuOptionItem(View view, BaseObject object,
			final Listener.OnItemClickStringListener listener) {
		PopupMenu popup = new PopupMenu(activity, view);
		// Item id and order are both the key's index, so a click maps back to its key through
		// getOrder. For example, if getKeys returns [SHARE, DOWNLOAD], the second item reports
		// DOWNLOAD.
		final ArrayList<String> keys = object.getKeys();
		popup.setGravity(4);

		for (int i = 0; i < keys.size(); i++) {
			popup.getMenu().add(1, i, i,
					object.get(keys.get(i)));
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				listener.onItemClick(keys.get(item.getOrder()));
				return false;
			}
		});

		popup.show();
	}

	public BaseObject createMenuPlayList() {
		BaseObject object = new BaseObject();
		object.set(SHARE, activity.getString(R.string.chia_se_dialog));

		// Download is offered only when SettingSupport.isFullFunction is true; share is always
		// present.
		if (SettingSupport.isFullFunction(activity)) {
			object.set(DOWNLOAD, activity.getString(R.string.taive_dialog));
		}

		return object;
	}

	public BaseObject createMenuOnline() {
		BaseObject object = new BaseObject();
		object.set(SHARE, activity.getString(R.string.chia_se_dialog));

		if (SettingSupport.isFullFunction(activity)) {
			object.set(DOWNLOAD, activity.getString(R.string.taive_dialog));
		}

		object.set(ADD_PLAYLIST, activity.getString(R.string.add_play_list));
		return object;
	}

	public BaseObject createMenuDownload() {
		BaseObject object = new BaseObject();
		object.set(DELETE, activity.getString(R.string.delete));
		return object;
	}

	/**
	 * RE_DOWNLOAD goes through processMenu to the same download path as DOWNLOAD.
	 */
	public BaseObject createMenuDownloadFail() {
		BaseObject object = new BaseObject();
		object.set(RE_DOWNLOAD, activity.getString(R.string.re_download));
		object.set(DELETE, activity.getString(R.string.delete));
		return object;
	}

	public BaseObject createMenuOffline() {
		BaseObject object = new BaseObject();
		object.set(DELETE, activity.getString(R.string.delete));
		object.set(CLOSE, activity.getString(R.string.close));
		return object;
	}

	public void processMenu(String key, BaseObject object,
			Listener.OnMenuClickListener listener, int position) {
		// Keys without a case here, such as CLOSE or ADD_LIST, do nothing.
		switch (key) {
		case SHARE:
			share(object);
			break;
		case DOWNLOAD:
			download(object);
			break;
		case RE_DOWNLOAD:
			download(object);
			break;
		case ADD_PLAYLIST:
			addPlayList(object);
			break;
		case DELETE:
			// The listener gets the list position before the song is deleted, so the caller can
			// drop its row. A null listener just skips this step.
			if (listener != null) {
				listener.onDelete(position);
			}
			delete(object);
			break;
		}
	}

	private void delete(BaseObject object) {
		String idSong = object.get(MusicObj.ID);
		DbSupport.deleteSongs(idSong);
		// Removes the audio file at the stored URL path. If no file is there, delete simply
		// returns false and no error is raised.
		File file = new File(object.get(MusicObj.URL));
		file.delete();

		// DELETE_SONGS is broadcast with no extras, so receivers get no song ID from it.
		Intent iDelete = new Intent(DELETE_SONGS);
		activity.sendBroadcast(iDelete);

		// A song still marked as downloading also gets a REMOVE_DOWNLOADINGM broadcast, carrying
		// its ID in the "id" extra.
		if(object.get(MusicObj.STATUS) != null && DownloadService.STATUS_DOWNLOADING.equals(object.get(MusicObj.STATUS))){
			Intent delDm = new Intent(DownloadService.REMOVE_DOWNLOADINGM);
			delDm.putExtra("id", object.get(MusicObj.ID));
			activity.sendBroadcast(delDm);
		}

		Toast.makeText(activity, activity.getString(R.string.xoa_baihat),
				Toast.LENGTH_LONG).show();
	}
}
