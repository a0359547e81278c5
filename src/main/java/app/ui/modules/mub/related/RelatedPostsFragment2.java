/*
 * Shows a list of posts related to the current post, with optional native ads mixed into the list
 * and a rectangle banner below it. onViewCreated builds the post adapter, optionally wraps it in
 * an ad-inserting adapter, then creates the view model and observes its paged posts and two
 * background work states. A tap maps the list row back to a post, packs the post into a Bundle and
 * either starts a detail activity or hands the Bundle to the hosting activity. The banner follows
 * a shared preference flag: the listener is registered in onResume and removed in onDestroyView.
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

import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.work.WorkInfo;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
import app.cache.feed.sort.SortByName;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import app.ui.feed.post.VideoPostListAdapter;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.ui.mub.post.MubPostRelatedViewModel;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;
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

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends the video detail fragment for its list setup, progress and gating helpers, and receives
 * row taps from the post adapter.
 */
public class RelatedPostsFragment2 extends VideoPostDetailFragment implements VideoPostListAdapter.ItemListener {

  /**
   * Set in onAttach only when the activity implements Host; it stays null otherwise.
   */
  public Host host;
  public VideoPostListAdapter postAdapter;
  /**
   * Non-null only when native ads were set up successfully; it wraps postAdapter, and list rows
   * then include ad slots.
   */
  public MoPubRecyclerAdapter adRecyclerAdapter;
  public MubPostRelatedViewModel viewModel;
  /**
   * Built in setupAds; when it is null, loadAds requests ads without parameters.
   */
  public RequestParameters adRequestParameters;
  public com.google.android.gms.ads.AdView admobBanner;
  public MoPubView mopubBanner;
  public AdView facebookBanner;
  /**
   * Kept in a final field so that unregistering in onDestroyView removes the same instance that
   * onResume registered.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onHideBannerPreferenceChanged;

  public interface Host {

    /**
     * Receives the Bundle built by postToBundle for non-web videos that are shown in the host
     * instead of a new activity.
     */
    void onPostSelected(Bundle postBundle);
  }

  /**
   * Runs at view creation and one second after the hide flag was cleared, so it re-checks that
   * the fragment is still attached and that the flag is not set.
   */
  private void retryLoadBanner() {
    if (!isAdded() || isRemoving()) {
      return;
    }

    if (AppPreferences.isTemporaryHideBanner(requireContext())) {
      return;
    }

    loadBanner();
  }

  private void onHideBannerPreferenceChanged(
      SharedPreferences sharedPreferences, String preferenceKey) {
    final List<String> preferenceKeys =
        Arrays.asList("is_temporary_hide_banner");
    // Ignores changes to every other preference key, so unrelated preference writes never touch
    // the banner.
    if (!preferenceKeys.contains(preferenceKey)) {
      return;
    }

    final boolean isTemporaryHideBanner =
        "is_temporary_hide_banner".equals(preferenceKey);
    if (isTemporaryHideBanner) {
      // Flag set: the banner is torn down at once. Flag cleared: the reload waits 1000 ms and runs
      // on the main thread, where retryLoadBanner re-checks attachment and the flag.
      if (AppPreferences.isTemporaryHideBanner(requireContext())) {
        destroyBanner();
      } else {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
            this::retryLoadBanner, TimeUnit.MILLISECONDS.toMillis(1000));
      }
    }
  }

  /**
   * Button handler that schedules the view model's related-posts worker; the button does nothing
   * before the view model exists.
   */
  private void onReloadClicked(View view) {
    if (viewModel != null) {
      viewModel.scheduleRelatedWorker();
    }
  }

  /**
   * Null pages from the LiveData are skipped so the adapter keeps the list it already shows.
   */
  private void submitPosts(PagedList posts) {
    if (posts == null) {
      return;
    }

    if (postAdapter != null) {
      postAdapter.submitList(posts);
    }
  }

  /**
   * Runs from a delayed post, so it returns when the fragment has been detached in the meantime.
   */
  private void retryRelatedPosts() {
    if (!isAdded()) {
      return;
    }

    if (viewModel != null) {
      viewModel.fetchRelatedPosts();
    }
  }

  /**
   * Observes the refresh work by name and drives the progress indicator from the state of the
   * first WorkInfo.
   */
  private void onRefreshResult(List<WorkInfo> workInfoList) {
    if (workInfoList == null || workInfoList.isEmpty()) {
      return;
    }

    final WorkInfo workInfo = workInfoList.get(0);
    final boolean isFinished = workInfo.getState().isFinished();
    final boolean hasFailed =
        workInfo.getOutputData().getBoolean("is_has_failed", false);
    if (!isFinished) {
      showProgress();
    } else {
      hideProgress();
      // A retry is scheduled 500 ms later when the worker reported failure through the
      // "is_has_failed" output, or when it finished with no posts; for example, a success that
      // left the adapter at 0 items still triggers fetchRelatedPosts.
      if (hasFailed || (postAdapter != null && postAdapter.getItemCount() == 0)) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::retryRelatedPosts, TimeUnit.MILLISECONDS.toMillis(500));
      }
    }
  }

  /**
   * Observes load-more work by tag: while the first entry is running the loading view shows, and
   * once it finishes the content view returns.
   */
  private void onLoadMoreResult(List<WorkInfo> workInfoList) {
    if (workInfoList == null || workInfoList.isEmpty()) {
      return;
    }

    final boolean isFinished = workInfoList.get(0).getState().isFinished();
    if (!isFinished) {
      showLoading();
    } else {
      showContent();
    }
  }

  /**
   * Arguments are stored on the fragment and later handed to the view model in onViewCreated via
   * requireArguments.
   */
  public static RelatedPostsFragment2 newInstance(Bundle bundle) {
    RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Each banner is destroyed and its field nulled, so a second call does no further work on them;
   * any exception is swallowed so teardown cannot crash.
   */
  public void destroyBanner() {
    try {
      if (admobBanner != null) {
        admobBanner.destroy();
        admobBanner = null;
      }
      if (facebookBanner != null) {
        facebookBanner.destroy();
        facebookBanner = null;
      }
      if (mopubBanner != null) {
        mopubBanner.destroy();
        mopubBanner = null;
      }

      // Skipped when the view is gone, because the layout and container can only be found through
      // it.
      if (getView() != null) {
        final RelativeLayout bannerLayoutRectangle =
            getView().findViewById(R.id.bannerLayoutRectangle);
        if (bannerLayoutRectangle != null) bannerLayoutRectangle.removeAllViews();
        getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Returns null instead of throwing when the row cannot be mapped or read, which callers use to
   * ignore the tap.
   */
  public final SortByName getPost(int paramInt) {
    SortByName post = null;
    try {
      post = this.postAdapter.getItem(toOriginalPosition(paramInt));
    } catch (Exception ignored) {
    }

    return post;
  }

  /**
   * Copies the post's fields into the Bundle keys that the detail screens and the host read.
   */
  public final Bundle postToBundle(SortByName post) {
    final Bundle bundle = new Bundle();
    bundle.putString("post_id", post.sortKey);
    bundle.putString("title", post.title);
    bundle.putString("date", post.date);
    bundle.putLong("date_millis", post.dateMillis);
    bundle.putString("content", post.content);
    bundle.putString("format", post.format);
    bundle.putString("posta", post.posta);
    bundle.putString("thumb", post.thumb);
    bundle.putString("thumbFull", post.thumbFull);
    bundle.putString("videoUrl", post.videoUrl);
    bundle.putString("x_stream_data", post.streamData);
    bundle.putString("b_url", post.bUrl);
    bundle.putString("b_categories", post.bCategories);
    bundle.putString("b_tags", post.bTags);
    // Stored as ints on the post; only the value 1 counts as true.
    bundle.putBoolean("is_web", post.isWeb == 1);
    bundle.putBoolean("is_iframe", post.isIframe == 1);

    return bundle;
  }

  /**
   * Converts a row index in the ad-wrapped list to an index in postAdapter; for example, with one
   * ad inserted above it, list row 3 maps to post 2. Without ads, or if the lookup throws, the
   * index is returned unchanged.
   */
  public final int toOriginalPosition(int originalPosition) {
    try {
      if (adRecyclerAdapter != null) {
        originalPosition = adRecyclerAdapter.getOriginalPosition(originalPosition);
      }
    } catch (Exception ignored) {
    }

    return originalPosition;
  }

  /**
   * Guards against a detached or removing fragment, a subscriber or no network before any ad view
   * is created.
   */
  public final void loadBanner() {
    if (!isAdded() || isRemoving() || !shouldShowBanner()) {
      return;
    }

    final Context context = requireContext();
    final View view = requireView();

    // Remote config picks the network; an unrecognised value matches no case, and no banner is
    // loaded.
    switch (AppRemoteConfig.getDefaultBannerAdsRectanglePostDetail()) {
      case "admob":
        admobBanner = new com.google.android.gms.ads.AdView(context);
        final String admobBannerId = AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
        AdBanners.showAdMobRectangle(context, view, admobBanner, admobBannerId);
        break;
      case "facebook":
        final String facebookBannerId = AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
        facebookBanner = new AdView(context, facebookBannerId, AdSize.RECTANGLE_HEIGHT_250);
        AdBanners.showFacebookRectangle(context, view, facebookBanner);
        break;
      case "mopub":
        mopubBanner = new MoPubView(context);
        final String mopubBannerId = AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
        AdBanners.showMoPubRectangle(context, view, mopubBanner, mopubBannerId);
        break;
      case "appodeal":
        AdBanners.showAppodealRectangle(requireActivity(), view);
        break;
    }
  }

  /**
   * The banner is shown only to users without a subscription who are currently online.
   */
  public final boolean shouldShowBanner() {
    final Context context = requireContext();

    return !AppPreferences.hasSubscription(context) && AppUtils.isOnline(context);
  }

  /**
   * Routes the tapped post: web or iframe videos open a YouTube or web activity, other videos go
   * to the host or a premium dialog, and every other format opens the generic detail activity.
   */
  @Override
  public void onItemClick(int paramInt) {
    final SortByName post = getPost(paramInt);
    if (post == null) {
      return;
    }

    final Bundle bundle = postToBundle(post);
    final Intent intent = new Intent();
    intent.putExtra("i_bundle", bundle);
    intent.putExtra("is_go_home", goHome);
    if (post.format.equalsIgnoreCase("video")) {
      // The URL decides which web activity opens; both go through launchWithGate with the same
      // Bundle.
      if (post.isWeb == 1 || post.isIframe == 1) {
        if (AppUtils.isYoutubeUrl(post.videoUrl)) {
          intent.setClass(requireContext(), MubPostDetailYoutubeActivity.class);
        } else {
          intent.setClass(requireContext(), MubPostDetailWebActivity.class);
        }
        launchWithGate(requireActivity(), intent, bundle);
      } else {
        // For gated posts, users with premium access go straight to the host; everyone else sees
        // the premium dialog with the post's Bundle.
        if (shouldGate(bundle)) {
          if (AppPreferences.hasPremiumAccess(requireContext())) {
            host.onPostSelected(bundle);
          } else {
            final PremiumDialogFragment fragment = PremiumDialogFragment.newInstance(bundle);
            fragment.show(getChildFragmentManager(), fragment.getTag());
          }
        } else {
          host.onPostSelected(bundle);
        }
      }
    } else {
      // Any format other than video, compared ignoring case, ends here.
      intent.setClass(requireContext(), PostDetailActivity.class);
      launchWithGate(requireActivity(), intent, bundle);
    }
  }

  /**
   * A long press opens the post detail as a dialog fragment instead of starting an activity.
   */
  @Override
  public void onItemContextMenu(int paramInt) {
    final SortByName post = getPost(paramInt);
    if (post == null) {
      return;
    }

    final Bundle bundle = postToBundle(post);
    final PostDetailFragment fragment = PostDetailFragment.newInstance(bundle);
    fragment.show(getChildFragmentManager(), fragment.getTag());
  }

  /**
   * Requests native ads for the wrapped list, with parameters when they exist; failures are
   * swallowed so the list keeps working without ads.
   */
  public final void loadAds() {
    try {
      if (adRecyclerAdapter != null) {
        final String adUnit = AppRemoteConfig.getMopubNativeIdPostDetail();
        if (adRequestParameters != null) {
          adRecyclerAdapter.loadAds(adUnit, adRequestParameters);
        } else {
          adRecyclerAdapter.loadAds(adUnit);
        }
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Builds the ad-wrapping adapter, with server-side ad positions and one renderer for each
   * supported native ad format, then attaches it to the list and starts loading ads.
   */
  public final void setupAds(Activity activity, VideoPostListAdapter adapter) {
    try {
      EnumSet<RequestParameters.NativeAdAsset> assets =
          EnumSet.of(
              RequestParameters.NativeAdAsset.TITLE,
              RequestParameters.NativeAdAsset.TEXT,
              RequestParameters.NativeAdAsset.ICON_IMAGE,
              RequestParameters.NativeAdAsset.MAIN_IMAGE,
              RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

      // The request asks only for the five assets the renderers' layouts bind.
      adRequestParameters =
          new RequestParameters.Builder()
              .location(null)
              .keywords("")
              .desiredAssets(assets)
              .build();

      // Wraps the post adapter, so list positions from here on include ads, and toOriginalPosition
      // must map them back.
      adRecyclerAdapter =
          new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
      final FacebookAdRenderer facebookAdRenderer =
          new FacebookAdRenderer(
              new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
                  .textId(R.id.native_ad_body)
                  .mediaViewId(R.id.native_ad_media)
                  .adIconViewId(R.id.native_ad_icon)
                  .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                  .advertiserNameId(R.id.native_ad_title)
                  .callToActionId(R.id.native_ad_call_to_action)
                  .build());
      final GooglePlayServicesAdRenderer googlePlayServicesAdRenderer =
          new GooglePlayServicesAdRenderer(
              new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                  .mediaLayoutId(R.id.native_media_layout)
                  .iconImageId(R.id.native_icon_image)
                  .titleId(R.id.native_title)
                  .textId(R.id.native_text)
                  .callToActionId(R.id.native_cta)
                  .build());
      final MoPubStaticNativeAdRenderer moPubNativeAdRenderer =
          new MoPubStaticNativeAdRenderer(
              new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                  .titleId(R.id.native_title)
                  .textId(R.id.native_text)
                  .mainImageId(R.id.native_main_image)
                  .iconImageId(R.id.native_icon_image)
                  .callToActionId(R.id.native_cta)
                  .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                  .build());
      // Renderers are registered before the adapter is attached and before ads load, so loaded ads
      // have a layout to render into.
      adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
      adRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
      adRecyclerAdapter.registerAdRenderer(moPubNativeAdRenderer);
      setupRelatedList(adRecyclerAdapter);
      loadAds();
    } catch (Exception e) {
      // Any failure in ad setup falls back to the plain post adapter, so the list is always
      // attached.
      setupRelatedList(postAdapter);
    }
  }

  /**
   * All three observers use the view lifecycle owner, so they stop when the view is destroyed and
   * are re-added for a new view.
   */
  public final void observeViewModel(MubPostRelatedViewModel viewModel) {
    viewModel.getRelatedPosts().observe(getViewLifecycleOwner(), this::submitPosts);
    viewModel
        .getWorkInfoByName("related_mub_post_refresh_work")
        .observe(getViewLifecycleOwner(), this::onRefreshResult);
    viewModel
        .getWorkInfoByTag("related_mub_post_load_more_work")
        .observe(getViewLifecycleOwner(), this::onLoadMoreResult);
  }

  //
  // LifeCycle
  //

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A context that does not implement Host is tolerated; the cast failure is swallowed and
      // host stays null.
      host = (Host) context;
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      if (viewModel != null) {
        viewModel.createRelatedPagedList();
      }
    }
  }

  @Override
  public void onDestroy() {
    if (viewModel != null) {
      viewModel.createRelatedPagedList();
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // The ad adapter is released and nulled with the view, so later position lookups fall back to
    // the unchanged index.
    if (adRecyclerAdapter != null) {
      adRecyclerAdapter.destroy();
      adRecyclerAdapter = null;
    }

    destroyBanner();

    // Matches the registration in onResume; after this, preference changes no longer reach a
    // fragment without a view.
    AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);

    super.onDestroyView();
  }

  @Override
  public void onPause() {
    if (admobBanner != null){
      admobBanner.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered on each resume, so banner reactions resume with the fragment.
    AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
    if (admobBanner != null){
      admobBanner.resume();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The button belongs to the parent fragment's layout and reschedules the related worker.
    loadMoreButton.setOnClickListener(this::onReloadClicked);

    // Created before setupAds or setupRelatedList, both of which need it, and before the first
    // banner attempt.
    postAdapter = new VideoPostListAdapter(requireActivity(), RelatedPostsFragment2.this);

    retryLoadBanner();

    // Remote config decides whether native ads wrap the list; otherwise the plain post adapter is
    // attached.
    if (AppRemoteConfig.isShowNativePostDetail(requireContext())) {
      setupAds(requireActivity(), postAdapter);
    } else {
      setupRelatedList(postAdapter);
    }

    // Init ViewModel
    viewModel = new ViewModelProvider(this).get(MubPostRelatedViewModel.class);
    // The view model needs this fragment's arguments before it can reload, cancel or refresh
    // related posts.
    viewModel.setArguments(requireArguments());

    // Reload, cancel and refresh run in this order, so the refresh starts after any earlier
    // related worker has been cancelled.
    viewModel.reloadRelatedPosts();
    viewModel.cancelRelatedWorker();
    // Fetch the first page of this post's related posts
    viewModel.refreshRelatedPosts();

    // Observers are attached last, after the adapter exists, so the first paged list and work
    // states have a list to update.
    observeViewModel(viewModel);
  }
}
