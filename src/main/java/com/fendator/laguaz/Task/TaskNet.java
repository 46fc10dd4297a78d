/*
 * Runs the network request chosen by taskType. doInBackground fails first when the context is
 * null, then fails with NetData.MSG_CONNECT_ERROR in msg when no network is available, and
 * otherwise hands off to a handler for that type. Most handlers call NetSupport and keep its
 * NetData in dataApi. On success they pass its data to setDataReturn and return TASK_DONE; on
 * failure they copy its message into msg and return TASK_FAILED. getParramObject builds the
 * request parameters for most handlers and adds the user's country to each.
 */
package com.fendator.laguaz.Task;

import android.content.Context;

import com.fendator.laguaz.Net.NetData;
import com.fendator.laguaz.Net.NetSupport;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.model.TaskParams;
import com.renvinor.frame.net.BaseNetSupport;
import com.renvinor.frame.object.BaseObject;

public class TaskNet extends MyTask {
	 /**
	  * Holds the NetData of the latest request. Each handler overwrites it before reading
	  * isSuccess, getMsg and getData.
	  */
	 NetData dataApi;
	/**
	 * Used by clone, which fills the new task through setAllData instead of constructor arguments.
	 */
	public TaskNet() {
	}

	public TaskNet(BaseModel model, int taskType, Context context) {
		super(model, taskType, context);
	}

	public TaskNet(BaseModel model, Context context) {
		super(model, context);
	}

	@Override
	protected Boolean doInBackground(TaskParams... params) {
		
		// Checked before the network test, so a missing context fails without setting msg.
		if(context==null){
			return TASK_FAILED;
		}
		if(!BaseNetSupport.isNetworkAvailable(context)) {
			this.msg = NetData.MSG_CONNECT_ERROR;
			return TASK_FAILED;
		}
		
		// Types with no case here, such as the local loading codes 17 to 20, fall through to
		// super.doInBackground.
		switch (taskType) {
		case TASK_GET_CATEGORIES:
			return getCategories();
		case TASK_GET_NGHESY:
			return getListNgheSy();
		case TASK_GET_NGHESY_THONG_TIN:
			return getNgheSyThongTin();
		case TASK_GET_BAIHAT:
			return getListBaiHat();
		case TASK_GET_ALBUM:
			return getAlbum();

		case TASK_SEARCH:
			return search();
		case TASK_GET_BANGXEPHANG:
			return getListBaiXepHang();
		case TASK_GET_SLIDER:
			return getSlider();
		case TASK_GET_BAI_HAT_SLIDER:
			return getBaihatSlider();
		case TASK_GET_COUNTRY_ALBUM:
			return getCountryAlbum();
		case TASK_GET_MA_SO_TRUNG_THUONG:
			return getMaSoTrungThuong();
		case TASK_GET_SONG_DETAIL:
			return getSongDetail();
		case TASK_GET_KARAOKE:
			return getKaraoke();
		case TASK_GET_LOCATION:
			return getLocation();
		case TASK_GET_CONFIG:
			return getConfig();
		case TASK_UPDATE_VIEW_SONG:
			return updateViewSong();
		case TASK_UPDATE_VIEW_ALBUM:
			return updateViewAlbum();
			
		case TASK_POST_GOP_Y:
		return postGopY();
		case TASK_POST_COMMENT:
			return postComment();
		case TASK_GET_COMMENT:
			return getComment();

		}

		return super.doInBackground(params);
	}

	private Boolean getComment() {
		dataApi=NetSupport.getComment(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;}
	}

	private Boolean postComment() {
		dataApi=NetSupport.postComment(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;}
	}

	private Boolean postGopY() {
		dataApi=NetSupport.postGopY(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;}
	}


	private Boolean getLocation() {
		// Makes no request and stores no data; it returns true directly.
		return true;
	}

	private Boolean getKaraoke() {
		// Waits half a second before the request. An interrupt only prints its stack trace, and
		// the request still goes ahead.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Sends only a song id string read from the default parameter, so no usercountry value is
		// added, unlike requests built by getParramObject.
		String songId = getTaskParramString(DEFAULT_PARRAM);
		dataApi = NetSupport.getKaraoke(songId);
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getCountryAlbum() {
		dataApi = NetSupport.getCountryAlbum(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getMaSoTrungThuong() {
		// Takes no parameters, so neither the task parameters nor the user country reach this
		// request.
		dataApi = NetSupport.getMaSoTrungThuong();
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getConfig() {
		// Like getMaSoTrungThuong, this request is sent without parameters.
		dataApi = NetSupport.getConfig();
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getBaihatSlider() {
		dataApi = NetSupport.getBaihatSlider(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getSlider() {
		dataApi = NetSupport.getSlider(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}
	private Boolean getListBaiXepHang() {
		dataApi = NetSupport.getBangxephang(getParramObject());

		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}
	
	private Boolean getCategories() {
		dataApi = NetSupport.getCategories(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getListNgheSy() {
		dataApi = NetSupport.getListNgheSy(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getNgheSyThongTin() {
		dataApi = NetSupport.getNgheSyThongTin(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getAlbum() {
		dataApi = NetSupport.getAlbum(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean getListBaiHat() {
		dataApi = NetSupport.getListBaiHat(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}

	}

	private Boolean search() {	
		// Besides the parameter object, search also passes the Soundcloud id read from settings
		// through the context.
		dataApi = NetSupport.search(getParramObject(), SettingSupport.getIdSoundcloud(context));
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean updateViewSong() {
		dataApi = NetSupport.updateViewSong(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	private Boolean updateViewAlbum() {
		dataApi = NetSupport.updateViewAlbum(getParramObject());
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Adds nothing to the base behaviour.
		super.onPostExecute(result);
	}

	@Override
	public TaskNet clone() {
		// The copy gets this task's getAllData; what that holds is decided by the base class.
		TaskNet t = new TaskNet();
		t.setAllData(this.getAllData());
		return t;
	}

	public Boolean getSongDetail() {
		// Same id-only request as getKaraoke, without the delay.
		String songId = getTaskParramString(DEFAULT_PARRAM);
		dataApi = NetSupport.getSongDetail(songId);
		if (!dataApi.isSuccess()) {
			this.msg = dataApi.getMsg(); return TASK_FAILED;}
		else {
			setDataReturn(dataApi.getData());
			return TASK_DONE;
		}
	}

	/**
	 * Builds the parameter object sent by most handlers. When no default parameter was supplied,
	 * an empty BaseObject is used instead, so callers never get null. "usercountry" is then set
	 * from settings, replacing any value the caller put there.
	 */
	public BaseObject getParramObject() {
		BaseObject parram = getTaskParramBaseObject(DEFAULT_PARRAM);
		if (parram == null) {
			parram = new BaseObject();
		}
		parram.set("usercountry",SettingSupport.getCountryId(context));

		
		return parram;
	}

}
