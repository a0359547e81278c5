// Stand-in for the MoPub SDK (com.mopub.common.privacy.ConsentStatusChangeListener).
package com.mopub.common.privacy;

/**
 * Told when the consent status changes.
 */
public interface ConsentStatusChangeListener {

    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus,
                              boolean canCollectPersonalInformation);
}
