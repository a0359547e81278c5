// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

/**
 * One ad request. No ad service answers it: every load made with it ends in no fill.
 */
public class AdRequest {

    /** The error code of a request that the ad service answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
