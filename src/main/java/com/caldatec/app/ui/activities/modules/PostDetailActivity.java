/*
 * Shows a post through EntryDetailFragment with a backdrop image and share buttons. On first
 * creation it takes the post Bundle from the i_bundle extra, adds the fragment with a fade and
 * records the visit in SearchHistory; on recreation it restores only the Bundle saved under
 * key_bundle and leaves the fragment to the fragment manager. The backdrop and onClickButton both
 * read from that same Bundle.
 */
package com.caldatec.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import app.core.SearchHistory;
import com.caldatec.app.ui.activities.BaseDetailActivity;
import app.ui.fragments.ShareBottomSheet;
import app.ui.entry.detail2.EntryDetailFragment;
import app.ui.share.SocialShareTarget;
import app.util.AppUtils;

import com.bumptech.glide.Glide;

public class PostDetailActivity extends BaseDetailActivity {

	public static final String TAG = PostDetailActivity.class.getSimpleName();

	/**
	 * Null when the activity started without extras or the saved state held no Bundle.
	 */
	public Bundle arguments;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_entry_detail;
	}

	/**
	 * Does nothing when arguments is null because the share data is built first. Only the share buttons are
	 * handled, and b_url serves as both the description and the app URL.
	 */
	public void onClickButton(View view) {
		if (arguments == null) {
			return;
		}
		final String le_postId = arguments.getString("post_id", null);
		final String le_title = arguments.getString("title");
		final String le_desc = arguments.getString("b_url");
		final String le_imgUrl = arguments.getString("thumbFull");
		final String le_appUrl = arguments.getString("b_url");
		String le_scheme = getString(R.string.scheme_my_app);
		Bundle shareData = AppUtils.buildPostArgs(le_postId, le_title, le_desc, le_imgUrl, le_appUrl, le_scheme);
		if (view.getId() == R.id.share_whatsapp) {
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.WHATSAPP.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.share_facebook) {
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.FACEBOOK.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.share_twitter) {
			SocialShareTarget shareTarget = SocialShareTarget.valueOf(SocialShareTarget.TWITTER.name());
			ShareBottomSheet bottomSheet = new ShareBottomSheet();
			bottomSheet.share(this, shareData, shareTarget);
		}
		else if (view.getId() == R.id.social_more) {
			ShareBottomSheet moreSheet = ShareBottomSheet.newInstance(shareData);
			moreSheet.show(getSupportFragmentManager(), moreSheet.getTag());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Themes must be set before views are inflated, so the overlay is applied before
		// super.onCreate.
		AppUtils.applyThemeOverlay(this, true);
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			final Intent intent = getIntent();
			if (intent != null && intent.getExtras() != null) {
				arguments = intent.getBundleExtra("i_bundle");
			}
			// The fragment is placed only on first creation; after recreation the fragment manager
			// restores the existing one.
			final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Create a new Fragment to be placed in the activity layout
			final EntryDetailFragment fragment = EntryDetailFragment.newInstance(arguments);
			// Add the fragment to the detail container
			fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
			fragmentTransaction.replace(R.id.detail_fragment, fragment, "frag_post_detail");
			fragmentTransaction.commit();

			// Recorded only on first creation, so a rotation does not log the same visit twice.
			if (arguments != null) {
				SearchHistory.saveEntry(this, arguments.getString("title"), arguments.getString("b_url"), TAG);
			}
		}
		else {
			arguments = savedInstanceState.getBundle("key_bundle");
		}
		// With no thumb, Glide gets a fixed dummy URL instead of an empty string; if Glide throws
		// synchronously, the backdrop is hidden.
		String backdropUrl = arguments != null ? arguments.getString("thumb") : "";
		final ImageView detailBackdrop = findViewById(R.id.backdrop);
		if (detailBackdrop != null) {
			try {
				Glide.with(this).load(TextUtils.isEmpty(backdropUrl) ? "https://dummy.website/dfake.jpg" : backdropUrl).into(detailBackdrop);
			}
			catch (Exception e) {
				detailBackdrop.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle out) {
		super.onSaveInstanceState(out);
		// Stored under the key onCreate reads back after recreation.
		out.putBundle("key_bundle", arguments);
	}
}
