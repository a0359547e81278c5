/*
 * Checks that a post saved from its long-press sheet is listed in Saved, opens from there in the
 * web detail screen, and leaves Saved once it is unsaved. toggleSaved drives the sheet and waits
 * on the repository until the post's stored row exists or is gone. The other tests reuse it with
 * the list fragment as host. sheet finds the sheet among the host's child fragments.
 */
package app.ui.modules.video.search;

import static app.ui.modules.video.search.VideoScreens.onDb;
import static app.ui.modules.video.search.VideoScreens.titles;
import static app.ui.modules.video.search.VideoScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListSavedActivity;

import java.util.Collections;

import app.cache.CacheRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A post saved from its long-press sheet is in Saved, opens from there in its screen (a web
 * post in the web player), and leaves Saved when unsaved from there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSavedTest {

    @Before
    public void setUp() throws Exception {
        VideoScreens.start();
    }

    @After
    public void tearDown() throws Exception {
        VideoScreens.stop();
    }

    /** Long-presses a row, taps the sheet's favourite button and waits till the post is (un)saved. */
    static void toggleSaved(Fragment host, RecyclerView rows, int position, String postId, boolean saved) {
        // The row is scrolled to first because a holder exists only for a laid-out row.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The sheet is shown as a child fragment of the host and comes up asynchronously, so the
        // test waits for a resumed one.
        waitFor(() -> sheet(host) != null);
        FavoriteFragment sheet = sheet(host);
        sheet.favoriteFab.performClick();
        // The repository is reached through the host's application context, so the helper needs
        // nothing but the fragment.
        CacheRepository repository = ((MyApplication) host.requireContext().getApplicationContext()).getRepository();
        // Comparing the row's presence with the saved flag lets one wait serve both saving (true)
        // and unsaving (false).
        waitFor(() -> (onDb(() -> repository.getLinkRefItemByName(postId)) != null) == saved);
        // Dismissing leaves no resumed sheet behind, so a later toggleSaved waits for the sheet it
        // opens itself.
        sheet.dismiss();
    }

    /**
     * Returns the first resumed FavoriteFragment among the host's child fragments, or null. A
     * sheet that is not resumed yet, or one already dismissed, is skipped.
     */
    static FavoriteFragment sheet(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment && f.isResumed()) return (FavoriteFragment) f;
        }
        return null;
    }

    @Test
    public void savedFromTheSheetOpensFromSavedAndLeavesWhenUnsaved() {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment.VideoPostsFragment series = VideoScreens.openSeries(main);
        RecyclerView rows = series.recyclerView;
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // Hidden Harbour, a web post, fifth in the list.
        toggleSaved(series, rows, 4, "102", true);

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPostListSavedActivity.class.getName(), open.getComponent().getClassName());
        VideoPostListSavedActivity saved = Robolectric.buildActivity(VideoPostListSavedActivity.class, open).setup().get();
        SavedVideoPostsFragment list =
                (SavedVideoPostsFragment) saved.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Saved must list exactly the one saved post.
        waitFor(() -> list.videoList.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Hidden Harbour"), titles(list.videoList));

        list.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(saved).getNextStartedActivity();
        assertEquals(VideoPostDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the post id inside the "i_bundle" extra.
        assertEquals("102", detail.getBundleExtra("i_bundle").getString("post_id"));

        // Unsaves from Saved's own row; the list fragment is the host, so the sheet is looked up
        // among its children.
        toggleSaved(list, list.videoList, 0, "102", false);
        waitFor(() -> list.videoList.getAdapter().getItemCount() == 0);
        // Once the last saved post is gone, the list is empty and the empty view is shown.
        assertTrue(list.emptyView.getVisibility() == View.VISIBLE);
    }
}
