// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubRewardedAds): never fills, never rewards.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

/**
 * Rewarded ads by ad unit id, with one listener for all. A load always ends in
 * {@link MoPubRewardedAdListener#onRewardedAdLoadFailure} with no fill, so no ad is ever held and
 * no reward is ever granted. Events go to the listener set when they are delivered.
 */
public class MoPubRewardedAds {

    private static MoPubRewardedAdListener rewardedAdListener;

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        rewardedAdListener = listener;
    }

    public static void loadRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return false;
    }

    /** There is no ad to show for any unit: the listener is told of the show error. */
    public static void showRewardedAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedAdListener != null) {
                rewardedAdListener.onRewardedAdShowError(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }
}
