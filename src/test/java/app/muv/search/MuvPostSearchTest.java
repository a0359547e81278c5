/*
 * Opens the muv search activity under Robolectric, with MuvRig's server, work and database set up
 * per test. Each test types a query into the fragment's SearchView and waits on the search work
 * tags and the adapter count. The tests cover a single hit, an empty result with its mail request
 * intent, paging past fifteen results, and a menu prepared again that must keep the results found
 * and their page.
 */
package app.muv.search;

import static app.muv.MuvRig.finished;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListSearchActivity;

import app.muv.MuvRig;
import app.util.AppPreferences;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The muv search screen finds posts by a word; with no result it offers the request
 * button, which writes a mail to the muv contact address.
 */
@RunWith(RobolectricTestRunner.class)
public class MuvPostSearchTest {

    /** The shipped settings' muv contact address. */
    private static final String CONTACT = "requests@example.com";

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    /** The search screen, its search field ready. */
    private static MuvPostSearchFragment openSearch() {
        // a user taps and types: the window is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() takes the activity through resume, and the search fragment is then looked up in
        // content_frame.
        MuvPostListSearchActivity activity = Robolectric.buildActivity(MuvPostListSearchActivity.class).setup().get();
        MuvPostSearchFragment search = (MuvPostSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // searchView can still be null right after setup, so the main looper is run until it is
        // set.
        waitUntil(() -> search.searchView != null);
        return search;
    }

    @Test
    public void aWordFindsItsPostsAndNoResultOffersTheRequestMail() {
        MuvPostSearchFragment search = openSearch();
        MuvPostListSearchActivity activity = (MuvPostListSearchActivity) search.requireActivity();

        // Passing true submits the query, as pressing the search key would.
        search.searchView.setQuery("crimson", true);
        // Both the finished work tag and the single result are required, so the assertion never
        // sees a list that is still loading.
        waitUntil(() -> finished(app, "muv_post_search_refresh_work") && search.adapter.getItemCount() == 1);
        assertEquals("Crimson River", search.adapter.getItem(0).title);
        assertEquals(View.GONE, search.noResultsView.getVisibility());

        search.searchView.setQuery("submarine", true);
        // A query that matches nothing is expected to show noResultsView instead of results.
        waitUntil(() -> finished(app, "muv_post_search_refresh_work") && search.noResultsView.getVisibility() == View.VISIBLE);
        View request = search.noResultsView.findViewById(R.id.request_btn);
        assertEquals(View.VISIBLE, request.getVisibility());
        // With no results, the request button shows and the retry button stays hidden.
        assertEquals(View.GONE, search.noResultsView.findViewById(R.id.retrySearchButton).getVisibility());

        request.performClick();
        // The click is recorded as a chooser intent that wraps the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: data carries no address, so the recipient comes only from EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{CONTACT}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the start of the subject is checked: the request string, an em dash, then the muv
        // title in brackets. The query itself goes in the body text.
        assertTrue(subject, subject.startsWith(activity.getString(R.string.request) + " — [" + activity.getString(R.string.title_muv) + "]"));
        assertEquals("submarine", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreResultsThanAPageComeAtTheEndOfTheGrid() {
        MuvPostSearchFragment search = openSearch();
        // 22 of the site's posts have "the" in their title or text; a page holds 15
        search.searchView.setQuery("the", true);
        waitUntil(() -> finished(app, "muv_post_search_refresh_work") && search.adapter.getItemCount() == 15);
        // Scrolling to index 14, the last of the 15 items, triggers the next page: 15 + 7 = 22.
        search.recyclerView.scrollToPosition(14);
        waitUntil(() -> finished(app, "muv_post_search_load_more_work") && search.adapter.getItemCount() == 22);
        // The stored search page becomes 2 once the second page has loaded.
        assertEquals(2, AppPreferences.getWpMuvPageNumberSearch(app));
    }

    @Test
    public void aMenuPreparedAgainKeepsTheResultsAndTheirPage() {
        MuvPostSearchFragment search = openSearch();
        search.searchView.setQuery("the", true);
        waitUntil(() -> finished(app, "muv_post_search_refresh_work") && search.adapter.getItemCount() == 15);
        search.recyclerView.scrollToPosition(14);
        waitUntil(() -> finished(app, "muv_post_search_load_more_work") && search.adapter.getItemCount() == 22);

        // the toolbar's menu is prepared again: the search is shown, not run again from page 1
        search.requireActivity().invalidateOptionsMenu();
        // After the menu is prepared again, the wait checks that the SearchView once more holds
        // the query "the".
        waitUntil(() -> search.searchView != null && "the".contentEquals(search.searchView.getQuery()));
        // Any refresh work started by the menu being prepared again is allowed to finish before
        // checking that the page is still 2 and all 22 results remain.
        waitUntil(() -> finished(app, "muv_post_search_refresh_work"));
        assertEquals(2, AppPreferences.getWpMuvPageNumberSearch(app));
        assertEquals(22, search.adapter.getItemCount());
    }
}
