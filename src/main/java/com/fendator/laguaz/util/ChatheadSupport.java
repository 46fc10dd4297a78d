/*
 * Runs a floating music-control bubble: one shared instance builds a draggable bubble through
 * BubblesManager that shows artwork, a progress ring and a collapsible menu of back, play/pause,
 * next and open-player buttons. setUp builds it once, and setMax, updateProgress, setPlaying and
 * setImage push playback state into it, doing nothing before the views exist. Button taps either
 * send a media key code to MusicService through startService or open MusicPlayerActivity with the
 * list and index from setdata. That data must be set before the open button is tapped or the
 * bubble is dragged away, and the menu hides itself after a delay.
 */
package com.fendator.laguaz.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fendator.laguaz.ListBaiHatActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.service.MusicService;
import com.renvinor.frame.object.BaseObject;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;

import java.util.ArrayList;

public class ChatheadSupport implements View.OnClickListener {
    /**
     * The single shared instance; the context from the first getInstance call is kept for its
     * whole life.
     */
    private static ChatheadSupport me;
    String TAG = "ChatheadSupport";
    Context context;
    BubblesManager bubblesManager;
    BubbleLayout bubbleView;
    DonutProgress donutProgress;
    ImageView imageBubble;
    View viewNext, viewBack, viewAll, layoutMenu;
    ImageView viewPause;

    ArrayList<BaseObject> listMedia;

    Boolean isShow = false;
    Boolean playing = false;
    /**
     * Position in listMedia of the current track; read when the bubble is rebuilt and when the
     * full player is opened.
     */
    int indexPlay = 0;

    public ChatheadSupport(Context c) {
        this.context = c;
    }

    /**
     * Lazily creates the instance on first call; later calls return it and ignore the context they
     * pass.
     */
    public static ChatheadSupport getInstance(Context c) {
        if (me == null) {
            me = new ChatheadSupport(c);
        }
        return me;
    }

    /**
     * Stores the caller's list reference as-is, so later changes the caller makes to that list are
     * seen here.
     */
    public void setdata(ArrayList<BaseObject> list, int index) {
        this.listMedia = list;
        this.indexPlay = index;
    }

    public void setUp() {
        Log.d(TAG, "setUp: ");
        // The null check keeps repeated setUp calls from creating a second manager and bubble;
        // initialize runs before createView because the delayed addBubble there uses this manager.
        if (bubbleView == null) {
            bubblesManager = new BubblesManager.Builder(context)
                    .setTrashLayout(R.layout.delete_buble).build();
            bubblesManager.initialize();
            createView();
        }
    }

    public void updateProgress(int progress) {
        Log.d(TAG, "updateProgress: " + progress);
        if (donutProgress != null) {
            donutProgress.setProgress(progress);
            // Schedules a redraw of the ring half a second later, so updates that arrive faster
            // are drawn together.
            donutProgress.postInvalidateDelayed(500);
        }
    }

    public void setPlaying(Boolean play) {
        // If the views aren't built yet, the whole call is dropped, including the playing flag;
        // otherwise it shows the pause icon while playing and the play icon while paused.
        if (viewPause != null) {
            this.playing = play;
            Log.d(TAG, "playing: " + play);
            if (play)
                viewPause.setImageResource(R.drawable.ic_pause_white_24dp);
            else
                viewPause.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    public void setImage(String url) {
        Log.d(TAG, "setImage: " + url);
        if (imageBubble != null) {
            ImageLoader.getInstance().displayImage(url, imageBubble);
            // Assumes donutProgress exists whenever imageBubble does, since createView sets both. A
            // new image restarts the ring at 0.
            donutProgress.setProgress(0);
        }
    }

    public void show() {
        if (bubbleView != null) {
            // Posting runs the visibility change on the view's UI thread, so show can be called
            // from other threads; hide does not post and so must run on the UI thread.
            bubbleView.post(new Runnable() {
                @Override
                public void run() {
                    bubbleView.setVisibility(View.VISIBLE);
                }
            });
            Log.d(TAG, "Show: " + isShow);
        }
    }

    /**
     * Builds a new bubble each call, reusing the existing bubblesManager; nothing happens without
     * a context.
     */
    public void createView() {
        if (context != null) {
            bubbleView = (BubbleLayout) LayoutInflater.from(context).inflate(
                    R.layout.chat_head_layout, null);
            imageBubble = (ImageView) bubbleView.findViewById(R.id.imageView);
            viewNext = bubbleView.findViewById(R.id.viewNext);
            viewBack = bubbleView.findViewById(R.id.viewBack);
            viewPause = (ImageView) bubbleView.findViewById(R.id.viewPause);
            viewAll = bubbleView.findViewById(R.id.viewAll);
            layoutMenu = bubbleView.findViewById(R.id.layoutMenu);
            donutProgress = (DonutProgress) bubbleView
                    .findViewById(R.id.donut_progress);
            // Starts the ring empty, matching setImage's reset for a new track.
            donutProgress.setProgress(0);

            bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {

                @Override
                public void onBubbleClick(BubbleLayout bubble) {
                    // A tap toggles the menu, using GONE as the closed state that both hideMenu
                    // and hideMenuDelay leave behind.
                    if (layoutMenu.getVisibility() == View.GONE) {
                        showMenu();
                    } else {
                        hideMenu();
                    }
                }
            });

            viewNext.setOnClickListener(this);
            viewBack.setOnClickListener(this);
            viewPause.setOnClickListener(this);

            viewAll.setOnClickListener(this);

            // The bubble starts hidden and appears only when show() is called.
            bubbleView.setVisibility(View.GONE);
            // A Handler built with no argument uses the current thread's looper, so createView
            // must run on a looper thread such as the main thread; after 3000 ms the bubble is
            // added at position 60, 20.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    bubblesManager.addBubble(bubbleView, 60, 20);
                }
            }, 3000);

            // Recreate the bubble when the user drags it to the trash
            bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {

                @Override
                public void onBubbleRemoved(BubbleLayout bubble) {
                    // The new view starts hidden like the first one; listMedia must already be set
                    // by setdata, or the get on the next line fails.
                    createView();
                    setImage(listMedia.get(indexPlay).get(MusicObj.IMAGE));
                }
            });

        }
    }

    public void hide() {
        if (bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    public void setMax(int max) {
        Log.d(TAG, "setMax");
        if (donutProgress != null) {
            donutProgress.setMax(max);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.viewAll:
                // Hides the bubble, schedules the menu to close 3 s later, and passes the whole
                // list and current index to the player; the "type" extra is added only when the
                // player is not in online mode.
                hide();
                hideMenuDelay(3000L);
                Intent intent = new Intent(context, MusicPlayerActivity.class);
                intent.putParcelableArrayListExtra("data", listMedia);
                intent.putExtra("index", indexPlay);
                if (!MusicPlayerConfig.getInstance(context).isOnlinePlayer()) {
                    intent.putExtra("type", ListBaiHatActivity.TYPE_OFFLINE);
                }
                // Needed because context need not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.viewBack:
                // Each transport button sends one KeyEvent code to MusicService under KEY_CODE,
                // then schedules the menu to close after 3 s.
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE,
                                KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                hideMenuDelay(3000L);
                break;
            case R.id.viewPause:
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE,
                                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                hideMenuDelay(3000L);
                break;
            case R.id.viewNext:
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE,
                                KeyEvent.KEYCODE_MEDIA_NEXT));
                hideMenuDelay(3000L);
                break;
            default:
                break;
        }
    }

    public void hideMenu() {
        // Slides the menu down by its own height while fading out, and marks it GONE only at the
        // end so the next bubble tap reopens it.
        layoutMenu
                .animate()
                .translationY(layoutMenu.getHeight())
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        layoutMenu.setVisibility(View.GONE);
                    }
                });
    }

    public void showMenu() {
        layoutMenu.animate().translationY(0).alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        layoutMenu.setVisibility(View.VISIBLE);
                        // Setting alpha to 0 at the start makes the fade always begin from
                        // transparent, even if a hide was interrupted midway.
                        layoutMenu.setAlpha(0f);
                        // Schedules the menu to close itself 8 s after opening.
                        hideMenuDelay(8000L);
                    }
                });
    }

    public void hideMenuDelay(long delay) {
        // Earlier pending calls are not cancelled, so a queued 3 s close can shut a reopened menu
        // before its own 8 s delay.
        layoutMenu.postDelayed(new Runnable() {

            @Override
            public void run() {
                layoutMenu
                        .animate()
                        .translationY(layoutMenu.getHeight())
                        .alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                layoutMenu.setVisibility(View.GONE);
                            }
                        });
            }
        }, delay);
    }

}
