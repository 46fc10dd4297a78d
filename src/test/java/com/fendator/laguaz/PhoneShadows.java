/*
 * Robolectric shadows for MediaSession, MediaController and MediaPlayer. Session writes each
 * playback state and metadata into static maps keyed by the session token. Controller reads those
 * maps by its own token, so a controller sees what the matching session last set. Session's reset
 * clears both maps between tests. Player passes start on to ShadowMediaPlayer only when the player
 * is not in PREPARING.
 */
package com.fendator.laguaz;

import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;

/** The phone's parts that Robolectric's shadows leave out (registered in robolectric.properties). */
public class PhoneShadows {
    /**
     * Kept static because each shadow belongs to its own real object, and a controller and its
     * session are different objects; the session token is the link between them.
     */
    private static final Map<MediaSession.Token, PlaybackState> states = new HashMap<>();
    private static final Map<MediaSession.Token, MediaMetadata> songs = new HashMap<>();

    /** The system keeps what a media session sets; its controllers read it at once. */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // Replaces any earlier state for the token, so only the last one set is kept.
            states.put(session.getSessionToken(), state);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            songs.put(session.getSessionToken(), metadata);
        }

        @Resetter
        public static void reset() {
            states.clear();
            songs.clear();
            ShadowMediaSession.reset();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected PlaybackState getPlaybackState() {
            // This is null until the session with this token has set a state.
            return states.get(controller.getSessionToken());
        }

        @Implementation
        protected MediaMetadata getMetadata() {
            return songs.get(controller.getSessionToken());
        }
    }

    /** A start before the stream is prepared fails, as on a phone, and the preparing goes on. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected void start() {
            // While PREPARING the call returns silently and the pending prepare still completes;
            // in every other state ShadowMediaPlayer's own start runs.
            if (getState() != State.PREPARING)
                super.start();
        }
    }
}
