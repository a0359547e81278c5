// Stand-in for ExoPlayer's player (what com.google.android.exoplayer2.ExoPlayer.Builder builds).
package com.google.android.exoplayer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the playlist, the position and the state as a player does, and tells its listeners of
 * each change. Nothing is fetched, decoded or shown: a prepared playlist is ready at once, and
 * the position moves only by seeking.
 */
final class ExoPlayerImpl implements ExoPlayer {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private List<MediaItem> mediaItems = Collections.emptyList();
    private int currentIndex;
    private long positionMs;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    /** Starts the new playlist from its first item; a prepared player prepares it at once. */
    @Override
    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = new ArrayList<>(mediaItems);
        currentIndex = 0;
        positionMs = 0;
        if (playbackState != STATE_IDLE) {
            setPlaybackState(this.mediaItems.isEmpty() ? STATE_ENDED : STATE_READY);
        }
    }

    /** An empty playlist has nothing to play and ends at once. */
    @Override
    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        setPlaybackState(mediaItems.isEmpty() ? STATE_ENDED : STATE_READY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        notifyIsPlaying(wasPlaying);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return currentIndex;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return mediaItems.isEmpty() ? null : mediaItems.get(currentIndex);
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    /** An index outside the playlist is ignored, as there is nothing there. */
    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        if (mediaItemIndex < 0 || (!mediaItems.isEmpty() && mediaItemIndex >= mediaItems.size())) {
            return;
        }
        currentIndex = mediaItemIndex;
        this.positionMs = Math.max(0, positionMs);
    }

    /** Back to idle for good: it takes no more listeners and prepares nothing more. */
    @Override
    public void release() {
        setPlaybackState(STATE_IDLE);
        released = true;
        listeners.clear();
    }

    @Override
    public void addListener(Listener listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        boolean wasPlaying = isPlaying();
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(state);
        }
        notifyIsPlaying(wasPlaying);
    }

    private void notifyIsPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            for (Listener listener : listeners) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }
}
