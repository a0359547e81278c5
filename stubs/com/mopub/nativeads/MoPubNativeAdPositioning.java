// Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubNativeAdPositioning).
package com.mopub.nativeads;

/**
 * Where native ads go in a list.
 */
public class MoPubNativeAdPositioning {

    /** Positions set on the ad server for the ad unit; with no server here, no positions. */
    public static class MoPubServerPositioning {

        public MoPubServerPositioning() {
        }
    }
}
