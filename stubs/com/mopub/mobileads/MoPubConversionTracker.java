// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubConversionTracker).
package com.mopub.mobileads;

import android.content.Context;

/**
 * Reports app opens to the ad server, which is not here: there is no one to report to.
 */
public class MoPubConversionTracker {

    public MoPubConversionTracker(Context context) {
    }

    public void reportAppOpen() {
    }
}
