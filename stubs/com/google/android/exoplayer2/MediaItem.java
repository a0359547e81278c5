// Stand-in for ExoPlayer (com.google.android.exoplayer2.MediaItem).
package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * One piece of media for a {@link Player}: where it is.
 */
public final class MediaItem {

    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return fromUri(Uri.parse(uri));
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
