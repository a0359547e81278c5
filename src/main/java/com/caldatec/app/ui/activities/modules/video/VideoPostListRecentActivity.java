/*
 * Hosts RecentVideoPostsFragment full screen under an action bar titled for recently watched
 * videos, reusing the search screen's layout. The base class supplies actionBar, which may be
 * null; the titles are set only when it exists. The fragment is committed only on a fresh start,
 * because after recreation the fragment manager restores it.
 */
package com.caldatec.app.ui.activities.modules.video;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;

import app.ui.modules.video.search.RecentVideoPostsFragment;
import app.util.AppUtils;

/**
 * This view list video posts
 * based on recently played posts
 */
public class VideoPostListRecentActivity extends BaseRSSActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set activity theme
        AppUtils.applyThemeOptions(this, false);

        super.onCreate(savedInstanceState);
        final ActionBar actionBar = this.actionBar;
        // With no action bar the titles are skipped and the list still shows.
        if (actionBar != null) {
            actionBar.setTitle(R.string.recent_watched);
            actionBar.setSubtitle(R.string.title_video);
        }

        // show fragment
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final RecentVideoPostsFragment fragment = new RecentVideoPostsFragment();

            transaction.setCustomAnimations(
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment);
            // Replace rather than add, so content_frame holds this one fragment only.
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }
}
