/*
 * Reacts to phone-state broadcasts by sending a media play/pause key to MusicService, so playback
 * toggles around calls. The last state acted on is stored through MusicPlayerConfig, and a toggle
 * is sent only when the new state differs from that stored state. When no call is marked, a toggle
 * is sent only after a one-second wait.
 */
package com.fendator.laguaz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.fendator.laguaz.util.MusicPlayerConfig;

public class IncommingCallReceiver extends BroadcastReceiver {
    /**
     * In the shown code this is only ever set to true.
     */
    public Boolean isCalling = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A broadcast without EXTRA_STATE gives null here, and the resulting exception lands
            // in the catch below.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                //đang có cuộc gọi
                isCalling = true;
            }
            // Goes on while music is playing, or when the state is neither ringing nor off-hook.
            if (MusicPlayerConfig.getInstance(context).isPlaying() || !isCalling) {
                // Comparing with the stored state keeps a repeated broadcast of the same state
                // from toggling playback twice.
                if (!MusicPlayerConfig.getInstance(context).getStatePhone().equals(state)) {
                    MusicPlayerConfig.getInstance(context).setStatePhone(state);
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_IDLE) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                        // onReceive runs on the main thread, so this one-second sleep blocks it
                        // before the resume key is sent.
                        if (!isCalling) {
                            //cuối cuộc gọi
                            Thread.sleep(1000);
                        }

                        //gửi phím play/pause cho MusicService
                        Intent intent1 = new Intent(context, MusicService.class);
                        intent1.putExtra(MusicService.KEY_CODE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                        context.startService(intent1);
                        Log.d("MeoMeo", "OK");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
