/*
 * Shows one slide of the hot-music carousel. It loads the slide's thumbnail into an image view,
 * with the progress bar visible while loading, and reacts to a tap by reading the slide's link. A
 * song link starts a network task; its result reaches the BaseModel built at the end of
 * onCreateView, which opens the music player. An album link opens the album detail screen
 * directly. The slide object travels in the fragment arguments, so each slide must be created
 * through newInstance.
 */
package com.fendator.laguaz.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.album.AlbumDetailActivity;
import com.fendator.laguaz.bean.AlbumObj;
import com.fendator.laguaz.bean.SliderObj;
import com.fendator.laguaz.player.MusicPlayerActivity;
import com.fendator.laguaz.util.ImageOptionsSupport;
import com.fendator.laguaz.util.ImageSupport;
import com.fendator.laguaz.util.TrackerSupport;
import com.renvinor.frame.model.BaseModel;
import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;

public class SlideNhacHotFragment extends MyFragment {
    DisplayImageOptions options;
    /**
     * This slide's bar, which its image's listeners toggle.
     */
    public ProgressBar progressBar;
    /**
     * Receives the song task's result. It is assigned at the end of onCreateView, before any tap
     * can run the click handler that passes it to TaskNet.
     */
    BaseModel baseModel;

    public SlideNhacHotFragment() {
    }

    public static SlideNhacHotFragment newInstance(BaseObject objectMedia) {
        // Stores the slide under the "objectMeida" key, which onCreateView reads back with the
        // same spelling. Changing one key without the other gives a null slide and a crash on the
        // first get.
        SlideNhacHotFragment sf = new SlideNhacHotFragment();
        Bundle bd = new Bundle();
        bd.putParcelable("objectMeida", objectMedia);
        sf.setArguments(bd);
        return sf;
    }

    BaseObject objectMedia;

    ImageView slide_imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        options = ImageOptionsSupport.getImageOptionsCover();
        View view = inflater.inflate(R.layout.item_slide_nhachot, container, false);

        objectMedia = getArguments().getParcelable("objectMeida");
        slide_imageView = (ImageView) view.findViewById(R.id.slide_imageView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Requests the thumbnail through ImageSupport with the size string "648x274". The listener
        // shows the bar when loading starts and hides it in each of the failed, complete and
        // cancelled callbacks. The progress listener does nothing.
        imageLoader.displayImage(ImageSupport.getImage(objectMedia.get(SliderObj.img_thumb), "648x274"), slide_imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri,
                                         View view) {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view,
                                         int current, int total) {

            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseObject obj = new BaseObject();
                // The id is the text after the last hyphen of the link. A link ending in
                // "listen-song-ab12" splits into pieces ending in "ab12", which becomes the id. A
                // link with no hyphen gives the whole link as the id.
                String[] linkNhac = objectMedia.get(SliderObj.link).split("-");
                String id = linkNhac[linkNhac.length - 1];
                // Song links only start a task here. The player is opened later from
                // baseModel.onSuccess once the song list arrives.
                if (objectMedia.get(SliderObj.link).contains("listen-song")) {
                    obj.set("id", id);
                    TaskNet task = new TaskNet(baseModel,
                            TaskType.TASK_GET_BAI_HAT_SLIDER, getActivity());
                    task.setTaskParram(TaskNet.DEFAULT_PARRAM, obj);
                    task.exe();
                }
                // Album links open the album screen at once with the id and the slide name, with
                // no network call.
                if (objectMedia.get(SliderObj.link).contains("listen-album")) {
                    BaseObject base = new BaseObject();
                    base.set(AlbumObj.id, id);
                    base.set(AlbumObj.name, objectMedia.get(SliderObj.name));

                    Intent in = new Intent(getActivity(), AlbumDetailActivity.class);
                    in.putExtra("data", base);
                    startActivity(in);
                }
                // Every tap is tracked with the full link, whichever branch ran or even if neither
                // did.
                TrackerSupport.getInstance(getActivity()).trackEvent("hot", "slide-click", objectMedia.get(SliderObj.link));
            }
        });
        // Both callbacks cast the host activity to MainActivity to hide its loading bar, so a
        // callback running in any other host throws ClassCastException.
        baseModel = new BaseModel() {
            @Override
            public void onSuccess(int taskType, Object data, String msg) {
                super.onSuccess(taskType, data, msg);
                ((MainActivity) getActivity()).hideLoadingBar();
                Log.d("SonLv", "onSuccess");
                switch (taskType) {
                    case TaskType.TASK_GET_BAI_HAT_SLIDER:
                        // The result is taken as a song list and handed to the player starting at
                        // index 0, the first song. Other task types are ignored.
                        ArrayList<BaseObject> dataSongs = (ArrayList<BaseObject>) data;
                        Intent i = new Intent(getActivity(), MusicPlayerActivity.class);
                        i.putExtra("data", dataSongs);
                        i.putExtra("index",0);
                        startActivity(i);


                        break;
                }
            }

            @Override
            public void onFail(int taskType, String msg) {
                super.onFail(taskType, msg);
                ((MainActivity) getActivity()).hideLoadingBar();
                // Concatenating with an empty string turns a null message into the text "null"
                // instead of passing null.
                showToast("" + msg);

            }
        };

        return view;
    }
}
