// Stand-in for the MoPub Google adapter (com.mopub.mobileads.GooglePlayServicesAdapterConfiguration).
package com.mopub.mobileads;

/**
 * The mediated-network adapter for Google ads; the app only uses its class name as the key of that
 * network's settings.
 */
public class GooglePlayServicesAdapterConfiguration {
}
