/*
 * Shows a grid of related posts on a post detail screen, with optional native ads mixed into the
 * grid and a rectangle banner above it. onViewCreated builds the grid adapter and either wraps it
 * with native ads through setupAds or uses it directly. It then creates the view model, starts its
 * related-posts worker and observes the paged list and two work queues, which toggle the progress
 * and loading states. Tapping a post packs its fields into a Bundle through toBundle and sends it
 * either to a detail activity or to the host's VideoOpenListener. A shared-preference listener,
 * registered in onResume and unregistered in onDestroyView, removes or reloads the banner when the
 * temporary-hide flag changes.
 */
package app.ui.modules.video.search;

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
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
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
import app.cache.feed.view.ViewList;
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.video.viewmodel.RelatedVideoViewModel;
import app.ui.video.post.VideoGridAdapter;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelatedPostsFragment2 extends VideoPostDetailFragment
    implements VideoGridAdapter.VideoGridListener {

  /**
   * Held in a field so that the same listener instance is passed to registerPrefsListener and to
   * unregisterPrefsListener.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
      this::onPreferenceChanged;
  /**
   * Set in onAttach only when the host context implements VideoOpenListener. While it is null,
   * onItemClick opens every web or iframe video in the web activity.
   */
  public VideoOpenListener listener;
  public RelatedVideoViewModel viewModel;
  public VideoGridAdapter adapter;
  /**
   * Non-null only after setupAds has built the native ad wrapper. onDestroyView destroys and nulls
   * it, and loadAds does nothing while it is null.
   */
  public MoPubRecyclerAdapter adRecyclerAdapter;
  public RequestParameters adRequestParameters;
  /**
   * Each loadBanner call assigns at most one of these three banner fields, the one matching the
   * remote-config type, and destroyAdViews nulls all three.
   */
  public MoPubView mopubView;
  public AdView facebookAdView;
  public com.google.android.gms.ads.AdView adMobView;

  /**
   * Checks attachment and the hide flag again when it runs, because it also runs from a delayed
   * callback, and the fragment may have been removed or the flag set again during that delay.
   */
  private void loadBannerIfAllowed() {
    if (isAdded() && !isRemoving() && !AppPreferences.isTemporaryHideBanner(requireContext())) {
      loadBanner();
    }
  }

  /**
   * Reacts only to the temporary-hide key. When the flag turns on, the banners are torn down at
   * once; when it turns off, loading is put off by 1000 ms on the main thread.
   */
  private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (Arrays.asList("is_temporary_hide_banner").contains(key)) {
      if ("is_temporary_hide_banner".equals(key)) {
        if (AppPreferences.isTemporaryHideBanner(requireContext())) {
          destroyAdViews();
        } else {
          new Handler(Looper.getMainLooper())
              .postDelayed(
                  this::loadBannerIfAllowed,
                  TimeUnit.MILLISECONDS.toMillis(1000L));
        }
      }
    }
  }

  /**
   * Does nothing before onViewCreated has assigned the view model.
   */
  private void onLoadMoreClick(View v) {
    if (viewModel != null) {
      viewModel.enqueueRelatedWorker();
    }
  }

  /**
   * Null emissions are ignored, so the grid keeps whatever list it had before.
   */
  private void submitRelatedPosts(PagedList entries) {
    if (entries == null) {
      return;
    }
    if (adapter != null) {
      adapter.addListChangedListener(entries);
    }
  }

  /**
   * Guarded by isAdded because it runs from a 500 ms delayed callback that can fire after the
   * fragment has been detached.
   */
  private void refreshRelatedPosts() {
    if (isAdded() && viewModel != null) {
      viewModel.loadPosts();
    }
  }

  /**
   * Only the first WorkInfo is read. isFinished is true for the succeeded, failed and cancelled
   * states, so all three hide the progress indicator.
   */
  private void onRefreshWorkFinished(List<WorkInfo> workItems) {
    if (workItems == null || workItems.isEmpty()) {
      return;
    }
    WorkInfo workItem = workItems.get(0);
    boolean finished = workItem.getState().isFinished();
    boolean hasFailed = workItem.getOutputData().getBoolean("is_has_failed", false);
    if (!finished) {
      showProgress();
    } else {
      hideProgress();
      // retry when the work failed or nothing has been loaded yet
      if (hasFailed || (adapter != null && adapter.getItemCount() == 0)) {
        // For example, if the work succeeds with is_has_failed false but the grid still holds 0
        // items, loadPosts is called again 500 ms later. With 3 items and no failure, nothing is
        // retried.
        new Handler(Looper.getMainLooper())
            .postDelayed(this::refreshRelatedPosts, TimeUnit.MILLISECONDS.toMillis(500));
      }
    }
  }

  /**
   * Works like the refresh handler for the tagged load-more work, but it only switches between
   * loading and content and never retries.
   */
  private void onLoadMoreWorkFinished(List<WorkInfo> workItems) {
    if (workItems == null || workItems.isEmpty()) {
      return;
    }
    WorkInfo workItem = workItems.get(0);
    boolean finished = workItem.getState().isFinished();
    if (!finished) {
      showLoading();
    } else {
      showContent();
    }
  }

  /**
   * The Bundle becomes the fragment arguments, which onViewCreated reads with requireArguments.
   * That call throws if no Bundle was set.
   */
  public static RelatedPostsFragment2 newInstance(Bundle args) {
    RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Destroy ad views (fb, admob, mopub) and hide the rectangle banner container.
   */
  public void destroyAdViews() {
    // Any exception is swallowed, so a throw part-way skips the remaining steps. The facebook and
    // mopub fields, like adMobView, are nulled so that a later loadBanner creates fresh views.
    try {
      if (adMobView != null) {
        adMobView.destroy();
        adMobView = null;
      }
      if (facebookAdView != null) {
        facebookAdView.destroy();
        facebookAdView = null;
      }
      if (mopubView != null) {
        mopubView.destroy();
        mopubView = null;
      }
      // When the view is already gone, only the ad objects are released.
      if (getView() != null) {
        RelativeLayout rectangleRootContainer = getView().findViewById(R.id.bannerLayoutRectangle);
        if (rectangleRootContainer != null) {
          rectangleRootContainer.removeAllViews();
        }
        View parentRectangle = getView().findViewById(R.id.bannerRectLayoutContainer);
        parentRectangle.setVisibility(View.GONE);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Any failure, such as a position outside the adapter's range or a null adapter, gives null, and
   * both click handlers treat null as "do nothing".
   */
  public final ViewList getPostAt(int position) {
    ViewList post = null;
    try {
      post = adapter.getItem(position);
    } catch (Exception e) {
    }
    return post;
  }

  /**
   * Builds the Bundle that is sent to the detail activities, the host listener and
   * FavoriteFragment. The post_id key takes the viewMode field. The int flags isIframe and isWeb
   * are true only for the value 1, so 0, 2 or -1 all give false.
   */
  public Bundle toBundle(ViewList data) {
    Bundle bundle = new Bundle();
    bundle.putString("post_id", data.viewMode);
    bundle.putString("title", data.title);
    bundle.putString("date", data.date);
    bundle.putLong("date_millis", data.dateMillis);
    bundle.putString("content", data.content);
    bundle.putString("format", data.format);
    bundle.putString("posta", data.postA);
    bundle.putString("thumb", data.thumb);
    bundle.putString("thumbFull", data.thumbFull);
    bundle.putString("videoUrl", data.videoUrl);
    bundle.putString("x_stream_data", data.streamData);
    bundle.putString("b_url", data.baseUrl);
    bundle.putString("b_categories", data.bCategories);
    bundle.putString("b_tags", data.bTags);
    bundle.putBoolean("is_iframe", data.isIframe == 1);
    bundle.putBoolean("is_web", data.isWeb == 1);
    return bundle;
  }

  /**
   * A remote-config string chooses the provider. Each branch creates its view, keeps it in the
   * matching field so the lifecycle methods can pause, resume or destroy it, and passes it to
   * AdBanners to show. An unrecognized type shows nothing, and the appodeal branch keeps no view
   * reference.
   */
  public final void loadBanner() {
    if (!isAdded() || isRemoving()) {
      return;
    }
    if (!canShowAds()) {
      return;
    }
    Context context = requireContext();
    View view = requireView();
    String type = AppRemoteConfig.getDefaultBannerAdsRectanglePostDetailYt();
    switch (type) {
      case "mopub":
        mopubView = new MoPubView(context);
        String mopubId = AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
        AdBanners.showMoPubRectangle(context, view, mopubView, mopubId);
        break;
      case "admob":
        adMobView = new com.google.android.gms.ads.AdView(context);
        String admobId = AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
        AdBanners.showAdMobRectangle(context, view, adMobView, admobId);
        break;
      case "facebook":
        String facebookId = AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
        AdSize adSize = AdSize.RECTANGLE_HEIGHT_250;
        facebookAdView = new AdView(context, facebookId, adSize);
        AdBanners.showFacebookRectangle(context, view, facebookAdView);
        break;
      case "appodeal":
        AdBanners.showAppodealRectangle(requireActivity(), view);
        break;
      default:
        break;
    }
  }

  /**
   * Both conditions must hold, so a subscriber who is online gets false, and so does a
   * non-subscriber who is offline.
   */
  public final boolean canShowAds() {
    return !AppPreferences.hasSubscription(requireContext())
        && AppUtils.isOnline(requireActivity());
  }

  /**
   * Routing, traced: a format of "Video" with isWeb 0 and isIframe 0 goes to the ExoPlayer
   * activity. isIframe 1 with a YouTube URL goes to the host listener if one is attached, and to
   * the web activity otherwise. Any format other than video, compared case-insensitively, opens
   * PostDetailActivity.
   */
  @Override
  public void onItemClick(int position) {
    ViewList item = getPostAt(position);
    if (item == null) {
      return;
    }

    Bundle bundle = toBundle(item);
    Intent intent = new Intent();
    intent.putExtra("i_bundle", bundle);
    intent.putExtra("is_go_home", goHome);
    boolean isVideo = item.format.equalsIgnoreCase("video");
    if (isVideo) {
      boolean isWeb = item.isWeb == 1;
      boolean isIframe = item.isIframe == 1;
      if (isWeb || isIframe) {
        // YouTube videos are handed to the host activity, other embeds open in the web activity
        boolean isYouTubeUrl = AppUtils.isYoutubeUrl(item.videoUrl);
        if (isYouTubeUrl && listener != null) {
          listener.openVideoPost(bundle);
        } else {
          intent.setClass(requireContext(), VideoPostDetailWebActivity.class);
          launchAndFinish(requireActivity(), intent);
        }
      } else {
        // video played by the ExoPlayer activity
        intent.setClass(requireContext(), VideoPostDetailExoActivity.class);
        launchAndFinish(requireActivity(), intent);
      }
    } else {
      intent.setClass(requireContext(), PostDetailActivity.class);
      launchAndFinish(requireActivity(), intent);
    }
  }

  /**
   * Shows FavoriteFragment as a child dialog, with the same Bundle that onItemClick would send.
   */
  @Override
  public void onItemContextMenu(int position) {
    ViewList item = getPostAt(position);
    if (item == null) {
      return;
    }
    Bundle bundle = toBundle(item);
    FavoriteFragment fragment = FavoriteFragment.newInstance(bundle);
    fragment.show(getChildFragmentManager(), fragment.getTag());
  }

  /**
   * Passes the request parameters when setupAds has built them. Exceptions are swallowed, so a
   * failed ad request leaves the list as it is.
   */
  public final void loadAds() {
    try {
      if (adRecyclerAdapter != null) {
        String adId = AppRemoteConfig.getMopubNativeIdPostDetail();
        if (adRequestParameters != null) {
          adRecyclerAdapter.loadAds(adId, adRequestParameters);
        } else {
          adRecyclerAdapter.loadAds(adId);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Builds the native ad request parameters, then wraps the grid adapter and registers one
   * renderer for each ad layout. It then installs the wrapper as the list adapter and requests
   * ads. Any exception falls back to the plain grid adapter.
   */
  public final void setupAds(Activity activity, VideoGridAdapter adapter) {
    try {
      // Create a native ad request and set desired assets
      EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
          EnumSet.of(
              RequestParameters.NativeAdAsset.TITLE,
              RequestParameters.NativeAdAsset.TEXT,
              RequestParameters.NativeAdAsset.ICON_IMAGE,
              RequestParameters.NativeAdAsset.MAIN_IMAGE,
              RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
      adRequestParameters =
          new RequestParameters.Builder()
              .location(null)
              .keywords("")
              .desiredAssets(desiredAssets)
              .build();

      // Server positioning takes the ad slots from the ad server's settings rather than from this
      // code.
      adRecyclerAdapter =
          new MoPubRecyclerAdapter(
              activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

      FacebookAdRenderer.FacebookViewBinder facebookViewBinder =
          new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
              .textId(R.id.native_ad_body)
              .mediaViewId(R.id.native_ad_media)
              .adIconViewId(R.id.native_ad_icon)
              .adChoicesRelativeLayoutId(R.id.ad_choices_container)
              .advertiserNameId(R.id.native_ad_title)
              .callToActionId(R.id.native_ad_call_to_action)
              .build();
      final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);
      // registering the Google Play Services/Admob ad renderer.
      GooglePlayServicesViewBinder admobViewBinder =
          new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
              .mediaLayoutId(R.id.native_media_layout)
              .iconImageId(R.id.native_icon_image)
              .titleId(R.id.native_title)
              .textId(R.id.native_text)
              .callToActionId(R.id.native_cta)
              .build();
      GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(admobViewBinder);
      // registering the Static Ad Renderer
      final ViewBinder adMobViewBinder =
          new ViewBinder.Builder(R.layout.native_ad_static_mopub)
              .titleId(R.id.native_title)
              .textId(R.id.native_text)
              .mainImageId(R.id.native_main_image)
              .iconImageId(R.id.native_icon_image)
              .callToActionId(R.id.native_cta)
              .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
              .build();
      final MoPubStaticNativeAdRenderer adMobRenderer = new MoPubStaticNativeAdRenderer(adMobViewBinder);
      // Each renderer binds one of the three ad layouts, and the wrapper picks a renderer that
      // supports the ad it receives.
      adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
      adRecyclerAdapter.registerAdRenderer(admobAdRenderer);
      adRecyclerAdapter.registerAdRenderer(adMobRenderer);
      setupRelatedList(adRecyclerAdapter);
      loadAds();
    } catch (Exception e) {
      // Uses the field, not the parameter; in onViewCreated both refer to the same adapter.
      setupRelatedList(this.adapter);
    }
  }

  /**
   * The observers are tied to the view lifecycle, so they stop at onDestroyView and are added
   * again when a new view is created. The refresh work is looked up by its unique name and the
   * load-more work by its tag.
   */
  public final void observeViewModel(RelatedVideoViewModel viewModel) {
    viewModel
        .getPagedList()
        .observe(
            getViewLifecycleOwner(),
            entries -> {
              submitRelatedPosts(entries);
            });
    viewModel
        .getWorkInfos("related_post_video_refresh_work")
        .observe(getViewLifecycleOwner(), this::onRefreshWorkFinished);
    viewModel
        .getWorkInfosByTag("related_video_post_load_more_work")
        .observe(getViewLifecycleOwner(), this::onLoadMoreWorkFinished);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The cast throws ClassCastException when the host does not implement VideoOpenListener.
      // That exception is caught, and listener is left unchanged.
      listener = (VideoOpenListener) context;
    } catch (Exception e) {

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only on first creation, not when the fragment is restored from saved state, and only if
    // a view model has already been assigned.
    if (savedInstanceState == null) {
      if (viewModel != null) {
        viewModel.refreshRelated();
      }
    }
  }

  @Override
  public void onDestroy() {
    if (viewModel != null) {
      viewModel.refreshRelated();
    }
    super.onDestroy();
  }

  /**
   * Releases the ad resources before super.onDestroyView, while the view still exists, so that
   * destroyAdViews can still find and clear the banner containers.
   */
  @Override
  public void onDestroyView() {
    if (adRecyclerAdapter != null) {
      adRecyclerAdapter.destroy();
      adRecyclerAdapter = null;
    }
    destroyAdViews();
    AppPreferences.unregisterPrefsListener(requireContext(), preferenceChangeListener);
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    // Only the AdMob banner gets pause and resume calls here.
    if (adMobView != null) {
      adMobView.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is registered on every resume but removed only in onDestroyView.
    AppPreferences.registerPrefsListener(requireContext(), preferenceChangeListener);
    if (adMobView != null) {
      adMobView.resume();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadMoreButton = view.findViewById(R.id.loadMoreButton);
    loadMoreButton.setOnClickListener(this::onLoadMoreClick);
    // The adapter is created before the list setup because both branches need it. The view model
    // is created last, and observeViewModel needs it assigned.
    adapter = new VideoGridAdapter(requireContext(), this);
    loadBannerIfAllowed();
    if (AppRemoteConfig.isShowNativePostDetailYt(requireContext())) {
      setupAds(requireActivity(), adapter);
    } else {
      setupRelatedList(adapter);
    }
    // Scoped to this fragment, so the same view model instance survives configuration changes. The
    // arguments are set before observePagedList and runRelatedWorker run.
    viewModel = new ViewModelProvider(this).get(RelatedVideoViewModel.class);
    viewModel.setArguments(requireArguments());
    viewModel.observePagedList();
    viewModel.runRelatedWorker();
    observeViewModel(viewModel);
  }

  // Implemented by the host activity to open YouTube video posts
  public interface VideoOpenListener {
    /**
     * Implementers need to provide only onArgumentsReceived, because openVideoPost passes the
     * Bundle on unchanged.
     */
    default void openVideoPost(Bundle bundle) {
      onArgumentsReceived(bundle);
    }

    /**
     * The host's name for openVideoPost: it shows the given post in place.
     */
    void onArgumentsReceived(Bundle args);
  }
}
