/*
 * Runs MuvPostWorker and MuvPostRelatedWorker through WorkManager under Robolectric, on the app
 * MuvRig.start builds. The tests check post counts, page numbers and loading flags, and in the
 * last test the tab screen of MyMainActivity. last waits until MuvRig.finished reports the tag
 * done, then returns the last WorkInfo listed under it, so each enqueue is read back right after
 * it is made. setUp finds the Shorts module's id once, and the paging tests use it with category
 * "7".
 */
package com.caldatec.app.service.modules.muv;

import static app.muv.MuvRig.finished;
import static app.muv.MuvRig.onDisk;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;

import app.cache.feed.FeedItemBadge;
import app.muv.MuvRig;
import app.muv.search.MuvPostGridFragment;
import app.muv.search.MuvTabsFragment;
import app.util.AppPreferences;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules a muv tab's paging rests on: a refresh stores the first page in place of the module's
 * posts; a load-more past the last page fails and keeps the page it stands on; a module the site
 * refuses fails, its loading flag cleared, and its tab shows the error with a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class MuvPostWorkerTest {

    private MyApplication app;
    /**
     * Stays 0 if no stored module is titled Shorts; if several are, the last one found wins.
     */
    private int shorts;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
        for (FeedItemBadge module : onDisk(() -> app.getRepository().getAllSnapshots()))
            if ("Shorts".equals(module.title)) shorts = module.id;
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    /**
     * Packs a module id and category under the keys the workers read, so one Bundle shape serves
     * both the refresh and load-more enqueues.
     */
    private Bundle module(int id, String category) {
        Bundle args = new Bundle();
        args.putInt("module_id", id);
        args.putString("cat_id", category);
        return args;
    }

    private int posts() {
        // loadVideoPosts(100) caps the count at 100 rows. The 17 and 15 expected below are both
        // under that cap.
        return onDisk(() -> app.getRepository().getDatabase().getMubModuleDao().loadVideoPosts(100)).size();
    }

    private WorkInfo last(String tag) throws Exception {
        waitUntil(() -> finished(app, tag));
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        // The last entry in the list is read as the run just made. An empty list would make
        // get(-1) throw.
        return infos.get(infos.size() - 1);
    }

    @Test
    public void aRefreshReplacesTheModulesPostsAndPagingStopsAtTheLastPage() throws Exception {
        MuvPostWorker.enqueueRefreshWork(app, module(shorts, "7"));
        assertEquals(WorkInfo.State.SUCCEEDED, last("muv_post_refresh_work" + shorts).getState());
        MuvPostWorker.enqueueLoadMoreWork(app, module(shorts, "7"));
        assertEquals(WorkInfo.State.SUCCEEDED, last("muv_load_more_work" + shorts).getState());
        // 17 posts are the 15 of the first page plus 2 from the second.
        assertEquals(17, posts());
        assertEquals(2, AppPreferences.getWpMuvPageNumberAt(app, shorts));

        // the site has no third page: the load-more fails and the next one asks for page 3 again
        AppPreferences.setCurrentMuvPageLoadingAt(app, shorts, true);
        MuvPostWorker.enqueueLoadMoreWork(app, module(shorts, "7"));
        WorkInfo pastTheEnd = last("muv_load_more_work" + shorts);
        assertEquals(WorkInfo.State.FAILED, pastTheEnd.getState());
        assertTrue(pastTheEnd.getOutputData().getBoolean("is_has_failed", false));
        assertEquals(2, AppPreferences.getWpMuvPageNumberAt(app, shorts));
        assertFalse(AppPreferences.isCurrentMuvPageLoadingAt(app, shorts));
        // The failed page added nothing: the count stays 17.
        assertEquals(17, posts());

        // a refresh over cached posts leaves the first page once
        MuvPostWorker.enqueueRefreshWork(app, module(shorts, "7"));
        // The first refresh is only awaited. The second runs over its cached result.
        last("muv_post_refresh_work" + shorts);
        MuvPostWorker.enqueueRefreshWork(app, module(shorts, "7"));
        assertEquals(WorkInfo.State.SUCCEEDED, last("muv_post_refresh_work" + shorts).getState());
        // 15 posts means one copy of the first page: not 30, and not the 17 that paging had
        // reached.
        assertEquals(15, posts());
    }

    @Test
    public void aRefreshOfRelatedPostsStartsTheirPagingOver() throws Exception {
        // post 301 has sixteen related posts: two pages of ten
        Bundle post = new Bundle();
        post.putString("post_id", "301");
        post.putString("b_categories", "7");
        post.putString("b_tags", "41,42");
        // The refresh reads the post id, categories and tags from the bundle.
        MuvPostRelatedWorker.scheduleRefresh(app, post);
        assertEquals(WorkInfo.State.SUCCEEDED, last("related_muv_post_refresh_work").getState());
        MuvPostRelatedWorker.scheduleLoadMore(app, post);
        assertEquals(WorkInfo.State.SUCCEEDED, last("related_muv_post_load_more_work").getState());
        // One load more after a refresh leaves the related page number at 2.
        assertEquals(2, AppPreferences.getWpMuvPageNumberRelated(app));

        // refreshed, the list is on its first page again, and load more brings the second page back
        MuvPostRelatedWorker.scheduleRefresh(app, post);
        assertEquals(WorkInfo.State.SUCCEEDED, last("related_muv_post_refresh_work").getState());
        MuvPostRelatedWorker.scheduleLoadMore(app, post);
        assertEquals(WorkInfo.State.SUCCEEDED, last("related_muv_post_load_more_work").getState());
        // Still 2 rather than 3, so the second refresh reset the related paging to its first page.
        assertEquals(2, AppPreferences.getWpMuvPageNumberRelated(app));
    }

    @Test
    public void aModuleTheSiteRefusesShowsTheErrorWithRetry() throws Exception {
        // a category the site does not know by id
        FeedItemBadge broken = new FeedItemBadge();
        // The category id is the word "shorts" rather than an id, which the site refuses.
        broken.uniqueId = "shorts";
        broken.title = "Broken";
        broken.url = "http://127.0.0.1:8089/wp/muv/";
        broken.orderBy = "date";
        // The wait below expects this module as the first of three tabs.
        broken.orderNum = 0;
        onDisk(() -> app.getRepository().getDatabase().getYoutubeSearchDao().insert(Collections.singletonList(broken)));
        // Selecting the muv navigation item makes the activity open the tabs fragment, found under
        // the tag "frag" plus that item's id.
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_muv);
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        MuvTabsFragment tabs = (MuvTabsFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_muv);
        waitUntil(() -> tabs.tabLayout.getTabCount() == 3 && "Broken".contentEquals(tabs.tabLayout.getTabAt(0).getText()));
        // The pager's first fragment is the Broken module's grid. Its own arguments give the
        // module id the refresh was tagged with.
        MuvPostGridFragment grid = (MuvPostGridFragment) ((MuvTabsFragment.TabsPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(0);
        int id = grid.moduleArgs.getInt("module_id");

        // Waits both for the work to finish and for the grid to show its error view. The work can
        // finish before the view updates.
        waitUntil(() -> finished(app, "muv_post_refresh_work" + id) && grid.errorView.getVisibility() == View.VISIBLE);
        assertTrue(last("muv_post_refresh_work" + id).getOutputData().getBoolean("is_has_failed", false));
        assertFalse(AppPreferences.isCurrentMuvPageLoadingAt(app, id));
        assertEquals(activity.getString(R.string.error), ((TextView) grid.errorView.findViewById(R.id.error_msg)).getText().toString());

        // retry asks again, and the site refuses again
        WorkInfo first = last("muv_post_refresh_work" + id);
        // Clicking retry enqueues another refresh, which the next wait tells apart by its new
        // WorkInfo id.
        grid.errorView.findViewById(R.id.retry_btn).performClick();
        waitUntil(() -> {
            try {
                return !last("muv_post_refresh_work" + id).getId().equals(first.getId());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waitUntil(() -> finished(app, "muv_post_refresh_work" + id) && grid.errorView.getVisibility() == View.VISIBLE);
        assertEquals(WorkInfo.State.FAILED, last("muv_post_refresh_work" + id).getState());
    }
}
