/*
 * Checks how PostDetailExoActivity gates premium posts behind PremiumDialogFragment. setUp opens
 * post 101 and waits until its stream plays. tap finds a post in the related list by id, clicks
 * its row view, and returns the dialog it opened, or null when the tap started playback instead.
 * The first test goes through locked, unlocked by a rewarded ad, and locked again. The second
 * checks when the dialog offers its watch-ad button. The unlock is read back through
 * AppPreferences.hasPremiumAccess and by what plays after a tap.
 */
package com.caldatec.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caldatec.app.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.entry.detail2.RelatedPostsYoutubeFragment;
import app.util.AppPreferences;

/**
 * A premium post (Paper Chorus, in Hollow Market's related list) opens the premium dialog
 * instead of playing. With the ad stand-in, which never fills, it stays locked; an ad that does
 * reward (test code) unlocks it for one play.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {

    /**
     * One screen per test, opened in setUp on post 101. Every helper acts on it.
     */
    private PostDetailExoActivity activity;

    @Before
    public void setUp() throws Exception {
        DetailScreens.setUp();
        Map<String, Bundle> posts = DetailScreens.sitePosts();
        activity = Robolectric.buildActivity(PostDetailExoActivity.class,
                DetailScreens.open(PostDetailExoActivity.class, posts.get("101"))).setup().get();
        // Tests start only once the first stream plays, so the player and the related list are
        // both up before any tap.
        waitForStream("hollow-market-101");
    }

    @After
    public void tearDown() throws Exception {
        DetailScreens.tearDown();
    }

    @Test
    public void premiumPostStaysLockedUntilAnAdRewardsThenPlaysOnce() {
        PremiumDialogFragment dialog = tap("104");
        assertNotNull(dialog);
        // The stand-in ad never fills: no reward, the post stays locked.
        dialog.requireView().findViewById(R.id.btnReward).performClick();
        // loading is the dialog's own flag. The wait ends once the ad request is over, whatever
        // its result.
        DetailScreens.waitFor(() -> !dialog.loading);
        assertFalse(AppPreferences.hasPremiumAccess(activity));
        // A second tap on 104 still gives a dialog, and the player stays on 101's stream.
        assertNotNull(tap("104"));
        waitForStream("hollow-market-101");

        PremiumDialogFragment second = tap("104");
        // Swaps in RewardingAd, whose show runs the shown, reward and dismissed callbacks in one
        // synchronous call, so showRewardedAd goes through the whole flow at once.
        second.rewardedAd = new RewardingAd();
        second.showRewardedAd();
        // The dialog leaving the fragment manager marks the end of the reward flow.
        DetailScreens.waitFor(() -> !second.isAdded());
        // null means the tap opened the post instead of a dialog.
        assertNull(tap("104"));
        waitForStream("paper-chorus-104");

        // The unlock was used up: back on Hollow Market, Paper Chorus is locked again.
        assertNull(tap("101"));
        waitForStream("hollow-market-101");
        // One reward gives one play: after 101 plays again, 104 must ask again.
        assertNotNull(tap("104"));
        waitForStream("hollow-market-101");
    }

    @Test
    public void downloadAsksForPremiumAndTheWatchAdButtonFollowsTheStream() {
        // On an ordinary post the download button also opens the premium dialog. shown waits until
        // it is attached and has a view.
        activity.findViewById(R.id.download_btn).performClick();
        PremiumDialogFragment dialog = shown();
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.btnReward).getVisibility());

        // A stream sold by subscription only offers no ad to watch.
        Bundle subscriptionOnly = new Bundle(activity.intentBundle);
        // Sets premium true and hide_rewarded_button true under x_data.misc. The dialog below is
        // built from this bundle, so this flag is all that differs from the first dialog.
        subscriptionOnly.putString("x_stream_data", "{\"x_data\":{\"misc\":{\"premium\":true,\"hide_rewarded_button\":true}}}");
        // Dismissed first so that shown() below does not pick up the old dialog.
        dialog.dismiss();
        PremiumDialogFragment.newInstance(subscriptionOnly).show(activity.getSupportFragmentManager(), null);
        assertEquals(View.GONE, shown().requireView().findViewById(R.id.btnReward).getVisibility());
    }

    private PremiumDialogFragment shown() {
        PremiumDialogFragment[] found = new PremiumDialogFragment[1];
        // The array lets the lambda hand back what it finds. If several fragments match, the last
        // one wins.
        DetailScreens.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // isRemoving and getView rule out a dialog being dismissed and one whose view is
                // not made yet.
                if (f instanceof PremiumDialogFragment && f.isAdded() && !f.isRemoving() && f.getView() != null) {
                    found[0] = (PremiumDialogFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void waitForStream(String name) {
        DetailScreens.waitFor(() -> {
            Player player = ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
            // Matching the end of the URL checks which post plays, not only that something plays,
            // so a stream left from the last post does not end the wait.
            return player != null && player.isPlaying()
                    && player.getCurrentMediaItem().uri.toString().endsWith("media/" + name + ".m3u8");
        });
    }

    /** Taps the post in the related list; returns the premium dialog it opened, if any. */
    private PremiumDialogFragment tap(String postId) {
        RelatedPostsYoutubeFragment related = DetailScreens.fragment(activity, "wp_post_detail_fragment");
        // The row needs a view holder before it can be clicked. position is worked out again on
        // each call because the list can change in between.
        DetailScreens.waitFor(() -> related.isResumed() && position(related, postId) >= 0
                && related.relatedPostsView.findViewHolderForAdapterPosition(position(related, postId)) != null);
        related.relatedPostsView.findViewHolderForAdapterPosition(position(related, postId)).itemView.performClick();
        // A condition that holds at once still idles the main looper, which runs the work the
        // click posted before the fragment is inspected.
        DetailScreens.waitFor(() -> true);
        // A post that opens replaces the list, which then holds no dialog.
        if (!related.isAdded()) return null;
        for (Fragment f : related.getChildFragmentManager().getFragments()) {
            // The dialog is looked for among the related fragment's children, not the activity's
            // fragments.
            if (f instanceof PremiumDialogFragment && f.isAdded()) return (PremiumDialogFragment) f;
        }
        return null;
    }

    private static int position(RelatedPostsYoutubeFragment related, String postId) {
        for (int i = 0; i < related.postsAdapter.getItemCount(); i++) {
            if (related.postsAdapter.getItem(i) != null && postId.equals(related.postsAdapter.getItem(i).detail)) return i;
        }
        return -1;
    }

    /** An ad that is shown and rewards at once, then closes. */
    private static final class RewardingAd extends RewardedAd {
        /**
         * Must be set before show is called, since show uses it with no null check.
         */
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            // Same order as a real ad: shown, reward earned, then dismissed, so the listener gets
            // the reward before the close.
            callback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem() { });
            callback.onAdDismissedFullScreenContent();
        }
    }
}
