/*
 * Shows the list of recently watched posts in a RecentMubFragment placed in content_frame under a
 * titled action bar.
 */
package com.caldatec.app.ui.activities.modules.mub;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;

import app.ui.modules.mub.related.RecentMubFragment;
import app.util.AppUtils;

public class MubPostListRecentActivity extends BaseRSSActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place for the base class's views.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);

        // The action bar may be null, in which case no title or subtitle is set.
        androidx.appcompat.app.ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setTitle(R.string.recent_watched);
            this.actionBar.setSubtitle(R.string.title_mub);
        }

        // On recreation the fragment manager restores the existing fragment, so the list is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new RecentMubFragment();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
