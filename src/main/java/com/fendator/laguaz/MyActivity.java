/*
 * Base activity over BetaBaseFmActivity that turns on its developer mode and offers show and hide
 * helpers for a progress view and a shared reload view. The settings menu item is consumed without
 * further action, and other items go to the base class.
 */
package com.fendator.laguaz;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fendator.laguaz.Task.TaskType;
import com.renvinor.frame.ui.BetaBaseFmActivity;

public class MyActivity extends BetaBaseFmActivity implements TaskType {

	public MyActivity(int resource_home) {
		super(resource_home);
	}

	public MyActivity(String[] TabIds, int resource_home, String toastAskExit) {
		super(TabIds, resource_home, toastAskExit);
	}

	MyActivity mActivity;

	View progress;

	/**
	 * Static, so it is shared by every instance; while it is null, both reload helpers do nothing.
	 */
	public static TextView reLoadData;

	@Override
	protected void onCreate(Bundle saveInstance) {
		// Set before super.onCreate so the flag is already true while the base class's onCreate
		// runs.
		DEVELOPER_MODE = true;
		super.onCreate(saveInstance);

		mActivity = this;
	}

	public void showLoadingBar() {
		// The progress view is optional; when no subclass has assigned it, the call is a no-op.
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
	}

	public void hideLoadingBar() {
		if (progress != null)
			progress.setVisibility(View.GONE);
	}

	public void reloadNetWork() {
		if (reLoadData != null) {
			reLoadData.setVisibility(View.VISIBLE);
		}
	}

	public void unReloadNetWork() {
		if (reLoadData != null)
			reLoadData.setVisibility(View.GONE);
	}


	@Override 
	protected void onDestroy() { 
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Returning true marks the settings item as handled, so it never reaches the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
