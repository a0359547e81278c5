// Stand-in for ExoPlayer (com.google.android.exoplayer2.ExoPlayer): a player that takes media
// items and reports its state, decoding and showing nothing.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * The player a screen builds with {@link Builder}.
 */
public interface ExoPlayer extends Player {

    final class Builder {

        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl();
        }
    }
}
