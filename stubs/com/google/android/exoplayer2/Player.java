// Stand-in for ExoPlayer (com.google.android.exoplayer2.Player).
package com.google.android.exoplayer2;

import java.util.List;

/**
 * A player of a list of {@link MediaItem}s and the state it is in.
 */
public interface Player {

    /** Nothing prepared. */
    int STATE_IDLE = 1;
    /** Able to play at once. */
    int STATE_READY = 3;
    /** Played to the end, or nothing to play. */
    int STATE_ENDED = 4;

    void setMediaItems(List<MediaItem> mediaItems);

    void prepare();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    int getPlaybackState();

    int getCurrentMediaItemIndex();

    /** The item at the current index, or null when the playlist is empty. */
    MediaItem getCurrentMediaItem();

    long getCurrentPosition();

    void seekTo(int mediaItemIndex, long positionMs);

    void release();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** Told of changes of the player's state. */
    interface Listener {

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }
    }
}
