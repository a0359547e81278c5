/*
 * Checks under Robolectric that startup initialization writes the module and ad switches into
 * preferences. It also checks that the native-ad flags read through AppRemoteConfig turn off once
 * the preferences record a subscription.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.core.CoreInitializer;
import app.util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppRemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startupStoresTheShippedSwitchesAsPreferences() {
        // The assertions below read only what this call stored, so it has to run first.
        CoreInitializer.initialize(context);

        assertTrue(AppPreferences.isEnableVideoModule(context));
        assertTrue(AppPreferences.isEnableMubModule(context));
        assertTrue(AppPreferences.isEnableMuvModule(context));
        assertTrue(AppPreferences.isInitializeAdmob(context));
        assertFalse(AppPreferences.isAskForUserDataConsent(context));
        // No OneSignal id ships, so the string resource stays the one in use.
        assertEquals(context.getString(R.string.onesignal_app_id), AppPreferences.getOnesignalAppId(context));
    }

    @Test
    public void nativeAdsAreNotShownToSubscribers() {
        // Fetching first gives the config its values. With no subscription flag written yet, the
        // entry-list native ad is expected on.
        AppRemoteConfig.fetchRemoteConfig(context);
        assertTrue(AppRemoteConfig.isShowNativeEntryList(context));

        // The raw preference key is written directly, so the test depends on that key name.
        // apply() updates the in-memory SharedPreferences at once, so the reads that follow see
        // it.
        AppPreferences.getPrefs(context).edit().putBoolean("has_subscription", true).apply();
        assertFalse(AppRemoteConfig.isShowNativeEntryList(context));
        assertFalse(AppRemoteConfig.isShowNativePostDetail(context));
    }
}
