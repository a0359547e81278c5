// Stand-in for the Appodeal SDK (com.appodeal.ads.NonSkippableVideoCallbacks).
package com.appodeal.ads;

/**
 * Events of the non-skippable video ad type. Here only {@link #onNonSkippableVideoFailedToLoad}
 * is ever reported: no video finishes.
 */
public interface NonSkippableVideoCallbacks {

    void onNonSkippableVideoLoaded(boolean isPrecache);

    void onNonSkippableVideoFailedToLoad();

    void onNonSkippableVideoShowFailed();

    void onNonSkippableVideoShown();

    void onNonSkippableVideoClosed(boolean hasFinished);

    void onNonSkippableVideoFinished();

    void onNonSkippableVideoExpired();
}
