/*
 * Robolectric tests that open the app's Room database through AppDatabase.getInstance and
 * CacheRepository.getInstance, check the rows the open callbacks seed, and exercise inserts,
 * updates, full-text search and persistence across a reopen. Every query goes through onDisk,
 * which runs it on the single-thread executor that the database's TaskExecutors also use. That way
 * a job, and any seeding queued behind it, has finished before the assertion reads the result.
 * tearDown closes the database on that same thread and clears both singletons, so each test, and
 * the reopen inside the first test, builds fresh instances rather than reusing a closed one.
 */
package com.caldatec.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import app.cache.CacheRepository;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FetchState;
import app.cache.feed.filter.FilterByType;
import app.cache.feed.sort.SortByDate;
import app.cache.feed.view.ViewCompact;
import app.cache.feed.view.ViewOption;
import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageState;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The database as the app opens it: AppDatabase.getInstance with the app's executors, seeded from
 * the shipped module_*.json assets by the open callbacks on the disk executor.
 */
@RunWith(RobolectricTestRunner.class)
// The database layer alone, on a plain Application: MyApplication would open and seed it on its own executors.
@Config(application = Application.class)
public class AppDatabaseTest {

    /**
     * Key that getCategoryByTitle is queried with for the seeded news feed: the lookup matches
     * this address, while the row's title field reads "Daily News".
     */
    private static final String NEWS_FEED = "http://127.0.0.1:8089/rss/news.xml";

    private Context context;
    /**
     * One thread serves as both disk and network executor, so the seeding queued by the open
     * callbacks shares one queue with the test's jobs and runs in submission order.
     */
    private ExecutorService disk;
    private TaskExecutors executors;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        disk = Executors.newSingleThreadExecutor();
        executors = new TaskExecutors(disk, disk, new TaskExecutors.MainThreadExecutor());
    }

    @After
    public void tearDown() throws Exception {
        // The close must come before shutdownNow, because close submits its work to disk, and a
        // shut-down executor rejects new tasks.
        close();
        disk.shutdownNow();
    }

    /** Room refuses queries on the main thread: run on the disk executor, after what it queued. */
    private <T> T onDisk(Callable<T> job) throws Exception {
        // The timed get makes a stuck query fail the test after 30 seconds instead of hanging it,
        // and an exception thrown by the job comes back as an ExecutionException.
        T result = disk.submit(job).get(30, TimeUnit.SECONDS);
        // The open callbacks queue the seeding behind this job; wait for it too.
        disk.submit(() -> { }).get(30, TimeUnit.SECONDS);
        return result;
    }

    private CacheRepository open() throws Exception {
        // getInstance hands back the existing singletons when they are set, which is why close
        // clears both before a reopen.
        CacheRepository repository = CacheRepository.getInstance(AppDatabase.getInstance(context, executors));
        // The first query opens the database, and its result is thrown away: the seeding that the
        // open callbacks queue runs after it, and onDisk's trailing empty job waits for that
        // seeding to finish.
        onDisk(() -> repository.getAllCategories());
        return repository;
    }

    private void close() throws Exception {
        // The null check covers a test that failed before opening, and a tearDown that follows a
        // close done inside the test.
        if (AppDatabase.instance != null) {
            AppDatabase db = AppDatabase.instance;
            // The close runs on the disk thread, so it comes after every job already queued that
            // touches the database.
            disk.submit(db::close).get(30, TimeUnit.SECONDS);
        }
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    /**
     * Joins title, uniqueId and isChannel with "/", so one string comparison checks the order and
     * three fields; for example, a row titled Movies with uniqueId 2 and isChannel 0 becomes
     * "Movies/2/0".
     */
    private static List<String> titles(List<? extends FeedItemLink> items) {
        List<String> titles = new ArrayList<>();
        for (FeedItemLink item : items) titles.add(item.title + "/" + item.uniqueId + "/" + item.isChannel);
        return titles;
    }

    @Test
    public void seedsTheShippedModulesAndKeepsStoredRowsAcrossAReopen() throws Exception {
        CacheRepository repository = open();

        List<String> categories = new ArrayList<>();
        for (PageState category : onDisk(repository::getAllCategories)) categories.add(category.title);
        assertEquals("[News, Sports]", categories.toString());
        Feed news = onDisk(() -> repository.getCategoryByTitle(NEWS_FEED));
        assertEquals("Daily News", news.title);
        assertNotNull(onDisk(() -> repository.getCategoryByTitle("https://deeplink.co2.fake")));
        assertEquals("[Movies/2/0, Series/3/0]", titles(onDisk(() -> repository.getItemsByName("sub_module_video"))).toString());
        assertEquals("[Channel/UCstandinchannel0000001/1]",
                titles(onDisk(() -> repository.getItemsByName("sub_module_youtube"))).toString());
        // The first rows of links and snapshots must also come from the seeded assets, not only
        // categories and module items.
        assertEquals("Music", onDisk(repository::getAllLinks).get(0).title);
        assertEquals("Shorts", onDisk(repository::getAllSnapshots).get(0).title);

        // An entry of the news feed and a post of the video module, then the app starts again.
        PagePosition entry = new PagePosition();
        // The feedId ties the entry to the seeded news feed, and the id returned by insertPage is
        // what finds it again after the reopen.
        entry.feedId = news.id;
        entry.title = "Kept entry";
        entry.url = "http://127.0.0.1:8089/rss/news/kept";
        int entryId = onDisk(() -> repository.insertPage(entry));
        ViewOption post = new ViewOption();
        post.postId = "p1";
        post.title = "Kept post";
        post.format = "video";
        // The post is linked to the id of the first sub_module_video item, Movies, so it belongs
        // to a seeded module.
        post.videoModuleId = onDisk(() -> repository.getItemsByName("sub_module_video")).get(0).id;
        onDisk(() -> repository.insertViewOptions(Collections.singletonList(post)));

        // Reopening runs the open callbacks again; the final check that the categories still
        // number two shows that a second seeding does not duplicate them, and the kept entry and
        // post show that stored rows survive the close.
        close();
        CacheRepository reopened = open();

        assertEquals("Kept entry", onDisk(() -> reopened.getPageById(entryId)).title);
        assertEquals("[Kept post]", onDisk(() -> {
            List<String> kept = new ArrayList<>();
            for (ViewOption p : reopened.getDatabase().getMuvPostDao().getVideoPosts(10)) kept.add(p.title);
            return kept;
        }).toString());
        assertEquals(2, onDisk(reopened::getAllCategories).size());
    }

    @Test
    public void storesEntriesAndFindsThemByFullTextSearch() throws Exception {
        CacheRepository repository = open();
        int feedId = onDisk(() -> repository.getCategoryByTitle(NEWS_FEED)).id;
        List<PagePosition> entries = new ArrayList<>();
        for (String title : new String[] {"Harbour bridge opens", "Election results"}) {
            PagePosition entry = new PagePosition();
            entry.feedId = feedId;
            entry.title = title;
            entry.content = "<p>" + title + " today</p>";
            // The hashCode of each title gives the two entries distinct urls, which getPageByName
            // then looks up.
            entry.url = "http://127.0.0.1:8089/rss/news/" + title.hashCode();
            entry.isUnread = 1;
            entry.isShowInHome = 1;
            entries.add(entry);
        }
        onDisk(() -> repository.insertPageList(entries));

        PagePosition stored = onDisk(() -> repository.getPageByName(entries.get(0).url));
        assertEquals("Harbour bridge opens", stored.title);
        assertEquals(feedId, stored.feedId);
        // This is the full-text query: "bridge" occurs only in the first entry's title and
        // content, so exactly one row matches.
        List<PagePosition> found = onDisk(() -> repository.getDatabase().getEntryDao().getPagesByName("bridge"));
        assertEquals(1, found.size());
        // The position compares the search hit with the row read by url, proving both lookups
        // found the same stored entry.
        assertEquals(stored.position, found.get(0).position);

        // An update re-indexes the row: the old words no longer match, the new ones do.
        stored.title = "Tunnel opens";
        // The content is replaced as well, so "bridge" no longer appears in either indexed field.
        stored.content = "Tunnel";
        onDisk(() -> repository.updatePages(Collections.singletonList(stored)));
        assertEquals(0, onDisk(() -> repository.getDatabase().getEntryDao().getPagesByName("bridge")).size());
        // The lowercase "tunnel" finds "Tunnel opens", so the search ignores case.
        assertEquals("Tunnel opens", onDisk(() -> repository.getDatabase().getEntryDao().getPagesByName("tunnel")).get(0).title);
    }

    @Test
    public void storesAndReadsPostsOfEachFamilyAndTheWatchPosition() throws Exception {
        CacheRepository repository = open();

        ViewCompact saved = new ViewCompact();
        saved.viewMode = "v1";
        saved.title = "Saved video";
        saved.dateMillis = 1700000000000L;
        saved.isWeb = 1;
        saved.timestamp = 5;
        onDisk(() -> repository.insertLinkRefItem(saved));
        ViewCompact video = onDisk(() -> repository.getLinkRefItemByName("v1"));
        // One joined string checks that title, dateMillis, isWeb and timestamp all survive the
        // round trip under the key v1.
        assertEquals("Saved video/1700000000000/1/5", video.title + "/" + video.dateMillis + "/" + video.isWeb + "/" + video.timestamp);

        SortByDate recent = new SortByDate();
        recent.sortKey = "m1";
        recent.title = "Recent story";
        recent.isIFrame = 1;
        onDisk(() -> repository.insertTag(recent));
        recent.title = "Recent story, edited";
        // The update reuses the same sortKey, m1, so it changes the stored row: the read-back has
        // the edited title and still has isIFrame 1.
        onDisk(() -> repository.updateTag(recent));
        SortByDate story = onDisk(() -> repository.getTagByName("m1"));
        assertEquals("Recent story, edited/1", story.title + "/" + story.isIFrame);

        FilterByType muv = new FilterByType();
        muv.filterValue = "u1";
        muv.title = "Recent music";
        muv.streamData = "{}";
        onDisk(() -> repository.insertTagRef(muv));
        FilterByType music = onDisk(() -> repository.getTagRefByName("u1"));
        assertEquals("Recent music/{}", music.title + "/" + music.streamData);
        // The lambda returns null only because Callable needs a value; deleting by the filter
        // value u1 removes the only tag ref, leaving getAllTagRefs empty.
        onDisk(() -> { repository.deleteTagLinks(Collections.singletonList("u1")); return null; });
        assertEquals(0, onDisk(repository::getAllTagRefs).size());

        FetchState watched = new FetchState();
        watched.key = "v1";
        watched.retryCount = 2;
        watched.startTime = 90000L;
        watched.endTime = 1700000000000L;
        // No FetchState for v1 is inserted earlier in this test, yet the read-back finds one, so
        // updateCategory has to store a row for a key that is not there yet.
        onDisk(() -> { repository.updateCategory(watched); return null; });
        FetchState position = onDisk(() -> repository.getCategoryItemByName("v1"));
        assertEquals("2/90000/1700000000000", position.retryCount + "/" + position.startTime + "/" + position.endTime);
    }
}
