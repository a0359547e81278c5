/*
 * Robolectric tests that each item of MyMainActivity's navigation drawer and toolbar menu leads
 * where it should. setUp builds a new activity for every test. pick fires a drawer item and
 * returns whatever fragment then fills content_frame. title reads the toolbar's title. tabs waits
 * for the tab titles, which it finds by searching content_frame's views with findTabs. Items that
 * replace content_frame are checked by fragment class, title and tabs. Theme is checked by its
 * dialog fragment. Settings, share and rate are checked by the intent they start, read from the
 * activity's shadow.
 */
package com.caldatec.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.caldatec.app.AppRun;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.feed.EntrySearchActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import app.base.core.ui.fragments.home.HomeTabsFragment;
import app.muv.search.MuvTabsFragment;
import app.ui.fragments.ThemePickerDialog;
import app.ui.modules.mub.related.MubTabFragment;
import app.ui.modules.video.search.VideoTabsFragment;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Each drawer item of the main screen opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    /**
     * The Robolectric application, used to read the entry layout type from AppPreferences.
     */
    private Application app;
    /**
     * A fresh MyMainActivity that setUp builds and drives through setup() before each test.
     */
    private MyMainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppRun.startWork(app);
        main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppRun.forgetDatabase();
    }

    /**
     * performIdentifierAction with flags 0 runs the item's action as a tap would. For items that
     * open a dialog or another activity, the fragment returned is simply whatever content_frame
     * already held, possibly null.
     */
    private Fragment pick(int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        AppRun.settle(200);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String title() {
        // String.valueOf turns a null title into the text "null", so a missing title fails the
        // assertion instead of throwing.
        return String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    /** The tab titles of the screen in the content frame, once its tabs are built. */
    private List<String> tabs(int atLeast) {
        // The lambda answers null while no TabLayout exists or it has fewer than atLeast tabs. For
        // example, tabs(3) on the video screen waits until Movies, Channel and Series are all
        // built.
        return AppRun.waitFor("the screen's tabs", 30, () -> {
            TabLayout tabLayout = findTabs(main.findViewById(R.id.content_frame));
            if (tabLayout == null || tabLayout.getTabCount() < atLeast) return null;
            List<String> titles = new ArrayList<>();
            // A tab without text is recorded as "null" by String.valueOf.
            for (int i = 0; i < tabLayout.getTabCount(); i++) titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
            return titles;
        });
    }

    /**
     * Depth-first search in child order that returns the first TabLayout found, or null when v and
     * its descendants hold none. It does not search inside a TabLayout it has already found.
     */
    private static TabLayout findTabs(android.view.View v) {
        if (v instanceof TabLayout) return (TabLayout) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TabLayout t = findTabs(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void homeBookmarksAndTheModulesOpenInTheMainScreen() {
        assertTrue(pick(R.id.nav_home) instanceof HomeTabsFragment);
        assertEquals("Caldatec", title());

        Fragment bookmarks = pick(R.id.nav_bookmarks);
        assertTrue(bookmarks instanceof app.ui.fragments.FeedTabsFragment);
        // Bookmarks reuse the FeedTabsFragment class and are told apart by the "position" argument
        // of 2.
        assertEquals(2, bookmarks.requireArguments().getInt("position"));
        assertEquals("Bookmarks", title());

        assertTrue(pick(R.id.nav_video) instanceof VideoTabsFragment);
        assertEquals("Videos", title());
        assertEquals(Arrays.asList("Movies", "Channel", "Series"), tabs(3));

        assertTrue(pick(R.id.nav_mub) instanceof MubTabFragment);
        assertEquals("TV", title());
        assertEquals(Arrays.asList("Music", "Concerts"), tabs(2));

        assertTrue(pick(R.id.nav_muv) instanceof MuvTabsFragment);
        assertEquals("Movies", title());
        assertEquals(Arrays.asList("Shorts", "Animation"), tabs(2));

        // Going back to home after the modules checks that the drawer can switch back, not only
        // forward.
        assertTrue(pick(R.id.nav_home) instanceof HomeTabsFragment);
        assertEquals("Caldatec", title());
    }

    @Test
    public void themeOpensThePicker() {
        pick(R.id.nav_theme);
        // Theme leaves content_frame alone and adds a ThemePickerDialog under the tag "theme".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("theme") instanceof ThemePickerDialog);
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        pick(R.id.nav_settings);
        // getNextStartedActivity removes the intent from the shadow's queue, so each intent can be
        // read only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        pick(R.id.nav_share_app);
        // Unlike settings and rate, the share intent is polled through AppRun.waitFor instead of
        // being read right after pick.
        Intent chooser = AppRun.waitFor("the share sheet", 10, () -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Caldatec", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is passed as the failure message, so a missing store link shows what was sent
        // instead.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.caldatec.app"));
    }

    @Test
    public void rateOpensTheStorePage() {
        pick(R.id.nav_rate_app);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.caldatec.app", store.getDataString());
    }

    @Test
    public void theToolbarSearchesEntriesAndSwitchesTheirLayout() {
        Menu toolbar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        MenuItem search = toolbar.findItem(R.id.action_entry_search);
        assertTrue(search.isVisible());
        // onOptionsItemSelected is called directly with the menu item rather than by clicking a
        // view.
        main.onOptionsItemSelected(search);
        assertEquals(EntrySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MenuItem layout = toolbar.findItem(R.id.action_toggle_layout);
        assertTrue(layout.isVisible());
        List<String> layouts = new ArrayList<>();
        // Each press moves the stored layout type on one step, and the value is read after every
        // press. Three presses give grid, large and compact, in that order.
        for (int i = 0; i < 3; i++) {
            main.onOptionsItemSelected(layout);
            layouts.add(AppPreferences.getEntryLayoutType(app));
        }
        assertEquals(Arrays.asList("layout_type_grid", "layout_type_large", "layout_type_compact"), layouts);
    }
}
