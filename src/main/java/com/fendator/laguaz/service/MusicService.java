package com.fendator.laguaz.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.MediaObj;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.util.ChatheadSupport;
import com.fendator.laguaz.util.MediaPlayerLifecycle;
import com.fendator.laguaz.util.MediaStyleHelper;
import com.fendator.laguaz.util.MusicPlayerConfig;
import com.fendator.laguaz.util.RandomUtil;
import com.fendator.laguaz.util.RemoteControlReceiver;
import com.fendator.laguaz.util.SettingSupport;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

/**
 * Its own changed(int) and inited(BaseObject) overrides do nothing; created(), playing(),
 * paused(), stopped() and destroyed() forward their events to mMusicServiceCallBack instead.
 */
public class MusicService extends Service implements MediaPlayerLifecycle {
    public static final String TAG = "MusicService";

    /**
     * The queue. setUpDataMusic stores the caller's list object itself rather than a copy, and
     * mIndexItemPlay indexes into it.
     */
    private ArrayList<BaseObject> mMusicItemArrayList;
    /**
     * Indices already finished in shuffle mode; getShuffleIndex grows it and clears it once it
     * holds as many entries as the queue.
     */
    private ArrayList<Integer> mListIndexShuffle;

    private ArrayList<BaseObject> mMusicTempListPlayed;
    /**
     * Single listener for progress and lifecycle events; most calls check it for null, but
     * created() calls changed() on it directly.
     */
    private MusicServiceCallBack mMusicServiceCallBack;

    private MediaPlayer mMediaPlayer;
    private Handler mDurationHandler;
    /**
     * Set by requestAudioFocus and read by stopAudioFocus, which skips abandoning focus while it
     * is still null.
     */
    private AudioManager mAudioManager;
    private MusicPlayerConfig mMusicMusicPlayerConfig;
    private MediaSessionCompat mMediaSessionCompat;
    private BroadcastReceiver mNoisyBroadcastReceiver;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private MediaMetadataCompat mMediaMetadataCompat;


    /**
     * These flags keep registerReceiver and unregisterReceiver from running twice for the same
     * receiver; unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsRegisteredReceiver = false;
    private boolean headPhoneRegisteredReceiver = false;

    /**
     * Returned from onBind; clients call MusicServiceBinder.getService on it to reach this
     * instance.
     */
    private final IBinder mIBinder = new MusicServiceBinder();
    /**
     * -1 means no item is selected, and created() and setMetaData() then do nothing; otherwise it
     * indexes the queue for loading, metadata and the notification's content intent.
     */
    private int mIndexItemPlay = -1;
    BroadcastReceiver broadcastHeadPhone;
    /**
     * Built once from the application context and reused for play mode, shuffle and online
     * settings; playing() and paused() go through MusicPlayerConfig.getInstance instead.
     */
    private MusicPlayerConfig musicPlayerConfig() {
        if (mMusicMusicPlayerConfig == null) {
            mMusicMusicPlayerConfig = new MusicPlayerConfig(this.getApplicationContext());
        }
        return mMusicMusicPlayerConfig;
    }

    private ArrayList<Integer> listIndexShuffle() {
        if (mListIndexShuffle == null) {
            mListIndexShuffle = new ArrayList<>();
        }
        return mListIndexShuffle;
    }

    private ArrayList<BaseObject> listMusicTempListPlayed() {
        if (mMusicTempListPlayed == null) {
            mMusicTempListPlayed = new ArrayList<>();
        }
        return mMusicTempListPlayed;
    }

    /**
     * Assigned only in onStartCommand; currentVolume is the music stream volume that every
     * temporary lowering restores.
     */
    AudioManager audio;
    int currentVolume;
    /** True from playing() or paused() until their task has put currentVolume back. */
    boolean volumeLowered = false;

    /**
     * Intent extra holding the command code for onStartCommand, either a KeyEvent media code or
     * KEY_EVENT_SEEK_TO.
     */
    public static final String KEY_CODE = "media_key_code";
    /**
     * Intent extra with the seek target handed to MediaPlayer.seekTo, in milliseconds; a missing
     * extra or -1 means no seek.
     */
    public static final String KEY_CODE_SEEK_TO = "media_seek_to";
    public static final int KEY_EVENT_SEEK_TO = 113;
    /**
     * True between onBind or onRebind and onUnbind; a close command releases the player and stops
     * the service only while it is false.
     */
    private boolean mIsBinding = false;

    /**
     * Cached so abandonAudioFocus receives the same listener instance that requestAudioFocus
     * passed, which is how the system matches the two calls. Focus changes themselves are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener() {
        if (mOnAudioFocusChangeListener == null) {
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        return mOnAudioFocusChangeListener;
    }

    /**
     * Pauses on ACTION_AUDIO_BECOMING_NOISY, which the system sends when output is about to move
     * to the speaker, such as when headphones are unplugged. Registered in playing(), removed in
     * paused() and stopped().
     */
    private BroadcastReceiver noisyBroadcastReceiver() {
        if (mNoisyBroadcastReceiver == null) {
            mNoisyBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    paused();
                }
            };
        }
        return mNoisyBroadcastReceiver;
    }

    /**
     * Resumes playback when a headset is plugged in. Unlike the noisy receiver it stays registered
     * through paused() and is removed only in stopped() and destroyed(), so plugging in also
     * resumes a paused track.
     */
    private BroadcastReceiver headphoneBroadcastReceiver() {
        if (broadcastHeadPhone == null) {
            broadcastHeadPhone = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ACTION_HEADSET_PLUG puts 1 for plugged and 0 for unplugged in the state
                    // extra; -1 covers a missing extra. Unplugging is left to the noisy receiver.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            break;
                        case 1:
                            playing();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return broadcastHeadPhone;
    }

    /**
     * Built lazily with RemoteControlReceiver as the media button receiver and both handling
     * flags, so hardware buttons and transport controls arrive in the callback below.
     */
    public MediaSessionCompat mediaSessionCompat() {
        if (mMediaSessionCompat == null) {
            ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
            mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), TAG, mediaButtonReceiver, null);
            mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPause() {
                    super.onPause();
                    paused();
                }

                @Override
                public void onPlay() {
                    super.onPlay();
                    // onPlay goes through playPause, which toggles: if the session already reads
                    // playing, a play request pauses instead.
                    playPause();
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                    next();
                }

                @Override
                public void onSkipToPrevious() {
                    previous();
                }

                @Override
                public void onStop() {
                    stopped();
                }
            });
        }
        return mMediaSessionCompat;
    }


    /**
     * Reads the session's playback state, not MediaPlayer, so it follows setState; right after
     * paused() it returns false although sound continues for about a second. Before any state is
     * set getPlaybackState() is null, the exception is swallowed and the answer is false.
     */
    public Boolean isPlaying() {
        Boolean isPlaying = false;
        try {
            isPlaying = mediaSessionCompat().getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        } catch (Exception ex) {

        }
        return isPlaying;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        mIsBinding = true;
        return mIBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        mIsBinding = true;
        super.onRebind(intent);
    }

    /**
     * Returning true makes the system call onRebind when a client binds again, which sets
     * mIsBinding back to true.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        mIsBinding = false;
        return true;
    }

    /**
     * With no playback state yet, created() prepares the current item, which starts playing once
     * prepared.
     */
    public void playPause() {
        try {
            if (mediaSessionCompat().getController().getPlaybackState() == null) {
                created();
                return;
            }
            // Exceptions from either branch are swallowed, so a failed toggle leaves state as it
            // was.
            if (mediaSessionCompat().getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                paused();
            } else {
                playing();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Looked up on every start command. next(), previous() and both volume tasks use this
        // field, so they need the service to have been started at least once.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // remember the current music volume, unless playing() or paused() has lowered it for now
        if (!volumeLowered)
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // With START_STICKY the system may restart the service with a null intent, which carries
        // no command.
        if (intent != null && intent.hasExtra(KEY_CODE)) {
            int code = intent.getIntExtra(KEY_CODE, -1);
            switch (code) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    playPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    stopped();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    previous();
                    break;
                case KEY_EVENT_SEEK_TO:
                    // Seeks only when a position extra is present and is not -1.
                    if (intent.hasExtra(KEY_CODE_SEEK_TO)) {
                        int value = intent.getIntExtra(KEY_CODE_SEEK_TO, -1);
                        if (value != -1) seekTo(value);
                    }
                    break;
                // Close from the notification's cancel button hides the overlay and stops
                // playback; a bound client keeps the service and its player alive, otherwise
                // player and session are released and the service stops.
                case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    Log.d("mIsBinding", "mIsBinding : " + mIsBinding);
                    ChatheadSupport.getInstance(this).hide();
                    stopped();     // tat notification
                    if (!mIsBinding) {
                        destroyed();
                        stopSelf();
                    }
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only logs; player and session are released in destroyed(), which onTaskRemoved and the
        // close command call.
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void changed(int index) {


    }

    @Override
    public void inited(BaseObject mediaObject) {

    }

    /**
     * Loads the item at mIndexItemPlay: reports changed(), points the player at its URL, prepares
     * it asynchronously and installs listeners, then publishes a paused state with metadata.
     * Playback itself starts in the prepared listener. Does nothing on a missing or empty queue or
     * an index of -1.
     */
    @Override
    public void created() {
        Log.e(TAG, "created");
        if (mMusicItemArrayList != null && mMusicItemArrayList.size() > 0 && mIndexItemPlay > -1) {
            mMusicServiceCallBack.changed(mIndexItemPlay);
            // The player is reused across tracks; the methods that switch tracks reset it before
            // calling created().
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            try {
                ChatheadSupport.getInstance(this).setImage(mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.IMAGE));
                // The online branch sets the data source without reset(), so the player must
                // already be idle, as a new player is and as the callers here ensure by resetting;
                // the local branch resets itself and passes a parsed Uri.
                if (musicPlayerConfig() != null && musicPlayerConfig().isOnlinePlayer()) {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(SettingSupport.newUrl(mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.URL)));
                    Log.d("PlayerDebug", "mp3_online: " + SettingSupport.newUrl(mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.URL)));
                } else {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(this, Uri.parse(SettingSupport.newUrl(mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.URL))));
                }
                // Recorded before preparing, so getIdItemPlay and isExist report the new item
                // while it is still loading.
                currentId = mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.ID);
                // When preparation completes, onPrepared reports duration, refreshes metadata now
                // that duration is known, starts playback, updates the overlay, and sends a
                // tracker event and a view-count network task.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Log.e(TAG, "onPrepared");
                        inited();
                        setMetaData();
                        playing();
                        initChatHead();
                        TrackerSupport.getInstance(getApplicationContext()).trackEvent("player", "playing", mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.TITLE) + "-" + mMusicItemArrayList.get(mIndexItemPlay).get(MusicObj.ID));
                        TaskNet taskNet = new TaskNet(new BaseModel(), TaskType.TASK_UPDATE_VIEW_SONG, getApplicationContext());
                        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, mMusicItemArrayList.get(mIndexItemPlay));
                        taskNet.exe();
                    }
                });
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                // A failed setup is only logged; the listeners below are still attached and the
                // session still reads paused.
                Log.e(TAG, "IOException: " + e.getMessage());
                e.printStackTrace();
            }
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    if (mMusicServiceCallBack != null) {
                        mMusicServiceCallBack.onBufferingUpdate(mediaPlayer, percent);
                    }
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });
            // seekTo stops the progress ticks; they resume here once the seek has landed.
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "seekTo : onSeekComplete");
                    startTrackDuration();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    onMediaPlayerComplete();
                }
            });
            // Returning true marks every error as handled, so MediaPlayer does not follow it with
            // onCompletion and a failing track does not advance the queue.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return true;
                }
            });
            mediaSessionCompat();
            setMetaData();
            // The session reads paused at position 0 until onPrepared moves it to playing.
            setState(PlaybackStateCompat.STATE_PAUSED, 0);
            // Bound to the calling thread's looper, so created() must run on a thread that has
            // one, normally the main thread.
            mDurationHandler = new Handler();
            if (mMusicServiceCallBack != null) {
                mMusicServiceCallBack.created();
            }
        }
    }

    /**
     * Called from onPrepared before playing(), so the snapshot's playing flag is false on that
     * path; duration is in milliseconds.
     */
    public void inited() {
        BaseObject mediaObject = new BaseObject();
        mediaObject.set(MediaObj.playing, mMediaPlayer.isPlaying());
        mediaObject.set(MediaObj.duration, mMediaPlayer.getDuration());
        if (mMusicServiceCallBack != null) {
            mMusicServiceCallBack.inited(mediaObject);

        }

    }

    /**
     * Gives the overlay the queue, the current index and the track length in milliseconds, which
     * needs a prepared player.
     */
    public void initChatHead() {
        ChatheadSupport.getInstance(this).setdata(mMusicItemArrayList, mIndexItemPlay);
        ChatheadSupport.getInstance(this).setMax(mMediaPlayer.getDuration());
    }

    @Override
    public void playing() {
        Log.e(TAG, "playing");
        if (mMediaPlayer != null) {
            // start quieter; SetMaxVolum restores the saved volume shortly after
            volumeLowered = true;
            // Lowers by two steps for saved volumes 4 to 15: for example 10 drops to 8 and
            // SetMaxVolum later sets 10 again. Volumes 0 to 3 stay as they are.
            switch (currentVolume) {
                case 4:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                    break;
                case 5:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
                    break;
                case 6:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                    break;
                case 7:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    break;
                case 8:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
                    break;
                case 9:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                    break;
                case 10:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                    break;
                case 11:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                    break;
                case 12:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
                    break;
                case 13:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
                    break;
                case 14:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                    break;
                case 15:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
                    break;

            }

            mMediaPlayer.start();

            Handler handler = new Handler();
            Runnable raiseVolume = new Runnable() {
                @Override
                public void run() {
                    SetMaxVolum vl = new SetMaxVolum();
                    vl.execute();
                }
            };
            // SetMaxVolum sleeps another 500 ms off the main thread, so the saved volume comes
            // back roughly 900 ms after start(). Its second start() comes only while the session
            // still plays; any exception from it is swallowed.
            handler.postDelayed(raiseVolume, 400);
        }
        // Runs even without a player, so mDurationHandler must already exist from an earlier
        // created().
        startTrackDuration();
        requestAudioFocus();
        // Session activation, both receivers and the foreground notification with a pause button
        // are redone on every call; the flags keep receivers from being added twice.
        mediaSessionCompat().setActive(true);
        registerNoisyBroadcastReceiver();
        registerHeadphone();
        setState(PlaybackStateCompat.STATE_PLAYING, 0);
        startForeGround();
        if (mMusicServiceCallBack != null) {
            mMusicServiceCallBack.playing();
        }
        ChatheadSupport.getInstance(this).setPlaying(true);
        MusicPlayerConfig.getInstance(this).isPlaying(true);
    }

    /**
     * position is in milliseconds; progress ticks stop here and onSeekComplete restarts them.
     */
    public void seekTo(int position) {
        Log.e(TAG, "seek to");
        if (mMediaPlayer != null) {
            stopTrackDuration();
            Log.d(TAG, "seekTo : " + position);
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    public void paused() {
        Log.e(TAG, "paused");
        if (mMediaPlayer != null) {
            volumeLowered = true;
            // Drops further than playing() does: 15 becomes 10, 12 becomes 7, 8 or 9 become 4, and
            // 4 to 6 become 2; 0 to 3 stay unchanged.
            switch (currentVolume) {
                case 4:
                case 5:
                case 6:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                    break;
                case 7:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
                    break;
                case 8:
                case 9:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                    break;
                case 10:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    break;
                case 11:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
                    break;
                case 12:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                    break;
                case 13:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                    break;
                case 14:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                    break;
                case 15:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
                    break;

            }
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    SetMinVolum vl = new SetMinVolum();
                    vl.execute();
                }
            };

            // The player is not paused yet. After this 500 ms delay, SetMinVolum sleeps another
            // 500 ms, then pauses (unless playing again by then) and restores currentVolume. Sound
            // therefore stops about one second after the session below already reads paused.
            handler.postDelayed(r, 500);
        }
        // The headset receiver stays registered, so plugging in headphones resumes from this
        // state.
        unRegisterNoisyBroadcastReceiver();
        setState(PlaybackStateCompat.STATE_PAUSED, 1.0f);
        // Keeps the notification but swaps its middle button to play and lets the service leave
        // the foreground.
        stopForeGround(false);

        if (mMusicServiceCallBack != null) {
            mMusicServiceCallBack.paused();
        }
        stopTrackDuration();

        ChatheadSupport.getInstance(this).setPlaying(false);
        MusicPlayerConfig.getInstance(this).isPlaying(false);
    }

    @Override
    public void stopped() {
        // Unlike paused(), pauses at once without lowering volume and keeps player and queue, so a
        // later playPause() resumes through playing(), because the session state is then paused
        // rather than null.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        unRegisterNoisyBroadcastReceiver();
        unRegisterHeadphone();
        setState(PlaybackStateCompat.STATE_PAUSED, 1.0f);
        stopAudioFocus();
        // Deactivating the session and removing the notification end the system media controls;
        // the callback hears paused(), not stopped().
        if (mediaSessionCompat().isActive()) {
            mediaSessionCompat().setActive(false);
        }
        stopForeGround(true);

        stopTrackDuration();
        if (mMusicServiceCallBack != null) {
            mMusicServiceCallBack.paused();
        }
        ChatheadSupport.getInstance(this).setPlaying(false);
        MusicPlayerConfig.getInstance(this).isPlaying(false);

    }

    @Override
    public void destroyed() {
        Log.e(TAG, "destroyed");
        try {
            // Both releases sit inside the try, so one failure skips what follows, while the
            // headset receiver is unregistered after the try in any case.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mediaSessionCompat().release();
            if (mMusicServiceCallBack != null) {
                mMusicServiceCallBack.destroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unRegisterHeadphone();
    }

    private void previous() {
        Log.e(TAG, "play previous");
        // At index 0 the index stays, so the first track reloads from the start.
        if (mIndexItemPlay > 0) {
            mIndexItemPlay--;
        }
        // Puts the saved volume back before paused() lowers it again; the SetMinVolum task that
        // paused() schedules pauses only if the new track has not reached playing within about a
        // second.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        paused();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        created();
    }

    private void next() {
        Log.e(TAG, "play next");
        if (mMusicItemArrayList != null && mMusicItemArrayList.size() > 0) {
            // At the last index the index stays, so the last track reloads; with 3 items at index
            // 2, next() replays item 2.
            if (mIndexItemPlay < mMusicItemArrayList.size() - 1) {
                mIndexItemPlay++;
            }
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            paused();
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
            created();
        }
    }

    /**
     * Keeps the manager in mAudioManager for stopAudioFocus; the result of the request is not
     * checked.
     */
    private void requestAudioFocus() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Album art comes from the online or the local loader, depending on the config, and falls back
     * to the bundled default thumbnail; duration is whatever the player reports at call time.
     */
    private void setMetaData() {
        if (mMusicItemArrayList != null && mMusicItemArrayList.size() > 0 && mIndexItemPlay > -1) {
            BaseObject mediaObject = mMusicItemArrayList.get(mIndexItemPlay);
            Bitmap albumArt = null;
            if (musicPlayerConfig().isOnlinePlayer()) {
                Bitmap bitmap = MediaStyleHelper.loadImageArtistOnline(mediaObject.get(MusicObj.IMAGE));
                if (bitmap != null) {
                    albumArt = bitmap;
                }
            } else {
                Bitmap bitmap = MediaStyleHelper.loadImageArtist(mediaObject.get(MusicObj.IMAGE));
                if (bitmap != null) {
                    albumArt = bitmap;
                }
            }
            if (albumArt == null) {
                albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.default_artist_thumbnail);
            }
            mMediaMetadataCompat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaObject.get(MusicObj.CASY))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaObject.get(MusicObj.ALBUM))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaObject.get(MusicObj.TITLE))
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mMediaPlayer.getDuration())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                    .build();
            mediaSessionCompat().setMetadata(mMediaMetadataCompat);
        }
    }

    /**
     * Position is always reported as 0, and the same five actions are advertised in every state.
     */
    private void setState(int state, float playbackSpeed) {
        mediaSessionCompat().setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, 0L, playbackSpeed)
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_STOP
                )
                .build());
    }

    /**
     * Notification id 1 is shared with stopForeGround, so each update replaces the same
     * notification; failures to build or post it are swallowed.
     */
    private void startForeGround() {
        try {
            Notification notification = setupNotification(false).build();
            startForeground(1, notification);
        } catch (Exception ex) {

        }
    }

    /**
     * remove true drops the notification; false first reposts it with a play button under id 1,
     * then leaves the foreground while keeping it shown.
     */
    private void stopForeGround(boolean remove) {
        if (remove) {
            stopForeground(true);
        } else {
            try {
                Notification notification = setupNotification(true).build();
                startForeground(1, notification);
            } catch (Exception ex) {

            }
            stopForeground(false);
        }
    }

    /**
     * Action order matters: previous, play or pause, and next sit at positions 0, 1 and 2, which
     * setShowActionsInCompactView refers to. The content intent is built from the queue and the
     * current index.
     */
    private NotificationCompat.Builder setupNotification(boolean isPausing) {
        Log.e(TAG, "update index notification " + mIndexItemPlay);
        NotificationCompat.Builder builder = MediaStyleHelper.from(getApplicationContext(), mediaSessionCompat(),
                MediaStyleHelper.getContentPendingIntent(getApplicationContext(), mMusicItemArrayList, mIndexItemPlay));
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        // add actions
        builder.addAction(new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_skip_previous_white_24dp,
                getString(R.string.action_play_previous),
                MediaStyleHelper.getActionIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        ));

        if (isPausing) {
            builder.addAction(new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_play_arrow_white_24dp,
                    getString(R.string.action_play),
                    MediaStyleHelper.getActionIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        } else {
            builder.addAction(new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_pause_white_24px,
                    getString(R.string.action_pause),
                    MediaStyleHelper.getActionIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        }

        builder.addAction(new android.support.v4.app.NotificationCompat.Action(R.drawable.ic_skip_next_white_24dp,
                getString(R.string.action_play_next),
                MediaStyleHelper.getActionIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_NEXT)
        ));

        // Below API 21 the style adds its own cancel button, which sends KEYCODE_MEDIA_CLOSE back
        // to onStartCommand.
        if (Build.VERSION.SDK_INT < 21) {
            builder.setStyle(new android.support.v7.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setMediaSession(mediaSessionCompat().getSessionToken())
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(MediaStyleHelper.getActionIntent(getApplicationContext(), KeyEvent.KEYCODE_MEDIA_CLOSE)));

        } else {
            builder.setStyle(new android.support.v7.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setMediaSession(mediaSessionCompat().getSessionToken()));
        }
        return builder;
    }

    /**
     * Abandons focus only if requestAudioFocus has run at least once.
     */
    private void stopAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener());
        }
    }

    private void unRegisterHeadphone() {
        if (headPhoneRegisteredReceiver) {
            unregisterReceiver(headphoneBroadcastReceiver());
            headPhoneRegisteredReceiver = false;
        }
    }

    private void registerHeadphone() {
        if (!headPhoneRegisteredReceiver) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(headphoneBroadcastReceiver(), filter);
            headPhoneRegisteredReceiver = true;
        }
    }

    private void registerNoisyBroadcastReceiver() {
        if (!mIsRegisteredReceiver) {
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyBroadcastReceiver(), intentFilter);
            mIsRegisteredReceiver = true;
        }
    }

    private void unRegisterNoisyBroadcastReceiver() {
        if (mIsRegisteredReceiver) {
            unregisterReceiver(noisyBroadcastReceiver());
            mIsRegisteredReceiver = false;
        }
    }

    public MusicServiceCallBack getMusicServiceCallBack() {
        return mMusicServiceCallBack;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setMusicServiceCallBack(MusicServiceCallBack musicServiceCallBack) {
        this.mMusicServiceCallBack = musicServiceCallBack;
    }

    public MediaMetadataCompat getMediaMetadataCompat() {
        return mMediaMetadataCompat;
    }

    /**
     * The first tick comes after one second; the runnable then reposts itself while the player
     * plays.
     */
    public void startTrackDuration() {
        mDurationHandler.postDelayed(mDurationRunnable, 1000);
    }

    public void stopTrackDuration() {
        if (mDurationHandler != null) {
            mDurationHandler.removeCallbacks(mDurationRunnable);
        }
    }

    /**
     * Reports the position in milliseconds to the overlay and the callback once a second. The
     * chain ends on its own once the player stops playing or the callback is cleared, and only
     * startTrackDuration begins it again.
     */
    private Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMusicServiceCallBack != null) {
                if (mMediaPlayer.isPlaying()) {
                    long currentDuration = mMediaPlayer.getCurrentPosition();
                    // set media player progess on chath head button
                    ChatheadSupport.getInstance(getApplicationContext()).updateProgress((int) currentDuration);
                    mMusicServiceCallBack.onCurrentDurationTime(currentDuration);
                    mDurationHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * The first call only stores the queue and start index, and nothing loads until created() or
     * playPause() runs. Later calls reload only when the queue or the index has changed.
     */
    public void setUpDataMusic(int indexItemStart, ArrayList<BaseObject> musicItemArrayList) {
        if (mMusicItemArrayList == null) {
            mIndexItemPlay = indexItemStart;
            mMusicItemArrayList = musicItemArrayList;
        } else {
            // Nothing happens if the current queue is empty or the new one is null.
            if (mMusicItemArrayList.size() > 0 && musicItemArrayList != null) {
                final ArrayList<BaseObject> temp1 = new ArrayList<>(mMusicItemArrayList);
                final ArrayList<BaseObject> temp2 = new ArrayList<>(musicItemArrayList);
                // removeAll compares with equals, leaving the old items missing from the new list
                // in temp1 and the new items missing from the old list in temp2. Example: old [A,
                // B, C] and new [A, B, D] give [C] and [D], and different ids there count as a
                // change.
                temp1.removeAll(musicItemArrayList);
                temp2.removeAll(mMusicItemArrayList);
                boolean isDataListChanged = isDataListChanged(temp1, temp2);
                Log.e(TAG, "isDataListChanged : " + isDataListChanged);
                if (isDataListChanged) {
                    // A changed queue restarts at the given index on the new list and clears the
                    // played list.
                    mIndexItemPlay = indexItemStart;
                    listMusicTempListPlayed().clear();
                    stopped();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                    }
                    mMusicItemArrayList = musicItemArrayList;
                    created();
                } else {
                    // Same queue: only a different start index restarts playback, while the same
                    // index leaves the current track untouched.
                    if (indexItemStart != mIndexItemPlay) {
                        mIndexItemPlay = indexItemStart;
                        stopped();
                        if (mMediaPlayer != null) {
                            mMediaPlayer.reset();
                        }
                        created();
                    }
                }
            }
        }
    }

    /**
     * Different sizes always count as a change. With equal sizes, an id match between the two
     * differences counts as the same item, so changed fields under an unchanged id do not force a
     * reload. It returns true as soon as a temp1 item has no id match. Empty ids never match.
     */
    private boolean isDataListChanged(ArrayList<BaseObject> temp1, ArrayList<BaseObject> temp2) {
        // Example: old [A, B] and new [A, B, C] leave [] and [C]; the sizes differ, so it is a
        // change. Identical lists leave two empty lists and no change.
        if (temp1.size() == temp2.size()) {
            boolean isExisted = false;
            for (int i = 0; i < temp1.size(); i++) {
                isExisted = false;
                BaseObject object1 = temp1.get(i);
                String itemId1 = object1.get(MusicObj.ID, "");
                for (int j = 0; j < temp2.size(); j++) {
                    BaseObject object2 = temp2.get(j);
                    String itemId2 = object2.get(MusicObj.ID, "");

                    if (!itemId1.isEmpty() && itemId1.equals(itemId2)) {
                        isExisted = true;
                    }
                }
                if (!isExisted) { // item id ko ton tai trong list local=> doi list moi
                    return true;
                }
            }
            // so sánh xong rồi mà ko có thay đổi continue current list
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs when a track ends and picks the next step from the configured play mode; a mode outside
     * these three cases does nothing.
     */
    private void onMediaPlayerComplete() {
        Log.d(TAG, "onMediaPlayerComplete");
        int playMode = musicPlayerConfig().getPlayMode();
        switch (playMode) {
            // Reloads the same index only while looping is off, and turns looping on before doing
            // so.
            case MusicPlayerConfig.KEY_MEDIA_REPEAT_ONE:
                if (!mMediaPlayer.isLooping()) {
                    mMediaPlayer.setLooping(true);
                    paused();
                    mMediaPlayer.reset();
                    created();
                }
                break;
            // Repeat all: with shuffle it takes an unplayed index, or any random index once the
            // history was full and cleared; without shuffle the queue wraps.
            case MusicPlayerConfig.KEY_MEDIA_REPEAT_BACK:
                if (mMediaPlayer != null && mMediaPlayer.isLooping()) {
                    mMediaPlayer.setLooping(false);
                }

                if (musicPlayerConfig().isShuffleEnable()) {
                    Log.d(TAG, "shuffle enable : true");
                    mIndexItemPlay = getShuffleIndex();
                    if (mIndexItemPlay == -1) {
                        mIndexItemPlay = RandomUtil.randInt(0, mMusicItemArrayList.size() - 1);
                    }
                    paused();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                    }
                    created();
                } else {
                    Log.d(TAG, "shuffle enable : false");
                    if (mIndexItemPlay < mMusicItemArrayList.size() - 1) {
                        next();
                    } else {
                        // -1 lets next() step to 0, so in a queue of 5 items the end at index 4
                        // continues at index 0.
                        mIndexItemPlay = -1;
                        next();
                    }
                }
                break;
            // No repeat: a single-item queue ends at once, and longer queues end after the last
            // index or when the shuffle history is full.
            case MusicPlayerConfig.KEY_MEDIA_NO_REPEAT:
                if (mMediaPlayer != null && mMediaPlayer.isLooping()) {
                    mMediaPlayer.setLooping(false);
                }

                if (mMusicItemArrayList.size() > 1) {
                    if (musicPlayerConfig().isShuffleEnable()) {
                        Log.d(TAG, "shuffle enable : true");
                        // When the history is full getShuffleIndex returns -1, and that value
                        // stays in mIndexItemPlay, so a later created() does nothing until a new
                        // index is set.
                        mIndexItemPlay = getShuffleIndex();
                        if (mIndexItemPlay != -1) {
                            paused();
                            if (mMediaPlayer != null) {
                                mMediaPlayer.reset();
                            }
                            created();
                        } else { // reach end list.
                            if (mMusicServiceCallBack != null) {
                                mMusicServiceCallBack.onListPlayingCompleted();
                            }
                        }
                    } else {
                        if (mIndexItemPlay < mMusicItemArrayList.size() - 1) {
                            next();
                        } else { // reach end list.
                            if (mMusicServiceCallBack != null) {
                                mMusicServiceCallBack.onListPlayingCompleted();
                            }
                        }
                    }
                } else {
                    if (mMusicServiceCallBack != null) {
                        mMusicServiceCallBack.onListPlayingCompleted();
                    }
                }
                break;
        }
    }

    /**
     * Records the finished index first, then draws random indices until one is absent from the
     * history. With 3 items, history [0] yields 1 or 2, [0, 2] leaves only 1, and adding 1 makes 3
     * entries, so the history is cleared and -1 returned. An index recorded twice still counts
     * toward the size.
     */
    private int getShuffleIndex() {
        int min = 0;
        int randomIndex = -1;
        listIndexShuffle().add(mIndexItemPlay);

        // Any index of the list not yet played; once all have played the history starts over.
        int max = mMusicItemArrayList.size() - 1;
        if (listIndexShuffle().size() >= mMusicItemArrayList.size()) {
            listIndexShuffle().clear();
            return -1;
        }
        do {
            randomIndex = RandomUtil.randInt(min, max);
            Log.d(TAG, "looping get index shuffle :" + randomIndex);
        } while (listIndexShuffle().contains(randomIndex));

        Log.d(TAG, "listIndexShuffle size : " + listIndexShuffle().size());
        for (int temp : listIndexShuffle()) {
            Log.d(TAG, "listIndexShuffle item : " + temp);
        }

        return randomIndex;
    }

    public int getIndexItemPlay() {
        return mIndexItemPlay;
    }

    /**
     * ID of the item last loaded by created(); empty before the first load.
     */
    private String currentId = "";

    public String getIdItemPlay() {
        return currentId;
    }

    // whether the currently playing item is in the list
    public Boolean isExist(ArrayList<BaseObject> list) {
        Boolean flag = false;
        // Returns on the first id match and gives false for an empty list; items without an ID use
        // a fixed fallback string in the comparison.
        for (int i = 0; i < list.size(); i++) {
            String idItem = list.get(i).get(MusicObj.ID, "son");
            Log.e(TAG, idItem + ": " + getIdItemPlay());
            if (idItem.equals(getIdItemPlay())) {
                return true;
            }
        }

        return flag;
    }

    /**
     * Local binder: getService hands the running instance to a client in the same process, which
     * then calls its public methods directly.
     */
    public class MusicServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Besides the lifecycle events, receives the position each second, the buffering percent, and
     * the end of a queue in no-repeat mode.
     */
    public interface MusicServiceCallBack extends MediaPlayerLifecycle {

        void onCurrentDurationTime(long currentDurationTime);

        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

        void onListPlayingCompleted();
    }

    /**
     * When the app's task is removed, overlay, playback, player and session are torn down and the
     * service stops even if clients are still bound, unlike the close command.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ChatheadSupport.getInstance(this).hide();
        stopped();     // tat notification
        destroyed();
        stopSelf();
    }


    /**
     * Waits 500 ms on a background thread; onPostExecute then runs on the main thread, restores
     * currentVolume, clears volumeLowered and calls start() again.
     */
    private class SetMaxVolum extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(500);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

            Log.d("VolumeDebug", String.valueOf(currentVolume));
            volumeLowered = false;
            try {
                // Only while still playing: a stop or pause in the meantime stays.
                if (isPlaying())
                    mMediaPlayer.start();

            } catch (Exception ex) {
            }

        }
    }

    /**
     * Carries out the pause that paused() deferred, then sets currentVolume back so the lowered
     * level is not left behind, and clears volumeLowered so onStartCommand records the volume
     * again.
     */
    private class SetMinVolum extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(500);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Only while still paused: a track played since (next, previous) goes on.
                if (!isPlaying())
                    mMediaPlayer.pause();

            } catch (Exception ex) {
            }
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            volumeLowered = false;
        }
    }
}
