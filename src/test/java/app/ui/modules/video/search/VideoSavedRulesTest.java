/*
 * Checks what saving a web post that plays a YouTube video stores, and what Saved's refresh
 * changes. The post is saved through VideoSavedTest.toggleSaved, and its stored row is read off
 * the main thread with VideoScreens.onDb. The test then opens Saved and waits for the refresh
 * work. It checks the refreshed poster and that a tap reopens the post in the YouTube screen.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.onDb;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListSavedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import standin.StandIn;

/**
 * What a saved post keeps: the sheet stores the flags the Saved list opens a post by (a YouTube
 * post reopens in the YouTube screen before any refresh), and Saved's refresh from the site keeps
 * the post's poster, not its player address.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSavedRulesTest {

    /**
     * The application VideoScreens.start returns, used here to reach the cache repository.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    @Test
    public void aSavedYoutubePostKeepsItsFlagsAndItsPoster() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment series = VideoScreens.openSeries(main);
        RecyclerView rows = series.recyclerView;
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // Azure Terrace, ninth in the tab: a web post playing a YouTube video.
        VideoSavedTest.toggleSaved(series, rows, 8, "126", true);
        CacheRepository repository = app.getRepository();
        // Read through onDb because Room refuses the main thread.
        ViewCompact stored = onDb(() -> repository.getLinkRefItemByName("126"));
        // The stored row keeps the web flag and the YouTube address, which Saved uses to pick the
        // detail screen.
        assertEquals(1, stored.isWeb);
        assertEquals("https://www.youtube.com/watch?v=stdVid00126", stored.videoUrl);

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        VideoPostListSavedActivity saved = Robolectric.buildActivity(VideoPostListSavedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SavedVideoPostsFragment list =
                (SavedVideoPostsFragment) saved.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The refresh work is awaited before the poster is read, so the check sees the refreshed
        // row, not the one the sheet stored.
        VideoScreens.awaitWork("saved_video_post_refresh_work");
        waitFor(() -> list.videoList.getAdapter().getItemCount() == 1);
        // After the refresh the poster is the test server's base address from StandIn.start plus
        // the image path.
        assertEquals(StandIn.start() + "img/purple.png", onDb(() -> repository.getLinkRefItemByName("126")).posta);

        // Tapping the saved row must start the YouTube detail screen.
        list.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(saved).getNextStartedActivity();
        assertEquals(VideoPostDetailYoutubeActivity.class.getName(), detail.getComponent().getClassName());
    }
}
