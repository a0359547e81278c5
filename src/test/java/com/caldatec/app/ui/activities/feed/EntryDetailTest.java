/*
 * Robolectric tests of reading an entry, built on TestFeeds. TestFeeds starts a CacheRepository
 * and syncs its feeds, then entry() or direct cache queries pick the entries to show. open builds
 * the same intent a home list would, with the arguments in an "i_bundle" bundle, for either
 * EntryDetailActivity (single) or EntryDetailsActivity (paged). shownHtml waits until the detail
 * fragment's web view has been handed HTML and returns that HTML. Effects that happen later, such
 * as related entries, read state and pager adapters, are checked by polling through waitFor.
 */
package com.caldatec.app.ui.activities.feed;

import static com.caldatec.app.TestFeeds.entry;
import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.R;
import com.caldatec.app.TestFeeds;
import com.caldatec.app.ui.activities.WebViewTest;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageState;
import app.ui.entry.detail.EntryDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Reading an entry: the single screen shows its title and content, related entries below, and
 * marks it read; the paged screen (all items) swipes to the next entry and marks that one read.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryDetailTest {

    @After
    public void tearDown() {
        // Stops what TestFeeds.start set up, after every test.
        TestFeeds.stop();
    }

    /** The intent a home list builds for an entry of the all-items tab. */
    static Intent open(Class<?> screen, PagePosition entry, boolean single) {
        // "position" 0 selects the all-items tab. "entry_id" takes entry.position, the same id
        // that cache.getPageById is given elsewhere in these tests.
        Bundle args = new Bundle();
        args.putInt("position", 0);
        args.putInt("entry_id", entry.position);
        args.putString("title", entry.title);
        args.putString("thumb_url", entry.thumbUrl);
        args.putString("b_url", entry.url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The single-layout extra is only put for the single screen. The paged screen gets no such
        // extra at all.
        if (single) intent.putExtra("is_single_layout", true);
        return intent.putExtra("i_bundle", args);
    }

    static String shownHtml(Fragment detail) {
        WebView webView = detail.requireView().findViewById(R.id.detailWebView);
        // The HTML is loaded into the web view after the fragment's view exists, so this waits for
        // loadDataWithBaseURL to have been called before reading its data.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anEntryShowsItsTitleContentAndRelatedEntriesAndIsMarkedRead() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        PagePosition harbour = entry(cache, "Harbour wins after a long wait");
        // The entry starts unread (1) before its screen is opened.
        assertEquals(1, harbour.isUnread);

        EntryDetailActivity activity = TestFeeds.launch(EntryDetailActivity.class,
                open(EntryDetailActivity.class, harbour, true));
        EntryDetailFragment detail = (EntryDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
        String html = shownHtml(detail);
        assertTrue(html, html.contains("Harbour wins after a long wait"));
        assertTrue(html, html.contains("Told in three chapters, each from a different point of view."));

        RecyclerView related = detail.requireView().findViewById(R.id.related_list);
        waitFor(() -> related.getAdapter().getItemCount() > 0);
        // At most five related entries are listed.
        assertTrue(related.getAdapter().getItemCount() <= 5);
        // Marking the entry read happens after the screen has opened, so the cache is polled until
        // isUnread becomes 0.
        waitFor(() -> cache.getPageById(harbour.position).isUnread == 0);
    }

    @Test
    public void thePagedScreenSwipesToTheNextEntryAndMarksItRead() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        PagePosition harbour = entry(cache, "Harbour wins after a long wait");
        // Ids of all entries after the sync. Their order is the pager's page order, since the
        // current page is compared with the index found below.
        int[] ids = onDisk(() -> cache.getDatabase().getEntryDao().getPageIdCounts());
        assertEquals(12, ids.length);
        int at = 0;
        while (ids[at] != harbour.position) at++;

        EntryDetailsActivity activity = TestFeeds.launch(EntryDetailsActivity.class,
                open(EntryDetailsActivity.class, harbour, false));
        ViewPager2 pager = activity.findViewById(R.id.viewPager2);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(at, pager.getCurrentItem());
        // The subtitle counts from 1. For example, with at = 3 it reads "4/12".
        assertEquals((at + 1) + "/12", activity.getSupportActionBar().getSubtitle().toString());

        // Passing false moves to the next page at once, without a scroll animation.
        pager.setCurrentItem(at + 1, false);
        int nextId = ids[at + 1];
        PagePosition following = onDisk(() -> cache.getPageById(nextId));
        // After the move, the subtitle shows one more. For example, with at = 3 it now reads
        // "5/12".
        assertEquals((at + 2) + "/12", activity.getSupportActionBar().getSubtitle().toString());
        assertFalse(following.title.equals(harbour.title));
        // findCurrentFragment gives the fragment of the page now shown, whose HTML must hold the
        // next entry's title.
        assertTrue(shownHtml(activity.findCurrentFragment()).contains(following.title));
        waitFor(() -> cache.getPageById(nextId).isUnread == 0);
    }

    @Test
    public void aMailLinkInAnEntryOpensTheMailAppToItsAddress() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        PagePosition harbour = entry(cache, "Harbour wins after a long wait");
        EntryDetailActivity activity = TestFeeds.launch(EntryDetailActivity.class,
                open(EntryDetailActivity.class, harbour, true));
        EntryDetailFragment detail = (EntryDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
        shownHtml(detail);
        WebView webView = detail.requireView().findViewById(R.id.detailWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // true means the web view does not load the mailto link and the app handles it itself, by
        // starting the ACTION_SENDTO intent checked below.
        assertTrue(client.shouldOverrideUrlLoading(webView, WebViewTest.tap("mailto:editor@example.org")));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:editor@example.org", mail.getDataString());
    }

    @Test
    public void thePagedScreenOfACategoryKeepsItsEntriesWhenRecreated() {
        CacheRepository cache = TestFeeds.start();
        TestFeeds.syncAll(cache);
        // The lambda returns the first category titled "Sports", or fails the test with an
        // AssertionError if there is none.
        PageState sports = onDisk(() -> {
            for (PageState category : cache.getAllCategories()) {
                if ("Sports".equals(category.title)) return category;
            }
            throw new AssertionError("no Sports category");
        });
        int[] ids = onDisk(() -> cache.getDatabase().getEntryDao().getPageIdsById(sports.id));
        assertTrue(ids.length > 0);
        // The category must hold fewer entries than all items, so a pager that showed every entry
        // would fail the count checks below.
        assertFalse(ids.length == onDisk(() -> cache.getDatabase().getEntryDao().getPageIdCounts()).length);
        PagePosition first = onDisk(() -> cache.getPageById(ids[0]));
        Intent intent = open(EntryDetailsActivity.class, first, false);
        // "cat_id" and "is_category" are written into the intent's "i_bundle" before the screen is
        // built. The count check below shows that they narrow the pager to the category's entries.
        intent.getBundleExtra("i_bundle").putInt("cat_id", sports.id);
        intent.getBundleExtra("i_bundle").putBoolean("is_category", true);

        ActivityController<EntryDetailsActivity> screen = Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup();
        try {
            ViewPager2 pager = screen.get().findViewById(R.id.viewPager2);
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
            assertEquals(ids.length, pager.getAdapter().getItemCount());

            // Turning the device rebuilds the screen from its saved state: still the category's entries.
            screen.recreate();
            ViewPager2 again = screen.get().findViewById(R.id.viewPager2);
            waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() > 0);
            // After recreate, the pager still holds only the category's entries, not all items.
            assertEquals(ids.length, again.getAdapter().getItemCount());
        } finally {
            // The controller is torn down in finally, so the activity is destroyed even when an
            // assertion fails.
            screen.pause().stop().destroy();
        }
    }
}
