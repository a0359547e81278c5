// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener).
package com.facebook.ads;

/**
 * The events of an {@link InterstitialAd}, its display and dismissal added.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
