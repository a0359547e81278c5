/*
 * Hosts the video post search as a single VideoPostSearchFragment in content_frame. If the base
 * class supplies an action bar, only its title is hidden. The fragment is committed only on a
 * fresh start, since recreation restores it.
 */
package com.caldatec.app.ui.activities.modules.video;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.BaseRSSActivity;

import app.ui.modules.video.search.VideoPostSearchFragment;
import app.util.AppUtils;

/**
 * This activity shows the video post search
 */
public class VideoPostListSearchActivity extends BaseRSSActivity {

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
        // Only the title text is hidden; the bar itself stays visible.
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);

        // show fragment
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final VideoPostSearchFragment fragment = new VideoPostSearchFragment();

            transaction.setCustomAnimations(
                    R.anim.fade_in_fragment,
                    R.anim.fade_out_fragment);
            // Replace rather than add, so content_frame never holds two search fragments.
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        }
    }
}
