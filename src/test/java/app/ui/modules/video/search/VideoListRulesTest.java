/*
 * Exercises the video tab's Series list under Robolectric: paging past the site's last page,
 * recovering from a failing site through the error view's retry button, and clearing a reused list
 * row. Each test starts the app through VideoScreens.start, which waits until the database holds
 * the video modules. tearDown waits for unfinished work and closes the database through
 * VideoScreens.stop. It calls WordPressFeedClient.resetService first, because the failing-site
 * test changes the video API base URL while it runs.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.feed.view.ViewOption;
import app.net.api.posts.WordPressFeedClient;
import app.ui.video.post.VideoListAdapter;
import app.util.AppPreferences;
import standin.StandIn;

/**
 * The video tab's paging ends quietly at the site's last page, and a site that can't be reached
 * shows the error view, whose retry lists the posts once the site answers again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListRulesTest {

    /**
     * The application VideoScreens.start returns, used to read and write AppPreferences values and
     * to look up strings.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        WordPressFeedClient.resetService();
        VideoScreens.stop();
    }

    @Test
    public void pastTheLastPageTheListStaysAsItIs() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment list = VideoScreens.openSeries(main);
        RecyclerView rows = list.recyclerView;
        // The module id from the fragment's arguments keys both the load-more work tag and the
        // stored page number checked below.
        int module = list.args.getInt("module_id");
        // The first page fills 15 rows; scrolling to the last of them (position 14) loads the
        // second page, which adds 3 rows for 18.
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        rows.smoothScrollToPosition(14);
        waitFor(() -> rows.getAdapter().getItemCount() == 18);

        // The site has no third page (it answers 400): nothing is added, no error is shown.
        rows.smoothScrollToPosition(17);
        // Waits until every work under this module's load-more tag has finished, then until the
        // fragment no longer reports loading, so the count is read after the third-page request
        // has failed and been handled.
        VideoScreens.awaitWork("load_more_work" + module);
        waitFor(() -> !list.isLoadingMore());
        assertEquals(18, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.errorView.getVisibility());
        // The failed third page does not advance the stored page number, which stays at the second
        // page.
        assertEquals(2, AppPreferences.getWpVideoPageNumberAt(app, module));
    }

    @Test
    public void aSiteThatCantBeReachedShowsTheErrorViewAndRetryLists() {
        // The configured address is kept so it can be put back before the retry.
        String site = AppPreferences.getWpVideoApiBaseUrl(app);
        // Points the video API at an address the test expects to fail, then resets the client so
        // later requests use it.
        AppPreferences.setWpVideoApiBaseUrl(app, "http://127.0.0.1:9/wp/video/");
        WordPressFeedClient.resetService();

        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment list = VideoScreens.openSeries(main);
        waitFor(() -> list.errorView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error),
                ((TextView) list.errorView.findViewById(R.id.error_msg)).getText().toString());

        // The working address is restored and the client reset before the tap, so the retry's
        // request goes to the site that answers.
        AppPreferences.setWpVideoApiBaseUrl(app, site);
        WordPressFeedClient.resetService();
        list.errorView.findViewById(R.id.retry_btn).performClick();
        // The retry reloads the first page: 15 rows, with Bright Island on top and the error view
        // hidden again.
        waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, list.errorView.getVisibility());
        assertEquals("Bright Island", titles(list.recyclerView).get(0));
    }

    /** A row of the video tab's list, bound to a video post with a duration. */
    private static VideoListAdapter.VideoListHolder rowShowingAVideo(MyMainActivity main) {
        // Builds a holder straight from a new adapter with view type 0 and a bare FrameLayout
        // parent, so no RecyclerView or loaded list is needed.
        VideoListAdapter.VideoListHolder row = (VideoListAdapter.VideoListHolder)
                new VideoListAdapter(main, null).onCreateViewHolder(new FrameLayout(main), 0);
        ViewOption video = new ViewOption();
        video.title = "Bright Island";
        video.type = "video";
        video.duration = "12:34";
        row.bind(main, video);
        return row;
    }

    @Test
    public void aRowReusedForAPostThatIsNoVideoShowsNoDuration() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoListAdapter.VideoListHolder row = rowShowingAVideo(main);
        // The row starts with its duration shown, so the checks below prove that rebinding or
        // resetting hides it.
        assertEquals(View.VISIBLE, row.durationView.getVisibility());

        ViewOption article = new ViewOption();
        article.title = "Harbour Notes";
        article.type = "standard";
        // Rebinding the same holder with a post of type "standard" stands for a recycled row.
        row.bind(main, article);
        assertEquals("Harbour Notes", row.titleView.getText().toString());
        assertEquals(View.GONE, row.durationView.getVisibility());
    }

    @Test
    public void aRowReusedForAPlaceholderShowsNoEarlierPost() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoListAdapter.VideoListHolder row = rowShowingAVideo(main);

        // reset must clear what bind set: the title becomes empty and the duration is hidden.
        row.reset();
        assertEquals("", row.titleView.getText().toString());
        assertEquals(View.GONE, row.durationView.getVisibility());
    }
}
