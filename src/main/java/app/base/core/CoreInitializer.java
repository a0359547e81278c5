package app.base.core;

import android.content.Context;

import app.core.AppRemoteConfig;

/**
 * Start-up work MyApplication.onCreate runs before it reads any preference. The remote settings
 * are loaded first, so the values they store (AdMob start-up, OneSignal app id, module switches,
 * consent) are already there on the very first launch.
 */
public class CoreInitializer {

    public static void initialize(Context context) {
        AppRemoteConfig.fetchRemoteConfig(context);
    }
}
