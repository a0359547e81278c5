// Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubStaticNativeAdRenderer).
package com.mopub.nativeads;

/**
 * Renders MoPub's own static native ads with a {@link ViewBinder}.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
