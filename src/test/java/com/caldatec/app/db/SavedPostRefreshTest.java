package com.caldatec.app.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import app.util.TaskExecutors;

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
 * A saved video as the detail screen stores it, refreshed the way VideoPostSavedWorker does it
 * (the row read back, changed under the worker's names and under column names, updated), then
 * read as the saved list reads it.
 */
@RunWith(RobolectricTestRunner.class)
// The database layer alone, on a plain Application: MyApplication would open and seed it on its own executors.
@Config(application = Application.class)
public class SavedPostRefreshTest {

    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() throws Exception {
        AppDatabase db = AppDatabase.instance;
        if (db != null) disk.submit(db::close).get(30, TimeUnit.SECONDS);
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
        disk.shutdownNow();
    }

    /** Room refuses queries on the main thread. */
    private <T> T onDisk(Callable<T> job) throws Exception {
        return disk.submit(job).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void aRefreshedSavedPostKeepsItsSavedTimeAndTakesTheNewPost() throws Exception {
        TaskExecutors executors = new TaskExecutors(disk, disk, new TaskExecutors.MainThreadExecutor());
        CacheRepository repository = CacheRepository.getInstance(
                AppDatabase.getInstance(RuntimeEnvironment.getApplication(), executors));

        // VideoPostDetailExoActivity.savePostRecord
        ViewCompact saved = new ViewCompact();
        saved.viewMode = "41";
        saved.title = "Old title";
        saved.content = "Old text";
        saved.format = "video";
        saved.blogUrl = "http://127.0.0.1:8089/old";
        saved.isIframe = 1;
        saved.timestamp = 1000L;
        onDisk(() -> repository.insertLinkRefItem(saved));

        // VideoPostSavedWorker.saveVideoPosts
        ViewCompact row = onDisk(() -> repository.getLinkRefItemByName("41"));
        row.title = "New title";
        row.timestamp = 1704153600000L;
        row.content = "New text";
        row.thumbnail = "http://127.0.0.1:8089/new.jpg";
        row.link = "http://127.0.0.1:8089/new";
        row.web = 1;
        row.hasIframe = 0;
        onDisk(() -> repository.updateLinkRefItem(row));

        List<ViewCompact> list = onDisk(repository::getAllMediaItems);
        assertEquals(1, list.size());
        ViewCompact post = list.get(0);
        assertEquals("New title|New text|http://127.0.0.1:8089/new.jpg|http://127.0.0.1:8089/new|1|0",
                post.title + "|" + post.content + "|" + post.thumb + "|" + post.url + "|" + post.isWeb + "|" + post.isIFrame);
        // The post's date goes to dateMillis; the saved list still orders by the time it was saved.
        assertEquals(1704153600000L, post.dateMillis);
        assertEquals(1000L, post.timestamp);
    }
}
