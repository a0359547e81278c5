// Stand-in for the explorestack consent SDK (com.explorestack.consent.ConsentForm).
package com.explorestack.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorestack.consent.exception.ConsentManagerException;

/**
 * The consent form, served by the consent service. The service is not here: a load fails (on the
 * main thread), so the form is never loaded and never shown.
 */
public class ConsentForm {

    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onConsentFormError(new ConsentManagerException("The consent form cannot be loaded"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded form: none ever is, so nothing is shown. */
    public void showAsActivity() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
