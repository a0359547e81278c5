/*
 * Opens mub posts from the search screen and checks the detail activity each tap starts. The Exo
 * screen plays the post's m3u8 stream, and the Web and YouTube screens load a player page into a
 * WebView. Each screen lists related posts ten at a time. openFromSearch runs the search, records
 * the started intent and destroys the search screen, so every detail activity is built from a real
 * intent. assertRelatedPagesOn compares the related list with MUSIC minus the opened post. The
 * last test opens two posts in a row to check that the second list holds only the second post's
 * relations.
 */
package app.ui.modules.mub.related;

import static app.ui.modules.mub.related.MubScreens.allTexts;
import static app.ui.modules.mub.related.MubScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/**
 * A mub post opened from a list plays on the screen its kind calls for, through the stand-in of
 * that player, and lists the related posts of the stand-in site (its category's posts that share a
 * tag with it), ten at a time, more on "load more".
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailScreensTest {

    /** The Music posts, newest first. */
    private static final List<String> MUSIC = Arrays.asList("Last Lantern", "Winding Stair", "Painted Sky",
            "Iron Garden", "Distant Bells", "Harbour Lights", "Silent Mill", "Glass Harbour", "Copper Field",
            "Morning Tide", "Velvet Bridge", "Amber Ridge", "Crimson Engine", "Silver River", "Lost Road",
            "Quiet Station", "Distant Market", "Hollow Meadow", "Golden Lights", "Winter Orchard");

    /**
     * Base URL returned by StandIn.start(); the expected media and page URLs are built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        MubScreens.start();
        // Started after MubScreens.start(); base is then used by the Exo and Web checks.
        base = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        MubScreens.finish();
    }

    /**
     * Searches the word on the mub search screen and taps the one post found, the titled one: the
     * intent it starts.
     */
    private static Intent openFromSearch(String word, String title) {
        // The controller is kept so the screen can be taken through pause, stop and destroy once
        // the intent is read.
        ActivityController<MubPostListSearchActivity> controller = Robolectric.buildActivity(MubPostListSearchActivity.class).setup();
        MubPostListSearchActivity screen = controller.get();
        MubPostSearchFragment search = (MubPostSearchFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // searchView may still be null right after setup, so it is waited for before the query is
        // set.
        waitFor("the search field", () -> search.searchView != null);
        // The second argument true submits the query, as pressing search would.
        search.searchView.setQuery(word, true);
        // Waits for exactly one result with the given title, so the click below hits that post.
        waitFor("the post", () -> allTexts(search.recyclerView, R.id.mubPostTitle).equals(Collections.singletonList(title)));
        search.recyclerView.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Back from the search screen, which empties its results.
        controller.pause().stop().destroy();
        return opened;
    }

    /**
     * The related list's titles, once its first page is in; then the list after "load more".
     */
    private static void assertRelatedPagesOn(FragmentActivity screen, String post) {
        RecyclerView related = screen.findViewById(R.id.relatedVideoPostList);
        // Every Music post except the opened one, in MUSIC's newest-first order: 19 titles.
        List<String> expected = MUSIC.stream().filter(t -> !t.equals(post)).collect(java.util.stream.Collectors.toList());
        // The adapter may be unset until the first page arrives, hence the null check before the
        // count.
        waitFor("the related posts", () -> related.getAdapter() != null && related.getAdapter().getItemCount() == 10);
        // The first page is the first ten of expected. For Amber Ridge, 12th in MUSIC, that runs
        // from Last Lantern through Morning Tide.
        assertEquals(expected.subList(0, 10), titles(related));
        screen.findViewById(R.id.loadMoreButton).performClick();
        // 19 after one load more: the first ten plus the remaining nine.
        waitFor("more related posts", () -> related.getAdapter().getItemCount() == 19);
        assertEquals(expected, titles(related));
    }

    private static List<String> titles(RecyclerView list) {
        // Splitting on the first newline keeps only the text before it. A title with no newline is
        // left unchanged.
        List<String> titles = allTexts(list, R.id.postTitle);
        // A row's title may run on into the post's text.
        titles.replaceAll(t -> t.split("\n")[0]);
        return titles;
    }

    @Test
    public void aStreamPostPlaysInTheExoPlayer() {
        Intent intent = openFromSearch("amber", "Amber Ridge");
        assertEquals(MubPostDetailExoActivity.class.getName(), intent.getComponent().getClassName());
        MubPostDetailExoActivity screen = Robolectric.buildActivity(MubPostDetailExoActivity.class, intent).setup().get();
        // Waits for playback to have started, not only for the player to exist.
        waitFor("the player", () -> screen.player != null && screen.player.isPlaying());
        // The first media item's URI must be the post's m3u8 stream under base.
        assertEquals(base + "media/amber-ridge-217.m3u8", screen.currentMediaItems.get(0).uri.toString());
        assertRelatedPagesOn(screen, "Amber Ridge");
    }

    @Test
    public void aWebPostPlaysInTheWebPlayer() {
        Intent intent = openFromSearch("golden", "Golden Lights");
        assertEquals(MubPostDetailWebActivity.class.getName(), intent.getComponent().getClassName());
        MubPostDetailWebActivity screen = Robolectric.buildActivity(MubPostDetailWebActivity.class, intent).setup().get();
        // The WebView is found by type under the window's decor view.
        WebView page = MubScreens.find(screen.getWindow().getDecorView(), WebView.class);
        // Robolectric's shadow keeps the last loadDataWithBaseURL call; it stays null until a page
        // is loaded.
        waitFor("the player page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The loaded HTML must contain the post's page URL under base.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(base + "wp/mub/golden-lights-203/"));
        assertRelatedPagesOn(screen, "Golden Lights");
    }

    @Test
    public void aYoutubePostPlaysInTheYoutubePlayer() {
        Intent intent = openFromSearch("morning", "Morning Tide");
        assertEquals(MubPostDetailYoutubeActivity.class.getName(), intent.getComponent().getClassName());
        MubPostDetailYoutubeActivity screen = Robolectric.buildActivity(MubPostDetailYoutubeActivity.class, intent).setup().get();
        WebView page = MubScreens.find(screen.getWindow().getDecorView(), WebView.class);
        waitFor("the player page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The YouTube page must embed the post's video id in an embed URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/stdVid00004"));
        assertRelatedPagesOn(screen, "Morning Tide");
    }

    @Test
    public void aPostOpenedAfterAnotherListsOnlyItsOwnRelatedPosts() {
        // Kept as a controller so it can be destroyed before the second post opens.
        ActivityController<MubPostDetailExoActivity> first = Robolectric.buildActivity(MubPostDetailExoActivity.class,
                openFromSearch("amber", "Amber Ridge")).setup();
        RecyclerView firstRelated = first.get().findViewById(R.id.relatedVideoPostList);
        // Ten shows the first post's related list has loaded, so anything left over from it would
        // show in the second list.
        waitFor("the first post's related posts", () -> firstRelated.getAdapter().getItemCount() == 10);
        // Back from it.
        first.pause().stop().destroy();

        // A Concerts post: its category holds seven more posts, all sharing a tag with it.
        MubPostDetailExoActivity second = Robolectric.buildActivity(MubPostDetailExoActivity.class,
                openFromSearch("open", "Open Tide")).setup().get();
        RecyclerView related = second.findViewById(R.id.relatedVideoPostList);
        List<String> concerts = Arrays.asList("Salt Garden", "Electric Valley", "Broken Chorus", "Paper Harbour",
                "Hidden Signal", "Wild Lantern", "Northern Island");
        // Titles are compared as a whole, so any leftover from Amber Ridge breaks equality. Open
        // Tide itself must be absent.
        waitFor("its related posts", () -> titles(related).equals(concerts));
        // Nothing more to load: the list stays as it is.
        second.findViewById(R.id.loadMoreButton).performClick();
        // The button being enabled again marks the end of the load-more request, and the list is
        // then checked as unchanged.
        waitFor("the load more", () -> second.findViewById(R.id.loadMoreButton).isEnabled());
        assertEquals(concerts, titles(related));
    }
}
