/*
 * Robolectric tests of EntrySearchActivity, built on TestFeeds. searchField finds the toolbar's
 * SearchView, and each setQuery submits a word. The tests then poll the FeedAdapter of the results
 * list and the empty view until the expected state appears. The first test searches without
 * syncing any feeds. The second syncs first, so stored entries can match too. It checks that an
 * entry found both at its site and in storage is listed once, and that tapping it opens
 * EntryDetailActivity with the entry's id.
 */
package com.caldatec.app.ui.activities.feed;

import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.TestFeeds;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.ui.adapter.FeedAdapter;
import app.ui.entry.detail.EntrySearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search: a word typed in the search screen's field is searched in the feeds (FeedSearchWorker
 * asks each searchable feed's site) and the entries that hold it are listed; a word nothing holds
 * shows "No results found.".
 */
@RunWith(RobolectricTestRunner.class)
public class EntrySearchTest {

    @After
    public void tearDown() {
        // Stops what TestFeeds.start set up, after every test.
        TestFeeds.stop();
    }

    /** The toolbar's search field. */
    static SearchView searchField(EntrySearchActivity activity) {
        // Runs the tasks pending on the main looper before the toolbar menu is read, and again
        // before each query.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search_view).getActionView();
    }

    @Test
    public void aWordFindsTheEntriesThatHoldItAndAnUnknownWordShowsNoResults() {
        // No syncAll here, unlike the second test, so the hit for "harbour" comes from the feed's
        // site and not from stored entries.
        TestFeeds.start();
        EntrySearchActivity activity = TestFeeds.launch(EntrySearchActivity.class, null);
        EntrySearchFragment search = (EntrySearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        RecyclerView results = search.requireView().findViewById(R.id.recycler_view_list);
        View noResults = search.requireView().findViewById(R.id.empty_view);
        // The empty view stays hidden before any search.
        assertEquals(View.GONE, noResults.getVisibility());

        // The second argument submits the query rather than only typing it.
        searchField(activity).setQuery("harbour", true);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Harbour wins after a long wait", ((FeedAdapter) results.getAdapter()).getItem(0).title);
        assertEquals(View.GONE, noResults.getVisibility());

        searchField(activity).setQuery("zeppelin", true);
        // Both conditions sit in one wait because the list and the empty view may change at
        // different moments.
        waitFor(() -> results.getAdapter().getItemCount() == 0 && noResults.getVisibility() == View.VISIBLE);
        // isShown also requires every ancestor of the empty view to be visible.
        assertTrue(noResults.isShown());
    }

    @Test
    public void storedEntriesAreFoundTooOnceAndAResultOpensItsEntry() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        EntrySearchActivity activity = TestFeeds.launch(EntrySearchActivity.class, null);
        RecyclerView results = activity.findViewById(R.id.recycler_view_list);

        // Sports Today is not searched at its site, but its stored entries are.
        searchField(activity).setQuery("regatta", true);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Regatta wins after a long wait", ((FeedAdapter) results.getAdapter()).getItem(0).title);

        // Found at the site and stored: listed once.
        searchField(activity).setQuery("harbour", true);
        // The title is part of the condition because the earlier "regatta" search also left a
        // count of 1, which alone would pass at once.
        waitFor(() -> results.getAdapter().getItemCount() == 1
                && "Harbour wins after a long wait".equals(((FeedAdapter) results.getAdapter()).getItem(0).title));
        // The row is clicked only once a view holder exists for position 0.
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        int entryId = opened.getBundleExtra("i_bundle").getInt("entry_id");
        PagePosition harbour = onDisk(() -> cache.getPageById(entryId));
        assertEquals("Harbour wins after a long wait", harbour.title);
        assertEquals("Daily News", harbour.feedTitle);
        // The found entry is stored with isShowInHome set to 1.
        assertEquals(1, harbour.isShowInHome);
    }
}
