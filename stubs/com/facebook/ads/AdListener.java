// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener).
package com.facebook.ads;

/**
 * Load and click events of an ad. Here only {@link #onError} with no fill is ever reported.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
