// Stand-in for the Appodeal SDK (com.appodeal.ads.MrecCallbacks).
package com.appodeal.ads;

/**
 * Events of the MREC (300x250) ad type. Here only {@link #onMrecFailedToLoad} is ever reported.
 */
public interface MrecCallbacks {

    void onMrecLoaded(boolean isPrecache);

    void onMrecFailedToLoad();

    void onMrecShown();

    void onMrecShowFailed();

    void onMrecClicked();

    void onMrecExpired();
}
