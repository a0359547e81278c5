// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerView):
// a view that hosts a player which takes a video id and reports its state, showing nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * The view the player plays in. Initializing it with a developer key hands out a new player (on
 * the main thread, as the API reports); without a key it fails. The player decodes and draws
 * nothing: it keeps its state and reports each stage of a loaded video to its listeners.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        super(context);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
            } else {
                listener.onInitializationSuccess(this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {

        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;
        private int fullscreenControlFlags;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private boolean fullscreen;
        private String videoId;
        private boolean playing;
        private boolean released;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            fullscreenControlFlags = controlFlags;
        }

        /** A change is reported to the fullscreen listener. */
        @Override
        public void setFullscreen(boolean fullscreen) {
            if (released || this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        /** Loading is told at once; loaded and started follow on the main thread. */
        @Override
        public void loadVideo(String videoId) {
            if (released) {
                return;
            }
            this.videoId = videoId;
            playing = false;
            if (stateListener != null) {
                stateListener.onLoading();
            }
            handler.post(() -> {
                // A later load or a release replaces this one.
                if (released || !TextUtils.equals(this.videoId, videoId)) {
                    return;
                }
                playing = true;
                if (stateListener != null) {
                    stateListener.onLoaded(videoId);
                    stateListener.onVideoStarted();
                }
            });
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            playing = false;
        }

        /** After this the player reports nothing and plays nothing. */
        @Override
        public void release() {
            released = true;
            playing = false;
            stateListener = null;
            fullscreenListener = null;
        }
    }
}
