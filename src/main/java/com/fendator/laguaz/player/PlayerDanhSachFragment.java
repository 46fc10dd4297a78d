/*
 * Shows the play queue from the launching activity's intent as a scrolling list and keeps its
 * highlighted row in step with playback. onCreateView builds the view, adapter and four broadcast
 * receivers once, caching the view in the inherited v field. onStart registers the receivers and
 * onStop unregisters them, with isRegistered keeping the two calls paired. Deleting a row hands
 * the shortened list to the activity and its music service, or closes playback when no rows
 * remain. Tapping a row asks the activity to switch to that song.
 */
package com.fendator.laguaz.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.adapter.PlayerDanhSachBaiHatAdapterHolder;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.widget.action.Listener;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class PlayerDanhSachFragment extends MyFragment implements View.OnClickListener {
	private static final String ARG_SECTION_NUMBER = "section_number";

	public static PlayerDanhSachFragment getInstance() {
		return new PlayerDanhSachFragment();
	}

	public PlayerDanhSachFragment() {
	}

	PlayerDanhSachBaiHatAdapterHolder adapter;
	RecyclerView mRecyclerView;
	ArrayList<BaseObject> list;
	int index = 0;
	private boolean isRegistered = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view built by an earlier call is returned as is, so the adapter, listeners and
		// receivers are created only on the first call for this instance.
		if (v != null) {
			return v;
		}
		View rootView = inflater.inflate(R.layout.fragment_player_baihat, container, false);
		v = rootView;
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.list);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		adapter = new PlayerDanhSachBaiHatAdapterHolder(getActivity());
		// The intent's "type" extra picks the adapter mode: folder and download lists both use
		// offline mode, a playlist uses playlist mode, and 0 or any other value keeps the
		// adapter's default.
		switch (getActivity().getIntent().getIntExtra("type", 0)) {
		case 0:
			break;
		case ListBaiHatActivity.TYPE_FOLDER:
			adapter.isOffline();
			break;
		case ListBaiHatActivity.TYPE_DOWNLOAD:
			adapter.isOffline();
			break;
		case ListBaiHatActivity.TYPE_PLAY_LIST:
			adapter.isPlayList();
			break;
		}

		mRecyclerView.setAdapter(adapter);
		index = getActivity().getIntent().getIntExtra("index", 0);
		list = getActivity().getIntent().getParcelableArrayListExtra("data");
		adapter.setData(list);
		adapter.setOnMenuClickListener(new Listener.OnMenuClickListener() {
			@Override
			public void onDelete(int position) {
				adapter.remove(position);
				// Once the last row is deleted, MusicService is sent KEYCODE_MEDIA_CLOSE and the
				// activity finishes, since nothing is left to play.
				if (adapter.getAll().size() == 0) {
					getActivity().startService(
							new Intent(getActivity(), MusicService.class).putExtra(MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_CLOSE));
					getActivity().finish();
				} else {
					// The player reads the new list when the service reports the song it plays;
					// the other pages share the intent's list, cut once the service holds the new one.
					((MusicPlayerActivity) getActivity()).list = adapter.getAll();
					((MusicPlayerActivity) getActivity()).mMusicService.setUpDataMusic(0, adapter.getAll());
					list.remove(position);
				}
			}
		});
		adapter.setOnItemClickListener(new Listener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
				((MusicPlayerActivity) getActivity()).updateIndex(position);
			}
		});

		// Keeps the highlighted song in sync with the one currently playing
		playingPositionChanged = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final int position = intent.getIntExtra("position", 0);
				// Positions outside the adapter's current rows are dropped, e.g. position 5 after
				// deletions left 3 rows, so setPositionPlaying never gets an out-of-range index.
				if (adapter.getAll() == null || position < 0 || position >= adapter.getAll().size()) {
					return;
				}
				// Only a change of song moves the highlight, and the scroll to the new row is
				// posted to run 1500 ms later rather than at once.
				if (position != adapter.getIndexPlay()) {
					adapter.setPositionPlaying(position);
					mRecyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mRecyclerView.smoothScrollToPosition(position);
						}
					}, 1500);
					Log.e("MusicPlayerActivity", "MusicPlayerActivity: " + position);
				}
			}
		};
		playingEnd = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// At the end of playback the list returns to the top and no row keeps its playing
				// animation.
				mRecyclerView.smoothScrollToPosition(0);
				adapter.clearPlayAnimation();
				Log.e("MusicPlayerActivity", "playingEnd: ");
			}
		};
		broadcastResumReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.startPlayAnimation();
				Log.e("MusicPlayerActivity", "broadcastResumReceiver: ");
			}
		};
		broadcastPauseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				adapter.clearPlayAnimation();
				Log.e("MusicPlayerActivity", "broadcastPauseReceiver: ");
			}
		};
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume the highlight is read directly from the service, because broadcasts sent while
		// the receivers were unregistered after onStop never reached this page.
		if (getActivity() instanceof MusicPlayerActivity
				&& ((MusicPlayerActivity) getActivity()).getMusicService() != null) {
			final int index = ((MusicPlayerActivity) getActivity()).getMusicService().getIndexItemPlay();
			adapter.setPositionPlaying(index);
			mRecyclerView.smoothScrollToPosition(index);
		}
	}

	BroadcastReceiver playingPositionChanged, playingEnd, broadcastResumReceiver, broadcastPauseReceiver;

	@Override
	public void onStart() {
		super.onStart();
		// A second onStart without an onStop in between won't register the receivers twice, and
		// onStop won't unregister receivers that were never registered.
		if (!isRegistered) {
			getActivity().registerReceiver(playingPositionChanged,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_INDEX));
			getActivity().registerReceiver(playingEnd,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_END));
			getActivity().registerReceiver(broadcastResumReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_RESUM));
			getActivity().registerReceiver(broadcastPauseReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_PAUSE));
			isRegistered = true;
		}

		new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long ms) {
			}

			@Override
			public void onFinish() {
			}

		}.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isRegistered) {
			getActivity().unregisterReceiver(playingPositionChanged);
			getActivity().unregisterReceiver(playingEnd);
			getActivity().unregisterReceiver(broadcastResumReceiver);
			getActivity().unregisterReceiver(broadcastPauseReceiver);
			isRegistered = false;
		}
		// The playing animation is cleared so no row keeps animating while the page is stopped.
		if (adapter != null)
			adapter.clearPlayAnimation();
	}

	@Override
	public void onClick(View v) {

	}
}
