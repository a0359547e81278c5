// Stand-in for the explorestack consent SDK (com.explorestack.consent.ConsentInfoUpdateListener).
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

/**
 * Result of {@link ConsentManager#requestConsentInfoUpdate}.
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(Consent consent);

    void onFailedToUpdateConsentInfo(ConsentManagerException exception);
}
