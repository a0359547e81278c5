package app.ui.modules.video.search;

import android.os.Bundle;

/**
 * The page VideoTabsFragment builds for a sub_module_video row: the module's post list, which
 * VideoListFragment holds. The arguments carry "module_id" and "cat_id".
 */
public class VideoPostsFragment extends VideoListFragment {

    public static VideoPostsFragment newInstance(Bundle args) {
        VideoPostsFragment fragment = new VideoPostsFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
