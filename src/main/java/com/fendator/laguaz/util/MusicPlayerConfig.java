/*
 * Holds player settings behind one process-wide instance. Play mode, online or offline player type
 * and shuffle are stored through SPRSupport and outlast the process, while isPlaying and
 * statePhone live only in memory. getInstance keeps the context from its first call and uses it
 * for every later read and write.
 */
package com.fendator.laguaz.util;

import android.content.Context;
import android.util.Log;

import com.renvinor.frame.utils.SPRSupport;

public class MusicPlayerConfig {
    public static final int KEY_MEDIA_NO_REPEAT = 13;
    public static final int KEY_MEDIA_REPEAT_ONE = 11;
    public static final int KEY_MEDIA_REPEAT_BACK = 12;
    public static final String KEY_MEDIA_ON_LINE = "on_line_mode";
    public static final String KEY_MEDIA_OFF_LINE = "off_line_mode";

    public String statePhone = "";
    public static MusicPlayerConfig config;

    Context context;
    public Boolean isPlaying = false;

    public MusicPlayerConfig(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument; the context from the first call stays.
     */
    public static MusicPlayerConfig getInstance(Context context) {
        if (config == null) {
            config = new MusicPlayerConfig(context);
        }

        return config;
    }

    public void savePlayMode(int mode) {
        SPRSupport.save("mode_play", mode, context);
    }

    public int getPlayMode() {
        // Falls back to KEY_MEDIA_NO_REPEAT when no mode has been saved. savePlayMode stores any
        // int it is given without checking it against the three mode constants.
        return SPRSupport.getInt("mode_play", context, KEY_MEDIA_NO_REPEAT);
    }

    public boolean isOnlinePlayer() {
        Log.d("SonLv", "isOnlinePlayer: " + SPRSupport.getBool("type_player", context, true));
        // Defaults to the online player when nothing has been saved.
        return SPRSupport.getBool("type_player", context, true);
    }

    public void setOnlinePlayer(boolean isOnline) {
        Log.d("SonLv", "setOnlinePlayer: " + isOnline);
        SPRSupport.save("type_player", isOnline, context);
    }

    public boolean isShuffleEnable() {
        // Shuffle defaults to off when nothing has been saved.
        return SPRSupport.getBool("shuffle_enable", context, false);
    }

    public void setShuffleEnable(boolean isEnable) {
        SPRSupport.save("shuffle_enable", isEnable, context);
    }

    public void isPlaying(boolean trueFalse) {
        isPlaying = trueFalse;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setStatePhone(String state) {
        this.statePhone = state;
    }

    public String getStatePhone() {
        return statePhone;
    }

}
