// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer).
package com.google.android.youtube.player;

/**
 * Controls a player in a {@link YouTubePlayerView}.
 */
public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /** Which fullscreen changes the player makes by itself: a sum of flag bits. */
    void setFullscreenControlFlags(int controlFlags);

    void setFullscreen(boolean fullscreen);

    void setPlayerStyle(PlayerStyle style);

    /** Loads the video and starts playing it. */
    void loadVideo(String videoId);

    boolean isPlaying();

    void pause();

    /** Frees the player; it takes no calls after this. */
    void release();

    /** Where the player's controls are shown. */
    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /** Why a video could not be played. */
    enum ErrorReason {
        NETWORK_ERROR
    }

    /** Gives out players. */
    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Result of {@link Provider#initialize}. */
    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Told when the player enters or leaves fullscreen. */
    interface OnFullscreenListener {

        void onFullscreen(boolean isFullscreen);
    }

    /** The stages of the video in the player. */
    interface PlayerStateChangeListener {

        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }
}
