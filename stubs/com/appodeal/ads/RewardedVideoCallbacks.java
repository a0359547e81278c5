// Stand-in for the Appodeal SDK (com.appodeal.ads.RewardedVideoCallbacks).
package com.appodeal.ads;

/**
 * Events of the rewarded video ad type. Here only {@link #onRewardedVideoFailedToLoad} is ever
 * reported: no video finishes, so no reward is granted.
 */
public interface RewardedVideoCallbacks {

    void onRewardedVideoLoaded(boolean isPrecache);

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShowFailed();

    void onRewardedVideoShown();

    void onRewardedVideoClosed(boolean hasFinished);

    void onRewardedVideoFinished(double amount, String name);

    void onRewardedVideoExpired();

    void onRewardedVideoClicked();
}
