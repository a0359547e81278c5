/*
 * Robolectric tests of the back button on MyMainActivity. Each test first starts StandIn and
 * AppRun's work on the Robolectric application, and afterwards calls AppRun.forgetDatabase.
 * Whether home asks for a rating is steered by the rater's launch count and first-launch date in
 * AppPreferences. The first test seeds them so that a back on home shows the rater and a quick
 * second back finishes the activity. The second test leaves them unset, so back goes from a module
 * to home and the activity stays open.
 */
package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caldatec.app.AppRun;
import com.caldatec.app.R;
import com.google.android.material.navigation.NavigationView;

import app.base.core.ui.fragments.home.HomeTabsFragment;
import app.util.AppPreferences;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * Back on the main screen: from a module back to home; on home the first back may ask for a rating
 * and a second back within a moment leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBackTest {

    /**
     * The Robolectric application, passed to AppRun and used to read and write the rater values in
     * AppPreferences.
     */
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
    }

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    @Test
    public void theFirstBackOnHomeAsksForARatingOnceTheAppIsInUse() {
        // Four earlier starts, the first four days ago: this start is the fifth.
        AppPreferences.setAppRaterLaunchCount(app, 4);
        // Four days come to 4 × 86,400,000 = 345,600,000 ms, so the first launch is stored as that
        // many milliseconds before now.
        AppPreferences.setAppRaterDateFirstLaunch(app, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        // The seeded values must be written before setup() runs, because the rater is judged while
        // the activity starts.
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();

        main.onBackPressed();
        Dialog rater = ShadowDialog.getLatestDialog();
        assertTrue(rater.isShowing());
        // The dialog title is read from appcompat's alertTitle view, the id AlertDialog gives its
        // title.
        assertEquals("Rate Caldatec", ((TextView) rater.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The first back only shows the dialog and leaves the activity open.
        assertFalse(main.isFinishing());

        // The second back within the moment leaves.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewUserIsNotAskedAndBackFromAModuleGoesHome() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_video, 0);
        AppRun.settle(200);

        main.onBackPressed();
        AppRun.settle(200);
        // Back from a module puts HomeTabsFragment in content_frame instead of finishing the
        // activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeTabsFragment);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Only this start has been counted, so the count is 1, which is too few for the rater to
        // ask.
        assertEquals(1, AppPreferences.getAppRaterLaunchCount(app));
        assertFalse(main.isFinishing());
        // After the moment, back asks again instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
