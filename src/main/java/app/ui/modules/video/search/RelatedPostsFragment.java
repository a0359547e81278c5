/*
 * Shows a grid of related videos under a post's detail and mixes in banner and native ads. When
 * the view is created, the fragment builds a VideoGridAdapter and loads a rectangle banner unless
 * banners are hidden. It wraps the grid adapter in a MoPubRecyclerAdapter when native ads are
 * enabled. It then creates a RelatedVideoViewModel from the fragment arguments, starts its worker,
 * and observes the paged list and two WorkManager streams. A tap maps the adapter position back
 * through the ad adapter to a ViewList and packs it with toBundle, then opens a detail activity,
 * the host's onPostOpen or a premium dialog. A context-menu action opens FavoriteFragment with the
 * same bundle. A preference listener, registered in onResume and unregistered in onDestroyView,
 * tears banners down when the hide flag is set and reloads them 1000 ms after it is cleared.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import androidx.work.WorkInfo;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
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

import app.cache.feed.view.ViewList;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.ui.video.post.VideoGridAdapter;
import app.video.viewmodel.RelatedVideoViewModel;
import app.core.AppRemoteConfig;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelatedPostsFragment extends VideoPostDetailFragment
        implements VideoGridAdapter.VideoGridListener {

    /**
     * Set in onAttach; it stays null when the attaching context does not implement
     * RelatedPostsHost, because the failed cast is swallowed.
     */
    public RelatedPostsHost listener;
    /**
     * Held as a single field so the same instance is passed to both register and unregister;
     * removing a preference listener needs the object that was added.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);
    public RelatedVideoViewModel viewModel;
    public VideoGridAdapter adapter;
    /**
     * Wraps adapter with native-ad rows. It is non-null only after setupAds succeeds, and it is
     * cleared in onDestroyView. toOriginalPosition and loadAds fall back when it is null.
     */
    public MoPubRecyclerAdapter recyclerAdapter;
    public RequestParameters requestParameters;

    /**
     * The created banner is kept in one of these fields so destroyBanners and the pause/resume
     * hooks can reach it; the "appodeal" path keeps no field.
     */
    public AdView facebookBanner;
    public com.google.android.gms.ads.AdView adMobBanner;
    public MoPubView moPubBanner;

    /**
     * Ads need both a missing subscription and a live network; either check failing means no
     * banner at all.
     */
    public final boolean canShowAds() {
        return !AppPreferences.hasSubscription(requireContext())
                && AppUtils.isNetworkAvailable(requireContext());
    }

    public final void loadBannerAd() {
        if (!isAdded() || isRemoving()) {
            return;
        }
        if (canShowAds()) {
            final Context context = requireContext();
            final View view = requireView();
            // Remote config names the provider. Each of the four known values builds and shows its
            // own rectangle, and any other value falls through the switch and shows nothing.
            final String bannerProvider = AppRemoteConfig.getDefaultBannerAdsRectanglePostDetail();
            switch (bannerProvider) {
                case "admob":
                    adMobBanner = new com.google.android.gms.ads.AdView(context);
                    final String adMobBannerId =
                            AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
                    AdBanners.showAdMobRectangle(context, view, adMobBanner, adMobBannerId);
                    return;
                case "facebook":
                    final String facebookBannerId =
                            AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
                    // For "facebook" the banner view is built with the ad id and a fixed 250-high
                    // rectangle size before it is shown.
                    facebookBanner = new AdView(
                            context,
                            facebookBannerId,
                            AdSize.RECTANGLE_HEIGHT_250
                    );
                    AdBanners.showFacebookRectangle(context, view, facebookBanner);
                    return;
                case "mopub":
                    moPubBanner = new MoPubView(context);
                    final String moPubBannerId =
                            AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
                    AdBanners.showMoPubRectangle(context, view, moPubBanner, moPubBannerId);
                    return;
                case "appodeal":
                    // This provider is driven through the activity and leaves no view in a field,
                    // so destroyBanners can only empty the layout for it.
                    AdBanners.showAppodealRectangle(requireActivity(), view);
                    return;
            }
        }
    }

    /**
     * Destroys each stored banner and nulls its field, so a repeat call skips them. It then
     * empties the rectangle layout and hides its container. Any exception is swallowed, and
     * teardown stops at that step.
     */
    public void destroyBanners() {
        try {
            if (adMobBanner != null) {
                adMobBanner.destroy();
                adMobBanner = null;
            }
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }
            if (moPubBanner != null) {
                moPubBanner.destroy();
                moPubBanner = null;
            }
            if (getView() != null) {
                RelativeLayout bannerLayout =
                        getView().findViewById(R.id.bannerLayoutRectangle);
                if (bannerLayout != null) {
                    bannerLayout.removeAllViews();
                }
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs at view creation and 1000 ms after the hide flag is cleared. By then the fragment may
     * have detached, and the flag may have been set again, so both are checked once more.
     */
    private void reloadBanners() {
        if (!isAdded() || isRemoving()) {
            return;
        }
        if (!AppPreferences.isTemporaryHideBanner(requireContext())) {
            loadBannerAd();
        }
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the hide-banner key matters; changes to any other preference return here.
        List<String> events = Arrays.asList(
                "is_temporary_hide_banner"
        );
        if (!events.contains(key)) {
            return;
        }
        if ("is_temporary_hide_banner".equals(key)) {
            // Flag set: banners are torn down at once. Flag cleared: reloadBanners runs 1000 ms
            // later and checks the flag and attachment again.
            if (AppPreferences.isTemporaryHideBanner(requireContext())) {
                destroyBanners();
            } else {
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                this::reloadBanners,
                                TimeUnit.MILLISECONDS.toMillis(1000)
                        );
            }
        }
    }

    /**
     * The load-more button only re-enqueues the related worker; new rows arrive later through the
     * paged-list observer.
     */
    private void onRefreshClicked(View view) {
        if (viewModel != null) {
            viewModel.enqueueRelatedWorker();
        }
    }

    /**
     * Null emissions are skipped, and a list that arrives before the adapter exists is dropped.
     */
    private void submitPagedList(PagedList entries) {
        if (entries == null) {
            return;
        }
        if (adapter != null) {
            adapter.addListChangedListener(entries);
        }
    }

    /**
     * Posted with a delay, so the fragment may have detached; isAdded guards the model call.
     */
    private void reloadRelatedPosts() {
        if (isAdded()) {
            if (viewModel != null) {
                viewModel.loadPosts();
            }
        }
    }

    /**
     * Reads only the first WorkInfo. While the refresh runs, progress shows. Once it finishes,
     * progress hides, and a reload follows 500 ms later if the worker set "is_has_failed" or the
     * grid is empty. For example, a successful run that left 0 items still triggers the reload.
     */
    private void onRefreshWorkChanged(@Nullable List<WorkInfo> workInfoTasks) {
        if (workInfoTasks == null || workInfoTasks.isEmpty()) {
            return;
        }
        WorkInfo workInfo = workInfoTasks.get(0);
        boolean finished = workInfo.getState().isFinished();
        boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
        if (!finished) {
            showProgress();
        } else {
            hideProgress();
            // The empty check counts the plain grid adapter, so ad rows in the wrapper do not hide
            // an empty list.
            if (hasFailed || (adapter != null && adapter.getItemCount() == 0)) {
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                this::reloadRelatedPosts,
                                TimeUnit.MILLISECONDS.toMillis(500));
            }
        }
    }

    /**
     * Tracks load-more work by tag: the loading state while unfinished, content once finished,
     * whatever the outcome.
     */
    private void onLoadMoreWorkChanged(@Nullable List<WorkInfo> workInfoTasks) {
        if (workInfoTasks == null || workInfoTasks.isEmpty()) {
            return;
        }
        WorkInfo workInfo = workInfoTasks.get(0);
        boolean finished = workInfo.getState().isFinished();
        if (!finished) {
            showLoading();
        } else {
            showContent();
        }
    }

    public static RelatedPostsFragment newInstance(Bundle args) {
        RelatedPostsFragment fragment = new RelatedPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The ad adapter inserts ad rows, so a row position must be mapped back to the grid's own
     * index. If an ad sits at row 2, row 3 maps to item 2. With no ad adapter, or on an exception,
     * the position is returned unchanged.
     */
    public final int toOriginalPosition(int position) {
        try {
            if (recyclerAdapter != null) {
                return recyclerAdapter.getOriginalPosition(position);
            }
        } catch (Exception ignored) {
        }
        return position;
    }

    /**
     * Returns null when the adapter is missing or the mapped index is out of range, and both click
     * handlers stop on null.
     */
    public final ViewList getPostItem(int position) {
        try {
            int originalPosition = toOriginalPosition(position);
            return adapter.getItem(originalPosition);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The keys and conversions here must match the reads in FavoriteFragment.persistPost. The int
     * flags become booleans, with 1 as true and any other value as false.
     */
    public Bundle toBundle(ViewList item) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", item.viewMode);
        bundle.putString("title", item.title);
        bundle.putString("date", item.date);
        bundle.putLong("date_millis", item.dateMillis);
        bundle.putString("content", item.content);
        bundle.putString("format", item.format);
        bundle.putString("posta", item.posta);
        bundle.putString("thumb", item.thumb);
        bundle.putString("thumbFull", item.thumbFull);
        bundle.putString("videoUrl", item.videoUrl);
        bundle.putString("x_stream_data", item.xStreamData);
        bundle.putString("b_url", item.url);
        bundle.putString("b_categories", item.categories);
        bundle.putString("b_tags", item.tags);
        bundle.putBoolean("is_iframe", item.isIframe == 1);
        bundle.putBoolean("is_web", item.isWeb == 1);
        return bundle;
    }

    @Override
    public void onItemClick(int position) {
        ViewList item = getPostItem(position);
        if (item == null) {
            return;
        }
        Bundle extras = toBundle(item);
        final Intent intent = new Intent();
        // The item's bundle travels nested under "i_bundle", next to the inherited goHome flag.
        intent.putExtra("i_bundle", extras);
        intent.putExtra("is_go_home", goHome);
        // Routing: a video that is web or iframe opens the YouTube or web player, chosen by its
        // URL, through launchWithGate. Any other video goes to the host, or to the premium dialog
        // when shouldGate holds and premium access is missing. A non-video post opens
        // PostDetailActivity.
        if (item.format.equalsIgnoreCase("video")) {
            if (item.isWeb == 1 || item.isIframe == 1) {
                if (AppUtils.isYoutubeUrl(item.videoUrl)) {
                    intent.setClass(requireContext(), VideoPostDetailYoutubeActivity.class);
                } else {
                    intent.setClass(requireContext(), VideoPostDetailWebActivity.class);
                }
                launchWithGate(requireActivity(), intent, extras);
            } else {
                if (shouldGate(extras)) {
                    if (AppPreferences.hasPremiumAccess(requireContext())) {
                        listener.onPostOpen(extras);
                    } else {
                        final PremiumDialogFragment instance =
                                PremiumDialogFragment.newInstance(extras);
                        instance.show(getChildFragmentManager(), instance.getTag());
                    }
                } else {
                    listener.onPostOpen(extras);
                }
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchWithGate(requireActivity(), intent, extras);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        ViewList item = getPostItem(position);
        if (item == null) {
            return;
        }
        // The context-menu action reuses toBundle, so the favorite sheet saves exactly the fields
        // a tap would pass on.
        final FavoriteFragment bottomSheetFragment =
                FavoriteFragment.newInstance(toBundle(item));
        bottomSheetFragment.show(getChildFragmentManager(), bottomSheetFragment.getTag());
    }

    public interface RelatedPostsHost {
        void onPostOpen(Bundle arguments);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A cast failure is swallowed, which leaves listener null.
            listener = (RelatedPostsHost) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    @Override
    public void onDestroyView() {
        // Ad views are released before super.onDestroyView, while getView() still returns the
        // layout that destroyBanners empties.
        if (recyclerAdapter != null) {
            recyclerAdapter.destroy();
            recyclerAdapter = null;
        }
        destroyBanners();
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed with the fragment.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onDestroyView, so preference changes while
        // paused still reach the fragment.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    /**
     * Uses the built request parameters when setupAds created them, or else loads with the ad unit
     * id alone.
     */
    public final void loadAds() {
        try {
            if (recyclerAdapter != null) {
                final String adUnitId = AppRemoteConfig.getMopubNativeIdPostDetail();
                if (requestParameters != null) {
                    recyclerAdapter.loadAds(adUnitId, requestParameters);
                } else {
                    recyclerAdapter.loadAds(adUnitId);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void setupAds(Activity activity, VideoGridAdapter wrappedAdapter) {
        try {
            // The native ad assets asked from the server: title, body text, icon, main image and
            // call-to-action text.
            EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
            );
            requestParameters = new RequestParameters.Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(assets)
                    .build();
            // Server positioning lets the ad server decide which rows hold native ads.
            recyclerAdapter = new MoPubRecyclerAdapter(
                    activity, wrappedAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());
            // Facebook
            FacebookAdRenderer.FacebookViewBinder fbViewBinder =
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
                    .textId(R.id.native_ad_body)
                    .mediaViewId(R.id.native_ad_media)
                    .adIconViewId(R.id.native_ad_icon)
                    .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                    .advertiserNameId(R.id.native_ad_title)
                    .callToActionId(R.id.native_ad_call_to_action)
                    .build();
            FacebookAdRenderer fbAdRenderer = new FacebookAdRenderer(fbViewBinder);
            // Admob
            final GooglePlayServicesViewBinder adMobViewBinder =
                    new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build();
            GooglePlayServicesAdRenderer adMobRenderer =
                    new GooglePlayServicesAdRenderer(adMobViewBinder);
            // MoPub
            final ViewBinder moPubViewBinder =
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build();
            final MoPubStaticNativeAdRenderer moPubAdRenderer =
                    new MoPubStaticNativeAdRenderer(moPubViewBinder);
            // One renderer per ad network is registered on the same wrapper, each binding that
            // network's layout ids.
            recyclerAdapter.registerAdRenderer(fbAdRenderer);
            recyclerAdapter.registerAdRenderer(adMobRenderer);
            recyclerAdapter.registerAdRenderer(moPubAdRenderer);
            // The wrapper becomes the list's adapter. If any setup step throws, the catch falls
            // back to the plain grid adapter so the list still shows.
            setupRelatedList(recyclerAdapter);
            loadAds();
        } catch (Exception ignored) {
            setupRelatedList(adapter);
        }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop with the view. Refresh work is
     * watched by unique name, and load-more work by tag.
     */
    public final void observeViewModel(@NonNull RelatedVideoViewModel viewModel) {
        viewModel.getPagedList().observe(
                getViewLifecycleOwner(),
                this::submitPagedList
        );
        viewModel.getWorkInfos("related_post_video_refresh_work").observe(
                getViewLifecycleOwner(),
                this::onRefreshWorkChanged
        );
        viewModel.getWorkInfosByTag("related_video_post_load_more_work").observe(
                getViewLifecycleOwner(),
                this::onLoadMoreWorkChanged
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMoreButton.setOnClickListener(this::onRefreshClicked);
        adapter = new VideoGridAdapter(requireContext(), this);
        // Runs the same guarded banner load that the preference listener schedules.
        reloadBanners();
        if (AppRemoteConfig.isShowNativePostDetail(requireContext())) {
            setupAds(requireActivity(), adapter);
        } else {
            setupRelatedList(adapter);
        }
        // The model is built after the adapter exists, so the first list sent to submitPagedList
        // has an adapter to feed.
        viewModel = new ViewModelProvider(this).get(RelatedVideoViewModel.class);
        viewModel.setArguments(requireArguments());
        viewModel.observePagedList();
        viewModel.runRelatedWorker();
        observeViewModel(viewModel);
    }
}
