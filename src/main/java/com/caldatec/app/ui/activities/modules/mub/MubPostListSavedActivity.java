/*
 * Shows the list of posts the user marked as favorites in a SavedMubFragment placed in
 * content_frame under a titled action bar.
 */
package com.caldatec.app.ui.activities.modules.mub;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;

import app.ui.modules.mub.related.SavedMubFragment;
import app.util.AppUtils;

public class MubPostListSavedActivity extends BaseRSSActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the base class builds its views with it.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);

        // A null action bar means no title or subtitle is set.
        androidx.appcompat.app.ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setTitle(R.string.favorite);
            this.actionBar.setSubtitle(R.string.title_mub);
        }

        // A restored activity already has the fragment from the fragment manager, so it is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new SavedMubFragment();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
    }
}
