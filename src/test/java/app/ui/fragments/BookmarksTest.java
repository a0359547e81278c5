/*
 * Syncs the feeds through TestFeeds, opens the main screen, and selects the drawer's Bookmarks
 * item. It checks that the first page's list starts empty with its empty view shown.
 * toggleBookmark then opens the entry's detail screen and taps the bookmark menu item, once to add
 * the entry and once to remove it, and after each tap the list count and empty view are checked.
 * TestFeeds.stop runs after each test.
 */
package app.ui.fragments;

import static com.caldatec.app.TestFeeds.entry;
import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.TestFeeds;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.google.android.material.navigation.NavigationView;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.ui.entry.detail.EntryDetailFragment;
import app.ui.entry.detail.EntryListFragment;
import app.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bookmarks: an entry bookmarked from its detail screen's menu is listed under the drawer's
 * Bookmarks, and leaves the list when it is unbookmarked the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @After
    public void tearDown() {
        TestFeeds.stop();
    }

    /** Opens the entry's detail screen and taps its bookmark button once the entry is shown. */
    private static void toggleBookmark(PagePosition entry) {
        // The detail screen gets the entry's position under entry_id and its URL under b_url,
        // inside the i_bundle extra.
        Bundle args = new Bundle();
        args.putInt("entry_id", entry.position);
        args.putString("b_url", entry.url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryDetailActivity.class)
                .putExtra("is_single_layout", true).putExtra("i_bundle", args);
        EntryDetailActivity detail = TestFeeds.launch(EntryDetailActivity.class, intent);
        EntryDetailFragment fragment = (EntryDetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
        WebView webView = fragment.requireView().findViewById(R.id.detailWebView);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; a non-null
        // record means content has been loaded into the detail view.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // bookmarkState is read before the tap and polled until it differs, so the same helper
        // serves both bookmarking and unbookmarking.
        int before = fragment.bookmarkState;
        shadowOf(detail).clickMenuItem(R.id.menu_toggle_bookmark);
        waitFor(() -> fragment.bookmarkState != before);
    }

    @Test
    public void aBookmarkedEntryIsListedUnderBookmarksUntilUnbookmarked() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        // Looks the synced entry up by its title.
        PagePosition regatta = entry(cache, "Regatta wins after a long wait");
        // Synced already: the home screen the app opens on needs no refresh.
        AppPreferences.setCategoryRefreshedAt(RuntimeEnvironment.getApplication(),
                onDisk(cache::getAllCategories).get(0).id, true);

        MyMainActivity main = TestFeeds.launch(MyMainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_bookmarks));
        waitFor(() -> true);
        // The drawer's fragments are tagged "frag" followed by the selected menu item's id.
        Fragment bookmarks = main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_bookmarks);
        assertEquals("Bookmarks", main.getSupportActionBar().getTitle().toString());
        // f0 is the tag of the first page inside the Bookmarks fragment. Its list view id depends
        // on whether that page is an EntryListFragment.
        Fragment page = bookmarks.getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView list = page.requireView().findViewById(page instanceof EntryListFragment ? R.id.entry_list : R.id.entry_grid);
        View empty = page.requireView().findViewById(R.id.empty_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        toggleBookmark(regatta);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The cast assumes the page is an EntryListFragment, the branch that read R.id.entry_list
        // above.
        assertEquals(regatta.title, ((EntryListFragment) page).getEntryAt(0).title);
        assertEquals(View.GONE, empty.getVisibility());

        toggleBookmark(regatta);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
