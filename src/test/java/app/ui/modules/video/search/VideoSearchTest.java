/*
 * Checks the video search screen. It builds the search activity, waits for the fragment's search
 * view, and submits two queries. The first must list four matching posts in the order shown, with
 * the empty view hidden. The second matches nothing and must show the no-results message.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.video.VideoPostListSearchActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video search screen finds the stand-in site's posts by a word, and says so when
 * nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @Before
    public void setUp() throws Exception {
        VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    @Test
    public void findsPostsByAWordAndSaysWhenNothingMatches() {
        VideoPostListSearchActivity screen = Robolectric.buildActivity(VideoPostListSearchActivity.class).setup().get();
        VideoPostSearchFragment search =
                (VideoPostSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The search view is set after the fragment builds its views, so the test waits for it.
        waitFor(() -> search.searchView != null);

        // Passing true submits the query, so the search starts without any key press.
        search.searchView.setQuery("kites", true);
        waitFor(() -> search.resultsView.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Tawny Glacier", "Opal Cove", "Ivory Mill", "Velvet Canyon"),
                titles(search.resultsView));
        assertEquals(View.GONE, search.emptyView.getVisibility());

        search.searchView.setQuery("zeppelin", true);
        // Both conditions are awaited, so the check sees the no-match results, not the four rows
        // of the earlier search still on screen.
        waitFor(() -> search.emptyView.getVisibility() == View.VISIBLE
                && search.resultsView.getAdapter().getItemCount() == 0);
        assertEquals(screen.getString(R.string.search_no_results),
                ((TextView) search.emptyView.findViewById(R.id.msg_1)).getText().toString());
    }
}
