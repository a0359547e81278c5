// Stand-in for the MoPub SDK (com.mopub.common.SdkInitializationListener).
package com.mopub.common;

/**
 * Told once {@link MoPub#initializeSdk} has completed.
 */
public interface SdkInitializationListener {

    void onInitializationFinished();
}
