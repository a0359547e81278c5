/*
 * Opens posts from the video module's Series tab and checks each detail activity. The Exo screen
 * plays an m3u8 stream, and the Web and YouTube screens load a player page into their WebView.
 * Each screen shows a related-posts fragment under its own tag. open builds the main activity,
 * taps a row and builds the screen from the recorded intent. related waits for that fragment and
 * its view, and listsRelatedWithLoadMore checks paging from ten to twelve. One test taps a related
 * post on the Exo screen and checks that the fragment is replaced and lists that post's own
 * relations.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.entry.detail2.VideoPostDetailFragment;
import standin.StandIn;

/**
 * Each of the video module's detail screens (Exo, Web, YouTube), opened from the Series
 * tab, plays the post through its stand-in and lists the related posts (the Series posts sharing
 * a tag), with load more.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailScreensTest {

    @Before
    public void setUp() throws Exception {
        // VideoScreens.start prepares each test, and tearDown's stop undoes it.
        VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    /** Taps a row of the Series tab; returns the screen it opens. */
    private static <T extends Activity> T open(int position, Class<T> screen) {
        // A fresh main activity on each call, so its next started intent is the one from this tap.
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        RecyclerView rows = VideoScreens.openSeries(main).recyclerView;
        // 15 rows: the tab's first page.
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        // A row off screen has no view holder until scrolled to, so it is scrolled into view
        // before the lookup.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails when the post opens a different screen than the caller asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen's related list (RelatedPostsFragment or RelatedPostsFragment2), once shown. */
    private static VideoPostDetailFragment related(FragmentActivity screen, String tag) {
        // Both the fragment and its view are required, since callers read views the fragment
        // holds.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (VideoPostDetailFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int count(VideoPostDetailFragment related) {
        RecyclerView.Adapter<?> adapter = related.relatedPostsView.getAdapter();
        // -1 stands for no adapter yet. No count check matches it, so the waits keep polling.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Ten related posts (never the post itself), twelve after load more, no more past the last. */
    private static void listsRelatedWithLoadMore(VideoPostDetailFragment related, String self) {
        // Ten: the first page of related posts.
        waitFor(() -> count(related) == 10);
        assertFalse(titles(related.relatedPostsView).contains(self));
        related.loadMoreButton.performClick();
        // Twelve: the first load more brought two more, so this post has twelve related posts in
        // all.
        waitFor(() -> count(related) == 12);
        related.loadMoreButton.performClick();
        // The second load more finds nothing. Waiting for the work named
        // "related_video_post_load_more_work" makes sure it ran before the count is checked.
        VideoScreens.awaitWork("related_video_post_load_more_work");
        // The progress bar must leave VISIBLE once the load is over.
        waitFor(() -> related.loadMoreProgressBar.getVisibility() != View.VISIBLE);
        // Still twelve, because the empty result added nothing.
        assertEquals(12, count(related));
    }

    @Test
    public void exoScreenPlaysTheStreamAndListsRelatedPosts() {
        // Umber Fjord, sixth in the tab.
        VideoPostDetailExoActivity screen = open(5, VideoPostDetailExoActivity.class);
        // The player is taken from the PlayerView in the screen's layout.
        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        waitFor(player::isPlaying);
        // The URI must be the post's stream under the base URL that StandIn.start() returns.
        assertEquals(StandIn.start() + "media/umber-fjord-129.m3u8", player.getCurrentMediaItem().uri.toString());

        listsRelatedWithLoadMore(related(screen, "post_video_detail_fragment"), "Umber Fjord");
    }

    @Test
    public void aRelatedPostTappedOnTheExoScreenPlaysAndListsItsOwnRelatedPosts() {
        VideoPostDetailExoActivity screen = open(5, VideoPostDetailExoActivity.class);
        RelatedPostsFragment first = (RelatedPostsFragment) related(screen, "post_video_detail_fragment");
        waitFor(() -> count(first) == 10);
        // the first related post the Exo screen plays in place (Azure Terrace is a YouTube post)
        int position = titles(first.relatedPostsView).get(0).equals("Azure Terrace") ? 1 : 0;
        String title = titles(first.relatedPostsView).get(position);
        first.relatedPostsView.findViewHolderForAdapterPosition(position).itemView.performClick();

        // Tapping puts a new fragment under the same tag, and a different instance shows the new
        // post has taken over.
        waitFor(() -> related(screen, "post_video_detail_fragment") != first);
        RelatedPostsFragment next = (RelatedPostsFragment) related(screen, "post_video_detail_fragment");
        // The title view must start with the tapped title once the new post shows.
        waitFor(() -> next.titleView.getText().toString().startsWith(title));
        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        // The URI must contain "/media/" plus the title lower-cased with spaces as hyphens; for
        // example, "Umber Fjord" gives "/media/umber-fjord".
        waitFor(() -> player.isPlaying() && player.getCurrentMediaItem().uri.toString().contains("/media/"
                + title.toLowerCase().replace(' ', '-')));
        // Waits for the work named "related_post_video_refresh_work" before the new list is
        // counted.
        VideoScreens.awaitWork("related_post_video_refresh_work");
        waitFor(() -> count(next) == 10);
        assertFalse(titles(next.relatedPostsView).contains(title));
        // The post first opened must now be among the related posts of the one it led to.
        assertTrue(titles(next.relatedPostsView).contains("Umber Fjord"));
    }

    @Test
    public void webScreenPlaysThePostsPlayerPage() {
        // Hidden Harbour, fifth in the tab, shares Series and a tag with three posts.
        VideoPostDetailWebActivity screen = open(4, VideoPostDetailWebActivity.class);
        waitFor(() -> shadowOf(screen.webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(screen.webView).getLastLoadDataWithBaseURL().data;
        // The loaded HTML must contain the post's page URL under the base URL.
        assertTrue(page, page.contains(StandIn.start() + "wp/video/hidden-harbour-102/"));

        VideoPostDetailFragment related = related(screen, "video_post_detail_fragment");
        // Three related posts, fewer than a page, so load more is not tried here.
        waitFor(() -> count(related) == 3);
    }

    @Test
    public void youtubeScreenPlaysTheVideoAndListsRelatedPosts() {
        // Azure Terrace, ninth in the tab.
        VideoPostDetailYoutubeActivity screen = open(8, VideoPostDetailYoutubeActivity.class);
        waitFor(() -> shadowOf(screen.webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(screen.webView).getLastLoadDataWithBaseURL().data;
        // The YouTube page must carry the post's video id.
        assertTrue(page, page.contains("stdVid00126"));

        listsRelatedWithLoadMore(related(screen, "youtube_video_iframe_fragment"), "Azure Terrace");
    }
}
