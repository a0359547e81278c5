package com.caldatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.service.feed.FeedPeriodicSyncWorker;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/**
 * Test support for the feed screens: the stand-in server, WorkManager whose workers run on a
 * worker thread (TestWork.init with an executor), and the app's database seeded from
 * module_feeds.json. Room refuses the main thread, so tests read it through onDisk.
 */
public final class TestFeeds {

    public static final String NEWS = "http://127.0.0.1:8089/rss/news.xml";
    public static final String TECH = "http://127.0.0.1:8089/rss/tech.xml";
    public static final String SPORTS = "http://127.0.0.1:8089/rss/sports.xml";

    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private TestFeeds() {
    }

    /** @return the app's repository once the feeds are seeded. */
    public static CacheRepository start() {
        StandIn.start();
        // A database a late thread of an earlier test opened again.
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        TestWork.init(app, Executors.newSingleThreadExecutor());
        CacheRepository cache = app.getRepository();
        waitFor(() -> cache.getCategoryByTitle(SPORTS) != null);
        return cache;
    }

    /**
     * Syncs every feed as the background sync does (FeedPeriodicSyncWorker.runSync) and waits until
     * all 18 entries of the three stand-in feeds are stored (the news articles are scraped after the
     * worker returns).
     */
    public static void syncAll(CacheRepository cache) {
        FeedPeriodicSyncWorker.runSync(RuntimeEnvironment.getApplication());
        waitFor(() -> cache.getAllPageIds().size() == 18);
    }

    /** The stored entry with this title. */
    public static PagePosition entry(CacheRepository cache, String title) {
        return onDisk(() -> {
            for (int id : cache.getAllPageIds()) {
                PagePosition entry = cache.getPageById(id);
                if (title.equals(entry.title)) return entry;
            }
            throw new AssertionError("no entry " + title);
        });
    }

    /** Runs a database job on a background thread and waits for it. */
    public static <T> T onDisk(Callable<T> job) {
        try {
            return DISK.submit(job).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the condition, checked on a background thread, holds, running the main looper
     * meanwhile and moving its clock along (posts the screens delay come due). Up to a minute: the
     * first test of a run loads and instruments many classes.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long giveUp = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(onDisk(condition))) return;
            if (System.currentTimeMillis() > giveUp) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts a screen as Robolectric does (created, started, resumed, visible) in touch mode, as
     * under a finger (out of it, a search field the screen clears takes the focus back); stop ends
     * it.
     */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens the test started, so none of them reads the database any more, and lets
     * the next test open a database of its own. The old one is left open: a late thread of the test
     * (a page of a list loading) may still use it, and closing it would wait for that thread.
     */
    public static void stop() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            try {
                SCREENS.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended
            }
        }
        SCREENS.clear();
        shadowOf(Looper.getMainLooper()).idle();
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }
}
