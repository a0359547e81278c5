/*
 * Detail page form of the video context bottom sheet: newInstance attaches the arguments, and the
 * favorite button is hidden once the view exists.
 */
package app.ui.entry.detail2;

import android.os.Bundle;
import android.view.View;

public class VideoPostDetailPageFragment extends VideoContextBottomSheet {
	public static VideoPostDetailPageFragment newInstance(Bundle args) {
		VideoPostDetailPageFragment postDetailPageFragment = new VideoPostDetailPageFragment();
		postDetailPageFragment.setArguments(args);
		return postDetailPageFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		favoriteFab.setVisibility(View.GONE);
	}
}
