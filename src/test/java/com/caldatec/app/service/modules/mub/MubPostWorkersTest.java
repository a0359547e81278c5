/*
 * Runs MubPostWorker and MubPostSavedWorker through WorkManager under Robolectric, with the app
 * MubScreens.start prepares and the site StandIn.start serves at base. Each test then checks
 * mub_post rows and AppPreferences. run records the work ids already under a tag, runs the
 * enqueue, and waits for a new id to finish, so repeated enqueues under one tag are told apart.
 * stored flattens each row into one space-joined string in the tab's order, so whole rows, and
 * whole lists of them, can be compared at once.
 */
package com.caldatec.app.service.modules.mub;

import static app.ui.modules.mub.related.MubScreens.onDisk;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.cache.feed.FeedItemStats;
import app.cache.feed.sort.SortByRating;
import app.ui.modules.mub.related.MubScreens;
import app.util.AppPreferences;
import standin.StandIn;

/**
 * The mub workers, run through WorkManager against the stand-in site: what a category's pages and
 * a saved post's refresh store.
 */
@RunWith(RobolectricTestRunner.class)
public class MubPostWorkersTest {

    private MyApplication app;
    /**
     * Address prefix of the site. The expected thumbnail, poster and page strings are built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
        base = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    /**
     * Runs the enqueue and waits for the work it added under the tag to finish.
     */
    private WorkInfo run(String tag, Runnable enqueue) {
        // Without this snapshot, an earlier finished run under the same tag would satisfy the wait
        // at once.
        java.util.Set<java.util.UUID> before = new java.util.HashSet<>();
        for (WorkInfo info : infos(tag)) before.add(info.getId());
        enqueue.run();
        // A one-element array, because the lambda can only capture effectively final locals. When
        // several new runs have finished, the last one in the list wins.
        WorkInfo[] done = new WorkInfo[1];
        waitFor(tag, () -> {
            for (WorkInfo info : infos(tag)) {
                if (!before.contains(info.getId()) && info.getState().isFinished()) done[0] = info;
            }
            return done[0] != null;
        });
        return done[0];
    }

    private List<WorkInfo> infos(String tag) {
        try {
            // get() blocks on the ListenableFuture. Its checked exceptions are wrapped so infos
            // can be called inside the waitFor lambda.
            return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The module's stored posts as the tab lists them: "postId title posta thumb videoUrl isWeb isIFrame".
     */
    private List<String> stored(int moduleId) {
        return onDisk(() -> {
            List<String> rows = new ArrayList<>();
            // Rows come out by timestamp ascending, then date descending. An empty videoUrl leaves
            // two spaces before the flags, as in the first row expected below.
            try (Cursor c = app.getDatabase().getOpenHelper().getReadableDatabase().query(
                    "SELECT postId, title, posta, thumb, videoUrl, isWeb, isIFrame FROM mub_post"
                            + " WHERE mubModuleId = ? ORDER BY timestamp ASC, date DESC", new Object[]{moduleId})) {
                while (c.moveToNext()) {
                    rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3)
                            + " " + c.getString(4) + " " + c.getInt(5) + " " + c.getInt(6));
                }
            }
            return rows;
        });
    }

    @Test
    public void aCategoryIsFetchedPageByPageUntilItsEnd() {
        // The first stored link is expected to be the Music category. Its id and uniqueId become
        // the module_id and cat_id the workers read.
        FeedItemStats music = onDisk(() -> app.getRepository().getAllLinks()).get(0);
        assertEquals("Music", music.title);
        Bundle args = new Bundle();
        args.putInt("module_id", music.id);
        args.putString("cat_id", music.uniqueId);

        assertEquals(WorkInfo.State.SUCCEEDED,
                run("mub_post_refresh_work" + music.id, () -> MubPostWorker.enqueueRefresh(app, args)).getState());
        List<String> rows = stored(music.id);
        // A refresh stores exactly the first page: 15 posts.
        assertEquals(15, rows.size());
        // The newest first: a web video keeps its page, poster and picture and both flags; a stream
        // post has neither flag.
        assertEquals("228 Last Lantern " + base + "img/teal.png " + base + "img/teal.png  0 0", rows.get(0));
        assertEquals("218 Velvet Bridge " + base + "img/green.png " + base + "img/green.png "
                + base + "wp/mub/velvet-bridge-218/ 1 1", rows.get(10));
        // The loading flag is cleared once the refresh has finished.
        assertFalse(AppPreferences.isCurrentMubPageLoadingAt(app, music.id));

        assertEquals(WorkInfo.State.SUCCEEDED,
                run("mub_load_more_work" + music.id, () -> MubPostWorker.enqueueLoadMore(app, args)).getState());
        rows = stored(music.id);
        // The second page adds 5 posts, giving 20, and the saved page number moves to 2.
        assertEquals(20, rows.size());
        assertTrue(rows.get(19).startsWith("201 Winter Orchard "));
        assertEquals(2, AppPreferences.getWpMubPageNumberAt(app, music.id));

        // Past the last page: the work reports a failure, and the next load more asks for the same page.
        WorkInfo end = run("mub_load_more_work" + music.id, () -> MubPostWorker.enqueueLoadMore(app, args));
        // Only the output flag is checked here, not the work state. The row count and page number
        // stay at 20 and 2.
        assertTrue(end.getOutputData().getBoolean("is_has_failed", false));
        assertEquals(20, stored(music.id).size());
        assertEquals(2, AppPreferences.getWpMubPageNumberAt(app, music.id));
        assertFalse(AppPreferences.isCurrentMubPageLoadingAt(app, music.id));

        // A refresh's first page takes the place of what was stored, twice over or not.
        assertEquals(WorkInfo.State.SUCCEEDED,
                run("mub_post_refresh_work" + music.id, () -> MubPostWorker.enqueueRefresh(app, args)).getState());
        assertEquals(WorkInfo.State.SUCCEEDED,
                run("mub_post_refresh_work" + music.id, () -> MubPostWorker.enqueueRefresh(app, args)).getState());
        // After two refreshes, the stored list equals the first 15 of the earlier 20. The refresh
        // dropped the load-more rows and did not store its page twice.
        assertEquals(rows.subList(0, 15), stored(music.id));
    }

    @Test
    public void aSavedPostIsRefreshedFromTheSiteWithItsPosterAndPicture() {
        // As the favourite sheet stores it.
        SortByRating saved = new SortByRating();
        // getMediaByName is later called with this post id, "203", to read the row back.
        saved.postId = "203";
        saved.title = "Old title";
        saved.format = "video";
        // lastUpdated is set to 1000, the value the refreshed row's timestamp is expected to carry
        // afterwards.
        saved.lastUpdated = 1000L;
        onDisk(() -> app.getRepository().insertMedia(saved));

        assertEquals(WorkInfo.State.SUCCEEDED,
                run("saved_mub_post_refresh_work", () -> MubPostSavedWorker.enqueueRefresh(app)).getState());
        SortByRating post = onDisk(() -> app.getRepository().getMediaByName("203"));
        assertEquals("Golden Lights", post.title);
        assertEquals(base + "img/orange.png", post.posta);
        assertEquals(base + "img/orange.png", post.thumb);
        assertEquals(base + "wp/mub/golden-lights-203/", post.videoUrl);
        assertEquals(1, post.isWeb);
        assertEquals(1, post.isIFrame);
        // Saved lists keep the time the post was saved.
        assertEquals(1000L, post.timestamp);
        assertTrue(AppPreferences.isSavedMubRefreshed(app));
    }

    @Test
    public void withNothingSavedTheRefreshFails() {
        // With no saved posts, the work ends FAILED and the refreshed preference stays false.
        assertEquals(WorkInfo.State.FAILED,
                run("saved_mub_post_refresh_work", () -> MubPostSavedWorker.enqueueRefresh(app)).getState());
        assertFalse(AppPreferences.isSavedMubRefreshed(app));
    }
}
