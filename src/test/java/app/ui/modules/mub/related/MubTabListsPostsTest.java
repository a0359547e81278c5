/*
 * Checks the mub tabs in the main activity through Robolectric. setUp turns the module on and
 * selects its navigation item before the activity is built. It then waits until both category tabs
 * exist, so each test starts with the Music grid attached as child fragment "f0". The grid tests
 * follow paging to the end of the list. They then change a stored row with raw SQL and check that
 * the grid shows the change, and that a refresh brings back the site's titles. The list test moves
 * the pager to Concerts and checks its rows and layout.
 */
package app.ui.modules.mub.related;

import static app.ui.modules.mub.related.MubScreens.allTexts;
import static app.ui.modules.mub.related.MubScreens.onDisk;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.util.AppPreferences;

/**
 * The mub module's tabs in the main screen: one per category of module_mub.json, each listing the
 * category's posts from the stand-in site, a grid (Music) or a list (Concerts).
 */
@RunWith(RobolectricTestRunner.class)
public class MubTabListsPostsTest {

    /** The stand-in's Music posts (category 5), newest first. */
    private static final List<String> MUSIC = Arrays.asList("Last Lantern", "Winding Stair", "Painted Sky",
            "Iron Garden", "Distant Bells", "Harbour Lights", "Silent Mill", "Glass Harbour", "Copper Field",
            "Morning Tide", "Velvet Bridge", "Amber Ridge", "Crimson Engine", "Silver River", "Lost Road",
            "Quiet Station", "Distant Market", "Hollow Meadow", "Golden Lights", "Winter Orchard");

    /**
     * Application returned by MubScreens.start(); the tests reach its preferences and database
     * through it.
     */
    private MyApplication app;
    /**
     * The mub tab host, found in setUp under the tag "frag" plus the nav_mub id.
     */
    private MubTabFragment tabs;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
        // Both preferences are written before buildActivity, since the activity must open on the
        // mub screen for the cast below to hold.
        AppPreferences.setEnableMubModule(app, true);
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_mub);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // If the activity shows another screen, this lookup gives null and the wait below cannot
        // pass.
        tabs = (MubTabFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_mub);
        // The wait is on the tab count, not only on the layout, so no test reads the tabs before
        // both categories are in.
        waitFor("the category tabs", () -> tabs.tabLayout != null && tabs.tabLayout.getTabCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    @Test
    public void aGridTabListsItsCategoryPagesOnAtTheEndAndRefreshes() {
        // Tab order follows the categories: Music at index 0, Concerts at index 1.
        assertEquals("Music", tabs.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Concerts", tabs.tabLayout.getTabAt(1).getText().toString());

        // The page fragment at position 0 is found by tag "f0"; the Concerts page at position 1
        // uses "f1".
        MubPostGridFragment grid = (MubPostGridFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView list = grid.requireView().findViewById(R.id.mub_grid);
        // The first page (15 posts); at its end the next one follows.
        waitFor("the first page", () -> list.getAdapter().getItemCount() >= 15);
        // Only the first 15 titles are compared, because the second page may already have arrived
        // and made the list longer.
        assertEquals(MUSIC.subList(0, 15), allTexts(list, R.id.mubPostTitle).subList(0, 15));
        // Twenty in all: 15 from the first page plus the remaining 5 from the second, the full
        // size of MUSIC.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(MUSIC, allTexts(list, R.id.mubPostTitle));

        // A cached post out of date: pulled down, the tab shows the site's posts again.
        onDisk(() -> {
            // The write goes through the raw SQLite helper instead of a DAO. Only post 228 gets
            // the changed title and a timestamp one lower.
            app.getDatabase().getOpenHelper().getWritableDatabase()
                    .execSQL("UPDATE mub_post SET title = 'An outdated title', timestamp = timestamp - 1 WHERE postId = '228'");
            // Asks Room's invalidation tracker to check its tables now, so observers of mub_post
            // re-query and the grid sees the raw write.
            app.getDatabase().getInvalidationTracker().refreshVersionsAsync();
            return null;
        });
        // Seeing the outdated title first shows the grid re-read the database. The later return to
        // MUSIC can then only come from the refresh.
        waitFor("the outdated title", () -> allTexts(list, R.id.mubPostTitle).contains("An outdated title"));
        // Pulled once the list has settled (the last page asked for, and found missing).
        int moduleId = grid.requireArguments().getInt("module_id");
        waitFor("the settled list", () -> !AppPreferences.isCurrentMubPageLoadingAt(app, moduleId)
                && grid.requireView().findViewById(R.id.loadMoreBar).getVisibility() == View.GONE);
        // Calls the grid's refresh handler directly, as a pull-down gesture would.
        grid.onRefresh();
        // Equality with the whole of MUSIC means post 228's title came back and no row was lost or
        // repeated.
        waitFor("the refreshed posts", () -> allTexts(list, R.id.mubPostTitle).equals(MUSIC));
    }

    @Test
    public void aListTabListsItsCategoryInOneColumn() {
        // Switching the pager creates the Concerts page fragment, tag "f1", which need not exist
        // before.
        tabs.viewPager.setCurrentItem(1);
        waitFor("the list tab", () -> tabs.getChildFragmentManager().findFragmentByTag("f1") != null);
        VideoListFragment concerts = (VideoListFragment) tabs.getChildFragmentManager().findFragmentByTag("f1");
        RecyclerView list = concerts.recyclerView;
        // Concerts holds eight posts in all.
        waitFor("the Concerts posts", () -> list.getAdapter().getItemCount() == 8);
        // List rows carry their title in R.id.postTitle, not the grid's mubPostTitle.
        List<String> shown = allTexts(list, R.id.postTitle);
        List<String> expected = Arrays.asList("Salt Garden", "Open Tide", "Electric Valley", "Broken Chorus",
                "Paper Harbour", "Hidden Signal", "Wild Lantern", "Northern Island");
        // Uses startsWith rather than equals, since a row's title text may run on past the title.
        // The shown text is the failure message.
        for (int i = 0; i < expected.size(); i++) assertTrue(shown.get(i), shown.get(i).startsWith(expected.get(i)));
        // One column: every row as wide as the list; and the list stays shown once loaded.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aGridTabShowsAPostsNewTitle() {
        MubPostGridFragment grid = (MubPostGridFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView list = grid.requireView().findViewById(R.id.mub_grid);
        waitFor("the first page", () -> list.getAdapter().getItemCount() >= 15);
        assertEquals(MUSIC.subList(0, 15), allTexts(list, R.id.mubPostTitle).subList(0, 15));

        // The stored post gets a new title; its key, order and cache time stay.
        onDisk(() -> {
            // Unlike the first test, the timestamp is left alone here.
            app.getDatabase().getOpenHelper().getWritableDatabase()
                    .execSQL("UPDATE mub_post SET title = 'A new title' WHERE postId = '228'");
            // Without a DAO write, this call is what prompts the tracker to notify the grid's
            // observer.
            app.getDatabase().getInvalidationTracker().refreshVersionsAsync();
            return null;
        });
        // A contains check, not a full compare, because only the one row is expected to change.
        waitFor("the new title", () -> allTexts(list, R.id.mubPostTitle).contains("A new title"));
    }
}
