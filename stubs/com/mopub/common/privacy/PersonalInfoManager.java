// Stand-in for the MoPub SDK (com.mopub.common.privacy.PersonalInfoManager).
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The consent state and the consent dialog. The dialog comes from the ad server, which is not
 * here: no dialog is asked for, and loading one fails with no connection.
 */
public class PersonalInfoManager {

    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();

    public PersonalInfoManager() {
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unsubscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_CONNECTION));
    }

    /** Returns whether a dialog was shown: never, as none is loaded. */
    public boolean showConsentDialog() {
        return false;
    }
}
