/*
 * Runs the YouTube search screen under Robolectric against the local server. A submitted word
 * fills the results list, scrolling to the end of the list loads the next page, a word with no
 * match shows the empty view, saved searches feed the suggestions, and a tap on a row left over
 * from an old search starts nothing. openSearch builds the activity and waits for its search box.
 * Every later step waits through YoutubeTestApp.waitUntil, because results come back on the main
 * looper. setUp and tearDown give each test its own seeded database.
 */
package com.caldatec.app.ui.fragments.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.youtube.YoutubeSearchActivity;

import app.core.SearchHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.YoutubeTestApp;

/**
 * YouTube search lists the videos found for a word, pages on at the end of the list, and
 * says nothing was found for a word no video holds.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchTest {

    /**
     * Used by the tests that write search history before the screen opens.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        app = YoutubeTestApp.start(false);
    }

    @After
    public void tearDown() {
        YoutubeTestApp.stop();
    }

    /**
     * Reads the title of the row laid out at a position; if that row is not on screen,
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String title(YoutubeSearchFragment search, int position) {
        View row = search.resultsView.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.youtubeVideoTitle)).getText().toString();
    }

    /** The search screen as the app opens it, once its search box is there. */
    private static YoutubeSearchFragment openSearch() {
        YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        YoutubeSearchFragment search = (YoutubeSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The search box is assigned only after the fragment's view is made, so callers get the
        // fragment once they can type into it.
        YoutubeTestApp.waitUntil(() -> search.searchView != null);
        return search;
    }

    @Test
    public void listsFoundVideosPagesOnAndSaysWhenNothingIsFound() {
        YoutubeSearchFragment search = openSearch();

        search.searchView.setQuery("harvest", true);
        // Twenty rows is one full page of results for harvest.
        YoutubeTestApp.waitUntil(() -> search.adapter.getItemCount() == 20);
        // The most viewed first, as YouTube orders a search.
        assertEquals("Harvest Notes, part 24", title(search, 0));

        // Bringing the last row of the page into view makes the list ask for the next page: 24
        // rows is the 20 already shown plus the 4 that remain.
        search.resultsView.scrollToPosition(19);
        YoutubeTestApp.waitUntil(() -> search.adapter.getItemCount() == 24);
        // Read from the differ's list rather than from a row, because row 23 may not be laid out
        // on screen.
        assertEquals("Harvest Notes, part 1", search.adapter.differ.getItem(23).title);

        // A second submit replaces the results instead of adding to them.
        search.searchView.setQuery("zeppelin", true);
        // The empty view shows once the zeppelin search returns nothing; its msg_1 text is checked
        // against the no-results string.
        YoutubeTestApp.waitUntil(() -> search.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.search_no_results),
                ((TextView) search.emptyView.findViewById(R.id.msg_1)).getText().toString());
        // The harvest rows must also be gone from the adapter.
        YoutubeTestApp.waitUntil(() -> search.adapter.getItemCount() == 0);
    }

    @Test
    public void earlierSearchesHoldingTheTypedTextAreSuggested() {
        // Saved before the screen opens, so the suggestions can draw on both.
        SearchHistory.saveQuery(app, "paper");
        SearchHistory.saveQuery(app, "Harvest");
        YoutubeSearchFragment search = openSearch();

        // false types without submitting, so only the suggestions update; harv matches the saved
        // Harvest despite the different case, and does not match paper.
        search.searchView.setQuery("harv", false);
        assertEquals(1, search.suggestionsAdapter.getCount());
        assertEquals("Harvest", search.suggestionsAdapter.getTitle(0));
    }

    @Test
    public void aTapOnARowBeingRemovedDoesNothing() {
        YoutubeSearchFragment search = openSearch();
        search.searchView.setQuery("harvest", true);
        YoutubeTestApp.waitUntil(() -> search.adapter.getItemCount() == 20);
        // The row's view is kept while its data is about to be removed.
        View row = search.resultsView.findViewHolderForAdapterPosition(0).itemView;

        // A new search empties the list; the old row, on its way out, is tapped.
        search.searchView.setQuery("zeppelin", true);
        // The adapter is empty, but the kept view object still exists and can still receive a
        // click.
        YoutubeTestApp.waitUntil(() -> search.adapter.getItemCount() == 0);
        row.performClick();
        // No started activity means the tap on a row that is no longer in the list opened no
        // player.
        assertNull(shadowOf(search.requireActivity()).getNextStartedActivity());
    }
}
