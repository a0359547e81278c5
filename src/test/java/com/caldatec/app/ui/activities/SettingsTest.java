/*
 * Robolectric test of SettingsActivity's preference list. open builds a new activity each time, so
 * a second call sees only what was stored. The test reads the texts of the list through
 * AppRun.texts. It then taps the app notifications row and checks that AppPreferences turns false.
 * Finally it reopens the screen and checks that the switch stays off, that a dependent switch is
 * disabled and that the title reads "Settings".
 */
package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.AppRun;
import com.caldatec.app.R;

import app.util.AppPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen shows the preferences, and a changed one is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    /**
     * Builds and starts a new SettingsActivity on every call. The second call therefore shows
     * state read back from storage, not from the first screen.
     */
    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppRun.settle(100);
        return settings;
    }

    @Test
    public void aSwitchedOffNotificationSettingIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = open();
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).getListView();
        // AppRun.texts collects the texts shown in the list. The list's toString is the failure
        // message, so a failing check shows what was on screen.
        List<String> shown = AppRun.texts(list);
        assertTrue(shown.toString(), shown.contains("Notifications"));
        assertTrue(shown.toString(), shown.contains("New articles"));
        assertTrue(shown.toString(), shown.contains("New videos"));
        // App notifications are on before any tap.
        assertTrue(AppPreferences.isAppNotifications(app));

        // The first row under the header is the app notifications switch.
        list.getChildAt(1).performClick();
        AppRun.settle(100);
        assertFalse(AppPreferences.isAppNotifications(app));

        SettingsActivity again = open();
        // The switch is looked up by its key "app_notifications" on the reopened screen.
        SwitchPreferenceCompat appNotifications = ((PreferenceFragmentCompat) again.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).findPreference("app_notifications");
        assertFalse(appNotifications.isChecked());
        // The switches that depend on it are off with it.
        assertFalse(((PreferenceFragmentCompat) again.getSupportFragmentManager().findFragmentById(R.id.settings))
                .findPreference("new_post_notifications").isEnabled());
        assertEquals("Settings", String.valueOf(again.getSupportActionBar().getTitle()));
    }
}
