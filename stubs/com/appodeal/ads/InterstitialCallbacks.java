// Stand-in for the Appodeal SDK (com.appodeal.ads.InterstitialCallbacks).
package com.appodeal.ads;

/**
 * Events of the interstitial ad type. Here only {@link #onInterstitialFailedToLoad} is ever
 * reported.
 */
public interface InterstitialCallbacks {

    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialShowFailed();

    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialExpired();
}
