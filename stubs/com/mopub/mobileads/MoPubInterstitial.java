// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubInterstitial): never fills.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad for one ad unit. A load always ends in
 * {@link InterstitialAdListener#onInterstitialFailed} with {@link MoPubErrorCode#NO_FILL}, so it
 * is never ready and {@link #show()} shows nothing.
 */
public class MoPubInterstitial {

    private final String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private InterstitialAdListener interstitialAdListener;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setUserDataKeywords(String userDataKeywords) {
        this.userDataKeywords = userDataKeywords;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && interstitialAdListener != null) {
                interstitialAdListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** Returns whether the ad was shown: never, as none is ready. */
    public boolean show() {
        return false;
    }

    /** After this no load result is reported. */
    public void destroy() {
        destroyed = true;
        interstitialAdListener = null;
    }

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
