/*
 * Lists recently watched posts. After the theme and base setup, it titles the action bar with the
 * recently-watched label and the section subtitle. On first creation only, it places the
 * recent-posts fragment in the content frame with fade animations.
 */
package com.caldatec.app.ui.activities.modules.muv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;
import app.muv.search.RecentMuvSearchFragment;
import app.util.AppUtils;

public class MuvPostListRecentActivity extends BaseRSSActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_post_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place when the base class runs its
        // setup.
        AppUtils.applyActionBarTheme(this, false);
        super.onCreate(savedInstanceState);

        // The action bar may be absent, in which case the titles are skipped.
        if (actionBar != null) {
            actionBar.setTitle(R.string.recent_watched);
            actionBar.setSubtitle(R.string.title_muv);
        }

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a null saved state avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment lastPlayedSearchFragment = new RecentMuvSearchFragment();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            ft.replace(R.id.content_frame, lastPlayedSearchFragment);
            ft.commit();
        }
    }
}
