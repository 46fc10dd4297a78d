/*
 * Displays lyrics for the current song, fed by broadcasts from MusicPlayerActivity.
 * BROADCAST_UPDATE_LYRIC carries the raw lyric under "kara", which xuLyLiric strips of simple HTML
 * tags and tries to parse as LRC. BROADCAST_PLAY_INDEX resets the text to the no-lyric message.
 * Both receivers are registered in onStart and removed in onStop. isRegistered keeps them from
 * being registered twice or unregistered when absent.
 */
package com.fendator.laguaz.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.karaoke.LrcParser;
import com.fendator.laguaz.karaoke.Lyric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class LyricFragment extends MyFragment {


    TextView tvLyric;
    private boolean isRegistered = false;

    public static LyricFragment getInstance() {
        return new LyricFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so the same tvLyric keeps receiving updates across view
        // recreation.
        if (v != null) {
            return v;
        } else {
            v = inflater.inflate(R.layout.fragment_lyric, container, false);
            tvLyric = (TextView) v.findViewById(R.id.tvLyric);
            return v;
        }
    }

    private BroadcastReceiver broadcastUpdateLyric = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // lyricOrigin keeps the last raw lyric received.
            lyricOrigin = intent.getStringExtra("kara");
            xuLyLiric(lyricOrigin);
        }
    };

    private BroadcastReceiver broadcastUpdateIndexReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the playing index changes, the old lyric is cleared until a new lyric broadcast
            // arrives.
            tvLyric.setText(R.string.no_lyric);
        }
    };
    String lyricOrigin = "";

    private void xuLyLiric(String s) {

        Log.d("SonLv", "lyricString: " + s);
        // Null, empty, or any text containing "404 not found" in any letter case counts as no
        // lyric.
        if (s == null || s.length() == 0 || s.toLowerCase().contains("404 not found")) {
            tvLyric.setText(R.string.no_lyric);
        } else {
            // Line-break tags become newlines and div and span tags are dropped, so "a<br>b"
            // becomes "a" and "b" on two lines. These patterns contain no regex metacharacters, so
            // replaceAll matches them literally.
            s = s.replaceAll("<br>", "\n").replaceAll("<br />", "\n").replaceAll("</div>", "").replaceAll("<div>", "")
                    .replaceAll("</span>", "").replaceAll("<span>", "");
            BufferedReader txtReader = new BufferedReader(new StringReader(s));


            try {
                Lyric lyric = LrcParser.create(txtReader);
                String[] contents = lyric.findAllContents();
                // If no timed lines were found, the cleaned text is shown as is, with doubled
                // newlines collapsed in one pass. For example, "a\n\n\nb" becomes "a\n\nb".
                if (contents == null || contents.length == 0) {
                    s = s.replaceAll("\n\n", "\n");
                    tvLyric.setText(s);
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (String x : contents) {
                        // Empty lyric lines are skipped, and each kept line ends with a newline.
                        if (!x.isEmpty()) {
                            sb.append(x + "\n");
                        }
                    }
                    tvLyric.setText(sb.toString());
                }

            } catch (IOException e) {
                e.printStackTrace();
                // If parsing fails, the cleaned text is still shown.
                tvLyric.setText(s);
            }


        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when not already registered, so a repeated onStart adds no second
        // registration.
        if (!isRegistered) {
            getActivity().registerReceiver(broadcastUpdateLyric, new IntentFilter(MusicPlayerActivity.BROADCAST_UPDATE_LYRIC));
            getActivity().registerReceiver(broadcastUpdateIndexReceiver, new IntentFilter
                    (MusicPlayerActivity.BROADCAST_PLAY_INDEX));
            isRegistered = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters only what onStart registered, then resets the flag so the next onStart
        // registers again.
        if (isRegistered) {
            getActivity().unregisterReceiver(broadcastUpdateLyric);
            getActivity().unregisterReceiver(broadcastUpdateIndexReceiver);
            isRegistered = false;
        }
    }
}
