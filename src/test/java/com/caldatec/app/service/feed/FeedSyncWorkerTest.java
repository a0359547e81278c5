/*
 * Drives FeedSyncWorker through WorkManager under Robolectric, against a cache that
 * TestFeeds.start seeds. Each test reads the stored entries back through onDisk and entry to check
 * what a sync wrote. syncFeed enqueues one feed's refresh and blocks until its unique work reports
 * SUCCEEDED, so every assertion after it sees the finished write. Each test starts its own seeded
 * cache, and tearDown calls TestFeeds.stop after it.
 */
package com.caldatec.app.service.feed;

import static com.caldatec.app.TestFeeds.entry;
import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.TestFeeds;

import app.cache.CacheRepository;
import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a feed sync stores: entries under their feed's title and home switch, Atom read like RSS,
 * article pages scraped where the feed options ask, flags kept across syncs, the storage limit,
 * and a feed whose site fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncWorkerTest {

    /**
     * WorkManager lookups and the storage-limit preference both go through this Robolectric
     * application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // JUnit runs this after each test, even a failed one, so what TestFeeds.start set up is
        // stopped before the next test starts its own.
        TestFeeds.stop();
    }

    /** One feed's refresh, as a feed list's pull-to-refresh enqueues it; done when the worker is. */
    private void syncFeed(int feedId) {
        // The unique work name is the fixed prefix plus the feed id, so feed 3 is watched under
        // "feed_refresh_work_name3".
        FeedSyncWorker.enqueueFeedSync(context, feedId);
        // get(0) takes the single WorkInfo kept under the unique name. A run that ends FAILED
        // never meets this condition.
        waitFor(() -> WorkManager.getInstance(context).getWorkInfosForUniqueWork("feed_refresh_work_name" + feedId)
                .get().get(0).getState() == WorkInfo.State.SUCCEEDED);
    }

    private static List<String> titles(CacheRepository cache) {
        List<String> titles = new ArrayList<>();
        // Titles come out in the order getAllPageIds returns ids, with a separate onDisk read for
        // each page. The storage-limit test compares that order as a whole string.
        for (int id : onDisk(cache::getAllPageIds)) titles.add(onDisk(() -> cache.getPageById(id)).title);
        return titles;
    }

    @Test
    public void anAtomFeedSyncedTwiceKeepsItsEntriesFlagsAndHomeSwitch() {
        CacheRepository cache = TestFeeds.start();
        Feed tech = onDisk(() -> cache.getCategoryByTitle(TestFeeds.TECH));
        syncFeed(tech.id);
        // The Atom entry's author, link and updated time land in author, url and date. dateMillis
        // is the same instant as date, in epoch milliseconds.
        PagePosition display = entry(cache, "Display changes on Sunday");
        assertEquals("Lea Novak", display.author);
        assertEquals("http://127.0.0.1:8089/articles/tech/display-changes-on-sunday.html", display.url);
        assertEquals("2024-04-15T12:30:00Z", display.date);
        assertEquals(1713184200000L, display.dateMillis);

        // Read in the detail screen, and another one bookmarked there.
        String read = entry(cache, "Router plans for the summer").url;
        // replaceTags with 0 marks the router entry read, and replacePageTags with 1 bookmarks the
        // display entry. Each block returns null only because onDisk takes a value-returning
        // callable.
        onDisk(() -> { cache.replaceTags(0, Collections.singletonList(read)); return null; });
        onDisk(() -> { cache.replacePageTags(1, Collections.singletonList(display.url)); return null; });

        syncFeed(tech.id);
        // Still six entries after the second sync, so a resync updates rows instead of adding them
        // again.
        assertEquals(6, titles(cache).size());
        PagePosition router = entry(cache, "Router plans for the summer");
        assertEquals(0, router.isUnread);
        assertEquals(0, router.isBookmarked);
        PagePosition bookmarked = entry(cache, "Display changes on Sunday");
        assertEquals(1, bookmarked.isBookmarked);
        // The bookmark and the read flag are kept apart: the bookmarked entry stays unread, and
        // the read entry stays unbookmarked.
        assertEquals(1, bookmarked.isUnread);
        for (String title : titles(cache)) {
            PagePosition e = entry(cache, title);
            // The title is the assertion message, so a failure names the entry that lost its feed
            // title or home switch.
            assertEquals(title, "Tech Weekly", e.feedTitle);
            assertEquals(title, 1, e.isShowInHome);
        }
    }

    @Test
    public void aFeedWithPageOptionsStoresTheArticleTextItsQueryPicks() {
        CacheRepository cache = TestFeeds.start();
        syncFeed(onDisk(() -> cache.getCategoryByTitle(TestFeeds.NEWS)).id);
        // Beyond the worker's success, this also waits until all six entries are on disk before
        // one is read.
        waitFor(() -> cache.getAllPageIds().size() == 6);
        PagePosition harbour = entry(cache, "Harbour wins after a long wait");
        // The article body is present and the share and related blocks are absent, so content
        // holds only what the feed's page query selects. The thumbnail also comes from the page.
        assertTrue(harbour.content, harbour.content.contains("Told in three chapters, each from a different point of view."));
        assertFalse(harbour.content, harbour.content.contains("Share this article"));
        assertFalse(harbour.content, harbour.content.contains("More from"));
        assertEquals("http://127.0.0.1:8089/img/teal.png", harbour.thumbUrl);
        assertEquals("Daily News", harbour.feedTitle);
        assertEquals(1, harbour.isShowInHome);
    }

    @Test
    public void theStorageLimitKeepsTheNewestEntries() {
        CacheRepository cache = TestFeeds.start();
        // With a limit of 4, only four of the feed's entries survive the sync.
        AppPreferences.setItemsStorageLimit(context, 4);
        syncFeed(onDisk(() -> cache.getCategoryByTitle(TestFeeds.SPORTS)).id);
        assertEquals("[Match changes on Sunday, Relay tests with a new team, Final plans for the summer, "
                + "Regatta wins after a long wait]", titles(cache).toString());
    }

    @Test
    public void aFeedWhoseSiteFailsStoresNothingAndTheSyncStillSucceeds() {
        CacheRepository cache = TestFeeds.start();
        Feed sports = onDisk(() -> cache.getCategoryByTitle(TestFeeds.SPORTS));
        Feed missing = new Feed();
        // The new feed sits in the Sports category with isFetch set to 1, so the sync fetches its
        // address, which the test site fails to serve.
        missing.categoryId = sports.categoryId;
        missing.title = "Gone";
        missing.feedUrl = "http://127.0.0.1:8089/rss/gone.xml";
        missing.isFetch = 1;
        onDisk(() -> { cache.insertSubCategories(Collections.singletonList(missing)); return null; });
        // The inserted row is found by passing its feed URL to getCategoryByTitle.
        syncFeed(onDisk(() -> cache.getCategoryByTitle(missing.feedUrl)).id);
        // syncFeed returned, so the work SUCCEEDED, yet no entry was stored.
        assertTrue(titles(cache).isEmpty());
    }
}
