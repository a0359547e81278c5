// Stand-in for the MoPub Google adapter (com.mopub.nativeads.GooglePlayServicesAdRenderer).
package com.mopub.nativeads;

/**
 * Renders Google native ads shown through MoPub with a {@link GooglePlayServicesViewBinder}.
 */
public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    private final GooglePlayServicesViewBinder viewBinder;

    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
