// Stand-in for the MoPub SDK (com.mopub.common.privacy.ConsentStatus).
package com.mopub.common.privacy;

/**
 * The user's consent as the SDK knows it. With no consent service here it stays unknown.
 */
public enum ConsentStatus {
    UNKNOWN
}
