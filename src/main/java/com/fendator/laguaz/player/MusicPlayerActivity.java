/*
 * Runs the full-screen player for a song list passed in the launching intent and keeps it in step
 * with MusicService. onCreate reads the list and start index, starts the service on a background
 * thread and binds to it one second later. onServiceConnected then either hands the list over,
 * joins playback already running, or loads the list and starts playing. From then on the service
 * drives the screen through its callback methods, which update the buttons and seek bar and
 * rebroadcast time, index, state and lyric. User controls go back to the service as media key
 * codes sent through startService, and index, list, mCurrentDuration and playEnd hold the state
 * shared between the two directions.
 */
package com.fendator.laguaz.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendator.laguaz.ListBaiHatActivity;
import com.mbh.timelyview.TimelyShortTimeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fendator.laguaz.R;
import com.fendator.laguaz.SwipeBackActivity;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.PlayerPagerAdapter;
import com.fendator.laguaz.bean.MediaObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.util.ChatheadSupport;
import com.fendator.laguaz.util.DialogSupport;
import com.fendator.laguaz.util.FixedSpeedScroller;
import com.fendator.laguaz.util.ImageOptionsSupport;
import com.fendator.laguaz.util.MusicPlayerConfig;
import com.fendator.laguaz.util.PermissionSupport;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.object.BaseObject;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import me.relex.circleindicator.CircleIndicator;

public class MusicPlayerActivity extends SwipeBackActivity implements
		View.OnClickListener, MusicService.MusicServiceCallBack {

	/**
	 * Broadcast actions sent on each time update, lyric load, index change and playback state
	 * change.
	 */
	public static final String BROADCAST_UPDATE_TIME = "laguaz.player.BROADCAST_UPDATE_TIME";
	public static final String BROADCAST_UPDATE_LYRIC = "laguaz.player.BROADCAST_UPDATE_LYRIC";
	public static final String BROADCAST_PLAY_INDEX = "laguaz.player.BROADCAST_PLAY_INDEX";
	public static final String BROADCAST_RESUM = "laguaz.player.BROADCAST_PLAY";
	public static final String BROADCAST_PLAY_PAUSE = "laguaz.player.BROADCAST_PLAY_PAUSE";
	public static final String BROADCAST_PLAY_END = "laguaz.player.BROADCAST_PLAY_END";
	public static final String BROADCAST_PLAY_STOP = "laguaz.player.BROADCAST_PLAY_STOP";

	public static final String TAG = "AppLogMusic";

	private ImageView btnPrev;
	private ImageView btnPlay;
	private ImageView btnNext;
	private TimelyShortTimeView tvTimePlaying;
	private TimelyShortTimeView tvTimeTotal;
	private SeekBar mSeekBarDuration;
	/**
	 * True from onServiceConnected until onServiceDisconnected; onDestroy unbinds only while it is
	 * true.
	 */
	private boolean mIsBinding = false;
	/**
	 * Track length, 100 until inited supplies the real value; it is the seek bar maximum, the chat
	 * head maximum and the base for buffering progress.
	 */
	private long mCurrentDuration = 100;
	private boolean mIsUserSeeking = false;
	private ServiceConnection mServiceConnection;
	public MusicService mMusicService;
	ImageView imgBackground, imgDelete;
	ViewPager mViewPager;
	/**
	 * Position in list of the song on screen; it is -1 when the intent carries no "index" extra.
	 */
	int index = 0;
	ArrayList<BaseObject> list;
	PlayerPagerAdapter playerPagerAdapter;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	TextView tvBaihat, tvCasi;
	/**
	 * Set when the whole list has finished, so the next play click reloads the list instead of
	 * toggling play and pause.
	 */
	Boolean playEnd = false;
	View viewLayer;
	/**
	 * Cleared for folder, download and offline sources; when false, connecting to the service does
	 * not start playback by itself.
	 */
	public Boolean isOnline = true;

	/**
	 * Built once and cached, because unbindService must receive the same connection object that
	 * bindService was given.
	 */
	ServiceConnection serviceConnection() {
		if (mServiceConnection == null) {
			mServiceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Log.d(TAG, "onServiceConnected");
					MusicService.MusicServiceBinder musicServiceBinder = (MusicService.MusicServiceBinder) service;
					mMusicService = musicServiceBinder.getService();
					mIsBinding = true;
					if (mMusicService != null) {
						Log.d(TAG, "onServiceConnected: "
								+ mMusicService.getIndexItemPlay());
						mMusicService.setMusicServiceCallBack(MusicPlayerActivity.this);
						// Branch taken when isExist(list) is false yet the service index equals
						// ours: the list goes to the service and only this activity's empty
						// created() runs, so no play click is simulated here.
						if (!mMusicService.isExist(list)
								&& mMusicService.getIndexItemPlay() == index) {
							updateImageBg();
							mMusicService.setUpDataMusic(index, list);
							created();
							Log.d(TAG, "onServiceConnected1");
						} else if (mMusicService.isPlaying()
								&& mMusicService.getIndexItemPlay() == index
								&& mMusicService.isExist(list)) {
							Log.d(TAG, "onServiceConnected2");
							index = mMusicService.getIndexItemPlay();
							mMusicService.inited();
							mMusicService.startTrackDuration();
							sendBroadcastUpdateIndex(index);
							updateImageBg();
						} else {
							Log.d(TAG, "onServiceConnected3");
							mMusicService.setUpDataMusic(index, list);
							mMusicService.created();
							if (isOnline)
								btnPlay.performClick();
							updateImageBg();
						}
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					mIsBinding = false;
				}
			};
		}
		return mServiceConnection;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);

		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		viewLayer = findViewById(R.id.viewLayer);
		options = ImageOptionsSupport.getImageOptions(R.drawable.blur);
		index = getIntent().getIntExtra("index", -1);
		list = getIntent().getParcelableArrayListExtra("data");

		// On a new instance mMusicService is still null here, because only onServiceConnected sets
		// it, so launchMusicService runs.
		if (mMusicService == null)
			launchMusicService();
		else {
			if (index == -1)
				index = mMusicService.getIndexItemPlay();
			mMusicService.setUpDataMusic(index, list);
		}
		// The type extra defaults to 0; only the three listed types make isOnline false, and every
		// other value leaves it true.
		switch (getIntent().getIntExtra("type", 0)) {
		case ListBaiHatActivity.TYPE_FOLDER:
		case ListBaiHatActivity.TYPE_DOWNLOAD:
		case ListBaiHatActivity.TYPE_OFFLINE:
			isOnline = false;
			break;
		}
		Log.d("AppLog", "isOnline: " + isOnline);
		MusicPlayerConfig.getInstance(this).setOnlinePlayer(isOnline);
		// Binding waits one second after the background start request was issued.
		imgBackground.postDelayed(new Runnable() {

			@Override
			public void run() {
				startServicePlay();
			}
		}, 1000);

		// initView must come before updateImageBg and setUpTimer, since it finds tvBaihat, tvCasi
		// and imgClock, which they use.
		initView();
		updateImageBg();
		setUpTimer();

		// The first-run guide and the chat head setup happen only when requestPermissionCall
		// returns true; huongDanApp receives the clock, shuffle and repeat buttons.
		if (PermissionSupport.requestPermissionCall(this)) {
			if (SettingSupport.theFirstApp(this)) {
				SettingSupport.huongDanApp(this, imgClock, btnShuffle,
						btnRepeat);
				SettingSupport.theFirstApp(this, false);
			}

			PermissionSupport.getInstance(this);
			if (PermissionSupport.requestPermissionChatHead())
				ChatheadSupport.getInstance(getApplicationContext()).setUp();
		}
		// The chat head stays hidden while this screen is shown; onPause and onStop show it again.
		ChatheadSupport.getInstance(getApplicationContext()).hide();
	}

	public void startServicePlay() {
		Intent intent = new Intent(this, MusicService.class);
		// BIND_AUTO_CREATE creates the service if it is not running yet.
		bindService(intent, serviceConnection(), Context.BIND_AUTO_CREATE);
	}

	private void initView() {
		playerPagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
		// The adapter gets the list and start index before it is attached to the pager.
		playerPagerAdapter.setData(list, index);
		mViewPager = (ViewPager) findViewById(R.id.container);
		mSeekBarDuration = (SeekBar) findViewById(R.id.seakbar);
		btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
		btnPrev = (ImageView) findViewById(R.id.btnPrev);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		btnNext = (ImageView) findViewById(R.id.btnNext);
		tvTimePlaying = (TimelyShortTimeView) findViewById(R.id.tvTimePlaying);
		tvTimeTotal = (TimelyShortTimeView) findViewById(R.id.tvTimeTotal);
		tvBaihat = (TextView) findViewById(R.id.tvBaihat);
		tvCasi = (TextView) findViewById(R.id.tvCasi);
		imgClock = (ImageView) findViewById(R.id.img_Clock);
		imgDelete = (ImageView) findViewById(R.id.img_Delete);
		CircleIndicator customIndicator = (CircleIndicator) findViewById(R.id.indicator_custom);

		imgDelete.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnRepeat.setOnClickListener(this);
		btnShuffle.setOnClickListener(this);

		mSeekBarDuration.setSecondaryProgress(0);
		mSeekBarDuration.setProgress(0);
		// The seek bar starts with the default maximum of 100 until inited replaces it with the
		// track length.
		mSeekBarDuration.setMax((int) mCurrentDuration);
		mSeekBarDuration
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mIsUserSeeking = true;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The new position goes to the service only when the finger lifts, so
						// dragging does not send a seek at every step.
						mIsUserSeeking = false;
						seekTo(seekBar.getProgress());
					}
				});
		// Code 11 shows the repeat-one icon, 12 repeat-all and 13 repeat-off; any other value
		// leaves the layout's image.
		switch (MusicPlayerConfig.getInstance(this).getPlayMode()) {
		case 11:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_one);
			break;
		case 12:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_all);
			break;
		case 13:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_off);
			break;
		}

		// Keeps up to five pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setAdapter(playerPagerAdapter);
		sendBroadcastUpdateIndex(index);
		tongleShuffleButton();
		updateRepeat();
		customIndicator.setViewPager(mViewPager);
		// Ten seconds after setup the pager is scrolled to page 1.
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				nextFragment();
			}
		}, 10000);
		tvTimeTotal.setTextColor(Color.WHITE);
		tvTimeTotal.setTimeFormat(2);
		tvTimeTotal.setSeperatorsTextSize(10);
		tvTimeTotal.setStrokeWidth(1.1f);
		tvTimeTotal.setTime("99:99");
		tvTimeTotal.setTime("00:00");

		tvTimePlaying.setTextColor(Color.WHITE);
		tvTimePlaying.setTimeFormat(2);
		tvTimePlaying.setSeperatorsTextSize(10);
		tvTimePlaying.setStrokeWidth(1.1f);
		tvTimePlaying.setTime("99:99");
		tvTimePlaying.setTime("00:00");
	}

	/**
	 * Auto-scroll stops once the listen count exceeds 10; the count is updated only on calls that
	 * get past that check.
	 */
	public void nextFragment() {
		if (SettingSupport.getCountListen(this) > 10) {
			return;
		}
		try {

			// 通过反射获得该私有属性
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext());

			mScroller.set(mViewPager, scroller);

			mViewPager.setCurrentItem(1);

		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
		SettingSupport.updateCountListen(this);
	}

	/**
	 * Same scroller swap as nextFragment, but it moves to page 3 and has no count limit.
	 */
	public void changeFm() {
		try {

			// 通过反射获得该私有属性
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext());

			mScroller.set(mViewPager, scroller);

			mViewPager.setCurrentItem(3);

		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
	}

	public void setUpTimer() {
		imgClock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSupport.henGio(MusicPlayerActivity.this);
			}
		});
	}

	/**
	 * Only indexes below list.size() update the title, singer and background.
	 */
	public void updateImageBg() {
		if (index < list.size()) {
			// The overlay stays visible until the blurred image is ready; if loading does not
			// complete, it is never hidden.
			viewLayer.setVisibility(View.VISIBLE);
			tvBaihat.setText(list.get(index).get(MusicObj.TITLE));
			tvCasi.setText(list.get(index).get(MusicObj.CASY));
			imageLoader.displayImage(list.get(index).get(MusicObj.IMAGE),
					imgBackground, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded image is captured from imgBackground, blurred with radius
							// 17 at sampling 2, tinted with translucent black, then drawn back
							// into the same view.
							Blurry.with(MusicPlayerActivity.this).radius(17)
									.sampling(2).color(Color.parseColor("#B5000000"))
									.async(new Blurry.ImageComposer.ImageComposerListener() {
										@Override
										public void onImageReady(
												BitmapDrawable drawable) {
											imgBackground
													.setImageDrawable(drawable);
											viewLayer
													.setVisibility(View.GONE);
										}
									}).capture(imgBackground)
									.into(imgBackground);

						}
					});
		}
	}

	/**
	 * Has no effect before the service has connected.
	 */
	public void updateIndex(int index) {
		if (mMusicService != null)
			mMusicService.setUpDataMusic(index, list);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("AppLog", "onActivityResult: " + resultCode);
		// Request code 1: if the chat head permission is now granted, it is set up and then hidden
		// at once while this screen is shown.
		if (requestCode == 1) {
			if (PermissionSupport.hasPermissionChatHead()) {
				ChatheadSupport.getInstance(getApplicationContext()).setUp();

				ChatheadSupport.getInstance(getApplicationContext()).hide();
			}
		}

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// mIsBinding is set once the service is connected, whichever branch ran.
		if (mIsBinding) {

			unbindService(serviceConnection());
			// Music still playing is left to the started service; in any other playback state a
			// close key code is sent to it.
			if (mMusicService.mediaSessionCompat().getController()
					.getPlaybackState()
					.getState() != PlaybackStateCompat.STATE_PLAYING)
				startService(new Intent(this, MusicService.class)
						.putExtra(MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_CLOSE));
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both onPause and onStop pass the track length to the chat head as its maximum and show
		// it.
		ChatheadSupport.getInstance(this).setMax((int) mCurrentDuration);

		ChatheadSupport.getInstance(this).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatheadSupport.getInstance(this).setMax((int) mCurrentDuration);

		ChatheadSupport.getInstance(this).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		ChatheadSupport.getInstance(getApplicationContext()).hide();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChatheadSupport.getInstance(getApplicationContext()).hide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_Delete:
			finish();
			break;
		case R.id.btnShuffle:
			// Flips the stored shuffle flag, then refreshes the icon from the stored value.
			MusicPlayerConfig.getInstance(this).setShuffleEnable(
					!MusicPlayerConfig.getInstance(this).isShuffleEnable());
			tongleShuffleButton();
			break;
		case R.id.btnPrev:
			onPreviousButtonClicked();
			break;
		case R.id.btnPlay:
			// After the list ends, play reloads the list at index, which onListPlayingCompleted
			// set to 0, instead of toggling.
			if (playEnd) {
				mMusicService.setUpDataMusic(index, list);
				playEnd = false;
			} else
				onPlayPauseToggle();

			break;
		case R.id.btnNext:
			onNextButtonClicked();
			break;
		case R.id.btnRepeat:
			// Cycles the stored mode 11 to 13 to 12 to 11, so the icon goes repeat-one,
			// repeat-off, repeat-all; updateRepeat then redraws it.
			switch (MusicPlayerConfig.getInstance(this).getPlayMode()) {
			case 11:
				MusicPlayerConfig.getInstance(this).savePlayMode(13);
				break;
			case 12:
				MusicPlayerConfig.getInstance(this).savePlayMode(11);
				break;
			case 13:
				MusicPlayerConfig.getInstance(this).savePlayMode(12);
				break;
			}
			updateRepeat();

			break;
		}
	}

	private void onNextButtonClicked() {
		// Next, previous and play-pause reach the service as media key codes through startService,
		// so they do not go through the bound reference.
		Intent intent = new Intent(this, MusicService.class);
		intent.putExtra(MusicService.KEY_CODE,
				KeyEvent.KEYCODE_MEDIA_NEXT);
		startService(intent);
	}

	private void onPreviousButtonClicked() {
		Intent intent = new Intent(this, MusicService.class);
		intent.putExtra(MusicService.KEY_CODE,
				KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		startService(intent);
	}

	private void tongleShuffleButton() {
		if (MusicPlayerConfig.getInstance(this).isShuffleEnable()) {
			btnShuffle.setImageResource(R.drawable.ic_player_v4_shuffle_on);
		} else {
			btnShuffle.setImageResource(R.drawable.ic_player_v4_shuffle_off);
		}
	}

	private void updateRepeat() {
		switch (MusicPlayerConfig.getInstance(this).getPlayMode()) {
		case 11:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_one);
			break;
		case 12:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_all);
			break;
		case 13:
			btnRepeat.setImageResource(R.drawable.ic_player_v4_repeat_off);
			break;
		}
	}

	private void onPlayPauseToggle() {
		startService(new Intent(this, MusicService.class).putExtra(
				MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
	}

	/**
	 * Last lyric loaded, kept in a static field so it outlives this instance; loadKaraokeString
	 * sets it.
	 */
	public static String currentLyricString = null;

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Secondary progress is the buffered share of the track: 40 percent of a length of 200000
		// gives 80000, computed in long arithmetic before the int cast.
		mSeekBarDuration.setSecondaryProgress(
				(int) (percent * mCurrentDuration / 100));
	}

	@Override
	public void onCurrentDurationTime(long duration) {
		updateTimeUI((int) duration);
	}

	public void sendBroadcastUpdateIndex(int position) {
		// Ignores -1 and positions past the end; otherwise it broadcasts the position and song ID,
		// then starts the lyric request.
		if (position != -1 && position < list.size()) {
			Intent i = new Intent(BROADCAST_PLAY_INDEX);
			i.putExtra("position", position);
			i.putExtra("idSong", list.get(position).get(MusicObj.ID));
			sendBroadcast(i);
			loadKaraokeString(position);
		}
	}

	@Override
	public void onListPlayingCompleted() {
		// Resets to the first song and marks the end, so the next play click restarts the list
		// from index 0.
		playEnd = true;
		index = 0;
		sendBroadcast(new Intent(BROADCAST_PLAY_END));
		destroyedStateUI();
		Log.d(TAG, "onListPlayingCompleted");
	}

	@Override
	public void created() {
	}

	@Override
	public void inited(BaseObject object) {
		// The playing flag picks the button icon; the duration, 0 if absent, becomes the total
		// time label and the seek bar maximum.
		if (object.getBool(MediaObj.playing, false)) {
			playingStateUI();
		} else {
			pausedStateUI();
		}
		mCurrentDuration = object.getLong(MediaObj.duration, 0);
		tvTimeTotal.setTime(mCurrentDuration);
		tvTimePlaying.setTime("00:00");
		mSeekBarDuration.setMax((int) mCurrentDuration);
		Log.e(TAG, "inited: " + object.toJson());
	}

	@Override
	public void changed(int position) {

		// Broadcasts on every change, even to the same position; the background and controls are
		// reset only when the position differs.
		sendBroadcastUpdateIndex(position);
		if (position != index) {
			index = position;
			updateImageBg();
			destroyedStateUI();
		}
	}

	@Override
	public void playing() {
		Log.e(TAG, "playing");
		sendBroadcast(new Intent(BROADCAST_RESUM));
		playingStateUI();
	}

	@Override
	public void paused() {
		Log.e(TAG, "paused");
		sendBroadcast(new Intent(BROADCAST_PLAY_PAUSE));
		pausedStateUI();
	}

	@Override
	public void stopped() {
		Log.e(TAG, "stopped");
		sendBroadcast(new Intent(BROADCAST_PLAY_STOP));
	}

	@Override
	public void destroyed() {
		Log.e(TAG, "destroyed");
		destroyedStateUI();
	}

	/**
	 * Converts a percentage into a time within the track, for example 25 percent of 240000 gives
	 * 60000; it returns -1 when the duration is 0 or negative.
	 */
	private long getPlayingTime(long durationTime, int percent) {
		if (durationTime > 0) {
			return (percent * durationTime / 100);
		}
		return -1;
	}

	/**
	 * Moves the seek bar and time label and broadcasts the value under "time" as a long.
	 */
	private void updateTimeUI(long time) {
		mSeekBarDuration.setProgress((int) time);
		tvTimePlaying.setTime(time);
		Intent itTime = new Intent(BROADCAST_UPDATE_TIME);
		itTime.putExtra("time", time);
		sendBroadcast(itTime);
	}

	private void playingStateUI() {
		btnPlay.setImageResource(R.drawable.ic_player_v4_pause);
	}

	private void pausedStateUI() {
		btnPlay.setImageResource(R.drawable.ic_player_v4_play);
	}

	/**
	 * Shows the play icon and puts both seek bar progress values and the time display back to 0.
	 */
	private void destroyedStateUI() {
		btnPlay.setImageResource(R.drawable.ic_player_v4_play);
		mSeekBarDuration.setProgress(0);
		mSeekBarDuration.setSecondaryProgress(0);
		mSeekBarDuration.setProgress(0);
		updateTimeUI(0);
	}

	private void seekTo(int value) {
		// The UI moves at once; the service receives KEY_EVENT_SEEK_TO with the target under
		// KEY_CODE_SEEK_TO.
		updateTimeUI(value);
		Intent intent = new Intent(this, MusicService.class);
		intent.putExtra(MusicService.KEY_CODE, MusicService.KEY_EVENT_SEEK_TO);
		intent.putExtra(MusicService.KEY_CODE_SEEK_TO, value);
		startService(intent);
		Log.d(TAG, "seekTo updateTimeUI");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_music_player, menu);
		return true;
	}

	private void launchMusicService() {
		// Starting the service, not only binding to it, keeps it running after onDestroy unbinds.
		AsyncTask<Void, Void, Void> asyncTaskStartMusicService = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				startService(
						new Intent(getApplicationContext(), MusicService.class));
				Log.e(TAG, "start service");
				return null;
			}
		};
		asyncTaskStartMusicService.execute();
	}

	public MusicService getMusicService() {
		return mMusicService;
	}

	private void loadKaraokeString(int positionIndex) {
		BaseObject ojSong = list.get(positionIndex);
		// Songs flagged is_soundcloud get no lyric request.
		if (!ojSong.getBool(MusicObj.is_soundcloud, false)) {
			String id = ojSong.get(MusicObj.ID);
			BaseModel modelKara = new BaseModel() {

				@Override
				public void onSuccess(int taskType, Object data, String msg) {
					super.onSuccess(taskType, data, msg);
					// Only TASK_GET_KARAOKE results are handled: the lyric is broadcast under
					// "kara" and stored in currentLyricString.
					if (taskType == TaskType.TASK_GET_KARAOKE) {
						String lyric = (String) data;
						Intent it = new Intent(MusicPlayerActivity.BROADCAST_UPDATE_LYRIC);
						it.putExtra("kara", lyric);
						MusicPlayerActivity.this.sendBroadcast(it);
						MusicPlayerActivity.currentLyricString = lyric;
					}
				}

				@Override
				public void onFail(int taskType, String msg) {
					super.onFail(taskType, msg);
				}
			};
			TaskNet taskKara = new TaskNet(modelKara, TaskType.TASK_GET_KARAOKE,
					this);
			taskKara.setTaskParram(TaskNet.DEFAULT_PARRAM, id);
			taskKara.exe();
		}
	}
}
