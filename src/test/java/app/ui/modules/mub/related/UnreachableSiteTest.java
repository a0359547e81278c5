/*
 * Points the mub module at a site base URL that does not answer. It then checks the tab's error
 * view and the search's error message, each of which offers a retry. Each retry must load results
 * once the base URL is switched to the working site. siteAt writes the URL to preferences and
 * calls WordPressSiteClient.resetService(). Each test then expects the next request to use the new
 * URL.
 */
package app.ui.modules.mub.related;

import static app.ui.modules.mub.related.MubScreens.allTexts;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.util.AppPreferences;
import standin.StandIn;
import wordpress.site.WordPressSiteClient;

/**
 * While the mub site does not answer, the tab and the search say so and offer a retry, which
 * loads the posts once the site is back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachableSiteTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
        // Set in setUp, so both tests start with no site answering.
        siteAt("http://127.0.0.1:9/wp/mub/");
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    /**
     * Used once in setUp for the failing URL, and once in each test before the retry for the
     * working one.
     */
    private void siteAt(String url) {
        AppPreferences.setWpMubApiBaseUrl(app, url);
        WordPressSiteClient.resetService();
    }

    @Test
    public void theTabShowsAnErrorAndItsRetryLoadsThePosts() {
        AppPreferences.setEnableMubModule(app, true);
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_mub);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        MubTabFragment tabs = (MubTabFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_mub);
        waitFor("the Music tab", () -> tabs.getChildFragmentManager().findFragmentByTag("f0") != null);
        View tab = tabs.getChildFragmentManager().findFragmentByTag("f0").requireView();
        View error = tab.findViewById(R.id.error_view);
        // The tab's error view is expected to become visible once the first load fails.
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        // The message is the app's generic R.string.error text.
        assertEquals(app.getString(R.string.error), ((TextView) error.findViewById(R.id.error_msg)).getText().toString());

        // The URL is switched before the tap, so the retry goes to the working site.
        siteAt(StandIn.start() + "wp/mub/");
        tab.findViewById(R.id.retry_btn).performClick();
        RecyclerView grid = tab.findViewById(R.id.mub_grid);
        // At least 15, the first page, as in the tab tests.
        waitFor("the posts", () -> grid.getAdapter().getItemCount() >= 15);
        assertEquals("Last Lantern", allTexts(grid, R.id.mubPostTitle).get(0));
        // The error view must be hidden again once posts load.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void theSearchShowsAnErrorAndItsRetrySearchesAgain() {
        MubPostListSearchActivity screen = Robolectric.buildActivity(MubPostListSearchActivity.class).setup().get();
        MubPostSearchFragment search = (MubPostSearchFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        waitFor("the search field", () -> search.searchView != null);
        search.searchView.setQuery("orchard", true);
        // The search shows its error inside the empty view, not in a separate error view.
        waitFor("the error", () -> search.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error),
                ((TextView) search.emptyView.findViewById(R.id.msg_1)).getText().toString());
        View retry = search.emptyView.findViewById(R.id.retrySearchButton);
        // The retry button must be shown along with the error.
        assertEquals(View.VISIBLE, retry.getVisibility());

        siteAt(StandIn.start() + "wp/mub/");
        // The retry repeats the "orchard" query against the new URL without a new setQuery.
        retry.performClick();
        waitFor("the results", () -> search.recyclerView.getAdapter().getItemCount() == 1);
        // Winter Orchard is the one match.
        assertEquals(Collections.singletonList("Winter Orchard"), allTexts(search.recyclerView, R.id.mubPostTitle));
        assertEquals(View.GONE, search.emptyView.getVisibility());
    }
}
