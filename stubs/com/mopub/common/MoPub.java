// Stand-in for the MoPub SDK (com.mopub.common.MoPub): no ad service here.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * SDK start-up. Initialization has nothing to fetch: it completes on the main thread right after
 * the call, as the SDK reports it, and the SDK then counts as initialized.
 */
public class MoPub {

    private static boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener sdkInitializationListener) {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkInitialized = true;
            if (sdkInitializationListener != null) {
                sdkInitializationListener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Null until {@link #initializeSdk} has been called. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
