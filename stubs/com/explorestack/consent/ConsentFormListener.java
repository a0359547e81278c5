// Stand-in for the explorestack consent SDK (com.explorestack.consent.ConsentFormListener).
package com.explorestack.consent;

import com.explorestack.consent.exception.ConsentManagerException;

/**
 * Events of the {@link ConsentForm}.
 */
public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormError(ConsentManagerException error);

    void onConsentFormOpened();

    void onConsentFormClosed(Consent consent);
}
