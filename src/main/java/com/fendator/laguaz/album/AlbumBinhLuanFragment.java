/*
 * Shows and posts comments for one song or one album, paging results from the server through
 * TaskNet and receiving them in onSuccess and onFail. getComment builds a request from media_type,
 * media_id, page and limit. The inherited cancelRequest flag lets only one load run at a time; it
 * is released when a page with items arrives, when a load fails, when a post succeeds or when a
 * song change is broadcast. A load starts once when the view is built, again when the list is
 * scrolled to its end, and, for songs, when MusicPlayerActivity broadcasts a new play index, which
 * also swaps media_id. Posting goes through the send action of the text box and may first ask for
 * a user name. After each non-empty load and each successful post, the first two comments go out
 * in a BROADCAST_COMMENT broadcast.
 */
package com.fendator.laguaz.album;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.adapter.BinhLuanAdapterHolder;
import com.fendator.laguaz.bean.CommentObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class AlbumBinhLuanFragment extends MyFragment {
    /**
     * Intent action of the broadcast sent from onSuccess, carrying the first two comments in the
     * extras commentA, commentB, userA and userB, with empty strings in any slot the list cannot
     * fill.
     */
    public static String BROADCAST_COMMENT = "BROADCAST_COMMENT";
    public static final String COMMENT_SONG = "song";
    public static final String COMMENT_ALBUM = "album";
    RecyclerView mRecyclerView;
    EditText btnComment;
    BinhLuanAdapterHolder adapter;
    /**
     * Page size sent with every load request.
     */
    int limit = 10;
    /**
     * name and comment hold the pending post between the editor callbacks and postComment;
     * media_type selects song or album handling and media_id is the item being commented on.
     */
    String name, comment, media_type, media_id;
    /**
     * Shared by the scroll listener and the song-change receiver: whichever of them fires first
     * while this is 1 only bumps it to 2 and loads nothing, and every later trigger from either
     * one loads.
     */
    int indexFirst = 1;
    View viewFake;
    TextView tvMessage;
    /**
     * Clone of the last posted comment, appended to the list by onSuccess once the server accepts
     * the post.
     */
    BaseObject objPostCmt;

    public AlbumBinhLuanFragment() {

    }

    /**
     * The system recreates fragments through the empty constructor, so media_id and media_type are
     * kept in the arguments too.
     */
    @SuppressLint("ValidFragment")
    public AlbumBinhLuanFragment(String idSong, String media_type) {
        media_id = idSong;
        this.media_type = media_type;
        Bundle args = new Bundle();
        args.putString("media_id", idSong);
        args.putString("media_type", media_type);
        setArguments(args);
    }

    /**
     * The given id is stored as media_id whatever kind of item media_type names.
     */
    public static AlbumBinhLuanFragment getInstance(String idAlbum, String media_type) {
        AlbumBinhLuanFragment fragment = new AlbumBinhLuanFragment(idAlbum, media_type);
        Log.d("idSong", "id" + idAlbum);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so the receiver registration, listeners and first
        // load below run only the first time onCreateView is called for this instance.
        if (v != null) {
            return v;
        } else {
            // When the constructor did not set media_type, as after the system recreates the
            // fragment, both values are read back from the arguments.
            if (media_type == null && getArguments() != null) {
                media_id = getArguments().getString("media_id");
                media_type = getArguments().getString("media_type");
            }
            // Registered once with the view; the same condition unregisters it in onDestroy.
            if (COMMENT_SONG.equals(media_type)) {
                getActivity().registerReceiver(changePositionBroadcast, new IntentFilter(MusicPlayerActivity.BROADCAST_PLAY_INDEX));
            }
            v = inflater.inflate(R.layout.fragment_album_binhluan, container, false);

            btnComment = (EditText) v.findViewById(R.id.btnBinhluan);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.list);
            tvMessage = (TextView) v.findViewById(R.id.tvMessage);
            progress = (ProgressBar) v.findViewById(R.id.progressBar);
            viewFake = v.findViewById(R.id.fakeView);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new BinhLuanAdapterHolder(getActivity());
            mRecyclerView.setAdapter(adapter);
            adapter.setType(media_type);
            // Styles the input for album or song; switching on a null String throws
            // NullPointerException, so media_type must be set by this point.
            setUpViewBar();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = mRecyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                    int pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();

                    Log.d("mRecyclerView", "visibleItemCount: " + visibleItemCount + " | pastVisibleItems: " + pastVisibleItems + " | totalItemCount: " + totalItemCount);
                    // Fires when the last item is on screen: with 10 items, the first visible at
                    // position 3 and 7 visible, 7 + 3 >= 10 asks for the next page, and getComment
                    // ignores the call while a load is pending.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // The first trigger is skipped; the initial page is loaded below
                        if (indexFirst == 1)
                            indexFirst++;
                        else
                            getComment();
                    }
                }
            });
            // First page load; handlePostCmt then wires the send action of the text box.
            getComment();
            handlePostCmt();
            return v;
        }
    }

    /**
     * Album comments get dark text on the light drawable and show viewFake; song comments get
     * light text and hide it; any other media_type leaves the defaults.
     */
    public void setUpViewBar() {
        switch (media_type) {
            case COMMENT_ALBUM:
                viewFake.setVisibility(View.VISIBLE);
                btnComment.setTextColor(Color.parseColor("#000000"));
                btnComment.setHintTextColor(Color.parseColor("#6f6f6f"));
                btnComment.setBackground(getResources().getDrawable(R.drawable.linetextalbum));
                break;
            case COMMENT_SONG:
                btnComment.setTextColor(Color.parseColor("#ffffff"));
                btnComment.setHintTextColor(Color.parseColor("#FFFFCC"));
                btnComment.setBackground(getResources().getDrawable(R.drawable.lineedittext));

                viewFake.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The clone is taken before the request goes out so onSuccess can show the comment without
     * reloading; the reply arrives in onSuccess or onFail as TASK_POST_COMMENT.
     */
    public void postComment() {
        BaseObject obj = new BaseObject();
        obj.set(CommentObj.NAME, name);
        obj.set(CommentObj.CONTENT, comment);
        obj.set(CommentObj.MEDIA_TYPE, media_type);
        obj.set(CommentObj.MEDIA_ID, media_id);
        objPostCmt = obj.clone();
        TaskNet task = new TaskNet(getModel(), TaskType.TASK_POST_COMMENT, getActivity());
        task.setTaskParram(TaskNet.DEFAULT_PARRAM, obj);
        task.exe();
    }

    /**
     * Does nothing while cancelRequest is set, otherwise sets it and asks for the current page.
     * The flag stays set after a load that returns no items, so scrolling asks for nothing more
     * until a post or a song change releases it.
     */
    public void getComment() {
        if (cancelRequest)
            return;
        cancelRequest = true;
        showProgress();
        BaseObject obj = new BaseObject();
        obj.set(CommentObj.TYPE, media_type);
        obj.set(CommentObj.ID, media_id);
        obj.set("page", page);
        obj.set("limit", limit);
        TaskNet task = new TaskNet(getModel(), TaskType.TASK_GET_COMMENT, getActivity());
        task.setTaskParram(TaskNet.DEFAULT_PARRAM, obj);
        task.exe();
    }

    /**
     * On the keyboard send action, a comment whose trimmed text is shorter than 3 characters is
     * refused with a toast, so "ab " trims to 2 and is refused; accepted text is kept untrimmed as
     * comment.
     */
    public void handlePostCmt() {
        btnComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    if (btnComment.getText().toString().trim().length() < 3) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_binhluan), Toast.LENGTH_LONG).show();
                    } else {
                        comment = btnComment.getText().toString();
                        // With no stored user name the box is cleared and used to ask for one:
                        // this replacement listener takes the next send as the name, saves it,
                        // posts the comment kept earlier and then restores the normal listener
                        // through handlePostCmt.
                        if (SettingSupport.getNameUser(getActivity()).equals("")) {
                            btnComment.setText(null);
                            btnComment.setHint(R.string.nhapten);
                            btnComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    boolean handled = false;
                                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                                        // A name needs at least one non-blank character.
                                        if (btnComment.getText().toString().trim().length() < 1) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.validate_ten), Toast.LENGTH_LONG).show();
                                        } else {
                                            name = btnComment.getText().toString();
                                            SettingSupport.saveNameUser(getActivity(), name);
                                            postComment();
                                            btnComment.setText(null);
                                            btnComment.setHint(R.string.kytu_binhluan);
                                            handlePostCmt();
                                            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            mgr.hideSoftInputFromWindow(btnComment.getWindowToken(), 0);
                                            handled = true;
                                        }
                                    }
                                    return handled;
                                }
                            });
                        } else {
                            name = SettingSupport.getNameUser(getActivity());
                            postComment();
                            btnComment.setText(null);
                            btnComment.setHint(R.string.kytu_binhluan);
                            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(btnComment.getWindowToken(), 0);

                        }
                        // handled is true on both paths, so the send action is consumed even while
                        // the name is still to be entered.
                        handled = true;
                    }
                }

                return handled;
            }
        });
    }

    /**
     * Song mode only: takes the new song id from the idSong extra, returns to page 1 and releases
     * the load guard, so a load still in flight does not block the new song's comments; the first
     * trigger is subject to the same indexFirst skip as the scroll listener.
     */
    BroadcastReceiver changePositionBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (COMMENT_SONG.equals(media_type)) {
                media_id = intent.getStringExtra("idSong");
                page = 1;
                cancelRequest = false;
                if (indexFirst == 1) {
                    indexFirst++;
                } else {
                    getComment();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (COMMENT_SONG.equals(media_type)) {
            getActivity().unregisterReceiver(changePositionBroadcast);
        }
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        // These stay empty strings for any comment slot the list cannot fill.
        String comentA = "", nameA = "", comentB = "", nameB = "";
        switch (taskType) {
            case TaskType.TASK_GET_COMMENT:
                ArrayList<BaseObject> list = (ArrayList<BaseObject>) data;
                // The no-comments message shows only for an empty first page, in a colour matching
                // the song or album background; any other result hides it.
                if (list.size() == 0 && page == 1) {
                    if (COMMENT_ALBUM.equals(media_type))
                        tvMessage.setTextColor(Color.parseColor("#000000"));
                    else
                        tvMessage.setTextColor(Color.parseColor("#ffffff"));
                    tvMessage.setText(R.string.null_binhluan);
                    tvMessage.setVisibility(View.VISIBLE);
                } else {
                    tvMessage.setVisibility(View.GONE);
                }
                // Page 1 replaces the list and later pages append to it.
                if (page == 1)
                    adapter.setData(list);
                else
                    adapter.addData(list);
                // Only a non-empty page advances page and releases the guard, so after page 2
                // returns 10 items the next load asks for page 3.
                if (list.size() > 0) {
                    page++;
                    cancelRequest = false;
                    comentA = list.get(0).get(CommentObj.CONTENT);
                    nameA = list.get(0).get(CommentObj.NAME);
                    if (list.size() > 1) {
                        comentB = list.get(1).get(CommentObj.CONTENT);
                        nameB = list.get(1).get(CommentObj.NAME);
                    }
                    Intent intent = new Intent(BROADCAST_COMMENT);
                    intent.putExtra("commentA", comentA);
                    intent.putExtra("commentB", comentB);
                    intent.putExtra("userA", nameA);
                    intent.putExtra("userB", nameB);
                    getActivity().sendBroadcast(intent);
                }


                break;
            case TaskType.TASK_POST_COMMENT:
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_binhluan_succses), Toast.LENGTH_LONG).show();
                // Resetting page to 1 and releasing the guard makes the next load replace the list
                // from the start instead of appending to it.
                page = 1;
                cancelRequest = false;
                // The posted comment is added locally from objPostCmt, and then the first two
                // entries held by the adapter are broadcast.
                adapter.addData(objPostCmt);
                ArrayList<BaseObject> listAll = adapter.getAll();
                comentA = listAll.get(0).get(CommentObj.CONTENT);
                nameA = listAll.get(0).get(CommentObj.NAME);
                if (listAll.size() > 1) {
                    comentB = listAll.get(1).get(CommentObj.CONTENT);
                    nameB = listAll.get(1).get(CommentObj.NAME);
                }
                Intent intent = new Intent(BROADCAST_COMMENT);
                intent.putExtra("commentA", comentA);
                intent.putExtra("commentB", comentB);
                intent.putExtra("userA", nameA);
                intent.putExtra("userB", nameB);
                getActivity().sendBroadcast(intent);
                break;
        }

    }

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        switch (taskType) {
            case TaskType.TASK_GET_COMMENT:
                // The page is counted only on success, so the next load asks for it again.
                // Releasing the guard lets the next scroll-to-end retry the load.
                cancelRequest = false;
                break;
            case TaskType.TASK_POST_COMMENT:
                Toast.makeText(getActivity(), getResources().getString(R.string.toast_binhluan_fail), Toast.LENGTH_LONG).show();
                break;
        }
    }

}
