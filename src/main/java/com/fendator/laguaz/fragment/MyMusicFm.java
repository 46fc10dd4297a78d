/*
 * Shows a music-library screen whose rows display counts from DbSupport lists (downloading,
 * downloaded, playlist), the local music list and a folder scan, each row opening its own activity
 * on click. onResume refreshes the counts and, if storage write permission is granted, starts a
 * LocalFolderTask whose result sets the folder count in onSuccess. While the fragment is started,
 * two broadcast receivers update the download counts when a download finishes or songs are
 * deleted. getInstance hands out one shared instance, and its inflated view is reused while the
 * activity stays the same.
 */
package com.fendator.laguaz.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.DownloadActivity;
import com.fendator.laguaz.FoldersActivity;
import com.fendator.laguaz.ListBaiHatActivity;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.LocalFolderTask;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bangxephang.ListAlbumBangXepHangActivity;
import com.fendator.laguaz.bangxephang.ListBaiHatBangXepHangActivity;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.model.MusicModel;
import com.fendator.laguaz.recycleheader.MusicLocalActivity;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.util.MenuItemSupport;
import com.fendator.laguaz.util.PermissionSupport;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyMusicFm extends MyFragment implements View.OnClickListener{
    /**
     * Shared instance: the first getInstance call creates it and later calls return it, so the
     * cached view and its counts persist while it lives.
     */
    static MyMusicFm fm;
    private View layoutPlayList, layoutFolder, layoutDownload, layoutMusic, layoutDownloading;

    TextView   tvThumuc;
    TextView tvPlayList, tvMusic, tvDownload, tvDownloading;
    public static MyMusicFm getInstance() {
        if (fm == null)
            fm = new MyMusicFm();
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view skips inflating and wiring the listeners again; labels keep
        // their last text. A view built for an earlier, rebuilt activity is not reused.
        if (isViewReusable()) return v;
        v = inflater.inflate(R.layout.fragment_my_music, container, false);
        // nestedScrollView must be found before handleBottomSheet below, which does nothing while
        // it is null.
        nestedScrollView = (NestedScrollView) v.findViewById(R.id.layoutScroll);
        layoutPlayList = v.findViewById(R.id.layoutPlayList);
        layoutFolder = v.findViewById(R.id.layoutFolder);
        layoutDownload = v.findViewById(R.id.layoutDownload);
        layoutMusic = v.findViewById(R.id.layoutMusic);
        layoutDownloading = v.findViewById(R.id.layoutDownloading);
        tvDownload = (TextView) v.findViewById(R.id.tvDownload);
        tvThumuc = (TextView) v.findViewById(R.id.tvThumucOffline);
        tvPlayList = (TextView) v.findViewById(R.id.tvPlayList);
        tvMusic = (TextView) v.findViewById(R.id.tvMusic);
        tvDownloading = (TextView) v.findViewById(R.id.tvDownloading);
        layoutFolder.setOnClickListener(this);
        layoutDownload.setOnClickListener(this);
        layoutPlayList.setOnClickListener(this);
        layoutMusic.setOnClickListener(this);
        layoutDownloading.setOnClickListener(this);
        // These two rows get no field; onClick tells their clicks apart by view id.
        v.findViewById(R.id.layoutBaiHat).setOnClickListener(this);
        v.findViewById(R.id.layoutAlbum).setOnClickListener(this);
        handleBottomSheet();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the downloading row is checked here; the labels below assume onCreateView has
        // already run.
        if (layoutDownloading != null) {
            // Each count is written when it is positive; a zero shows none.
            if (DbSupport.getListDowning().size() > 0) {
                layoutDownloading.setVisibility(View.VISIBLE);
                // Example: two downloads in progress show the row with "2"; none hides the row.
                tvDownloading.setText(String.valueOf(DbSupport.getListDowning().size()));
            } else {
                layoutDownloading.setVisibility(View.GONE);
            }

        }
        tvDownload.setText(countText(DbSupport.getListSucces().size()));
        tvPlayList.setText(countText(DbSupport.getPlayList().size()));
        // getInstance is called with the current activity before each static permission call.
        PermissionSupport.getInstance(getActivity());
        // Without write permission a request is made with request code 0 and the music and folder
        // counts keep their old text; they are refreshed on a later resume once permission is
        // granted.
        if (!PermissionSupport.hasPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionSupport.getInstance(getActivity());
            PermissionSupport.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        } else {
            // The local music count is written only when positive, so a count that drops to zero
            // keeps its previous text.
            if (MusicModel.listAllMusicLocal(getActivity()).size() > 0) {
                tvMusic.setText(String.valueOf(MusicModel.listAllMusicLocal(getActivity()).size()));
            }
            // Its result is handled in onSuccess under TASK_LOAD_FOLDERS, which sets the folder
            // count.
            LocalFolderTask task = new LocalFolderTask(getModel(), TaskType.TASK_LOAD_FOLDERS, getActivity());
            task.exe();
        }
    }

    @Override
    public void onSuccess(int taskType, Object data, String msg) {
        super.onSuccess(taskType, data, msg);
        ((MainActivity) getActivity()).hideLoadingBar();
        if (taskType == TaskType.TASK_LOAD_FOLDERS) {
            ArrayList<BaseObject> listThumuc = (ArrayList<BaseObject>) data;
            int countFolder = listThumuc.size();
            // Like the music count, the folder count is written only when positive: 3 folders show
            // "3", while 0 leaves the previous text.
            if (countFolder > 0) {
                tvThumuc.setText(String.valueOf(countFolder));
            }
        }
    }

    BroadcastReceiver downloadtedBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra only decides whether the row shows; the number written is read again from
            // DbSupport. E.g. countDown 2 with one download left in the database shows "1"; a
            // missing extra counts as 0 and hides the row.
            int counDown = intent.getIntExtra("countDown", 0);
            if (layoutDownloading != null && counDown > 0) {
                tvDownloading.setText(String.valueOf(DbSupport.getListDowning().size()));
                layoutDownloading.setVisibility(View.VISIBLE);
            } else {
                layoutDownloading.setVisibility(View.GONE);
            }
            // The downloaded count goes through countText, so an empty list clears the label.
            if (tvDownload != null)
                tvDownload.setText(countText(DbSupport.getListSucces().size()));

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The action names must match the ones the senders broadcast. Both receivers are
        // unregistered in onStop.
        getActivity().registerReceiver(downloadtedBroadcast, new IntentFilter(DownloadService.DOWNLOADTED));
        getActivity().registerReceiver(deleteSongBroadcast, new IntentFilter(MenuItemSupport.DELETE_SONGS));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each unregister pairs with a register in onStart; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two sets of calls must stay in
        // step.
        getActivity().unregisterReceiver(downloadtedBroadcast);
        getActivity().unregisterReceiver(deleteSongBroadcast);
    }

    BroadcastReceiver deleteSongBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike countText, this writes the raw size, so after the last song is deleted the
            // label reads "0" until the next onResume clears it.
            if (tvDownload != null && DbSupport.getListSucces().size() >= 0) {
                tvDownload.setText(String.valueOf(DbSupport.getListSucces().size()));
            }

        }
    };

    @Override
    public void onFail(int taskType, String msg) {
        super.onFail(taskType, msg);
        // A null message shows as "null" because of the string concatenation.
        showToast("" + msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The downloading and downloaded rows both open DownloadActivity.
            case R.id.layoutDownloading:
                Intent iDl = new Intent(getActivity(), DownloadActivity.class);
                startActivity(iDl);
                break;
            case R.id.layoutMusic:
                Intent i = new Intent(getActivity(), MusicLocalActivity.class);
                startActivity(i);
                break;
            case R.id.layoutPlayList:
                Intent intent = new Intent(getActivity(), ListBaiHatActivity.class);
                intent.putExtra("type", ListBaiHatActivity.TYPE_PLAY_LIST);
                startActivity(intent);
                break;
            case R.id.layoutFolder:
                startActivity(new Intent(getActivity(), FoldersActivity.class));
                break;
            case R.id.layoutDownload:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.layoutBaiHat:
                startActivity(new Intent(getActivity(), ListBaiHatBangXepHangActivity.class));
                break;
            case R.id.layoutAlbum:
                startActivity(new Intent(getActivity(), ListAlbumBangXepHangActivity.class));
                break;
        }
    }

    /** An empty list shows no count, as before anything was added. */
    private static String countText(int count) {
        // E.g. 0 gives "" and 5 gives "5"; a negative count also gives "".
        return count > 0 ? String.valueOf(count) : "";
    }
}
