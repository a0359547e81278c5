/*
 * Saves a mub post found by search, using the sheet that a long press opens, and checks that it is
 * stored. It must also be listed on the Saved screen, and tapping it there must start the web
 * detail activity with its id. Toggling the same sheet from Saved must then remove it and leave
 * the empty view showing. toggleFromSheet finds the sheet by type among a given fragment manager's
 * fragments, so each caller passes the child fragment manager of the fragment that owns the list.
 */
package app.ui.modules.mub.related;

import static app.ui.modules.mub.related.MubScreens.allTexts;
import static app.ui.modules.mub.related.MubScreens.onDisk;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSavedActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Saving a mub post from the sheet a long press opens: it shows in Saved (and opens there as the
 * web video it is), and leaves Saved when unsaved from its sheet there.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePostFromSheetTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MubScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    /**
     * Long-presses the list's only row and taps the heart of the sheet it opens.
     */
    private static void toggleFromSheet(RecyclerView list, FragmentManager sheets) {
        allTexts(list, R.id.mubPostTitle);
        // A long press opens the sheet rather than the detail screen.
        list.getChildAt(0).performLongClick();
        // Both the sheet and its heart button can appear after the long press returns, so both are
        // waited for.
        waitFor("the post's sheet", () -> sheet(sheets) != null && sheet(sheets).favoriteFab != null);
        // The test taps the same heart twice, once from search to save and once from Saved to
        // unsave.
        sheet(sheets).favoriteFab.performClick();
    }

    /**
     * Returns the first PostDetailFragment the manager holds, or null while there is none.
     */
    private static PostDetailFragment sheet(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof PostDetailFragment) return (PostDetailFragment) f;
        }
        return null;
    }

    @Test
    public void aPostSavedFromItsSheetIsInSavedUntilUnsaved() {
        MubPostListSearchActivity searchScreen = Robolectric.buildActivity(MubPostListSearchActivity.class).setup().get();
        MubPostSearchFragment search = (MubPostSearchFragment) searchScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        waitFor("the search field", () -> search.searchView != null);
        search.searchView.setQuery("golden", true);
        // One result for "golden": Golden Lights.
        waitFor("the post", () -> search.recyclerView.getAdapter().getItemCount() == 1);
        toggleFromSheet(search.recyclerView, search.getChildFragmentManager());
        // The repository lookup runs through onDisk. 203 is Golden Lights' id, as the intent check
        // below confirms.
        waitFor("the saved post", () -> onDisk(() -> app.getRepository().getMediaByName("203")) != null);

        MubPostListSavedActivity savedScreen = Robolectric.buildActivity(MubPostListSavedActivity.class).setup().get();
        SavedMubFragment saved = (SavedMubFragment) savedScreen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // One saved post: the one just saved from search.
        waitFor("the saved list", () -> saved.adapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("Golden Lights"), allTexts(saved.recyclerView, R.id.mubPostTitle));

        // Opened from Saved, it plays as the web video it is.
        saved.recyclerView.getChildAt(0).performClick();
        Intent opened = shadowOf(savedScreen).getNextStartedActivity();
        // Null here would mean the tap started nothing.
        assertNotNull(opened);
        assertEquals(MubPostDetailWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("203", opened.getBundleExtra("i_bundle").getString("post_id"));

        // Toggled again from the Saved list's own sheet, so the post is unsaved.
        toggleFromSheet(saved.recyclerView, saved.getChildFragmentManager());
        waitFor("the emptied saved list", () -> saved.adapter.getItemCount() == 0);
        // With no rows left, the empty view must be shown.
        assertEquals(View.VISIBLE, saved.emptyView.getVisibility());
    }
}
