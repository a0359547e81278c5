/*
 * Checks that syncing a stored feed entry a second time replaces its title, image and content but
 * keeps its stored date, timestamp, and read and bookmark flags. parsed fills an entry through one
 * set of field names (pubDate, link, isNew, isRead), and shown reads it back through another
 * (date, guid, unread, favorite); the first assertion passes only if both sets land on the same
 * columns. Every query runs through onDisk on a single disk thread that the database's
 * TaskExecutors share. tearDown closes the database there and clears the AppDatabase and
 * CacheRepository singletons before shutting that thread down.
 */
package com.caldatec.app.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.cache.CacheRepository;
import app.cache.dao.category.PageDao;
import app.cache.model.category.PagePosition;
import app.util.TaskExecutors;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * An entry stored under the names FeedParser and FeedSyncWorker write, read in the list, then
 * synced again: FeedSyncWorker builds the update from the stored row under its own names.
 */
@RunWith(RobolectricTestRunner.class)
// The database layer alone, on a plain Application: MyApplication would open and seed it on its own executors.
@Config(application = Application.class)
public class FeedEntryNamesTest {

    /**
     * LINK is both the entry's link and its lookup key: getPageByName(LINK) finds the row, and
     * shown reports it as the guid.
     */
    private static final String LINK = "http://127.0.0.1:8089/articles/news/bridge.html";

    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    /** Room refuses queries on the main thread; the open callbacks queue the seeding behind the first job. */
    private <T> T onDisk(Callable<T> job) throws Exception {
        T result = disk.submit(job).get(30, TimeUnit.SECONDS);
        // The empty job waits for the seeding that the open callbacks queued behind the first
        // query.
        disk.submit(() -> { }).get(30, TimeUnit.SECONDS);
        return result;
    }

    @After
    public void tearDown() throws Exception {
        // The database is closed on the disk thread before shutdownNow, because a shut-down
        // executor would reject the close.
        if (AppDatabase.instance != null) disk.submit(AppDatabase.instance::close).get(30, TimeUnit.SECONDS);
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
        disk.shutdownNow();
    }

    /**
     * The two calls differ in title, image and timestamp, so the final read shows which value came
     * from the first parse and which from the second; isNew 1 with isRead 0 reads back as unread
     * 1.
     */
    private static PagePosition parsed(int feedId, String title, String image, long timestamp) {
        PagePosition item = new PagePosition();
        item.feedId = feedId;
        item.title = title;
        item.pubDate = "Mon, 06 May 2024 08:00:00 GMT";
        item.timestamp = timestamp;
        item.link = LINK;
        item.imageUrl = image;
        item.content = "<p>" + title + "</p>";
        item.snippet = title;
        item.isNew = 1;
        item.isRead = 0;
        return item;
    }

    private static String shown(PagePosition e) {
        return e.title + "|" + e.imageUrl + "|" + e.date + "|" + e.timestamp + "|" + e.guid
                + "|unread " + e.unread + "|favorite " + e.favorite;
    }

    @Test
    public void aSyncedAgainEntryKeepsItsDateAndItsReadAndBookmarkFlags() throws Exception {
        CacheRepository cache = CacheRepository.getInstance(AppDatabase.getInstance(
                RuntimeEnvironment.getApplication(), new TaskExecutors(disk, disk, new TaskExecutors.MainThreadExecutor())));
        // The first query opens the database; its result is discarded and serves only to let the
        // seeding finish.
        onDisk(cache::getAllCategories);
        int feedId = onDisk(() -> cache.getCategoryByTitle("http://127.0.0.1:8089/rss/news.xml")).id;
        onDisk(() -> cache.insertPageList(Collections.singletonList(parsed(feedId, "Bridge opens", "a.jpg", 1714982400000L))));
        assertEquals("Bridge opens|a.jpg|Mon, 06 May 2024 08:00:00 GMT|1714982400000|" + LINK + "|unread 1|favorite 0",
                shown(onDisk(() -> cache.getPageByName(LINK))));

        // Opened and bookmarked: isUnread = 0, isBookmarked = 1.
        PageDao entries = cache.getDatabase().getEntryDao();
        // Both calls select the row by its link, passing the new flag value first: 0 marks the
        // entry read and 1 marks it bookmarked.
        onDisk(() -> { entries.replacePageTags(0, Collections.singletonList(LINK)); return null; });
        onDisk(() -> { entries.replaceTagsById(1, Collections.singletonList(LINK)); return null; });

        // The next sync parses the item again and updates the stored row, as FeedSyncWorker.saveEntries.
        PagePosition item = parsed(feedId, "Bridge opens today", "b.jpg", 1714990000000L);
        onDisk(() -> {
            // The stored row is found by feed id and link; the update below copies its identity
            // and keeps fields from it.
            PagePosition cursorItem = cache.getPageByIdAndName(item.feedId, item.link);
            PagePosition page = new PagePosition();
            // The id is copied from the stored row, so the update targets that row; the check on
            // getAllPageIds confirms that no second row appeared.
            page.id = cursorItem.id;
            page.feedId = cursorItem.feedId;
            page.categoryId = cursorItem.categoryId;
            page.feedTitle = item.feedTitle;
            page.title = item.title;
            page.description = item.description;
            // The date and timestamp come from the stored row, not from the new parse, so
            // 1714990000000 is dropped and 1714982400000 stays.
            page.date = cursorItem.date;
            page.timestamp = cursorItem.timestamp;
            page.link = cursorItem.link;
            page.content = item.content;
            page.author = item.author;
            // readStatus and savedStatus are copied from the stored row, so the read and bookmark
            // flags set above survive the sync and read back as unread 0 and favorite 1.
            page.readStatus = cursorItem.readStatus;
            page.savedStatus = cursorItem.savedStatus;
            // The image is taken from the new parse, so b.jpg replaces a.jpg.
            page.imageUrl = item.imageUrl;
            return cache.updatePages(Collections.singletonList(page));
        });

        List<Integer> ids = onDisk(cache::getAllPageIds);
        assertEquals(1, ids.size());
        assertEquals("Bridge opens today|b.jpg|Mon, 06 May 2024 08:00:00 GMT|1714982400000|" + LINK + "|unread 0|favorite 1",
                shown(onDisk(() -> cache.getPageByName(LINK))));
    }
}
