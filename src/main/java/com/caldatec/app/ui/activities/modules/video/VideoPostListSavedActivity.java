/*
 * Shows saved video posts in a SavedVideoPostsFragment placed in content_frame, reusing the search
 * screen's layout. When the base class supplies an action bar, it gets a favorites title and a
 * video subtitle. The fragment is committed only when savedInstanceState is null, so a recreated
 * activity keeps the restored fragment instead of stacking a second one.
 */
package com.caldatec.app.ui.activities.modules.video;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;

import app.ui.modules.video.search.SavedVideoPostsFragment;
import app.util.AppUtils;

public class VideoPostListSavedActivity extends BaseRSSActivity {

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
        // actionBar may be null, and then the titles are skipped.
        if (actionBar != null) {
            actionBar.setTitle(R.string.favorite);
            actionBar.setSubtitle(R.string.title_video);
        }

        // Show fragment
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final SavedVideoPostsFragment fragment = new SavedVideoPostsFragment();

            transaction.setCustomAnimations(
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment);
            // Replacing keeps a single fragment in content_frame.
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }
}
