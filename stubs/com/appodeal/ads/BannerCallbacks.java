// Stand-in for the Appodeal SDK (com.appodeal.ads.BannerCallbacks).
package com.appodeal.ads;

/**
 * Events of the banner view ad type. Here only {@link #onBannerFailedToLoad} is ever reported.
 */
public interface BannerCallbacks {

    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerShowFailed();

    void onBannerClicked();

    void onBannerExpired();
}
