/*
 * Robolectric tests of the home screen's category tabs against feeds served through TestFeeds. One
 * test checks that the Sports tab is empty, that a refresh fills it, and that it still shows the
 * same entries in each layout the toggle moves through. The other checks the all-items tab's sync
 * on first show and the share sheet opened by a long press. Each test starts TestFeeds to get its
 * cache and launches the activity through it, and tearDown stops TestFeeds after every test.
 */
package app.base.core.ui.fragments.home;

import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldatec.app.R;
import com.caldatec.app.TestFeeds;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.cache.CacheRepository;
import app.ui.entry.detail.EntryGridFragment;
import app.ui.entry.detail.EntryListFragment;
import app.ui.fragments.ShareBottomSheet;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home: the Sports tab is empty until it is pulled to refresh; then FeedSyncWorker has fetched its
 * feed from the stand-in site and the tab lists its entries, newest first, in the list, grid and
 * large layouts (the toolbar's layout button cycles them).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @After
    public void tearDown() {
        // Runs after every test, including a failed one.
        TestFeeds.stop();
    }

    /**
     * Walks the tree depth first and adds the text of each visible TextView in drawing order, a
     * parent before its children. Visibility is checked only on TextViews, so the children of a
     * hidden group are still walked. The given list is returned so that a call can be used inline.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The Sports tab's page, once the tab is selected. */
    private static Fragment sportsTab(MyMainActivity activity) {
        // The home fragment's tag is "frag" followed by the number of its navigation id.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_home);
        // The tabs fill in after launch, so this waits for both of them (all items and Sports)
        // before selecting one.
        waitFor(() -> ((TabLayout) home.requireView().findViewById(R.id.tabs)).getTabCount() == 2);
        TabLayout tabs = home.requireView().findViewById(R.id.tabs);
        assertEquals("Sports", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Running the main looper's pending work creates the selected page before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are tagged "f" plus their index here, so "f1" is the Sports page.
        return home.getChildFragmentManager().findFragmentByTag("f1");
    }

    private static RecyclerView listOf(Fragment page) {
        // Grid fragments hold their items in entry_grid, list fragments in entry_list.
        View list = page.requireView().findViewById(page instanceof EntryGridFragment ? R.id.entry_grid : R.id.entry_list);
        return (RecyclerView) list;
    }

    private static void assertShowsSports(Fragment page) {
        RecyclerView list = listOf(page);
        // Waits for the Sports feed's 6 entries, then idles the looper so their rows are bound
        // before their texts are read.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(list, new ArrayList<>());
        // The newest Sports entry comes first. The Bridge entry belongs to a home feed, so it must
        // not show here.
        assertEquals("Match changes on Sunday", shown.get(0));
        assertTrue(shown.toString(), shown.get(1).startsWith("Sports Today"));
        assertFalse(shown.toString(), shown.contains("Bridge changes on Sunday"));
    }

    @Test
    public void theSportsTabListsItsFeedsEntriesAfterARefreshInEachLayout() {
        CacheRepository cache = TestFeeds.start();
        // The all-items tab has synced already, so only a refresh of the Sports tab fetches.
        int allItems = onDisk(cache::getAllCategories).get(0).id;
        // Marks the first category (all items) as refreshed so that its first show does not sync,
        // leaving the Sports refresh as the only fetch.
        AppPreferences.setCategoryRefreshedAt(RuntimeEnvironment.getApplication(), allItems, true);
        MyMainActivity activity = TestFeeds.launch(MyMainActivity.class, null);

        Fragment sports = sportsTab(activity);
        assertTrue(sports instanceof EntryListFragment);
        RecyclerView list = listOf(sports);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sports.requireView().findViewById(R.id.empty_view).getVisibility());

        ((SwipeRefreshLayout.OnRefreshListener) sports).onRefresh();
        assertShowsSports(sports);
        assertEquals(View.GONE, sports.requireView().findViewById(R.id.empty_view).getVisibility());

        // Each click moves the layout type one step, list to grid to large, and rebuilds the page,
        // so the Sports tab is looked up again after each one. Both grid and large use
        // EntryGridFragment.
        shadowOf(activity).clickMenuItem(R.id.action_toggle_layout);
        assertEquals("layout_type_grid", AppPreferences.getEntryLayoutType(activity));
        Fragment grid = sportsTab(activity);
        assertTrue(grid instanceof EntryGridFragment);
        assertShowsSports(grid);

        shadowOf(activity).clickMenuItem(R.id.action_toggle_layout);
        assertEquals("layout_type_large", AppPreferences.getEntryLayoutType(activity));
        Fragment large = sportsTab(activity);
        assertTrue(large instanceof EntryGridFragment);
        assertShowsSports(large);
    }

    @Test
    public void theAllItemsTabSyncsOnFirstShowListsTheHomeFeedsAndALongPressSharesAnEntry() {
        CacheRepository cache = TestFeeds.start();
        MyMainActivity activity = TestFeeds.launch(MyMainActivity.class, null);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_home);
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("f0") != null);
        EntryListFragment all = (EntryListFragment) home.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView list = listOf(all);
        // News and Tech are shown in home, Sports is not.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        waitFor(() -> cache.getAllPageIds().size() == 18);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 12; i++) titles.add(all.getEntryAt(i).title);
        assertTrue(titles.toString(), titles.contains("Bridge changes on Sunday") && titles.contains("Display changes on Sunday"));
        assertFalse(titles.toString(), titles.contains("Match changes on Sunday"));

        // Row 0 must be laid out before it has a view holder that can take the long press.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareBottomSheet sheet = null;
        // The sheet is found among the page's child fragments. If more than one matches, the last
        // one wins.
        for (Fragment f : all.getChildFragmentManager().getFragments()) {
            if (f instanceof ShareBottomSheet) sheet = (ShareBottomSheet) f;
        }
        assertEquals(all.getEntryAt(0).title, sheet.requireArguments().getString("shareSubject"));
    }
}
