/*
 * Opens the newest Music post from its tab and checks that the Recent screen then lists it.
 * Tapping it there must start the same detail activity, carrying the post's id. Robolectric only
 * records started intents, so the detail activity is built from the recorded intent before Recent
 * is opened, as a real launch would do.
 */
package app.ui.modules.mub.related;

import static app.ui.modules.mub.related.MubScreens.allTexts;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListRecentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.util.AppPreferences;

/**
 * A mub post opened from its tab is listed in Recent, and opens from there as it did from the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedPostInRecentTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    @Test
    public void aPostOpenedFromItsTabIsInRecent() {
        AppPreferences.setEnableMubModule(app, true);
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_mub);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        MubTabFragment tabs = (MubTabFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_mub);
        // The Music page fragment, tag "f0", may not exist right after setup, so it is waited for
        // before use.
        waitFor("the Music tab", () -> tabs.getChildFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView grid = tabs.getChildFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.mub_grid);
        waitFor("the Music posts", () -> grid.getAdapter().getItemCount() > 0);
        allTexts(grid, R.id.mubPostTitle);
        // The first child is the newest Music post, Last Lantern, which Recent must list
        // afterwards.
        grid.getChildAt(0).performClick();
        // Robolectric records the intent instead of starting the activity, so it is read here and
        // built by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MubPostDetailExoActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MubPostDetailExoActivity.class, opened).setup();

        MubPostListRecentActivity recentScreen = Robolectric.buildActivity(MubPostListRecentActivity.class).setup().get();
        RecentMubFragment recent = (RecentMubFragment) recentScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // Exactly one entry: the one post opened.
        waitFor("the recent list", () -> recent.adapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("Last Lantern"), allTexts(recent.recyclerView, R.id.mubPostTitle));

        recent.recyclerView.getChildAt(0).performClick();
        Intent again = shadowOf(recentScreen).getNextStartedActivity();
        assertEquals(MubPostDetailExoActivity.class.getName(), again.getComponent().getClassName());
        // 228 is Last Lantern's id, carried in the "i_bundle" extra under "post_id"; the tap from
        // Recent must send the same id the tab did.
        assertEquals("228", again.getBundleExtra("i_bundle").getString("post_id"));
    }
}
