/*
 * Loads local music lists and stores them through setDataReturn. The taskType picks one of four
 * sources: the folders found under the external audio content URI, the songs in one folder, every
 * local song from MusicModel, or the songs that DbSupport returns. The result goes to
 * setDataReturn and the task reports TASK_DONE. Without a context nothing is stored and the task
 * reports TASK_FAILED.
 */
package com.fendator.laguaz.Task;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.model.MusicModel;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.model.BaseTask;
import com.renvinor.frame.model.TaskParams;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class LocalFolderTask extends BaseTask implements TaskType {

	public LocalFolderTask(BaseModel model, int taskType, Context context) {
		super(model, taskType, context);
	}

	@Override
	protected Boolean doInBackground(TaskParams... params) {
		if (context != null) {
			String path;
			String uri;
			TaskParams taskParams;
			// Stays null for any task type with no case below, so setDataReturn receives null
			// while the task still reports TASK_DONE.
			ArrayList<BaseObject> dataList = null;
			switch (taskType) {
			
			case TASK_LOAD_FOLDERS:
				dataList = loadFoldersList();
				break;
				
			case TASK_LOAD_MUSIC_FROM_FOLDER:
				// Only this case reads params. It expects params[0] to hold "path" and "uri" as
				// strings, and an empty params array throws here.
				taskParams = params[0];
				path = (String) taskParams.get("path");
				uri = (String) taskParams.get("uri");
				dataList = loadMusicFromFolder(path, uri);
				break;
				
			case TASK_LOAD_MUSIC_LOCAL:
				dataList =  MusicModel.listAllMusicLocal(context);
				break;
			case TASK_LOAD_MUSIC_FROM_DB:
				dataList =  DbSupport.getSong();
				break;
				
			default:
				break;
			}
			setDataReturn(dataList);
			return TASK_DONE;
		} else {
			return TASK_FAILED;
		}
	}
	
		
	public ArrayList<BaseObject> loadFoldersList() {
		ArrayList<BaseObject> arrayListFolders = new ArrayList<BaseObject>();
		// The folder entries are added into a new ArrayList, so the caller always gets its own
		// list, typed as BaseObject.
		arrayListFolders.addAll(MusicModel.getAllFolderMusicLocal(context,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		return arrayListFolders;
	}
	
	public ArrayList<BaseObject> loadMusicFromFolder(String path,String uri){
		ArrayList<BaseObject> arrayListMusics = new ArrayList<BaseObject>();
		// A null path returns an empty list without parsing uri or querying the provider. A
		// non-null path with a null uri still reaches Uri.parse.
		if(path!=null){
			arrayListMusics.addAll(MusicModel.getListMusicProvider(context, Uri.parse(uri),path));
		}	
		return arrayListMusics;
	}


}
