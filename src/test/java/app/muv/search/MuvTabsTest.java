/*
 * Drives the main activity opened on the muv module under Robolectric and inspects the tabs
 * fragment, the grid fragment on its first page, and the toolbar menu. openFirstTab and grid are
 * package-level so DetailScreensTest can reuse them to reach a grid with posts. The test waits on
 * WorkManager tags, adapter counts and stored page numbers to check paging in steps of 15 and
 * pull-to-refresh back to page 1. It also checks that toggling titles swaps in a new grid with
 * titles hidden, then shown again.
 */
package app.muv.search;

import static app.muv.MuvRig.finished;
import static app.muv.MuvRig.shown;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.cache.feed.filter.FilterOption;
import app.muv.MuvRig;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The muv tabs in the main screen; a tab lists its category's posts in a grid, pages on at
 * the end, refreshes; the toggle-titles menu hides and shows the titles.
 */
@RunWith(RobolectricTestRunner.class)
public class MuvTabsTest {

    /** The stand-in muv site's Shorts posts (category 7), newest first. */
    static final List<String> SHORTS = Arrays.asList("Cedar Hollow", "Marble Road", "Paper Moon", "Iron Lagoon",
            "Glass Forest", "Velvet Storm", "Copper Coast", "Silent Orbit", "Amber Valley", "Lost Station",
            "Quiet Market", "Distant Meadow", "Hollow Lights", "Golden Orchard", "Winter Bridge", "Late Engine", "Crimson River");

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    /** The main screen opened on the muv module, with its first tab's grid once it has posts. */
    static MuvPostGridFragment openFirstTab(MyApplication app) {
        // The muv item is preselected before the activity is built, so the main screen opens the
        // fragment tagged "frag" plus that menu id.
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_muv);
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        MuvTabsFragment tabs = (MuvTabsFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_muv);
        // grid returns null until the pager and the first fragment's view exist, so one wait
        // covers both that and the first posts arriving.
        waitUntil(() -> grid(tabs) != null && grid(tabs).adapter.getItemCount() > 0);
        return grid(tabs);
    }

    static MuvPostGridFragment grid(MuvTabsFragment tabs) {
        // Returns null while the pager is missing or has an adapter of another type, so polling
        // never fails on the cast while the screen is still being built.
        if (tabs.viewPager == null || !(tabs.viewPager.getAdapter() instanceof MuvTabsFragment.TabsPagerAdapter)) return null;
        Fragment first = ((MuvTabsFragment.TabsPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(0);
        // A first fragment that is not added, or has no view yet, counts as absent.
        return first.isAdded() && first.getView() != null ? (MuvPostGridFragment) first : null;
    }

    static List<String> titles(MuvPostGridFragment grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.adapter.getItemCount(); i++) {
            FilterOption post = grid.adapter.getItem(i);
            // A null item adds a null title, which matches no expected title in the set
            // comparisons.
            titles.add(post == null ? null : post.title);
        }
        return titles;
    }

    @Test
    public void aTabListsItsCategoryPagesOnRefreshesAndTogglesTitles() {
        MuvPostGridFragment grid = openFirstTab(app);
        MuvTabsFragment tabs = (MuvTabsFragment) grid.getParentFragment();
        TabLayout tabLayout = tabs.tabLayout;
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Shorts", tabLayout.getTabAt(0).getText().toString());
        assertEquals("Animation", tabLayout.getTabAt(1).getText().toString());

        // the first page: 15 of the 17 Shorts posts
        waitUntil(() -> finished(app, "muv_post_refresh_work" + grid.moduleArgs.getInt("module_id")));
        waitUntil(() -> grid.adapter.getItemCount() == 15);
        // Sets are compared, so the grid's order is not checked, only that it holds the first 15
        // SHORTS titles.
        assertEquals(new HashSet<>(SHORTS.subList(0, 15)), new HashSet<>(titles(grid)));

        // at the end of the grid the next page comes
        grid.recyclerView.scrollToPosition(14);
        // Scrolling to index 14, the last of 15, loads page 2 with the remaining two posts: 15 + 2
        // = 17.
        waitUntil(() -> grid.adapter.getItemCount() == 17);
        assertEquals(new HashSet<>(SHORTS), new HashSet<>(titles(grid)));
        assertEquals(2, AppPreferences.getWpMuvPageNumberAt(app, grid.moduleArgs.getInt("module_id")));

        // pulled down at the top, the grid starts again from the first page
        grid.recyclerView.scrollToPosition(0);
        // onRefresh is called only once the list reports it cannot scroll up, as it would be for a
        // pull at the top.
        waitUntil(() -> !grid.recyclerView.canScrollVertically(-1));
        grid.onRefresh();
        // The refresh reloads from page 1, so the count drops back to 15 and the stored page
        // number to 1.
        waitUntil(() -> grid.adapter.getItemCount() == 15 && !grid.swipeRefresh.isRefreshing());
        assertEquals(new HashSet<>(SHORTS.subList(0, 15)), new HashSet<>(titles(grid)));
        assertEquals(1, AppPreferences.getWpMuvPageNumberAt(app, grid.moduleArgs.getInt("module_id")));

        // titles show, then hide, then show again
        assertTrue(shownTitles(tabs).size() > 0);
        Toolbar toolbar = grid.requireActivity().findViewById(R.id.toolbar);
        // Titles start shown, with the toggle item checked.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_toggle_title).isChecked());
        toolbar.getMenu().performIdentifierAction(R.id.menu_toggle_title, 0);
        // Toggling swaps in a new grid fragment. Waiting for an instance other than grid, with
        // laid-out children, makes the hidden-title count read the new grid.
        waitUntil(() -> grid(tabs) != null && grid(tabs) != grid && grid(tabs).recyclerView.getChildCount() > 0);
        assertEquals(0, shownTitles(tabs).size());
        assertTrue(!toolbar.getMenu().findItem(R.id.menu_toggle_title).isChecked());

        MuvPostGridFragment hidden = grid(tabs);
        toolbar.getMenu().performIdentifierAction(R.id.menu_toggle_title, 0);
        waitUntil(() -> grid(tabs) != null && grid(tabs) != hidden && grid(tabs).recyclerView.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (View t : shownTitles(tabs)) titles.add(((TextView) t.findViewById(R.id.muvTitle)).getText().toString());
        assertTrue(titles.size() > 0);
        // Only titles laid out on screen are read, so they are checked as a subset of SHORTS
        // rather than as all 17.
        assertTrue(new HashSet<>(SHORTS).containsAll(titles));
    }

    /**
     * shown skips views that are not VISIBLE, along with their children, so hidden title
     * containers are never counted.
     */
    private static List<View> shownTitles(MuvTabsFragment tabs) {
        return shown(grid(tabs).recyclerView, R.id.muvTitleContainer);
    }
}
