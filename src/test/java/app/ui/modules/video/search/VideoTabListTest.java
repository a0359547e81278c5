package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video module's tab lists the posts of its category from the stand-in site, pages on
 * at the end of the list and refreshes when pulled.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabListTest {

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
    public void listsPagesOnAndRefreshes() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment list = VideoScreens.openSeries(main);
        RecyclerView rows = list.recyclerView;

        // 18 Series posts, 15 a page: the first page, then the next one once its end is shown.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 15);
        rows.smoothScrollToPosition(14);
        waitFor(() -> rows.getAdapter().getItemCount() == 18);
        List<String> shown = titles(rows);
        assertEquals("Bright Island", shown.get(0));
        assertEquals("Amber Pier", shown.get(17));

        // Pulled down, once the list's ask past the last page is over (a refresh pulled while a
        // load-more runs is not enqueued): the posts are fetched again from the first page.
        rows.smoothScrollToPosition(17);
        VideoScreens.awaitWork("load_more_work" + list.args.getInt("module_id"));
        waitFor(() -> !list.isLoadingMore());
        list.onRefresh();
        waitFor(() -> rows.getAdapter().getItemCount() == 15);
        waitFor(() -> !list.isRefreshing());
        assertEquals("Bright Island", titles(rows).get(0));
    }

    @Test
    public void aModuleRowOfAnotherKindLeavesTheTabTitlesInPlace() {
        // A stored module row that is neither a video category nor a YouTube kind, ordered first.
        VideoScreens.onDb(() -> {
            app.getDatabase().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO video_module"
                    + " (uniqueId, title, url, orderBy, orderNum, isChannel, subModuleId)"
                    + " VALUES ('9', 'Podcasts', '', 'date', 0, 0, 'sub_module_audio')");
            return null;
        });
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        main.selectDrawerItem(R.id.nav_video);
        waitFor(() -> VideoScreens.resumed(main.getSupportFragmentManager(), VideoTabsFragment.class) != null);
        VideoTabsFragment tabs = VideoScreens.resumed(main.getSupportFragmentManager(), VideoTabsFragment.class);
        waitFor(() -> tabs.tabLayout.getTabCount() == 3);
        assertEquals("Movies", String.valueOf(tabs.tabLayout.getTabAt(0).getText()));
        assertEquals("Channel", String.valueOf(tabs.tabLayout.getTabAt(1).getText()));
        assertEquals("Series", String.valueOf(tabs.tabLayout.getTabAt(2).getText()));
    }
}
