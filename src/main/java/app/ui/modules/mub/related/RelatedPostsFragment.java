/*
 * Shows a paged list of posts related to the current post, with optional native ads mixed into the
 * list and a rectangle banner ad above it. onViewCreated builds the list adapter and loads the
 * banner. It then wraps the adapter in a MoPub ad adapter when remote config allows, creates the
 * view model, starts a refresh and observes three LiveData streams. Paged results go into the
 * adapter, and the refresh and load-more worker states drive the progress, loading and retry
 * behaviour. A shared-preference flag hides or restores the banner, and item clicks turn a post
 * into a Bundle that is either passed to the host activity or used to launch a detail activity.
 */
package app.ui.modules.mub.related;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import app.core.AppRemoteConfig;
import app.cache.feed.sort.SortByName;
import app.ui.feed.post.VideoPostListAdapter;
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.ui.mub.post.MubPostRelatedViewModel;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelatedPostsFragment extends VideoPostDetailFragment implements VideoPostListAdapter.ItemListener {

	/**
	 * Set in onAttach only when the host context implements the interface; while it is null,
	 * tapping an in-app playable web or iframe video does nothing.
	 */
	public RelatedPostsListener listener;

	/**
	 * At most one banner field is filled per loadBannerAd call, chosen by remote config;
	 * destroyBanners destroys and nulls each one.
	 */
	public com.google.android.gms.ads.AdView admobAdView; // Admob
	public AdView facebookAdView; // Facebook
	public MoPubView mopubView; // MoPub

	public VideoPostListAdapter adapter;
	public MubPostRelatedViewModel viewModel;

	/**
	 * Non-null only after setupAdRenderers succeeds; it wraps adapter, and onDestroyView destroys
	 * and nulls it.
	 */
	public MoPubRecyclerAdapter adAdapter;
	public RequestParameters adRequestParameters;

	//
	// Preference Listener
	//
	public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
			(preferences, key) -> RelatedPostsFragment.this.onBannerHideChanged(preferences, key);

	public interface RelatedPostsListener {

		void openVideoPlayer(Bundle bundle);
	}

	/**
	 * Runs from a delayed handler, so it rechecks that the fragment is still attached, not being
	 * removed and not hidden by preference before loading.
	 */
	private void showBannerAdIfVisible() {
		if (isAdded() && !isRemoving() && !AppPreferences.isTemporaryHideBanner(requireContext())) {
			loadBannerAd();
		}
	}

	/**
	 * Only the temporary-hide key is acted on; changes to any other preference key fall through
	 * and are ignored.
	 */
	private void onBannerHideChanged(SharedPreferences preferences, String key) {
		if (Arrays.asList(
				"is_temporary_hide_banner"
		).contains(key)) {
			switch (key) {
				case "is_temporary_hide_banner": {
					// Hiding tears banners down at once, while unhiding waits 1000 ms and then
					// reloads through showBannerAdIfVisible, which repeats its checks at run time.
					if (AppPreferences.isTemporaryHideBanner(requireContext())) {
						destroyBanners();
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(this::showBannerAdIfVisible,
								TimeUnit.MILLISECONDS.toMillis(1000));
					}
				}
				break;
			}
		}
	}

	private void onLoadMoreClicked(View view) {
		if (viewModel != null) {
			viewModel.loadMore();
		}
	}

	/**
	 * Null lists are dropped, and nothing is submitted before onViewCreated has created the
	 * adapter.
	 */
	private void submitPosts(final androidx.paging.PagedList posts) {
		if (posts == null) return;
		if (adapter != null) adapter.submitList(posts);
	}

	private void refreshRelatedPosts() {
		if (isAdded() && viewModel != null) {
			viewModel.retryRefresh();
		}
	}

	/**
	 * Only the first WorkInfo is read. A finished run whose output has is_has_failed true, or one
	 * that leaves the inner adapter with 0 items, schedules refreshRelatedPosts 500 ms later. This
	 * can repeat for as long as results stay empty or failed.
	 */
	private void onRefreshResult(List<WorkInfo> workItems) {
		if (workItems != null && !workItems.isEmpty()) {
			WorkInfo loadingItem = workItems.get(0);

			final boolean isFinished = loadingItem.getState().isFinished();
			final boolean isFailed = loadingItem.getOutputData().getBoolean("is_has_failed", false);
			if (!isFinished) {
				showProgress();
			} else {
				hideProgress();
				// Refresh if result failed or if empty
				if (isFailed || (adapter != null && adapter.getItemCount() == 0)) {
					new Handler(Looper.getMainLooper()).postDelayed(
							this::refreshRelatedPosts, TimeUnit.MILLISECONDS.toMillis(500)
					);
				}
			}
		}
	}

	/**
	 * Load-more state is read from the first tagged work item: running shows the loading state,
	 * and finished shows content.
	 */
	private void onLoadMoreResult(List<WorkInfo> workItems) {
		if (workItems != null && !workItems.isEmpty()) {
			WorkInfo loadingItem = workItems.get(0);

			final boolean isFinished = loadingItem.getState().isFinished();
			if (!isFinished) {
				showLoading();
			} else {
				showContent();
			}
		}
	}

	public static RelatedPostsFragment newInstance(Bundle b) {
		final RelatedPostsFragment fragment = new RelatedPostsFragment();
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Each network view is destroyed and nulled so the next loadBannerAd starts fresh, then the
	 * rectangle layout is emptied and its container hidden. Any exception, for example from a
	 * missing container view, is swallowed.
	 */
	public void destroyBanners() {
		try {
			// Admob
			if (admobAdView != null) {
				admobAdView.destroy();
				admobAdView = null;
			}
			// Facebook
			if (facebookAdView != null) {
				facebookAdView.destroy();
				facebookAdView = null;
			}
			// MoPub
			if (mopubView != null) {
				mopubView.destroy();
				mopubView = null;
			}
			// Remove view
			if (getView() != null) {
				RelativeLayout bannerLinearView = getView().findViewById(R.id.bannerLayoutRectangle);
				if (bannerLinearView != null) {
					bannerLinearView.removeAllViews();
				}
				getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Any exception from the lookup, such as a null adapter, yields null; callers return early on
	 * null.
	 */
	public final SortByName getPostAt(int index) {
		SortByName post = null;
		try {
			post = adapter.getItem(index);
		} catch (Exception ignored) {
		}
		return post;
	}

	/**
	 * The int flags isWeb and isIframe become booleans, so 1 gives true and any other value gives
	 * false.
	 */
	public final Bundle toBundle(SortByName e) {
		final Bundle b = new Bundle();
		b.putString("post_id", e.sortKey);
		b.putString("title", e.title);
		b.putString("date", e.date);
		b.putLong("date_millis", e.dateMillis);
		b.putString("content", e.content);
		b.putString("format", e.format);
		b.putString("posta", e.posta);
		b.putString("thumb", e.thumb);
		b.putString("thumbFull", e.thumbFull);
		b.putString("videoUrl", e.videoUrl);
		b.putString("x_stream_data", e.streamData);
		// Additional b_
		b.putString("b_url", e.bUrl);
		b.putString("b_categories", e.bCategories);
		b.putString("b_tags", e.bTags);
		b.putBoolean("is_web", e.isWeb == 1);
		b.putBoolean("is_iframe", e.isIframe == 1);
		return b;
	}

	//
	// Banner Ads
	//
	public final void loadBannerAd() {
		// Checked first because requireContext and requireView below throw when the fragment is
		// detached.
		if (!isAdded() || isRemoving()) return;
		if (canShowBanner()) {
			final Context context = requireContext();
			final View view = requireView();
			// The network comes from a remote config string. An unmatched value shows no banner,
			// and the Appodeal case keeps no view in a field.
			switch (AppRemoteConfig.getDefaultBannerAdsRectanglePostDetailYt()) {
				case "mopub": // MoPub
					mopubView = new MoPubView(context);
					AdBanners.showMoPubRectangle(context, view, mopubView, AppRemoteConfig.getMopubBannerIdRectanglePostDetail());
					break;
				case "admob": // Admob
					admobAdView = new com.google.android.gms.ads.AdView(context);
					AdBanners.showAdMobRectangle(context, view, admobAdView, AppRemoteConfig.getAdmobBannerIdRectanglePostDetail());
					break;
				case "facebook": // Facebook
					facebookAdView = new AdView(context, AppRemoteConfig.getFacebookBannerIdRectanglePostDetail(), AdSize.RECTANGLE_HEIGHT_250);
					AdBanners.showFacebookRectangle(context, view, facebookAdView);
					break;
				case "appodeal": // Appodeal
					AdBanners.showAppodealRectangle(requireActivity(), view);
					break;
			}
		}
	}

	/**
	 * Banners show only to users without a subscription and only when AppUtils.canShowAds allows
	 * it.
	 */
	public final boolean canShowBanner() {
		return !AppPreferences.hasSubscription(requireContext()) && AppUtils.canShowAds(requireActivity());
	}

	//
	// Item click
	//
	@Override
	public void onItemClick(final int index) {
		final SortByName post = getPostAt(index);
		if (post == null) return;

		final Bundle b = toBundle(post);

		final Intent intent = new Intent();
		intent.putExtra("i_bundle", b);
		// goHome is inherited and passed on to every launched activity.
		intent.putExtra("is_go_home", goHome);

		// Routing: a non-video post opens PostDetailActivity, and a video with neither flag opens
		// the Exo player activity. A web or iframe video goes to the listener when canPlayInApp
		// accepts its URL, and otherwise opens the web activity. For example, format "video" with
		// isWeb 1 and an in-app playable URL calls listener.openVideoPlayer.
		if (post.format.equalsIgnoreCase("video")) {
			if (post.isWeb == 1 || post.isIframe == 1) { // Open on web
				if (AppUtils.canPlayInApp(post.videoUrl)) {
					if (listener != null) listener.openVideoPlayer(b);
				} else { // Open web
					intent.setClass(requireContext(), MubPostDetailWebActivity.class);
					launchAndFinish(requireActivity(), intent);
				}
			} else { // Open on video player
				intent.setClass(requireContext(), MubPostDetailExoActivity.class);
				launchAndFinish(requireActivity(), intent);
			}
		} else {
			intent.setClass(requireContext(), PostDetailActivity.class);
			launchAndFinish(requireActivity(), intent);
		}
	}

	@Override
	public void onItemContextMenu(int index) {
		final SortByName post = getPostAt(index);
		if (post == null) return;

		final Bundle b = toBundle(post);

		// A long press shows the same Bundle in a PostDetailFragment dialog owned by the child
		// fragment manager.
		PostDetailFragment fragment = PostDetailFragment.newInstance(b);
		fragment.show(getChildFragmentManager(), fragment.getTag());
	}

	//
	//  Native Ads
	//
	public final void loadAds() {
		// The request parameters built in setupAdRenderers are used when present, otherwise only
		// the ad unit id is sent; failures are swallowed.
		try {
			if (adAdapter != null) {
				String adUnitId = AppRemoteConfig.getMopubNativeIdPostDetail();
				if (adRequestParameters != null) {
					adAdapter.loadAds(adUnitId, adRequestParameters);
				} else {
					adAdapter.loadAds(adUnitId);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Builds the request parameters and the ad adapter, registers three renderers, attaches the ad
	 * adapter to the list and loads ads. Any exception along the way falls back to showing the
	 * plain adapter.
	 */
	public final void setupAdRenderers(Activity activity, VideoPostListAdapter postAdapter) {
		try {
			EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
					RequestParameters.NativeAdAsset.TITLE,
					RequestParameters.NativeAdAsset.TEXT,
					RequestParameters.NativeAdAsset.ICON_IMAGE,
					RequestParameters.NativeAdAsset.MAIN_IMAGE,
					RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
			);
			// Asks for five assets: title, text, icon, main image and call-to-action text.
			adRequestParameters = new RequestParameters.Builder().location(null).keywords("").desiredAssets(desiredAssets).build();
			adAdapter = new MoPubRecyclerAdapter(activity, postAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
			// Facebook native ad renderer:
			FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
					new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
							.textId(R.id.native_ad_body)
							.mediaViewId(R.id.native_ad_media)
							.adIconViewId(R.id.native_ad_icon)
							.adChoicesRelativeLayoutId(R.id.ad_choices_container)
							.advertiserNameId(R.id.native_ad_title)
							.callToActionId(R.id.native_ad_call_to_action)
							.build()
			);
			// Admob GooglePlayServices native ad renderer:
			GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
					new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
							.mediaLayoutId(R.id.native_media_layout)
							.iconImageId(R.id.native_icon_image)
							.titleId(R.id.native_title)
							.textId(R.id.native_text)
							.callToActionId(R.id.native_cta)
							.build()
			);
			// MoPub:
			MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
					new ViewBinder.Builder(R.layout.native_ad_static_mopub)
							.titleId(R.id.native_title)
							.textId(R.id.native_text)
							.mainImageId(R.id.native_main_image)
							.iconImageId(R.id.native_icon_image)
							.callToActionId(R.id.native_cta)
							.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
							.build()
			);
			// Add the Renderers:
			adAdapter.registerAdRenderer(facebookAdRenderer);
			// Each renderer binds its own layout, so the MoPub adapter can render native ads from
			// Facebook, AdMob or MoPub.
			adAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
			adAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
			// Finally
			setupRelatedList(adAdapter);
			// Load ads
			loadAds();
		} catch (Exception e) {
			// On failure the list still works, showing posts without ads.
			setupRelatedList(adapter);
		}
	}

	/**
	 * Observers are tied to the view lifecycle, so this must run after the view exists, and the
	 * observers stop when it is destroyed.
	 */
	public final void observeViewModel(MubPostRelatedViewModel viewModel) {
		// Observe change
		viewModel.getRelatedPosts().observe(getViewLifecycleOwner(), this::submitPosts);
		// Observe Refresh
		viewModel.getWorkInfoByName("related_mub_post_refresh_work")
				.observe(getViewLifecycleOwner(), this::onRefreshResult);
		// Observe Load more
		viewModel.getWorkInfoByTag("related_mub_post_load_more_work")
				.observe(getViewLifecycleOwner(), this::onLoadMoreResult);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement RelatedPostsListener throws ClassCastException here,
			// which leaves listener null.
			listener = (RelatedPostsListener) context;
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation from saved state, and also skipped while viewModel is still null.
		if (savedInstanceState == null) {
			if (viewModel != null) {
				viewModel.createRelatedPagedList();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Rebuilds the related paged list through the view model, when one exists, before the
		// fragment is destroyed.
		if (viewModel != null) {
			viewModel.createRelatedPagedList();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Native
		if (adAdapter != null) {
			// Destroying the ad adapter stops native ad loading along with the view it fills.
			adAdapter.destroy();
			adAdapter = null;
		}

		// Banner
		destroyBanners();
		// Pairs with the registration in onResume, so banner-flag changes are no longer handled
		// once the view is gone.
		AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Only the AdMob banner is paused and resumed with the fragment; the other networks are
		// not.
		if (admobAdView != null) admobAdView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and removed only in onDestroyView.
		AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
		if (admobAdView != null) admobAdView.resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Load more
		loadMoreButton = view.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
		// Adapter
		adapter = new VideoPostListAdapter(requireActivity(), this);
		// Banner
		showBannerAdIfVisible();
		// Native
		if (AppRemoteConfig.isShowNativePostDetailYt(requireContext())) {
			setupAdRenderers(requireActivity(), adapter);
		} else {
			setupRelatedList(adapter);
		}
		// View Model
		viewModel = new ViewModelProvider(this).get(MubPostRelatedViewModel.class);
		// Create arguments for related posts
		viewModel.setArguments(requireArguments());
		// Reload
		viewModel.reloadRelatedPosts();
		// Cancel old
		viewModel.cancelRelatedWorker();
		// Fetch the first page of this post's related posts
		viewModel.refreshRelatedPosts();

		// Observation starts after the arguments are set, the data is reloaded, the old worker is
		// cancelled and a new refresh is started. Its first work-state update then drives the
		// progress and retry logic.
		observeViewModel(viewModel);
	}
}
