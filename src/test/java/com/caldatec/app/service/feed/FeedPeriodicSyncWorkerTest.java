/*
 * Checks that FeedPeriodicSyncWorker.schedule leaves exactly one periodic work item under its
 * unique name with a one-hour interval, even when called twice, and that runSync stores the
 * entries of every feed. TestFeeds.start supplies the repository to check, and tearDown's
 * TestFeeds.stop undoes it.
 */
package com.caldatec.app.service.feed;

import static com.caldatec.app.TestFeeds.onDisk;
import static com.caldatec.app.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.caldatec.app.TestFeeds;

import app.cache.CacheRepository;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Background sync: schedule enqueues one hourly sync however often the app starts, and runSync
 * fetches the entries of every feed from the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPeriodicSyncWorkerTest {

    @After
    public void tearDown() {
        TestFeeds.stop();
    }

    @Test
    public void scheduleEnqueuesThePeriodicSyncAndRunSyncFetchesNewEntries() throws Exception {
        CacheRepository cache = TestFeeds.start();
        Context context = RuntimeEnvironment.getApplication();

        FeedPeriodicSyncWorker.schedule(context);
        // A second schedule under the same unique name still leaves a single WorkInfo.
        FeedPeriodicSyncWorker.schedule(context);
        List<WorkInfo> periodic = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("feeds_periodic_sync_work_name").get();
        assertEquals(1, periodic.size());
        assertTrue(periodic.get(0).getTags().contains(FeedPeriodicSyncWorker.class.getName()));
        // WorkInfo exposes no repeat interval, so the WorkSpec is read from WorkManager's own
        // database by the work's id.
        WorkSpec spec = WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao()
                .getWorkSpec(periodic.get(0).getId().toString());
        // One hour is 3,600,000 milliseconds.
        assertEquals(TimeUnit.HOURS.toMillis(1), spec.intervalDuration);

        FeedPeriodicSyncWorker.runSync(context);
        // Polls until 18 entry ids are stored, the total across all feeds once the sync has
        // finished.
        waitFor(() -> cache.getAllPageIds().size() == 18);
        assertEquals("Derby opens this week", onDisk(() ->
                cache.getPageByName("http://127.0.0.1:8089/articles/sports/derby-opens-this-week.html")).title);
        // The entry's feedTitle comes from its feed, so an entry of the tech feed reads "Tech
        // Weekly".
        assertEquals("Tech Weekly", onDisk(() ->
                cache.getPageByName("http://127.0.0.1:8089/articles/tech/display-changes-on-sunday.html")).feedTitle);
    }
}
