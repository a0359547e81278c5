/*
 * Robolectric tests of the new-version dialog that SettingsActivity shows on start. remoteUpdate
 * writes a JSON string into the static "values" JSONObject of AppRemoteConfig through reflection,
 * and the app reads its new_update_dialog_json setting from there. open builds a SettingsActivity
 * and returns the latest dialog, or null if none was shown. A version_code of 5, above the app's
 * 4, shows the dialog once, and pressing its button starts a view intent for the JSON's url. A
 * version_code of 4 shows nothing.
 */
package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caldatec.app.AppRun;

import app.core.AppRemoteConfig;
import app.util.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The new-version dialog shows when the remote settings name a version above the app's (4).
 */
@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {

    /**
     * The Robolectric application, whose shadow records the download intent and whose preferences
     * hold the dialog's shown flag.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The setting is stored in a static field, so it is reset to an empty string after each
        // test before the database is forgotten.
        remoteUpdate("");
        AppRun.forgetDatabase();
    }

    /** The remote setting new_update_dialog_json (the app reads its settings from the shipped file). */
    private static void remoteUpdate(String json) {
        // getStaticField reads the private static "values" object itself. The put below changes
        // the settings the app reads without going through any fetch.
        JSONObject values = ReflectionHelpers.getStaticField(AppRemoteConfig.class, "values");
        try {
            values.put("new_update_dialog_json", json);
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so the exception is rethrown as an
            // AssertionError and fails the test.
            throw new AssertionError(e);
        }
    }

    private static String update(int versionCode) {
        // Only version_code varies. update(5) is above the app's 4, which shows the dialog, while
        // update(4) equals it, which shows none.
        return "{\"version_code\": " + versionCode + ", \"title\": \"Version 5 is out\", \"message\": \"Faster lists.\","
                + " \"is_cancelable\": true, \"cta_button\": \"download\", \"url\": \"http://127.0.0.1:8089/app.apk\"}";
    }

    private AlertDialog open() {
        // The dialog, if any, appears while SettingsActivity starts. A null from getLatestDialog
        // passes through the cast as null.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        AppRun.settle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aHigherRemoteVersionShowsTheDialogOnce() {
        remoteUpdate(update(5));
        AlertDialog dialog = open();
        assertTrue(dialog.isShowing());
        assertEquals("Faster lists.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // cta_button is "download" in the JSON, but the button shows "Download".
        assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        // The download is started from the application context, so the intent is read from the
        // application's shadow, not the activity's.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:8089/app.apk", download.getDataString());

        // A cancelable notice is not shown again.
        assertFalse(AppPreferences.isPopupAppNewUpdateDialog(app));
        // Clearing the dialog record means a null from the second open proves that no new dialog
        // was shown.
        ShadowDialog.reset();
        assertNull(open());
    }

    @Test
    public void theSameVersionShowsNone() {
        remoteUpdate(update(4));
        assertNull(open());
    }
}
