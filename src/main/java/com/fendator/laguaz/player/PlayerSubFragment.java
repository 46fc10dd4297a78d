/*
 * Shows the now-playing page for the song queue in the launching intent: a rotating cover, two
 * karaoke lines with shimmer highlighting, the latest two comments, and share, download and report
 * buttons. Its state changes only through broadcasts. A new index reloads the cover and drops the
 * old lyrics. A lyric string is parsed into the lyric field, and each play-time update then picks
 * the sentence to highlight from it. Pause, stop and resume restart the cover animation with
 * different timings. onCreateView builds everything once and caches the view; onStart and onStop
 * register and unregister the seven receivers as a pair.
 */
package com.fendator.laguaz.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fendator.laguaz.R;
import com.fendator.laguaz.album.AlbumBinhLuanFragment;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.karaoke.LrcParser;
import com.fendator.laguaz.karaoke.Lyric;
import com.fendator.laguaz.karaoke.parser.Sentence;
import com.fendator.laguaz.util.DialogSupport;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.util.MusicPlayerConfig;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.Mlog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class PlayerSubFragment extends MyFragment implements View.OnClickListener {
	TextView tvCommentA, tvCommentB, tvUserA, tvUserB, tvKara1, tvKara2,
			tvReadMore;
	ImageView imageView;
	ImageView btnShare, btnDownload, btnBaoloi;
	ArrayList<BaseObject> list;
	int index = 0;
	Animation image_rotation;
	View layoutAdd;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isRegistered = false;

	BroadcastReceiver broadcastUpdateIndexReceiver, broadcastEndReceiver,
			broadcastResumReceiver, broadcastPauseReceiver, broadcastComment;
	private BroadcastReceiver broadcastUpdateLyric, broadcastUpdateTime;
	ShimmerFrameLayout shimer1;
	private ShimmerFrameLayout shimer2;
	/**
	 * Holds the last time from the time broadcast; -1 until the first one arrives.
	 */
	private long currentTimePlay = -1;
	/**
	 * lyric is null until a lyric broadcast arrives and is reset on each song change; while it is
	 * null or empty, time updates change nothing.
	 */
	Lyric lyric;
	/**
	 * The last highlighted sentence, compared by index so the lines are redrawn only when playback
	 * crosses into a different sentence.
	 */
	Sentence currentSentence = null;

	public static PlayerSubFragment getInstance() {
		return new PlayerSubFragment();
	}

	public PlayerSubFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v != null)
			return v;
		View rootView = inflater.inflate(R.layout.fragment_player_sub,
				container, false);
		v = rootView;

		list = getActivity().getIntent().getParcelableArrayListExtra("data");
		tvCommentA = (TextView) rootView.findViewById(R.id.txtBl1);
		tvCommentB = (TextView) rootView.findViewById(R.id.txtBl2);
		tvReadMore = (TextView) rootView.findViewById(R.id.tvReadMore);
		tvUserA = (TextView) rootView.findViewById(R.id.txtUser1);
		tvUserB = (TextView) rootView.findViewById(R.id.txtUser2);
		imageView = (ImageView) rootView.findViewById(R.id.imageAnh);
		btnShare = (ImageView) rootView.findViewById(R.id.btnShare);
		btnDownload = (ImageView) rootView.findViewById(R.id.btnDownload);
		btnBaoloi = (ImageView) rootView.findViewById(R.id.btnBaoloi);
		layoutAdd = rootView.findViewById(R.id.layoutAdd);

		// Download appears only when the app has full functions and the player is online, while
		// share needs only the online player; otherwise both keep the visibility set in the
		// layout.
		if (SettingSupport.isFullFunction(getActivity())
				&& MusicPlayerConfig.getInstance(getActivity()).isOnlinePlayer())
			btnDownload.setVisibility(View.VISIBLE);
		if (MusicPlayerConfig.getInstance(getActivity()).isOnlinePlayer())
			btnShare.setVisibility(View.VISIBLE);

		image_rotation = AnimationUtils.loadAnimation(getActivity(),
				R.animator.image_rotation);
		broadcastUpdateIndexReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(final Context context, final Intent intent) {
				// A missing extra reads as position 0. An out-of-range position is ignored,
				// leaving the current song's page untouched.
				final int position = intent.getIntExtra("position", 0);
				if (list == null || position < 0 || position >= list.size()) {
					return;
				}
				index = position;
				// Dropping the parsed lyric stops time updates from highlighting old lines until
				// the new song's lyric string arrives.
				lyric = null;
				if (tvKara2 != null && tvKara1 != null) {
					tvKara1.setText("");
					tvKara2.setText("");
				}
				getImage();
				// A song without a URL entry gets an error toast and the error text in the first
				// karaoke line.
				if (list.get(index) != null
						&& list.get(index).get(MusicObj.URL) == null) {
					Toast.makeText(context, R.string.baihat_loi,
							Toast.LENGTH_LONG).show();
					tvKara1.setText(R.string.baihat_loi);
				}
			}
		};
		broadcastResumReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// The duration is set to 14400 * 50 = 720000 ms (12 minutes), and the animation is
				// restarted on the cover; any start offset set earlier stays in effect.
				image_rotation.setDuration(14400 * 50);
				imageView.startAnimation(image_rotation);
			}
		};
		broadcastPauseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Pause restarts the cover animation with a duration of 0 and a start offset of
				// -66500 ms instead of the long resume timing.
				image_rotation.setDuration(0);
				image_rotation.setStartOffset(-66500);
				imageView.startAnimation(image_rotation);

			}
		};
		broadcastEndReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// Stop uses the same zero-duration, -66500 ms offset restart as pause.
				image_rotation.setDuration(0);
				image_rotation.setStartOffset(-66500);
				imageView.startAnimation(image_rotation);
			}
		};
		broadcastUpdateLyric = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// A missing "kara" extra arrives as null, which xuLyLiric shows as no lyric.
				String lyric = intent.getStringExtra("kara");
				xuLyLiric(lyric);
			}
		};

		broadcastComment = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				tvCommentA.setText(intent.getStringExtra("commentA"));
				tvCommentB.setText(intent.getStringExtra("commentB"));
				tvUserA.setText(intent.getStringExtra("userA"));
				tvUserB.setText(intent.getStringExtra("userB"));
				tvReadMore.setText(R.string.click_title_album);
			}
		};

		broadcastUpdateTime = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// The time is stored even when no lyric is loaded, and a missing extra reads as 0.
				currentTimePlay = intent
						.getLongExtra("time", 0);
				if (lyric == null || lyric.isEmpty()) {
					return;
				}
				// findNearestSentence maps the play time to a sentence; s is null when none
				// matches, and then nothing changes.
				Sentence s = lyric.findNearestSentence(currentTimePlay);
				Mlog.D("kara currentTimePlay=" + currentTimePlay + "  #=" + s);
				int curIndex = s != null ? s.getIndex() : -1;
				if ((s != null)
						&& (currentSentence == null || s.getIndex() != currentSentence
								.getIndex())) {
					currentSentence = s;
					ArrayList<Sentence> sentences = lyric.getSentences();
					// Sentence 1 also writes its own text into tvKara1, since xuLyLiric only
					// filled tvKara2 with sentence 0.
					if (curIndex == 1)
						tvKara1.setText("" + sentences.get(curIndex).getContent());
					// Lines alternate by index parity. At even index 2, sentence 3 goes into
					// tvKara1, shimer2 runs for sentence 2's duration, and shimer1 gets 1000000
					// ms. At odd index 3, sentence 4 goes into tvKara2 and the shimmer roles swap.
					// The last sentence writes no next line.
					if (curIndex % 2 == 0) {
						if (curIndex < sentences.size() - 1) {
							tvKara1.setText(sentences.get(curIndex + 1)
									.getContent());
						}
						shimer2.stopShimmerAnimation();
						shimer1.stopShimmerAnimation();
						shimer1.setDuration(1000000);
						shimer1.startShimmerAnimation();
						shimer2.setDuration((int) currentSentence.getDuring());
						shimer2.startShimmerAnimation();
					} else {
						if (curIndex < sentences.size() - 1) {
							tvKara2.setText(sentences.get(curIndex + 1)
									.getContent());
						}
						shimer1.stopShimmerAnimation();
						shimer2.stopShimmerAnimation();
						shimer2.setDuration(1000000);
						shimer2.startShimmerAnimation();
						shimer1.setDuration((int) currentSentence.getDuring());
						shimer1.startShimmerAnimation();
					}
					Mlog.D("kara doi loi=" + s.getContent() + " time="
							+ shimer1.getDuration() + " -- " + s.getDuring());
				}
			}
		};

		tvReadMore.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		btnBaoloi.setOnClickListener(this);

		// The karaoke views and shimmers are looked up after the receivers are built. Both
		// shimmers start with auto start off, 8000 ms duration and 10000 ms repeat delay; the time
		// receiver later replaces the duration for each sentence.
		tvKara1 = (TextView) rootView.findViewById(R.id.tvKara1);
		shimer1 = (ShimmerFrameLayout) rootView.findViewById(R.id.shimer1);
		shimer1.setDropoff(1f);
		shimer1.setAutoStart(false);
		shimer1.setDuration(8000);
		shimer1.setRepeatDelay(10000);
		shimer1.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
		shimer1.setIntensity(1f);

		tvKara2 = (TextView) rootView.findViewById(R.id.tvKara2);
		shimer2 = (ShimmerFrameLayout) rootView.findViewById(R.id.shimer2);
		shimer2.setDropoff(1f);
		shimer2.setAutoStart(false);
		shimer2.setDuration(8000);
		shimer2.setRepeatDelay(10000);
		shimer2.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
		shimer2.setIntensity(1f);
		return rootView;
	}

	/**
	 * Covers are cached in memory and on disk. default_cover_big shows while loading, on failure
	 * and for an empty URI, and a loaded image fades in over 500 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.delayBeforeLoading(0).cacheOnDisk(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageForEmptyUri(R.drawable.default_cover_big)
			.showImageOnFail(R.drawable.default_cover_big)
			.showImageOnLoading(R.drawable.default_cover_big)
			.displayer(new FadeInBitmapDisplayer(500, true, false, false))
			.build();

	/**
	 * Parses the lyric string with LrcParser into the lyric field and shows sentence 0 in tvKara2.
	 * A null string shows the no-lyric text and reveals layoutAdd, as does a parse that yields no
	 * sentences. An IOException is only logged, leaving lyric as it was, which is null after a
	 * song change.
	 */
	private void xuLyLiric(final String lyricString) {
		Log.d("xuLyLiric", "lyricString: "+lyricString);
		if (lyricString == null) {
			
			tvKara1.setText(R.string.no_lyric);
			layoutAdd.setVisibility(View.VISIBLE);
		} else {
			layoutAdd.setVisibility(View.GONE);
			try {
				BufferedReader br = new BufferedReader(new StringReader(
						lyricString));
				lyric = LrcParser.create(br);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("xuLyLiric", "IOException: "+e.getMessage());
			}
			if (lyric == null || lyric.isEmpty())
				layoutAdd.setVisibility(View.VISIBLE);
			else
				tvKara2.setText(lyric.getSentences().get(0).getContent());
		}
	}

	@Override
	public void onClick(View v) {
		// Each action uses the song at index, the last position taken from the index broadcast, or
		// 0 before any arrives.
		switch (v.getId()) {
		case R.id.tvReadMore:
			((MusicPlayerActivity) getActivity()).changeFm();
			break;
		case R.id.btnShare:
			MenuItemSupport.getInstance(getActivity()).share(list.get(index));
			break;
		case R.id.btnDownload:
			MenuItemSupport.getInstance(getActivity())
					.download(list.get(index));
			break;
		case R.id.btnBaoloi:
			DialogSupport.showDialogBaoloi(getActivity(),
					getString(R.string.baoloi_title),
					list.get(index).get(MusicObj.ID));
			break;
		}

	}

	/**
	 * Online players pass the IMAGE value through ImageSupport.getThumbnail, while other players
	 * URI-decode it. An out-of-range index requests no image and only restarts the rotation;
	 * otherwise the rotation restarts when loading completes or fails, but not when it is
	 * cancelled.
	 */
	public void getImage() {
		if (index >= list.size() || index < 0) {
			startAnimation();
			return;
		}
		String urlImage;
		if (MusicPlayerConfig.getInstance(getActivity()).isOnlinePlayer()) {
			urlImage = ImageSupport.getThumbnail((list.get(index))
					.get(MusicObj.IMAGE));
		} else
			urlImage = Uri.decode(((list.get(index)).get(MusicObj.IMAGE)));
		imageLoader.displayImage(urlImage, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, final View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, final View view,
							FailReason failReason) {
						startAnimation();
					}

					@Override
					public void onLoadingComplete(String imageUri, final View view,
							final Bitmap loadedImage) {
						startAnimation();
					}

					@Override
					public void onLoadingCancelled(String imageUri, final View view) {
					}
				});

	}

	/**
	 * Sets both the -66500 ms start offset and the 720000 ms duration, so the spin has the same
	 * timing whichever pause or resume came before.
	 */
	public void startAnimation() {
		image_rotation.setStartOffset(-66500);
		image_rotation.setDuration(14400 * 50);
		imageView.startAnimation(image_rotation);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Besides the activity's playback actions, this page also listens for
		// AlbumBinhLuanFragment.BROADCAST_COMMENT to fill the two comment rows.
		if (!isRegistered) {
			getActivity().registerReceiver(broadcastUpdateIndexReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_INDEX));
			getActivity().registerReceiver(broadcastPauseReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_PAUSE));
			getActivity().registerReceiver(broadcastResumReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_RESUM));
			getActivity().registerReceiver(broadcastEndReceiver,
					new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_STOP));
			getActivity().registerReceiver(broadcastUpdateLyric,
					new IntentFilter(MusicPlayerActivity.BROADCAST_UPDATE_LYRIC));
			getActivity().registerReceiver(broadcastUpdateTime,
					new IntentFilter(MusicPlayerActivity.BROADCAST_UPDATE_TIME));
			getActivity().registerReceiver(broadcastComment,
					new IntentFilter(AlbumBinhLuanFragment.BROADCAST_COMMENT));
			isRegistered = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters the same seven receivers registered in onStart and clears the flag, so the
		// next onStart registers them again.
		if (isRegistered) {
			getActivity().unregisterReceiver(broadcastUpdateIndexReceiver);
			getActivity().unregisterReceiver(broadcastPauseReceiver);
			getActivity().unregisterReceiver(broadcastResumReceiver);
			getActivity().unregisterReceiver(broadcastEndReceiver);
			getActivity().unregisterReceiver(broadcastUpdateLyric);
			getActivity().unregisterReceiver(broadcastUpdateTime);
			getActivity().unregisterReceiver(broadcastComment);
			isRegistered = false;
		}
	}
}
