/*
 * Turns hardware and headset media-button presses into commands for MusicService. Only the press
 * of the stop, next, play/pause, close and previous keys is forwarded. The raw key code goes in
 * the KEY_CODE extra of a startService call, and all other keys are ignored.
 */
package com.fendator.laguaz.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaButtonReceiver;
import android.view.KeyEvent;

import com.fendator.laguaz.service.MusicService;

public class RemoteControlReceiver extends MediaButtonReceiver {
    public RemoteControlReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Dropping ACTION_UP keeps one button press from being sent twice; an intent without a key
        // event is ignored as well.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        // Every handled case starts MusicService the same way, so MusicService decides what each
        // key code means.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE, event.getKeyCode()));
                break;
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE, event.getKeyCode()));
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                context.startService(new Intent(context, MusicService.class)
                        .putExtra(MusicService.KEY_CODE, event.getKeyCode()));
                break;
        }
    }
}
