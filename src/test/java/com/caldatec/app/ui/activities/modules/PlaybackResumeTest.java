/*
 * Drives PostDetailExoActivity through Robolectric to check saved play positions. Each test takes
 * the site's posts as detail-screen bundles from DetailScreens.sitePosts, opens a post, seeks its
 * player, then either destroys the screen or taps another post in the related list, and checks the
 * position the player reports. open builds a screen from a bundle and waits until its player
 * plays. openRelated and position find a post in the RelatedPostsYoutubeFragment tagged
 * wp_post_detail_fragment and tap it.
 */
package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.caldatec.app.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.cache.feed.FetchState;
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;

/**
 * The play position is kept per post in recent_watched, and a post opened again resumes
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackResumeTest {

    /**
     * Post bundles keyed by post id (each row's detail field), filled anew before every test.
     */
    private Map<String, Bundle> posts;

    @Before
    public void setUp() throws Exception {
        DetailScreens.setUp();
        // Must follow DetailScreens.setUp, which starts the server and points the module base URL
        // at it, since sitePosts fetches from there.
        posts = DetailScreens.sitePosts();
    }

    @After
    public void tearDown() throws Exception {
        DetailScreens.tearDown();
    }

    @Test
    public void reopeningAPostResumesWhereItStopped() throws Exception {
        ActivityController<PostDetailExoActivity> first = open("101");
        // Window 0, position 42 000 ms. The saved value is read only after pause, stop and
        // destroy, so one of those lifecycle steps must have written it.
        player(first.get()).seekTo(0, 42_000);
        first.pause().stop().destroy();
        // Runs on onDisk's own single-thread executor rather than the Robolectric main thread.
        // startTime is expected to hold the same 42 000 ms.
        FetchState watched = DetailScreens.onDisk(() -> DetailScreens.repository().getCategoryItemByName("101"));
        assertEquals(42_000, watched.startTime);

        // A second screen on the same post must start at the saved 42 000 ms, not 0. open has
        // already waited until it plays.
        ActivityController<PostDetailExoActivity> again = open("101");
        assertEquals(42_000, player(again.get()).getCurrentPosition());
    }

    @Test
    public void eachPostKeepsItsOwnPosition() {
        PostDetailExoActivity activity = open("101").get();
        player(activity).seekTo(0, 42_000);

        // A post never played before (116) must start at 0, so positions are not carried across
        // posts inside one activity.
        openRelated(activity, "116");
        assertEquals(0, player(activity).getCurrentPosition());
        player(activity).seekTo(0, 7_000);

        // 116 was left at 7 000 ms, yet 101 must still report 42 000, so every post id keeps its
        // own position.
        openRelated(activity, "101");
        assertEquals(42_000, player(activity).getCurrentPosition());
    }

    private ActivityController<PostDetailExoActivity> open(String id) {
        ActivityController<PostDetailExoActivity> controller = Robolectric.buildActivity(PostDetailExoActivity.class,
                DetailScreens.open(PostDetailExoActivity.class, posts.get(id))).setup();
        // setup() only runs the lifecycle. The player starts on other threads, so the controller
        // is handed back only once isPlaying is true.
        DetailScreens.waitFor(() -> player(controller.get()) != null && player(controller.get()).isPlaying());
        return controller;
    }

    /** Taps the post in the screen's related list and waits until it plays. */
    private static void openRelated(PostDetailExoActivity activity, String id) {
        // The related list fills from background work, so the tap waits until the post appears in
        // it.
        DetailScreens.waitFor(() -> position(activity, id) >= 0);
        RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
        related.onItemClick(position(activity, id));
        // The wait ends only when intentBundle names the tapped id, so a player still playing the
        // previous post does not end it.
        DetailScreens.waitFor(() -> player(activity) != null && player(activity).isPlaying()
                && id.equals(activity.intentBundle.getString("post_id")));
    }

    /** The post's place in the list of the post on screen; -1 until the list holds it. */
    private static int position(PostDetailExoActivity activity, String id) {
        RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
        // The identity check on the arguments rejects a related list built for the previous post.
        // The list counts only once it holds the activity's current bundle.
        if (related == null || !related.isResumed() || related.postsAdapter == null
                || related.requireArguments() != activity.intentBundle) return -1;
        for (int i = 0; i < related.postsAdapter.getItemCount(); i++) {
            if (related.postsAdapter.getItem(i) != null && id.equals(related.postsAdapter.getItem(i).detail)) return i;
        }
        return -1;
    }

    private static Player player(PostDetailExoActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }
}
