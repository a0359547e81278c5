/*
 * Drives the app under Robolectric from a tap on a video in the video tabs to the full-screen
 * player, and from a tap on a search result to the intent that opens the player. Before each test,
 * YoutubeTestApp.start(false) starts the local server, gives WorkManager a background executor and
 * waits until the YouTube module rows are seeded. After each test, tearDown closes the database
 * and clears it. Every wait goes through YoutubeTestApp.waitUntil, which idles the main looper in
 * 20 ms steps so that results posted back from network and worker threads are delivered between
 * checks.
 */
package com.caldatec.app.ui.activities.youtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.fragments.videolist.YoutubeSearchFragment;

import app.ui.modules.video.search.VideoTabsFragment;
import app.ui.videolist.VideoListFragment;
import app.util.AppPreferences;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.YoutubeTestApp;

/**
 * A tap on a video of the YouTube tab opens the full-screen player, which loads that video
 * in the player; a found video opens it too.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeFullscreenTest {

    /**
     * Set in setUp for each test; the first test uses it to write the selected navigation item to
     * preferences.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        // With false, WorkManager gets its own single-thread executor, so workers that screens
        // enqueue run off the main thread the test holds.
        app = YoutubeTestApp.start(false);
    }

    @After
    public void tearDown() {
        // Closes the database on the disk thread and clears the database and repository
        // singletons, so the next test makes and seeds a fresh database.
        YoutubeTestApp.stop();
    }

    @Test
    public void tappedVideoPlaysInTheFullscreenPlayer() throws Exception {
        // Written before the activity is built so that setup() opens the video tabs fragment,
        // found below by the tag "frag" plus the menu id.
        AppPreferences.setNavigationSelectedItem(app, R.id.nav_video);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        VideoTabsFragment tabs = (VideoTabsFragment) main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_video);
        // The shipped module settings' channel of seven videos, newest first.
        YoutubeTestApp.waitUntil(() -> tabs.tabLayout.getTabCount() > 1);
        // The tabs exist only once the module rows are loaded, hence the wait above; the tab
        // titled Channel is picked by its text, whatever its index.
        for (int i = 0; i < tabs.tabLayout.getTabCount(); i++) {
            if ("Channel".contentEquals(tabs.tabLayout.getTabAt(i).getText())) tabs.tabLayout.getTabAt(i).select();
        }
        // A one-slot array, because the lambda below cannot assign a local variable; it stores the
        // fragment it finds here.
        VideoListFragment[] list = new VideoListFragment[1];
        // The child fragment appears only after the tab switch passes through the looper, and its
        // adapter fills from the network; seven rows means the whole channel has loaded.
        YoutubeTestApp.waitUntil(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof VideoListFragment) list[0] = (VideoListFragment) f;
            }
            return list[0] != null && list[0].adapter.getItemCount() == 7;
        });

        // Position 0 is the newest video, so this tap should play stdVid00007.
        list[0].recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Robolectric records the start instead of launching it; the recorded intent is then used
        // to build the player by hand.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeFullscreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("MyMainActivity", started.getStringExtra("activity_name"));
        YoutubeFullscreenActivity player = Robolectric.buildActivity(YoutubeFullscreenActivity.class, started).setup().get();
        // Waiting for isPlaying as well as a non-null player confirms that a video was loaded and
        // started.
        YoutubeTestApp.waitUntil(() -> player.youTubePlayer != null && player.youTubePlayer.isPlaying());

        // getDeclaredField looks only at the player's exact class, so a renamed field or a player
        // subclass would throw NoSuchFieldException here.
        Field loaded = player.youTubePlayer.getClass().getDeclaredField("videoId");
        loaded.setAccessible(true);
        assertEquals("stdVid00007", loaded.get(player.youTubePlayer));
    }

    @Test
    public void aFoundVideoTappedOpensThePlayerOnIt() {
        YoutubeSearchActivity activity = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        YoutubeSearchFragment search = (YoutubeSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // searchView is assigned only once the fragment's view exists, which may take a looper
        // pass.
        YoutubeTestApp.waitUntil(() -> search.searchView != null);
        // true submits the query, which starts the search instead of only typing the text.
        search.searchView.setQuery("meadow", true);
        // A view holder at position 0 exists only after the results arrive and the RecyclerView
        // lays them out.
        YoutubeTestApp.waitUntil(() -> search.resultsView.findViewHolderForAdapterPosition(0) != null);

        search.resultsView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeFullscreenActivity.class.getName(), started.getComponent().getClassName());
        // For meadow the first result is stdVid00002; only the intent is checked, and the player
        // is not built.
        assertEquals("stdVid00002", started.getStringExtra("video_id"));
    }
}
