/*
 * Checks that a post tapped in the Series tab shows up in Recent. The test taps a row, checks that
 * the started intent names the Exo detail screen, and builds that screen from the intent. It then
 * opens Recent from the main activity's menu. Only after that does it read Recent's list,
 * expecting exactly the one opened title.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListRecentActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A post opened from the video tab's list is listed in Recent.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecentTest {

    @Before
    public void setUp() throws Exception {
        VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    @Test
    public void aPostOpenedFromTheListLandsInRecent() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment series = VideoScreens.openSeries(main);
        RecyclerView rows = series.recyclerView;
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // Quiet Road, fourth in the list, plays in the Exo screen.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPostDetailExoActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the recorded intent, because Robolectric records started
        // activities instead of launching them.
        Robolectric.buildActivity(VideoPostDetailExoActivity.class, open).setup();

        // The Recent menu item is clicked on the main activity, and the intent it starts is
        // checked before Recent is built from it.
        shadowOf(main).clickMenuItem(R.id.action_recent_watched);
        Intent recent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPostListRecentActivity.class.getName(), recent.getComponent().getClassName());
        VideoPostListRecentActivity screen = Robolectric.buildActivity(VideoPostListRecentActivity.class, recent).setup().get();
        RecentVideoPostsFragment list =
                (RecentVideoPostsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A count of 1 shows that only the opened post was recorded, not the rows merely shown.
        waitFor(() -> list.videoList.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Quiet Road"), titles(list.videoList));
    }
}
