/*
 * Opens each of the three player screens on one post through Robolectric and checks what reaches
 * its player and its related list. Every test takes a bundle from DetailScreens.sitePosts, builds
 * the activity with it in the i_bundle extra, then uses DetailScreens.waitFor for work done on
 * other threads. That work is the Exo screen's media item, the HTML the Web and YouTube screens
 * load into a WebView, and the item count of the related fragment found by its tag. The Exo test
 * also pages the related list with its load-more button, including a request past the last page.
 */
package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.caldatec.app.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.entry.detail2.RelatedPostsExoFragment;
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;

/**
 * The Exo, Web and YouTube detail screens open a post, hand its stream to their player,
 * list the related posts and load more when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    private Map<String, Bundle> posts;

    @Before
    public void setUp() throws Exception {
        DetailScreens.setUp();
        posts = DetailScreens.sitePosts();
    }

    @After
    public void tearDown() throws Exception {
        DetailScreens.tearDown();
    }

    @Test
    public void exoScreenPlaysTheStreamAndLoadsMoreRelatedPosts() {
        // Amber Pier shares Series and its tag with 12 posts: a page of 10, then 2 more.
        PostDetailExoActivity activity = Robolectric.buildActivity(PostDetailExoActivity.class,
                DetailScreens.open(PostDetailExoActivity.class, posts.get("117"))).setup().get();
        // player::isPlaying below needs a non-null player, because a method reference on null
        // throws at once. The screen must therefore have made its player by the end of setup().
        Player player = ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        DetailScreens.waitFor(player::isPlaying);
        // The media item must carry the exact server URL for post 117, built on the base that
        // DetailScreens.setUp started.
        assertEquals(DetailScreens.base + "media/amber-pier-117.m3u8", player.getCurrentMediaItem().uri.toString());

        RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
        // The first page holds 10 items, and after it the load-more button must be visible.
        DetailScreens.waitFor(() -> related.postsAdapter.getItemCount() == 10);
        assertEquals(View.VISIBLE, related.loadMoreButton.getVisibility());
        related.loadMoreButton.performClick();
        // 12 = the 10 of the first page plus the 2 posts left.
        DetailScreens.waitFor(() -> related.postsAdapter.getItemCount() == 12);

        // Past the last page the site answers 400: the list stays, the button comes back.
        related.loadMoreButton.performClick();
        // Waits for the failed load work to finish, so the checks below see the state after the
        // error rather than before the request.
        DetailScreens.awaitWork("related_post_load_more_work");
        DetailScreens.waitFor(() -> related.loadMoreProgressBar.getVisibility() == View.GONE);
        assertEquals(12, related.postsAdapter.getItemCount());
        // After the failed page the count stays at 12, and the button must be enabled again for
        // another try.
        assertTrue(related.loadMoreButton.isEnabled());
    }

    @Test
    public void webScreenPlaysThePostsPlayerPage() {
        PostDetailWebActivity activity = Robolectric.buildActivity(PostDetailWebActivity.class,
                DetailScreens.open(PostDetailWebActivity.class, posts.get("102"))).setup().get();
        // These screens load HTML with a base URL, so the page shows up in the shadow's last
        // loadDataWithBaseURL call.
        DetailScreens.waitFor(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        // The page must embed the post's own address under the wp/video/ module base set in setUp.
        assertTrue(page, page.contains(DetailScreens.base + "wp/video/hidden-harbour-102/"));

        // Hidden Harbour shares Series and a tag with three posts.
        RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
        DetailScreens.waitFor(() -> related.postsAdapter.getItemCount() == 3);
    }

    @Test
    public void youtubeScreenPlaysTheVideo() {
        PostDetailYoutubeActivity activity = Robolectric.buildActivity(PostDetailYoutubeActivity.class,
                DetailScreens.open(PostDetailYoutubeActivity.class, posts.get("126"))).setup().get();
        WebView player = activity.webView;
        DetailScreens.waitFor(() -> shadowOf(player).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(player).getLastLoadDataWithBaseURL().data;
        // The YouTube page must contain the post's video id, compared as the literal string given.
        assertTrue(page, page.contains("stdVid00126"));

        // This screen holds RelatedPostsExoFragment under a different tag from the other two
        // screens, so both the tag and the type differ here.
        RelatedPostsExoFragment related = DetailScreens.fragment(activity, "youtube_wp_post_iframe_fragment");
        DetailScreens.waitFor(() -> related.postsAdapter.getItemCount() == 10);
    }
}
