/*
 * Drives each muv detail activity end to end under Robolectric. setUp starts MuvRig and tearDown
 * waits out its work and closes the database, so each test begins with fresh server, work and data
 * state. open taps a matching post in the first muv tab and builds the screen from the intent that
 * tap recorded. listsRelatedWithLoadMore then waits on the related-post work tags and adapter
 * counts, with RelatedList hiding which of the two related fragments the screen hosts.
 */
package app.muv.search;

import static app.muv.MuvRig.finished;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
import com.google.android.exoplayer2.Player;

import app.cache.feed.filter.FilterByTag;
import app.cache.feed.filter.FilterOption;
import app.muv.MuvRig;
import app.muv.grid.RelatedVideoAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;

/**
 * Each muv detail screen (Exo, Web, YouTube), opened from a muv tab, plays the post through
 * its stand-in and lists the related posts (the category's posts sharing a tag: ten, then six more
 * on load more, and no more past the last page).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * Replaced in every setUp; used as the Context for WorkManager queries and preference reads.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    /** Taps the first post of the tab that passes the test; returns the screen it opens. */
    private <T extends Activity> T open(Predicate<FilterOption> kind, Class<T> screen, FilterOption[] opened) {
        // openFirstTab returns only once the grid holds at least one post.
        MuvPostGridFragment grid = MuvTabsTest.openFirstTab(app);
        // The position < 0 loop condition stops at the first match, so position ends as the lowest
        // matching index.
        int position = -1;
        for (int i = 0; i < grid.adapter.getItemCount() && position < 0; i++)
            if (kind.test(grid.adapter.getItem(i))) position = i;
        opened[0] = grid.adapter.getItem(position);
        int at = position;
        // Holders exist only after layout, which happens while the main looper runs, so the holder
        // is waited for before the click.
        waitUntil(() -> grid.recyclerView.findViewHolderForAdapterPosition(at) != null);
        grid.recyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
        // Robolectric records the started activity instead of launching it. The intent is checked
        // to name the expected screen, then reused to build that screen.
        Intent intent = shadowOf(grid.requireActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen's own loading
        // and related-post work start here.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The related list: ten posts, then all sixteen after load more; never the post itself. */
    private void listsRelatedWithLoadMore(FragmentActivity screen, FilterOption post) {
        // Requiring both the finished refresh tag and the count keeps the check from passing on a
        // list that is still filling.
        RelatedList related = new RelatedList(screen);
        waitUntil(() -> finished(app, "related_muv_post_refresh_work") && related.count() == 10);
        // The second page adds six posts: 10 + 6 = 16.
        related.loadMore.performClick();
        waitUntil(() -> finished(app, "related_muv_post_load_more_work") && related.count() == 16);
        // Collecting ids in a set catches repeats: 16 distinct ids from 16 items means no post is
        // listed twice. Each item must also carry category 7.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < related.count(); i++) {
            FilterByTag item = related.adapter.getItem(i);
            ids.add(item.filterValue);
            assertTrue(item.title, item.categories.contains("7"));
        }
        // The opened post's label is checked against the related ids, so the post never appears
        // among its own related posts.
        assertEquals(16, ids.size());
        assertTrue(!ids.contains(post.label));

        // past the last page: the list stays, and the next load more asks for the same page
        related.loadMore.performClick();
        // Only the end of the work is awaited, because the count is expected to stay at 16.
        waitUntil(() -> finished(app, "related_muv_post_load_more_work"));
        assertEquals(16, related.count());
        // The stored related page stays at 2 after the request past the last page.
        assertEquals(2, AppPreferences.getWpMuvPageNumberRelated(app));
    }

    /** The related fragment's list and load-more button, whichever of the two fragments it is. */
    private static final class RelatedList {
        final RelatedVideoAdapter adapter;
        final View loadMore;

        /**
         * The fragment is attached after setup, so it is waited for first. Any fragment that is
         * not RelatedPostsFragment2 is cast to RelatedPostsFragment.
         */
        RelatedList(FragmentActivity screen) {
            waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
            Object fragment = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof RelatedPostsFragment2) {
                adapter = ((RelatedPostsFragment2) fragment).adapter;
                loadMore = ((RelatedPostsFragment2) fragment).loadMoreButton;
            } else {
                adapter = ((RelatedPostsFragment) fragment).adapter;
                loadMore = ((RelatedPostsFragment) fragment).loadMoreButton;
            }
        }

        int count() {
            return adapter.getItemCount();
        }
    }

    @Test
    public void theExoScreenPlaysTheStreamAndListsRelatedPosts() {
        FilterOption[] post = new FilterOption[1];
        // isWeb 0 together with stream_url in the stream data selects a post that opens the Exo
        // screen, which open() then asserts.
        MuvPostDetailExoActivity screen = open(p -> p.isWeb == 0 && p.streamData.contains("stream_url"),
                MuvPostDetailExoActivity.class, post);
        // A null player is tolerated while waiting, since the player may not exist yet when the
        // wait begins.
        waitUntil(() -> screen.player != null && screen.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(screen.player.getPlayWhenReady());
        // The URI ends in the post's slug. For example, title Crimson River with label 12 gives
        // /media/crimson-river-12.m3u8.
        assertTrue(screen.currentMediaItems.get(0).uri.toString().endsWith("/media/" + slug(post[0]) + ".m3u8"));
        listsRelatedWithLoadMore(screen, post[0]);
    }

    @Test
    public void aRelatedPostTappedOnTheExoScreenPlaysAndListsItsOwnRelatedPosts() {
        FilterOption[] post = new FilterOption[1];
        MuvPostDetailExoActivity screen = open(p -> p.isWeb == 0 && p.streamData.contains("stream_url"),
                MuvPostDetailExoActivity.class, post);
        // Only the first related page is needed here, so the load-more helper is not used.
        RelatedList first = new RelatedList(screen);
        waitUntil(() -> finished(app, "related_muv_post_refresh_work") && first.count() == 10);
        // the first related post the Exo screen plays in place, free to watch
        int position = 0;
        // Finds the first related item with isWeb 0, isIFrame 0 and no "premium": true in its
        // stream data. The (?s) flag lets .* match across newlines in that JSON.
        while (!(first.adapter.getItem(position).isWeb == 0 && first.adapter.getItem(position).isIFrame == 0
                && !first.adapter.getItem(position).streamData.matches("(?s).*\"premium\":\\s*true.*"))) position++;
        FilterByTag tapped = first.adapter.getItem(position);
        // This cast takes the Exo screen's related fragment to be RelatedPostsFragment, whereas
        // RelatedList accepts either class.
        RelatedPostsFragment list = (RelatedPostsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        int at = position;
        waitUntil(() -> list.relatedPostsView.findViewHolderForAdapterPosition(at) != null);
        list.relatedPostsView.findViewHolderForAdapterPosition(at).itemView.performClick();

        // The tap replaces the related fragment. Waiting for an instance other than list makes
        // RelatedList below read the new fragment rather than the old one.
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) != list);
        RelatedList next = new RelatedList(screen);
        // A slug ends in the id, so the played URI now ends in "-" plus the tapped post's
        // filterValue followed by .m3u8.
        waitUntil(() -> screen.currentMediaItems.get(0).uri.toString().endsWith("-" + tapped.filterValue + ".m3u8"));
        waitUntil(() -> finished(app, "related_muv_post_refresh_work") && next.count() == 10);
        // The refreshed related list must not contain the tapped post itself.
        for (int i = 0; i < next.count(); i++) assertTrue(!tapped.filterValue.equals(next.adapter.getItem(i).filterValue));
    }

    @Test
    public void theWebScreenShowsThePostsPlayerAndListsRelatedPosts() {
        FilterOption[] post = new FilterOption[1];
        // isWeb 1 with a video URL that is not a YouTube URL selects a post that opens the Web
        // screen.
        MuvPostDetailWebActivity screen = open(p -> p.isWeb == 1 && !AppUtils.isYoutubeUrl(p.videoUrl),
                MuvPostDetailWebActivity.class, post);
        // ShadowWebView records the last loadDataWithBaseURL call, so the test reads the HTML the
        // screen built without rendering it.
        ShadowWebView web = shadowOf(screen.webView);
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        // the post's own player page in an iframe
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<iframe src=\"" + StandIn.start() + "wp/muv/" + slug(post[0]) + "/\""));
        listsRelatedWithLoadMore(screen, post[0]);
    }

    @Test
    public void theYoutubeScreenShowsTheVideoAndListsRelatedPosts() {
        FilterOption[] post = new FilterOption[1];
        // isWeb 1 with a YouTube URL selects a post that opens the YouTube screen.
        MuvPostDetailYoutubeActivity screen = open(p -> p.isWeb == 1 && AppUtils.isYoutubeUrl(p.videoUrl),
                MuvPostDetailYoutubeActivity.class, post);
        ShadowWebView web = shadowOf(screen.webView);
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        // the YouTube player of the post's video
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<iframe src=\"https://www.youtube.com/embed/" + AppUtils.getYoutubeVideoId(post[0].videoUrl) + "\""));
        listsRelatedWithLoadMore(screen, post[0]);
    }

    /**
     * Rebuilds the path segment from a post: the title lowercased, spaces turned into hyphens,
     * then "-" and the label. For example, Paper Moon with label 30 gives paper-moon-30; other
     * characters are kept as they are.
     */
    private static String slug(FilterOption post) {
        return post.title.toLowerCase().replace(' ', '-') + "-" + post.label;
    }
}
