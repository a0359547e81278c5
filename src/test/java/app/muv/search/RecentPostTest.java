/*
 * Opens the first muv tab through MuvTabsTest.openFirstTab and clicks the earliest web post whose
 * video URL AppUtils.isYoutubeUrl rejects. It checks that the click starts
 * MuvPostDetailWebActivity, then builds that activity from the captured intent, because
 * getNextStartedActivity only records the start and does not create the screen. A Recent screen
 * built afterwards must list exactly that post, with its title and label. MuvRig.start runs before
 * each test and MuvRig.stop after it.
 */
package app.muv.search;

import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListRecentActivity;

import app.cache.feed.filter.FilterOption;
import app.muv.MuvRig;
import app.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A post opened from a muv tab lands in Recent.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPostTest {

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
    public void aPostOpenedLandsInRecent() {
        MuvPostGridFragment grid = MuvTabsTest.openFirstTab(app);
        // position stays -1 while no item qualifies, and the loop condition stops the scan at the
        // first match, so the earliest qualifying post is the one opened.
        int position = -1;
        for (int i = 0; i < grid.adapter.getItemCount() && position < 0; i++) {
            FilterOption post = grid.adapter.getItem(i);
            if (post.isWeb == 1 && !AppUtils.isYoutubeUrl(post.videoUrl)) position = i;
        }
        FilterOption post = grid.adapter.getItem(position);
        int at = position;
        // The index is copied into the effectively final at for the lambdas. A view holder exists
        // only once the RecyclerView has laid out that row, so the test waits for it before
        // clicking.
        waitUntil(() -> grid.recyclerView.findViewHolderForAdapterPosition(at) != null);
        grid.recyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();

        Intent opened = shadowOf(grid.requireActivity()).getNextStartedActivity();
        assertEquals(MuvPostDetailWebActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MuvPostDetailWebActivity.class, opened).setup();

        MuvPostListRecentActivity recent = Robolectric.buildActivity(MuvPostListRecentActivity.class).setup().get();
        RecentMuvSearchFragment list = (RecentMuvSearchFragment) recent.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Recent fills in asynchronously; requiring a count of exactly one non-null item also
        // shows that nothing else was recorded besides the opened post.
        waitUntil(() -> list.adapter.getItemCount() == 1 && list.adapter.getItem(0) != null);
        assertEquals(post.title, list.adapter.getItem(0).title);
        // The Recent entry carries the post's label in its filterValue field.
        assertEquals(post.label, list.adapter.getItem(0).filterValue);
    }
}
