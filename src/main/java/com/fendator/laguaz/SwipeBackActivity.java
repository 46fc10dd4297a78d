/*
 * Serves as a base activity that wraps each subclass layout in a swipe-to-go-back container with a
 * dimming background, a shared toolbar, ad slots, progress and empty views, and a search action.
 * setContentView must run first: it builds the wrapper, looks up the shared views, wires the swipe
 * touch areas and loads ads. onCreateOptionsMenu then sets up the search view using the query
 * extra read there. Subclasses can hook swipe state through OnSwipe and search submits through
 * OnSearchListener, and a write-storage grant reaches the download code through a broadcast that a
 * receiver handles once.
 */
package com.fendator.laguaz;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.search.SearchFullActivity;
import com.fendator.laguaz.search.SearchSuggestionsAdapter;
import com.fendator.laguaz.util.AdmobSuport;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.util.PermissionSupport;
import com.fendator.laguaz.util.RandomUtil;
import com.fendator.laguaz.util.SettingSupport;
import com.fendator.laguaz.widget.SwipeBackLayout;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.ui.BetaBaseActionbarActivity;

public class SwipeBackActivity extends BetaBaseActionbarActivity implements
		TaskType {

	private SwipeBackLayout swipeBackLayout;
	protected ImageView btnRepeat, btnShuffle;

	protected SwipeRefreshLayout swipeRefreshLayout;

	public View progress;
	protected TextView reLoadData;
	public Toolbar toolbar;
	protected TextView tvEmpty;
	protected ImageView imgClock;
	LinearLayout mAdViewMedium;
	LinearLayout mAdViewBaner;
	/**
	 * Told true when a press on the enable area turns swiping on, and false when the disable area
	 * is pressed or the content slides back to rest.
	 */
	public interface OnSwipe {
		public void onSwipe(boolean val);
	}
	/**
	 * Read from the launching intent's query extra; when set, the search view opens prefilled with
	 * it.
	 */
	public String query;

	OnSwipe mOnSwipe;
	OnSearchListener onSearchListener;
	SearchView searchView;
	SearchSuggestionsAdapter suggestionsAdapter;

	public String type = "";

	@Override
	public void setContentView(int layoutResID) {
		// The given id is not used as the base layout: the activity always gets
		// activity_swipe_back, and the requested layout is inflated separately and added inside
		// its swipe layout.
		super.setContentView(R.layout.activity_swipe_back);
		swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe_layout);
		View v = LayoutInflater.from(this).inflate(layoutResID, null);

		// These lookups use the inflated view before it is attached, so each may be null when the
		// subclass layout lacks that id; the ad helpers check for null.
		toolbar = (Toolbar) v.findViewById(R.id.toolbar);
		tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
		mAdViewMedium = (LinearLayout) v.findViewById(R.id.adViewMedium);
		mAdViewBaner = (LinearLayout) v.findViewById(R.id.adViewBaner);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		query = getIntent().getStringExtra("query");
		swipeBackLayout.addView(v);
		// Runs after addView so that findViewById in initSwipeBack can also reach views of the
		// inflated layout, such as the progress bar.
		initSwipeBack();

		loadAdMedium();
		loadAdBaner();

		PermissionSupport.getInstance(this);
		// The receiver is registered only while write storage is not granted; onDestroy tolerates
		// the case where it never was.
		if (!PermissionSupport
				.hasPermissionGranted(PermissionSupport.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
			registerReceiver(broadcastPermissionDownload, new IntentFilter(
					MenuItemSupport.PERMISSION_DOWNLOAD_OTHER_ACTIVITY));
		}
	}

	public void loadAdMedium() {
		if (mAdViewMedium != null) {
			// Each call flips a coin, so on every onStart the medium ad is either loaded again or
			// its container hidden.
			if (RandomUtil.ranBoolean()) {// random quang cao
				AdmobSuport.loadAds(mAdViewMedium, AdSize.MEDIUM_RECTANGLE,
						this);
			} else {
				mAdViewMedium.setVisibility(View.GONE);
			}
		}
	}

	public void loadAdBaner() {
		if (mAdViewBaner != null) {
			AdmobSuport.loadAds(mAdViewBaner, AdSize.BANNER, this);
		}
	}

	public void hideProgress() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadAdMedium();
	}

	@Override
	protected void onDestroy() {
		// The permission receiver is still registered when no grant broadcast came.
		try {
			unregisterReceiver(broadcastPermissionDownload);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	/**
	 * check touch swipe
	 */
	void initSwipeBack() {

		// Dragging starts from the left edge, but pull-to-back stays off until the enable touch
		// area is pressed.
		swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe_layout);
		swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
		swipeBackLayout.setEnablePullToBack(false);

		this.progress = this.findViewById(R.id.progressBar);

		View viewTouchSwipeEnable = findViewById(R.id.touch_swipe_enable);
		viewTouchSwipeEnable.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the press changes state; returning false lets the touch pass on to other
				// handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					swipeBackLayout.setLocked(true);
					swipeBackLayout.setEnablePullToBack(true);
					if (mOnSwipe != null) {
						mOnSwipe.onSwipe(true);
					}
				}
				return false;
			}
		});

		View viewTouchSwipeDisable = findViewById(R.id.touch_swipe_disable);
		viewTouchSwipeDisable.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							swipeBackLayout.setLocked(false);
							swipeBackLayout.setEnablePullToBack(false);
							if (mOnSwipe != null) {
								mOnSwipe.onSwipe(false);
							}
						}
						return false;
					}
				});

		findViewById(R.id.swipe_bg).setBackgroundColor(
				Color.parseColor("#bb000000"));

		swipeBackLayout
				.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
					@Override
					public void onViewPositionChanged(float fractionAnchor,
							float fractionScreen) {

						// The background alpha tracks the drag, for example 1 - 0.25 = 0.75 when a
						// quarter of the screen is uncovered; a zero duration applies it at once.
						ViewCompat.animate(findViewById(R.id.swipe_bg))
								.alpha(1 - fractionScreen).setDuration(0)
								.start();

						// A fraction of zero or less means the content is back in place, so the
						// listener hears that swiping ended.
						if (fractionScreen <= 0) {
							if (mOnSwipe != null) {
								mOnSwipe.onSwipe(false);
							}
						}
					}
				});

	}

	/**
	 * Enables or disables swipe back.
	 * 
	 * @param val
	 */
	public void setEnablePullToBack(boolean val) {
		// Also shows the enable touch area only while swiping is enabled, so a hidden area cannot
		// take the press that would turn it back on.
		swipeBackLayout.setLocked(val);
		swipeBackLayout.setEnablePullToBack(val);
		findViewById(R.id.touch_swipe_enable).setVisibility(
				val ? View.VISIBLE : View.GONE);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void setOnSwipe(OnSwipe mOnSwipe) {
		this.mOnSwipe = mOnSwipe;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home:
			Log.e("onOptionsItemSelected", "call finish activity from home button");
			finish();
			return true;

		// The settings item is consumed without doing anything.
		case R.id.action_settings:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		suggestionsAdapter = new SearchSuggestionsAdapter(this);
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setSuggestionsAdapter(suggestionsAdapter);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String text) {

				// A registered OnSearchListener takes the submit in place; otherwise a new
				// SearchFullActivity starts with the text as its query extra, which this class
				// reads back in setContentView.
				if (onSearchListener != null) {
					onSearchListener.onSubmit(text);
				} else {
					Intent i = new Intent(SwipeBackActivity.this,
							SearchFullActivity.class);
					i.putExtra("query", text);
					startActivity(i);
				}

				// Either way the trimmed keyword is stored in search history, while the untrimmed
				// text is what gets searched.
				BaseObject key = new BaseObject();
				key.set(SearchObj.key_word, text.trim());
				DbSupport.saveKeySearch(key);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				suggestionsAdapter.textChange(newText);
				return true;
			}
		});

		// Restores a query passed in the intent: the action view is expanded, the text filled in
		// without submitting, and focus cleared.
		if (query != null) {
			MenuItemCompat.expandActionView(searchMenuItem);
			searchView.setQuery(query, false);
			searchView.clearFocus();
		}

		return true;
	}

	public void hideSearchview() {
		if (searchView != null) {
			searchView.clearFocus();
		}
	}

	public interface OnSearchListener {
		public void onSubmit(String s);
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public void reloadNetWork() {
		if (reLoadData != null) {
			reLoadData.setVisibility(View.VISIBLE);
		}
	}

	public void unReloadNetWork() {
		if (reLoadData != null) {
			reLoadData.setVisibility(View.GONE);
		}
	}

	public void showTextEmpty() {
		if (tvEmpty != null) {
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Handles the grant broadcast sent from onRequestPermissionsResult, retries the download
	 * through MenuItemSupport and unregisters itself, so it acts only once per registration.
	 */
	protected BroadcastReceiver broadcastPermissionDownload = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			MenuItemSupport.reDownload = true;
			MenuItemSupport.getInstance((Activity) context).permissionDownload();
			unregisterReceiver(broadcastPermissionDownload);
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 0:
			// isSwipe is set before the check and reset to false when the request is denied or
			// cancelled.
			MenuItemSupport.isSwipe = true;
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MenuItemSupport.PERMISSION_DOWNLOAD_OTHER_ACTIVITY);
				sendBroadcast(intent);
			} else {
				MenuItemSupport.isSwipe = false;
			}
			break;
			case 109: {
				// The guide is shown only while the first-run flag is set, and clearing the flag
				// afterwards keeps it from showing again.
				if (SettingSupport.theFirstApp(this) == true) {
					SettingSupport.huongDanApp(this, imgClock, btnShuffle,
							btnRepeat);
					SettingSupport.theFirstApp(this, false);
				}
				break;

			}
		}
	}

}
