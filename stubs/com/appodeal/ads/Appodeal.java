// Stand-in for the Appodeal SDK (com.appodeal.ads.Appodeal): no ad service here.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK entry. Ad types are bit flags: interstitial 3, banner view 64, non-skippable video 128,
 * MREC 256, rewarded video 512. Initializing a type starts its loading, which ends in its
 * "failed to load" callback (told on the main thread, to the callbacks set by then): no ad ever
 * fills, so none is ever loaded or shown, and no video ever rewards.
 */
public class Appodeal {

    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 512;

    private static final int BANNER_VIEW = 64;
    private static final int NON_SKIPPABLE_VIDEO = 128;
    private static final int MREC = 256;

    private static BannerCallbacks bannerCallbacks;
    private static MrecCallbacks mrecCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NonSkippableVideoCallbacks nonSkippableVideoCallbacks;
    private static boolean smartBanners;
    private static boolean banners728x90;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialFailedToLoad();
            }
            if ((adTypes & BANNER_VIEW) != 0 && bannerCallbacks != null) {
                bannerCallbacks.onBannerFailedToLoad();
            }
            if ((adTypes & NON_SKIPPABLE_VIDEO) != 0 && nonSkippableVideoCallbacks != null) {
                nonSkippableVideoCallbacks.onNonSkippableVideoFailedToLoad();
            }
            if ((adTypes & MREC) != 0 && mrecCallbacks != null) {
                mrecCallbacks.onMrecFailedToLoad();
            }
            if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Returns whether an ad was shown: never, as none is loaded. */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static BannerView getBannerView(Activity activity) {
        return new BannerView(activity);
    }

    public static MrecView getMrecView(Activity activity) {
        return new MrecView(activity);
    }

    public static void setSmartBanners(boolean enabled) {
        smartBanners = enabled;
    }

    public static void set728x90Banners(boolean enabled) {
        banners728x90 = enabled;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setMrecCallbacks(MrecCallbacks callbacks) {
        mrecCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNonSkippableVideoCallbacks(NonSkippableVideoCallbacks callbacks) {
        nonSkippableVideoCallbacks = callbacks;
    }
}
