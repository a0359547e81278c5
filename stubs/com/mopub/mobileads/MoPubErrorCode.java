// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode).
package com.mopub.mobileads;

/**
 * Why an ad or the consent dialog failed to load.
 */
public enum MoPubErrorCode {
    /** The ad server had no ad to give: the answer to every ad load here. */
    NO_FILL,
    /** The server could not be reached. */
    NO_CONNECTION
}
