/*
 * Saves a web post from its long-press sheet in the first muv tab and checks the repository row
 * field by field. It then opens the Saved screen and checks that the post is listed and, when
 * tapped, starts the same detail activity the tab would choose. Unsaving through the same sheet
 * from the Saved list must remove the row and show the empty view. toggleSaved and sheet are
 * static package helpers that can drive the sheet from any fragment hosting it as a child.
 * Repository reads go through MuvRig.onDisk, and UI waits through MuvRig.waitUntil.
 */
package app.muv.search;

import static app.muv.MuvRig.onDisk;
import static app.muv.MuvRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListSavedActivity;

import app.cache.feed.filter.FilterByDate;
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
 * A post saved from its long-press sheet in a muv tab is in Saved (and opens from there in
 * the screen the tab opens it in), and leaves Saved when it is unsaved there.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedPostTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MuvRig.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        MuvRig.stop();
    }

    /** Long-presses the item and taps the favourite button of the sheet that opens. */
    static void toggleSaved(Fragment list, RecyclerView grid, int position) {
        waitUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The sheet is a child fragment added after the long press; waiting until it is resumed
        // and its favoriteFab exists keeps the click from landing before the sheet's view is
        // built.
        waitUntil(() -> sheet(list) != null && sheet(list).favoriteFab != null);
        PostFavoriteFragment sheet = sheet(list);
        sheet.favoriteFab.performClick();
        // Dismissed so that a later call to sheet does not return this sheet while it is still
        // resumed.
        sheet.dismiss();
    }

    /**
     * Returns the first resumed PostFavoriteFragment among the list's child fragments, or null
     * while none is resumed.
     */
    static PostFavoriteFragment sheet(Fragment list) {
        for (Fragment f : list.getChildFragmentManager().getFragments())
            if (f instanceof PostFavoriteFragment && f.isResumed()) return (PostFavoriteFragment) f;
        return null;
    }

    @Test
    public void aPostSavedFromItsSheetIsInSavedUntilUnsaved() {
        MuvPostGridFragment grid = MuvTabsTest.openFirstTab(app);
        // a web post: the saved list opens it in the web or YouTube screen as the tab does
        int position = -1;
        // Any web post qualifies here, whatever its video URL, because the expected detail screen
        // is worked out from that URL further down.
        for (int i = 0; i < grid.adapter.getItemCount() && position < 0; i++)
            if (grid.adapter.getItem(i).isWeb == 1) position = i;
        FilterOption post = grid.adapter.getItem(position);

        toggleSaved(grid, grid.recyclerView, position);
        // Saving writes asynchronously, so the test polls until a row keyed by the post's label
        // can be read.
        waitUntil(() -> onDisk(() -> app.getRepository().getTagRefItemByName(post.label)) != null);
        FilterByDate stored = onDisk(() -> app.getRepository().getTagRefItemByName(post.label));
        // Joining the fields into one string shows every mismatched field in a single failure. The
        // stored row names url, categories and tags as bUrl, bCategories and bTags, and the final
        // part requires isWeb to be stored as 1.
        assertEquals(post.title + "|" + post.url + "|" + post.streamData + "|" + post.categories + "|" + post.tags + "|" + post.dateMillis + "|1",
                stored.title + "|" + stored.bUrl + "|" + stored.streamData + "|" + stored.bCategories + "|" + stored.bTags + "|" + stored.dateMillis + "|" + stored.isWeb);

        MuvPostListSavedActivity saved = Robolectric.buildActivity(MuvPostListSavedActivity.class).setup().get();
        SavedMuvSearchFragment list = (SavedMuvSearchFragment) saved.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil(() -> list.adapter.getItemCount() == 1 && list.adapter.getItem(0) != null);
        assertEquals(post.title, list.adapter.getItem(0).title);
        // tapped in Saved, it opens in the screen the tab opened it in
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // For example, a post whose videoUrl AppUtils.isYoutubeUrl accepts must start
        // MuvPostDetailYoutubeActivity; any other URL must start MuvPostDetailWebActivity.
        Class<?> screen = AppUtils.isYoutubeUrl(post.videoUrl) ? MuvPostDetailYoutubeActivity.class : MuvPostDetailWebActivity.class;
        assertEquals(screen.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        // Row 0 is used because the Saved list holds only this post.
        toggleSaved(list, list.recyclerView, 0);
        waitUntil(() -> list.adapter.getItemCount() == 0);
        assertNull(onDisk(() -> app.getRepository().getTagRefItemByName(post.label)));
        // Once the last row is gone, the empty view must be visible.
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }
}
