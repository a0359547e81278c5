// Stand-in for the MoPub SDK (com.mopub.common.privacy.ConsentDialogListener).
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * Result of {@link PersonalInfoManager#loadConsentDialog}.
 */
public interface ConsentDialogListener {

    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
