/*
 * Shows the settings screen: the activity sets up a toolbar with an Up button and places
 * SettingsFragment, which inflates the preference tree and wires the feedback and privacy entries
 * to an email draft and a legal-documents dialog.
 */
package com.caldatec.app.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.caldatec.app.R;

import app.core.AppRemoteConfig;
import app.ui.fragments.LegalDocsDialogFragment;
import app.util.AppUtils;

public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstance) {
        // Unlike the main screen, this window is not marked secure.
        AppUtils.setFlagSecure(this, false);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Opens an email to the remote contact address with a subject built from the feedback
         * label and app name; returning true marks the click as handled.
         */
        private boolean sendFeedback(final String contactEmail, final Preference preference) {
            String appName = getString(R.string.app_name);
            String copy = getString(R.string.feedback);
            // For example, a feedback string "Feedback" and app name "News" give "Feedback — News
            // (com.caldatec.app)". The package name here is fixed rather than taken from
            // AppRemoteConfig.
            String feedbackName = String.format("%s — %s (%s)", copy, appName, "com.caldatec.app");
            AppUtils.sendEmail(requireActivity(), feedbackName, null, contactEmail);

            return true;
        }

        private boolean showLegalDocs(final Preference preference) {
            LegalDocsDialogFragment.newInstance(true).show(getChildFragmentManager(), "legalDocsFragment");
            return true;
        }

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            Preference feedbackPref = getPreferenceManager().findPreference("feedback_pref");

            if (feedbackPref != null) {
                String contactEmail = AppRemoteConfig.getContactEmail();

                // With no contact address from remote config the feedback entry is hidden, though
                // its click listener is still set.
                feedbackPref.setVisible(!TextUtils.isEmpty(contactEmail));
                feedbackPref.setOnPreferenceClickListener(p -> sendFeedback(contactEmail, p));
            }

            Preference legalPrivacy = getPreferenceManager().findPreference("privacy_pref");

            if (legalPrivacy != null) {
                // Privacy opens the legal documents dialog through the fragment's child manager.
                legalPrivacy.setOnPreferenceClickListener(this::showLegalDocs);
            }
        }
    }
}
