/*
 * Checks that Recent lists each opened post once, newest first, and that reopening a listed post
 * moves it to the top. openRow taps a Series row and builds whichever detail activity the started
 * intent names, so Exo and web posts each open in their own screen. recentLists opens Recent from
 * the main menu and waits until its titles equal the expected list in order.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListRecentActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recent lists each opened post once, the last opened first.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecentRulesTest {

    @Before
    public void setUp() throws Exception {
        VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    /** Taps a row of the tab and lets the detail screen it starts come up. */
    @SuppressWarnings("unchecked")
    private static void openRow(MyMainActivity main, RecyclerView rows, int position) throws Exception {
        // RecyclerView only creates holders for rows it has laid out, so the row is scrolled into
        // view and the test waits until its holder exists.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the started intent instead of launching it; the activity is built
        // from the intent's class name, which needs the unchecked cast.
        Intent open = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(open.getComponent().getClassName()), open).setup();
    }

    /** Opens Recent from the tab's menu and waits till it lists the titles. */
    private static void recentLists(MyMainActivity main, List<String> expected) {
        shadowOf(main).clickMenuItem(R.id.action_recent_watched);
        VideoPostListRecentActivity screen = Robolectric.buildActivity(VideoPostListRecentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecentVideoPostsFragment list =
                (RecentVideoPostsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Compares the whole title list, not a count, so both membership and order are checked;
        // the adapter null check covers the time before the fragment sets its adapter.
        waitFor(() -> list.videoList.getAdapter() != null && titles(list.videoList).equals(expected));
    }

    @Test
    public void eachOpenedPostOnceLastOpenedFirst() throws Exception {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        RecyclerView rows = VideoScreens.openSeries(main).recyclerView;
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // After two opens the later one, Hidden Harbour, comes first.
        openRow(main, rows, 3);   // Quiet Road, in the Exo screen
        openRow(main, rows, 4);   // Hidden Harbour, in the web screen
        recentLists(main, Arrays.asList("Hidden Harbour", "Quiet Road"));

        // Reopening Quiet Road moves it back to the top, and the list still holds two entries, not
        // three.
        openRow(main, rows, 3);
        recentLists(main, Arrays.asList("Quiet Road", "Hidden Harbour"));
    }
}
