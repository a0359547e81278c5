/*
 * A post-detail fragment that lists posts related to the current one, can mix MoPub native ads
 * into that list, and shows one rectangle banner from a provider chosen by remote config.
 * MuvPostRelatedViewModel supplies a paged list plus the WorkManager states for the refresh and
 * load-more jobs. onViewCreated builds the adapter and the banner, wires the list, then creates
 * and starts the view model and attaches observers. A tap turns the row into a Bundle through
 * toBundle and opens a web, YouTube or generic detail activity, passes the bundle to the host's
 * PostOpenListener, or shows a premium dialog. A long press opens PostFavoriteFragment with the
 * same bundle. Banners are destroyed and reloaded as the temporary-hide preference changes, and
 * are released in onDestroyView.
 */
package app.muv.search;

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

import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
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
import app.cache.feed.filter.FilterByTag;
import app.muv.grid.RelatedVideoAdapter;
import app.ui.entry.detail2.PremiumDialogFragment;
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.ui.muv.post.MuvPostRelatedViewModel;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelatedPostsFragment extends VideoPostDetailFragment implements RelatedVideoAdapter.RelatedVideoClickListener {

    /**
     * Holds the related posts. When native ads are on, recyclerAdapter wraps it, and click
     * positions then refer to the wrapped list.
     */
    public RelatedVideoAdapter adapter;
    /**
     * Set in onAttach only when the host activity implements PostOpenListener; otherwise it stays
     * null.
     */
    public PostOpenListener listener;

    public MuvPostRelatedViewModel viewModel;
    /**
     * Set only by setupNativeAds, and cleared in onDestroyView. getOriginalPosition falls back to
     * raw positions while it is null.
     */
    public MoPubRecyclerAdapter recyclerAdapter;
    public RequestParameters adRequestParams;

    /**
     * Each loadBanner call fills at most one of these three fields, chosen by the remote-config
     * provider name; the "appodeal" banner has no field.
     */
    public MoPubView moPubBanner;
    public AdView facebookBanner;
    public com.google.android.gms.ads.AdView adMobBanner;

    public static RelatedPostsFragment newInstance(Bundle arguments) {
        RelatedPostsFragment resultsSearchFragment = new RelatedPostsFragment();
        resultsSearchFragment.setArguments(arguments);
        return resultsSearchFragment;
    }

    /**
     * Called from onDestroyView and whenever the temporary-hide preference turns on. Facebook and
     * MoPub fields, like adMobBanner, are cleared so a later loadBanner creates fresh views.
     */
    public void destroyBanners() {
        try {
            // adMobBanner is cleared whether or not it existed. The effect matches the guarded
            // resets below: all three fields end up null.
            if (adMobBanner != null) adMobBanner.destroy();
            adMobBanner = null;

            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }

            if (moPubBanner != null) {
                moPubBanner.destroy();
                moPubBanner = null;
            }

            // Empties the rectangle slot and hides its container. Without this, views from an
            // earlier provider would remain in the layout when loadBanner adds a new one.
            if (getView() != null) {
                RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.bannerLayoutRectangle);

                if (layout != null) layout.removeAllViews();

                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemClick(int position) {
        // position comes from whichever adapter the list shows, so it is mapped back through
        // getPostAt. A null result, for example from a failed lookup, ignores the tap.
        FilterByTag filterByTag = getPostAt(position);

        if (filterByTag == null) return;

        Bundle bundle = toBundle(filterByTag);
        // The "i_bundle" and "is_go_home" extras only reach the activity branches; the listener
        // and premium-dialog branches use the bundle alone.
        Intent itemDetail = new Intent();
        itemDetail.putExtra("i_bundle", bundle);
        itemDetail.putExtra("is_go_home", goHome);


        // Routing example: format "Video" with is_iframe 1 and a YouTube videoUrl opens
        // MuvPostDetailYoutubeActivity. The same post with a non-YouTube URL opens
        // MuvPostDetailWebActivity. A video with neither flag opens through the listener, or
        // through the premium dialog when shouldGate is true and premium access is missing. Any
        // other format opens PostDetailActivity.
        if (filterByTag.format.equalsIgnoreCase("video")) {
            if (filterByTag.is_web == 1 || filterByTag.is_iframe == 1) {
                if (AppUtils.isYoutubeUrl(filterByTag.videoUrl)) {
                    itemDetail.setClass(requireContext(), MuvPostDetailYoutubeActivity.class);
                } else {
                    itemDetail.setClass(requireContext(), MuvPostDetailWebActivity.class);
                }

                launchWithGate(requireActivity(), itemDetail, bundle);
            } else {
                if (shouldGate(bundle)) {
                    if (AppPreferences.hasPremiumAccess(requireContext())) {
                        listener.openPost(bundle);
                    } else {
                        PremiumDialogFragment premiumDialogFragment = PremiumDialogFragment.newInstance(bundle);
                        premiumDialogFragment.show(getChildFragmentManager(), premiumDialogFragment.getTag());
                    }
                } else {
                    listener.openPost(bundle);
                }
            }
        } else {
            itemDetail.setClass(requireContext(), PostDetailActivity.class);
            launchWithGate(requireActivity(), itemDetail, bundle);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        FilterByTag postItem = getPostAt(position);

        if (postItem == null) return;

        // toBundle writes exactly the keys that PostFavoriteFragment's loader and saver read.
        PostFavoriteFragment contextBottomSheet = PostFavoriteFragment.newInstance(toBundle(postItem));
        contextBottomSheet.show(getChildFragmentManager(), contextBottomSheet.getTag());
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        // The load-more button enqueues the related worker through onRefreshClick; its progress is
        // reported to onLoadMoreResult.
        loadMoreButton.setOnClickListener(this::onRefreshClick);
        adapter = new RelatedVideoAdapter(requireActivity(), this);

        loadBanner();

        // Remote config picks the list adapter. setupNativeAds falls back to the plain adapter on
        // any exception, so the list still gets related posts if the ad setup fails.
        if (AppRemoteConfig.isShowNativePostDetail(requireContext())) {
            setupNativeAds(requireActivity(), adapter);
        } else {
            setupRelatedList(adapter);
        }

        // The view model needs the post arguments before it starts observing or enqueueing work.
        // Observers attach last and use the view lifecycle owner, so they stop when the view is
        // destroyed.
        viewModel = new ViewModelProvider(this).get(MuvPostRelatedViewModel.class);
        viewModel.setPostArguments(requireArguments());
        viewModel.observeRelatedPosts();
        viewModel.enqueueRelatedRetry();
        observeViewModel(viewModel);
    }

    /**
     * Any failure in mapping or lookup returns null, which both click handlers treat as nothing to
     * open.
     */
    public final FilterByTag getPostAt(int position) {
        FilterByTag postItem = null;

        try {
            postItem = adapter.getItem(getOriginalPosition(position));
        } catch (Exception ignored) {
        }

        return postItem;
    }

    // Maps a position in the ad-wrapped list back to the position in the related posts list.
    public final int getOriginalPosition(int position) {
        // Without an ad adapter, or if the mapping throws, the position is returned unchanged.
        try {
            if (recyclerAdapter != null) {
                return recyclerAdapter.getOriginalPosition(position);
            }
        } catch (Exception ignored) {
        }

        return position;
    }

    public final void setupNativeAds(Activity activity, RelatedVideoAdapter adapter) {
        try {
            // These are the native assets requested from the ad network. The request carries no
            // location and empty keywords.
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

            adRequestParams = new RequestParameters.Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(desiredAssets)
                    .build();

            // MoPubServerPositioning fetches ad slot positions from the MoPub server, so this code
            // sets no fixed ad indexes.
            recyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

            // Facebook, AdMob and MoPub static native ads each get a renderer that binds to its
            // own layout. The wrapped adapter uses whichever registered renderer supports the ad
            // that loads.
            FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build());

            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                    new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build());

            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            recyclerAdapter.registerAdRenderer(facebookAdRenderer);
            recyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            recyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

            // The wrapped adapter is attached to the list before ads are requested.
            setupRelatedList(recyclerAdapter);
            loadNativeAds();
        } catch (Exception ignored) {
            setupRelatedList(adapter);
        }
    }

    @Override
    public void onDestroy() {
        MuvPostRelatedViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.startRelatedLoad();
        }
        super.onDestroy();
    }

    /**
     * Uses the prepared request parameters when setupNativeAds built them, otherwise loads with
     * the ad unit alone. Nothing happens while recyclerAdapter is null.
     */
    public final void loadNativeAds() {
        try {
            if (recyclerAdapter != null) {
                String ad_unit = AppRemoteConfig.getMopubNativeIdPostDetail();

                if (adRequestParams != null) {
                    recyclerAdapter.loadAds(ad_unit, adRequestParams);
                } else {
                    recyclerAdapter.loadAds(ad_unit);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadBanner() {
        // A banner loads only while the fragment is attached, not being removed, the user has no
        // subscription and the network is available.
        if (isAdded() && !isRemoving() && canShowAds()) {
            final Context context = requireContext();
            final View view = requireView();
            final String ad_unit = AppRemoteConfig.getDefaultBannerAdsRectanglePostDetail();

            // The remote-config value names the provider. For example, "facebook" builds a
            // RECTANGLE_HEIGHT_250 AdView with the Facebook rectangle id. An unrecognised value
            // loads no banner.
            switch (ad_unit) {
                case "mopub":
                    moPubBanner = new MoPubView(context);
                    final String mopub_banner_id = AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
                    AdBanners.showMoPubRectangle(context, view, moPubBanner, mopub_banner_id);
                    break;
                case "facebook":
                    final String fan_banner_id = AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
                    facebookBanner = new AdView(context, fan_banner_id, AdSize.RECTANGLE_HEIGHT_250);
                    AdBanners.showFacebookRectangle(context, view, facebookBanner);
                    break;
                case "admob":
                    adMobBanner = new com.google.android.gms.ads.AdView(context);
                    final String admob_banner_id = AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
                    AdBanners.showAdMobRectangle(context, view, adMobBanner, admob_banner_id);
                    break;
                case "appodeal":
                    AdBanners.showAppodealRectangle(requireActivity(), view);
                    break;
                default:
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference listener is registered on every resume and removed in onDestroyView.
        AppPreferences.registerPrefsListener(requireContext(), prefsListener);

        // Only the AdMob banner is resumed here and paused in onPause; the other providers have no
        // calls in these methods.
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    @Override
    public void onPause() {
        if (adMobBanner != null) adMobBanner.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is destroyed and cleared before the banners, after which
        // getOriginalPosition returns raw positions.
        if (recyclerAdapter != null) {
            recyclerAdapter.destroy();
            recyclerAdapter = null;
        }
        destroyBanners();
        AppPreferences.unregisterPrefsListener(requireContext(), prefsListener);
        super.onDestroyView();
    }

    /**
     * Kept in a field so the same listener instance is passed to both registerPrefsListener and
     * unregisterPrefsListener.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (sharedPreferences, key) -> onPrefChanged(sharedPreferences, key);

    /**
     * Reacts only to "is_temporary_hide_banner". Turning it on destroys the banners at once.
     * Turning it off schedules retryAds on the main looper after 1000 ms.
     */
    private void onPrefChanged(SharedPreferences sharedPreferences, String key) {
        List<String> matches = Arrays.asList("is_temporary_hide_banner");

        if (matches.contains(key) && "is_temporary_hide_banner".equals(key)) {
            if (AppPreferences.isTemporaryHideBanner(requireContext())) {
                destroyBanners();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> retryAds(), TimeUnit.MILLISECONDS.toMillis(1000));
            }
        }
    }

    private void retryAds() {
        // Rechecks attachment and the preference because both may change during the one-second
        // delay.
        if (isAdded() && !isRemoving()) {
            if (!AppPreferences.isTemporaryHideBanner(requireContext())) {
                loadBanner();
            }
        }
    }

    public final boolean canShowAds() {
        // Ads are shown only when the user has no subscription and a network connection is
        // available; loadBanner checks this.
        return !AppPreferences.hasSubscription(requireContext()) &&
                AppUtils.isNetworkAvailable(requireContext());
    }

    private void onRefreshClick(View itemView) {
        if (viewModel != null) viewModel.enqueueRelatedWorker();
    }

    /**
     * Maps a related-post row to the bundle used by detail screens and PostFavoriteFragment.
     * filterValue becomes "post_id", and outUrl, catIds and tags go under the "b_" keys. The int
     * flags become booleans, so is_web 1 is stored as true, and FavoriteSaver turns it back into
     * 1.
     */
    public final Bundle toBundle(FilterByTag postItem) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postItem.filterValue);
        bundle.putString("title", postItem.title);
        bundle.putString("date", postItem.date);
        bundle.putLong("date_millis", postItem.date_millis);
        bundle.putString("content", postItem.content);
        bundle.putString("format", postItem.format);
        bundle.putString("posta", postItem.posta);
        bundle.putString("thumb", postItem.thumb);
        bundle.putString("thumbFull", postItem.thumbFull);
        bundle.putString("videoUrl", postItem.videoUrl);
        bundle.putString("x_stream_data", postItem.x_stream_data);
        bundle.putString("b_url", postItem.outUrl);
        bundle.putString("b_categories", postItem.catIds);
        bundle.putString("b_tags", postItem.tags);
        bundle.putBoolean("is_web", postItem.is_web == 1);
        bundle.putBoolean("is_iframe", postItem.is_iframe == 1);
        return bundle;
    }

    private void submitPagedList(PagedList result) {
        // A null list is ignored, so the adapter keeps its current items.
        if (result == null) return;

        if (adapter != null) adapter.submitList(result);
    }

    private void reloadRelated() {
        // Enqueues a related load through the view model, and does so only while the fragment is
        // still attached.
        if (isAdded()) {
            if (viewModel != null) viewModel.enqueueRelatedLoad();
        }
    }

    /**
     * Only the first WorkInfo for the refresh tag counts. isFinished is true for any end state,
     * including failed or cancelled. Until then progress is shown; afterwards it is hidden. A
     * reload is scheduled 500 ms later when the worker output sets "is_has_failed", or when the
     * adapter exists but holds no items. For example, a finished, non-failed job with an empty
     * adapter triggers a reload.
     */
    private void onRelatedLoaded(List<WorkInfo> result) {
        if (result != null && !result.isEmpty()) {
            WorkInfo item = result.get(0);
            boolean isSuccess = item.getState().isFinished();
            boolean isHasFailed = item.getOutputData().getBoolean("is_has_failed", false);

            if (!isSuccess) {
                showProgress();
                return;
            } else {
                hideProgress();
            }

            if (!isHasFailed && (adapter == null || adapter.getItemCount() != 0)) return;

            new Handler(Looper.getMainLooper()).postDelayed(() -> reloadRelated(),
                    TimeUnit.MILLISECONDS.toMillis(500));
        }
    }

    private void onLoadMoreResult(List<WorkInfo> result) {
        // For the first load-more WorkInfo, loading is shown until the job reaches any end state,
        // then the content is shown.
        if (result != null && !result.isEmpty()) {
            WorkInfo item = result.get(0);
            boolean isSuccess = item.getState().isFinished();

            if (!isSuccess) {
                showLoading();
            } else {
                showContent();
            }
        }
    }

    public final void observeViewModel(MuvPostRelatedViewModel viewModel) {
        // The three observers are the paged results, the "related_muv_post_refresh_work" tag and
        // the "related_muv_post_load_more_work" tag. All are bound to the view lifecycle.
        viewModel.getResults().observe(getViewLifecycleOwner(), pagedList -> submitPagedList(pagedList));
        viewModel.getTaggedWorkInfos("related_muv_post_refresh_work").observe(getViewLifecycleOwner(), workList -> onRelatedLoaded(workList));
        viewModel.getWorkInfosByTag("related_muv_post_load_more_work").observe(getViewLifecycleOwner(), workList -> onLoadMoreResult(workList));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement PostOpenListener, the ClassCastException is swallowed
            // and listener stays null.
            listener = (PostOpenListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            if (viewModel != null) viewModel.startRelatedLoad();
        }
    }

    /**
     * Implemented by the host activity to open a native video post in place from its argument
     * bundle.
     */
    public interface PostOpenListener {
        void openPost(Bundle bundle);
    }
}
