/*
 * Builds MubPostListSearchActivity after MubScreens.start, takes its MubPostSearchFragment from
 * the content frame, and submits queries through the fragment's searchView. Titles are read with
 * MubScreens.allTexts, which lays the list out tall enough for every row so the titles come back
 * in list order. MubScreens.waitFor polls until each expected state appears, and MubScreens.finish
 * runs after each test.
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
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The mub search screen: a word typed in its search field finds the stand-in site's posts, and a
 * word no post holds says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MubPostSearchTest {

    private MyApplication app;
    private MubPostSearchFragment search;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
        MubPostListSearchActivity screen = Robolectric.buildActivity(MubPostListSearchActivity.class).setup().get();
        search = (MubPostSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // searchView is only set once the fragment has built its view, so no query is sent before
        // it exists.
        waitFor("the search field", () -> search.searchView != null);
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    @Test
    public void aWordFindsThePostsThatHoldIt() {
        RecyclerView results = search.recyclerView;
        // Passing true submits the query rather than just filling the field.
        search.searchView.setQuery("orchard", true);
        waitFor("the results", () -> results.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Winter Orchard"), allTexts(results, R.id.mubPostTitle));

        search.searchView.setQuery("lantern", true);
        // The second query replaces the first results; waiting for the exact pair of titles keeps
        // the test from reading the old list while it is still shown.
        waitFor("the new results", () -> allTexts(results, R.id.mubPostTitle)
                .equals(Arrays.asList("Last Lantern", "Wild Lantern")));
        assertEquals(View.GONE, search.emptyView.getVisibility());
    }

    @Test
    public void aWordNoPostHoldsSaysNothingWasFound() {
        search.searchView.setQuery("zeppelin", true);
        // Only after the empty view appears are its msg_1 text and the zero row count checked.
        waitFor("the empty result", () -> search.emptyView.getVisibility() == View.VISIBLE);
        TextView message = search.emptyView.findViewById(R.id.msg_1);
        assertEquals(app.getString(R.string.search_no_results), message.getText().toString());
        assertEquals(0, search.recyclerView.getAdapter().getItemCount());
    }
}
