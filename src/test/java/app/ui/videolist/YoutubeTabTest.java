/*
 * Runs the video screen's YouTube tab under Robolectric on a fresh YoutubeTestApp per test. The
 * test adds a kind, stores the video item as the selected navigation item and builds the main
 * activity. It then selects the tab titled after the kind and finds that tab's VideoListFragment.
 * It checks the first page of 20 rows and the stored next-page token, scrolls to the end, and
 * expects 24 rows and an empty token.
 */
package app.ui.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import app.ui.modules.video.search.VideoTabsFragment;
import app.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.YoutubeTestApp;

/**
 * The video screen's YouTube tab lists its kind's videos and, scrolled to the end, the
 * next page by the stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTabTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = YoutubeTestApp.start(false);
    }

    @After
    public void tearDown() {
        YoutubeTestApp.stop();
    }

    @Test
    public void listsAKindsVideosAndPagesOn() {
        // The returned kind id does two jobs: it picks out the matching list fragment below, and
        // it keys the page token in AppPreferences.
        int kind = YoutubeTestApp.addKind(app, YoutubeTestApp.LONG_CHANNEL, "Harvest", 5);
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_video);
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment tabs = (VideoTabsFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_video);
        YoutubeTestApp.waitUntil(() -> tabs.tabLayout.getTabCount() > 1);
        for (int i = 0; i < tabs.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.tabLayout.getTabAt(i);
            if ("Harvest".contentEquals(tab.getText())) tab.select();
        }
        // A lambda may only capture effectively final locals, so this one-slot array is where the
        // polling lambda leaves the fragment it finds.
        VideoListFragment[] list = new VideoListFragment[1];
        YoutubeTestApp.waitUntil(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoListFragment && ((VideoListFragment) f).kind == kind) list[0] = (VideoListFragment) f;
            }
            // The list is not usable until a fragment of this kind exists and has its whole first
            // page of 20 rows.
            return list[0] != null && list[0].adapter.getItemCount() == 20;
        });
        VideoListFragment videos = list[0];

        // The first page: the channel's newest 20, and the token of the next.
        View firstRow = videos.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Harvest Notes, part 24", ((TextView) firstRow.findViewById(R.id.youtubeVideoTitle)).getText().toString());
        assertEquals("Stand-in Channel Three", videos.adapter.getItem(0).channel);
        assertFalse(AppPreferences.getYoutubeNextPageTokenAt(app, kind).isEmpty());

        // Scrolled to its end, the list asks the next page: the last four.
        videos.recyclerView.scrollToPosition(19);
        // The second page brings 4 more rows: 20 + 4 = 24, with the oldest part last.
        YoutubeTestApp.waitUntil(() -> videos.adapter.getItemCount() == 24);
        assertEquals("Harvest Notes, part 1", videos.adapter.getItem(23).title);
        // An empty token after this page marks it as the last page.
        assertTrue(AppPreferences.getYoutubeNextPageTokenAt(app, kind).isEmpty());
    }
}
