// Stand-in for the explorestack consent SDK (com.explorestack.consent.ConsentManager).
package com.explorestack.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

/**
 * Asks the consent service whether the user must be asked, and keeps the answer. The service is not
 * here: an update fails (on the main thread), so whether to ask stays unknown.
 */
public class ConsentManager {

    private static ConsentManager instance;

    private ConsentManager() {
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String appKey, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToUpdateConsentInfo(
                new ConsentManagerException("The consent service cannot be reached")));
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        return Consent.ShouldShow.UNKNOWN;
    }
}
