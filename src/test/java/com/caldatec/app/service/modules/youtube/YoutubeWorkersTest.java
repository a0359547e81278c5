/*
 * Runs the YouTube kind-video, search and kind-detail workers under Robolectric against
 * YoutubeTestApp. Work runs inline on the disk thread, so run, which wraps an enqueue in onDisk,
 * returns only after the work is done. Tests can then read rows, WorkInfos and AppPreferences at
 * once, with no polling. videos probes a fixed set of six video ids per kind, and searchResults
 * reads the search table through its paging source.
 */
package com.caldatec.app.service.modules.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.cache.feed.FeedItemLink;
import app.cache.feed.item.FeedItemFooter;
import app.cache.feed.item.FeedItemHeader;
import app.util.AppPreferences;

import com.caldatec.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import youtube.YoutubeTestApp;

/**
 * The rules the YouTube lists rest on, through WorkManager against the stand-in server: what a
 * kind's page stores, a page stored again, a page asked out of turn, a query replacing the one
 * before, and the kinds' titles.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeWorkersTest {

    /**
     * Playlist id handed both to addKind and to the first-page worker.
     */
    private static final String PLAYLIST = "PLstandinPlaylistOne000000000001";

    private MyApplication app;

    @Before
    public void setUp() {
        // Each worker runs at once on the thread that enqueues it (the test's disk thread).
        app = YoutubeTestApp.start(true);
    }

    @After
    public void tearDown() {
        YoutubeTestApp.stop();
    }

    private void run(Runnable enqueue) {
        YoutubeTestApp.onDisk(() -> {
            enqueue.run();
            return null;
        });
    }

    /**
     * No wait here: lastWork relies on run having already finished the work. A tag with no work
     * makes get(-1) throw.
     */
    private WorkInfo lastWork(String tag) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        return infos.get(infos.size() - 1);
    }

    private List<FeedItemFooter> videos(int kind) {
        return YoutubeTestApp.onDisk(() -> {
            List<FeedItemFooter> rows = new ArrayList<>();
            // Each id is looked up separately and missing rows are skipped. The result follows
            // this array's order, not storage order.
            for (String id : new String[] {"stdVid00001", "stdVid00002", "stdVid00003", "stdVid00004", "stdVid00005", "stdVid00006"}) {
                FeedItemFooter row = app.getRepository().getMediaRefByIdAndName(kind, id);
                if (row != null) rows.add(row);
            }
            return rows;
        });
    }

    @Test
    public void aPlaylistPageIsStoredOnceAsTheListsShowIt() {
        int kind = YoutubeTestApp.addKind(app, PLAYLIST, "Playlist", 6);
        run(() -> YoutubeKindVideoWorker.enqueueFirstPage(app, kind, PLAYLIST, false));

        List<FeedItemFooter> stored = videos(kind);
        assertEquals(6, stored.size());
        // The first probed id, stdVid00001. Its row is checked field by field.
        FeedItemFooter first = stored.get(0);
        assertEquals("Hidden Lantern live", first.title);
        assertEquals("Stand-in Channel One", first.channel);
        assertEquals("3:00", first.duration);
        assertEquals("1,000", first.views);
        assertEquals(1706788800000L, first.dateMillis);
        assertTrue(first.thumbUrl.endsWith("img/blue.png"));
        // One page holds the whole playlist: no token is kept.
        assertEquals("", AppPreferences.getYoutubeNextPageTokenAt(app, kind));

        // Fetched again, each video updates its row and keeps its place.
        run(() -> YoutubeKindVideoWorker.enqueueFirstPage(app, kind, PLAYLIST, false));
        assertEquals(1, (int) YoutubeTestApp.onDisk(() -> app.getRepository().countMediaRefs(kind, "stdVid00001")));
        assertEquals(first.footerCount, videos(kind).get(0).footerCount);
    }

    @Test
    public void aPageAskedOutOfTurnOrForAMissingKindFailsAndLetsTheListAskAgain() throws Exception {
        // A playlist id the server does not serve.
        int kind = YoutubeTestApp.addKind(app, "PLmissing", "Gone", 6);

        // The searching flag is set first, so its clearing by the failed work can be seen.
        AppPreferences.setYoutubeSearchingAt(app, kind, true);
        // A next page is asked for with no page token stored: a page out of turn. The work ends
        // FAILED.
        run(() -> YoutubeKindVideoWorker.enqueueNextPage(app, kind, "PLmissing", false));
        assertEquals(WorkInfo.State.FAILED, lastWork("tag_kind_load_more_work" + kind).getState());
        assertFalse(AppPreferences.isYoutubeSearchingAt(app, kind));

        AppPreferences.setYoutubeSearchingAt(app, kind, true);
        run(() -> YoutubeKindVideoWorker.enqueueFirstPage(app, kind, "PLmissing", false));
        // For the missing playlist's first page, the output flag is checked rather than the state.
        WorkInfo missing = lastWork("tag_kind_video_refresh_work" + kind);
        assertTrue(missing.getOutputData().getBoolean("is_has_failed", false));
        assertFalse(AppPreferences.isYoutubeSearchingAt(app, kind));
    }

    @Test
    public void aNewQueryReplacesTheResultsAndAnEmptyOneSaysSo() throws Exception {
        run(() -> YoutubeSearchWorker.enqueueFirstPage(app, "live"));
        // The query "live" stores four results.
        assertEquals(4, searchResults().size());

        // The token is cleared between queries, as a fresh search would have it.
        AppPreferences.setYoutubeNextPageToken(app, "");
        run(() -> YoutubeSearchWorker.enqueueFirstPage(app, "meadow"));
        assertEquals("[Distant Meadow]", searchResults().toString());

        AppPreferences.setYoutubeNextPageToken(app, "");
        run(() -> YoutubeSearchWorker.enqueueFirstPage(app, "zeppelin"));
        // The no-results flag is set, and the table is emptied of the earlier query's results.
        assertTrue(lastWork(YoutubeSearchWorker.TAG_REFRESH).getOutputData().getBoolean("no_results_found", false));
        assertEquals(0, searchResults().size());
    }

    @Test
    public void aNewQueryLoadsItsFirstPageThoughTheQueryBeforeLeftAToken() throws Exception {
        // A next page of the query before stored its token after the new query was asked.
        AppPreferences.setYoutubeNextPageToken(app, "CBQQAA");
        run(() -> YoutubeSearchWorker.enqueueFirstPage(app, "meadow"));
        // The refresh succeeds and loads the new query's first page despite the leftover token.
        assertEquals(WorkInfo.State.SUCCEEDED, lastWork(YoutubeSearchWorker.TAG_REFRESH).getState());
        assertEquals("[Distant Meadow]", searchResults().toString());
    }

    private List<String> searchResults() {
        return YoutubeTestApp.onDisk(() -> {
            List<String> titles = new ArrayList<>();
            androidx.paging.DataSource<Integer, FeedItemHeader> source =
                    app.getRepository().getDatabase().getDummyDao().pagingSource().create();
            // create() returns a plain DataSource. The cast to LimitOffsetDataSource gives
            // loadRange, which reads at most 50 rows from the start.
            for (FeedItemHeader row : ((androidx.room.paging.LimitOffsetDataSource<FeedItemHeader>) source).loadRange(0, 50)) {
                titles.add(row.title);
            }
            return titles;
        });
    }

    @Test
    public void aKindWithoutTitleTakesYoutubesAndAGivenTitleStays() {
        // A kind added with an empty title.
        int untitled = YoutubeTestApp.addKind(app, "PLstandinPlaylistTwo000000000002", "", 7);
        run(() -> YoutubeKindDetailWorker.enqueue(app));

        List<String> titles = new ArrayList<>();
        for (FeedItemLink kind : YoutubeTestApp.kinds(app)) titles.add(kind.title);
        // The untitled kind now carries the playlist's title from YouTube, while the kind that had
        // a title keeps it.
        assertEquals("[Channel, Stand-in Playlist Two]", titles.toString());
        // The second kind still has the id addKind returned, so the title was written into the
        // existing row.
        assertEquals(untitled, YoutubeTestApp.kinds(app).get(1).id);
    }
}
