/*
 * Writes a post with an old title straight into the repository, opens the Saved or Recent screen,
 * and waits until the named refresh work has finished and the list shows the site's current title
 * or stream data. Saved rows are FilterByDate keyed by postId and stored through insertTagRefExt.
 * Recent rows are FilterByType keyed by slug and stored through insertTagRef. Each test also
 * checks that AppPreferences records the list as refreshed.
 */
package app.muv.search;

import static app.muv.MuvRig.finished;
import static app.muv.MuvRig.onDisk;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListRecentActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListSavedActivity;

import app.cache.feed.filter.FilterByDate;
import app.cache.feed.filter.FilterByType;
import app.muv.MuvRig;
import app.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rule Saved and Recent rest on: the first time a list opens after start, its posts are read
 * again from the site by their ids, so a post stored with old text shows as the site has it now.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredListsRefreshTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    @Test
    public void savedPostsAreReadAgainFromTheSite() {
        // Only the id, title, format and timestamp are set; fields such as isWeb and videoUrl,
        // checked below, must come from the refresh.
        FilterByDate old = new FilterByDate();
        old.postId = "303";
        old.title = "Old title";
        old.format = "video";
        old.timestamp = 1000L;
        // Written through onDisk before the screen is built, so the screen's first load finds the
        // old row.
        onDisk(() -> app.getRepository().insertTagRefExt(old));

        MuvPostListSavedActivity saved = Robolectric.buildActivity(MuvPostListSavedActivity.class).setup().get();
        SavedMuvSearchFragment list = (SavedMuvSearchFragment) saved.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The work state, the count and the new title are all required, so the wait does not end
        // on the stored row before the refresh result arrives.
        waitUntil(() -> finished(app, "saved_muv_post_refresh_work") && list.adapter.getItemCount() == 1
                && "Late Engine".equals(list.adapter.getItem(0).title));
        FilterByDate post = list.adapter.getItem(0);
        assertEquals(1, post.isWeb);
        // videoUrl is passed as the failure message so a mismatch shows the actual value.
        assertTrue(post.videoUrl, post.videoUrl.endsWith("/wp/muv/late-engine-303/"));
        assertTrue(AppPreferences.isSavedMuvRefreshed(app));
    }

    @Test
    public void recentPostsAreReadAgainFromTheSite() {
        FilterByType old = new FilterByType();
        old.slug = "301";
        old.title = "Old title";
        old.format = "video";
        old.timestamp = 1000L;
        // The same setup as the saved test, but the Recent row is keyed by slug rather than
        // postId.
        onDisk(() -> app.getRepository().insertTagRef(old));

        MuvPostListRecentActivity recent = Robolectric.buildActivity(MuvPostListRecentActivity.class).setup().get();
        RecentMuvSearchFragment list = (RecentMuvSearchFragment) recent.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil(() -> finished(app, "recent_muv_post_refresh_work") && list.adapter.getItemCount() == 1
                && "Crimson River".equals(list.adapter.getItem(0).title));
        FilterByType post = list.adapter.getItem(0);
        // streamData is the failure message; the refreshed value must name the stream file that
        // carries the slug 301.
        assertTrue(post.streamData, post.streamData.contains("crimson-river-301.m3u8"));
        assertTrue(AppPreferences.isRecentMuvRefreshed(app));
    }
}
