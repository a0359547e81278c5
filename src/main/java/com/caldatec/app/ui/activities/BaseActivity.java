/*
 * Provides shared activity behaviour: every start refreshes remote config and may show an update
 * dialog described by a JSON string, and the first creation in a process initializes the MoPub SDK
 * and hooks up consent handling. The update dialog's buttons go to onUpdateDialogNegative and
 * onUpdateDialogPositive, which close the app, dismiss the dialog, launch an installed package or
 * open a URL. SDK initialization and consent-status changes both lead to loading a consent dialog;
 * its loaded callback shows it and sets showingConsentDialog, a flag kept across recreation and
 * cleared on resume.
 */
package com.caldatec.app.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.caldatec.app.R;
import com.caldatec.app.StartActivity;
import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;

import app.core.AppRemoteConfig;
import app.remote.dto.ArticleDto;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only the instance whose onCreate ran the SDK initialization assigns these two fields; in
     * other instances they stay null, so every use checks for null first.
     */
    public PersonalInfoManager personalInfoManager;
    public ConsentStatusChangeListener consentStatusChangeListener;
    /**
     * Set to true when the consent dialog is shown and back to false on the next onResume; stored
     * in the saved-instance bundle under "ShowingConsentDialog".
     */
    public boolean showingConsentDialog;

    /**
     * Runs from onStart, so it is checked on every start while the stored popup flag is set. Any
     * exception, including malformed JSON, is swallowed and no dialog appears.
     */
    public final void checkForUpdate() {
        try {
            if (AppPreferences.isPopupAppNewUpdateDialog(this)) {
                final String newUpdateJson = AppRemoteConfig.getNewUpdateDialogJson();
                if (!TextUtils.isEmpty(newUpdateJson)) {
                    final Gson gson = new Gson();
                    final ArticleDto newUpdateDialog = gson.fromJson(newUpdateJson, ArticleDto.class);
                    // A cancelable dialog turns the popup flag off, so it appears once; a
                    // non-cancelable one leaves it on, so it comes back on every start. The flag
                    // is stored before the versionCode check, so it changes even when no dialog
                    // follows.
                    AppPreferences.setPopupAppNewUpdateDialog(this, !newUpdateDialog.cancelable);
                    // Only entries with versionCode above 4 produce a dialog: 5 shows it, 4 does
                    // not.
                    if (newUpdateDialog.versionCode > 4) {
                        String dialogTitle, dialogMessage, positiveText;
                        dialogTitle = !TextUtils.isEmpty(newUpdateDialog.title) ? newUpdateDialog.title : getString(R.string.dialog_new_version_title);
                        dialogMessage = !TextUtils.isEmpty(newUpdateDialog.message) ? newUpdateDialog.message : getString(R.string.dialog_new_version_message);
                        positiveText = getString(R.string.exo_download_description);
                        // A configured button label replaces the default, except an empty label or
                        // "download" in any letter case, which keep the default string.
                        if (!TextUtils.isEmpty(newUpdateDialog.ctaButton) && !newUpdateDialog.ctaButton.equalsIgnoreCase("download")) {
                            positiveText = newUpdateDialog.ctaButton;
                        }

                        // Without a configured URL, the button falls back to a market details URI
                        // built from the configured package name.
                        String positiveUrl = !TextUtils.isEmpty(newUpdateDialog.url) ? newUpdateDialog.url : String.format("market://details?id=%s", AppRemoteConfig.getPackageName());
                        // If the named package has a launchable activity, the button text becomes
                        // the open action and a click launches that package instead of opening the
                        // URL.
                        boolean hasApp = hasLaunchableActivity(newUpdateDialog.packageName);
                        if (hasApp) positiveText = getString(R.string.action_open);

                        final AlertDialog.Builder b = new AlertDialog.Builder(this);
                        b.setTitle(dialogTitle);
                        b.setMessage(dialogMessage);
                        b.setNegativeButton(R.string.cancel, (dialog, which) -> onUpdateDialogNegative(newUpdateDialog, dialog, which));
                        String finalPositiveUrl = positiveUrl;
                        b.setPositiveButton(positiveText, (dialog, which) -> onUpdateDialogPositive(hasApp, newUpdateDialog, finalPositiveUrl, dialog, which));
                        // When not cancelable, back presses and outside taps leave the dialog
                        // open, so only the two buttons close it.
                        b.setCancelable(newUpdateDialog.cancelable);
                        b.show();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when a launch intent exists for the package and at least one activity
     * resolves it with MATCH_DEFAULT_ONLY; any exception gives false.
     */
    public boolean hasLaunchableActivity(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent == null)
                return false;
            return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Restarts StartActivity in a fresh, cleared task without animation and passes
     * is_go_home=true, then finishes this activity.
     */
    public void goHome(final Context context) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_go_home", true);
        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets the consent flag back; only a fresh creation resets the
        // premium flag to false.
        if (savedInstanceState != null) {
            showingConsentDialog = savedInstanceState.getBoolean("ShowingConsentDialog");
        } else {
            AppPreferences.setHasPremium(this, false);
        }

        // Initialization happens once per process. The extra map puts "npa" = "1" into the Google
        // Play Services adapter configuration, and the ad unit passed to the builder comes from
        // remote config.
        if (!MoPub.isSdkInitialized()) {
            final Map<String, String> personalInfo = new HashMap<>();
            personalInfo.put("npa", "1");
            final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(AppRemoteConfig.getMopubNativeIdEntryList())
                    .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), personalInfo)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration, createSdkInitializationListener());

            // The listener is subscribed right after initializeSdk is called and unsubscribed in
            // onDestroy by this same instance.
            consentStatusChangeListener = createConsentStatusListener();
            personalInfoManager = MoPub.getPersonalInformationManager();
            if (personalInfoManager != null) {
                personalInfoManager.subscribeConsentStatusChangeListener(consentStatusChangeListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the superclass teardown and then drops the reference, so a destroyed
        // activity gets no more status callbacks.
        if (null != personalInfoManager && null != consentStatusChangeListener) {
            personalInfoManager.unsubscribeConsentStatusChangeListener(consentStatusChangeListener);
        }
        consentStatusChangeListener = null;
        super.onDestroy();
        // The premium flag is also cleared after destruction, matching the reset on a fresh
        // onCreate.
        AppPreferences.setHasPremium(this, false);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The action bar's Up arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showingConsentDialog) {
            showingConsentDialog = false;
        }
        AppUtils.logResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ShowingConsentDialog", showingConsentDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // checkForUpdate reads whatever values AppRemoteConfig holds once this fetch call returns.
        AppRemoteConfig.fetchRemoteConfig(getApplicationContext());
        checkForUpdate();
    }

    /**
     * The status arguments are not used; any change only rechecks whether a consent dialog is due.
     */
    private void onConsentStatusChanged(final ConsentStatus oldConsentStatus, final ConsentStatus newConsentStatus, final boolean canCollectPersonalInformation) {
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            personalInfoManager.loadConsentDialog(createConsentDialogListener());
        }
    }

    private void onSdkInitialized() {
        if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
            personalInfoManager.loadConsentDialog(createConsentDialogListener());
        }

        // After initialization, reports an app open and stores a new random UUID string, so the
        // stored value is different after each initialization.
        new MoPubConversionTracker(this).reportAppOpen();

        AppPreferences.setMopubSdkInitialized(this, UUID.randomUUID().toString());
    }

    /**
     * For a non-cancelable dialog the negative button closes every activity in the task, and
     * finishes only this one if that throws; a cancelable dialog is just dismissed.
     */
    private void onUpdateDialogNegative(final ArticleDto newUpdateDialog, final DialogInterface dialog, final int which) {
        if (!newUpdateDialog.cancelable) {
            try {
                finishAffinity();
            } catch (Exception ignore) {
                finish();
            }
        } else {
            if (null != dialog) {
                dialog.dismiss();
            }
        }
    }

    /**
     * hasApp was computed when the dialog was built, so the launch intent is looked up again; if
     * it is gone by now, the URL is opened instead.
     */
    private void onUpdateDialogPositive(final boolean hasApp, final ArticleDto newUpdateDialog, final String finalPositiveUrl, final DialogInterface dialog, final int which) {
        if (hasApp) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(newUpdateDialog.packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {
                AppUtils.openUrl(this, finalPositiveUrl);
            }
        } else {
            AppUtils.openUrl(this, finalPositiveUrl);
        }
    }

    /**
     * These factories wrap the private handlers so the listeners stay bound to this activity
     * instance.
     */
    public final ConsentStatusChangeListener createConsentStatusListener() {
        return (oldConsentStatus, newConsentStatus, canCollectPersonalInformation) -> onConsentStatusChanged(oldConsentStatus, newConsentStatus, canCollectPersonalInformation);
    }

    public final ConsentDialogListener createConsentDialogListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (personalInfoManager != null) {
                    personalInfoManager.showConsentDialog();
                    showingConsentDialog = true;
                }
            }

            // Load failures are ignored, so showingConsentDialog stays false.
            @Override
            public void onConsentDialogLoadFailed(final MoPubErrorCode moPubErrorCode) {
            }
        };
    }

    public final SdkInitializationListener createSdkInitializationListener() {
        return () -> onSdkInitialized();
    }
}
