/*
 * Shows a list of related posts under a post detail screen, with an optional rectangle banner and
 * optional native ads placed in the list. onViewCreated builds the RelatedVideoAdapter and loads
 * the banner. When remote config enables native ads, it wraps the adapter in a
 * MoPubRecyclerAdapter. It then creates the view model and observes its paged results and two
 * tagged WorkManager job lists. A tapped item is turned into a Bundle, which is either handed to
 * the host's OnPostOpenedListener or used to start one of three detail activities; the
 * context-menu callback opens a PostFavoriteFragment with the same Bundle. A shared-preference
 * listener, registered in onResume and unregistered in onDestroyView, destroys or reloads the
 * banner when the temporary-hide flag changes.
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

import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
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
import app.ui.entry.detail2.VideoPostDetailFragment;
import app.ui.muv.post.MuvPostRelatedViewModel;
import app.util.AdBanners;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelatedPostsFragment2 extends VideoPostDetailFragment
        implements RelatedVideoAdapter.RelatedVideoClickListener {

    /**
     * Set in onAttach only when the host context implements OnPostOpenedListener; otherwise it
     * stays null.
     */
    public OnPostOpenedListener listener;
    public RelatedVideoAdapter adapter;
    /**
     * Wraps adapter when native ads are set up; null when native ads are off, and reset to null in
     * onDestroyView.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;
    public MuvPostRelatedViewModel viewModel;

    /**
     * Each loadBanner call fills at most one of these three banner fields, chosen by the
     * remote-config network name.
     */
    public MoPubView mopubBannerView;
    public AdView facebookBannerView;
    public com.google.android.gms.ads.AdView admobBannerView;

    public static RelatedPostsFragment2 newInstance(Bundle bundle) {
        RelatedPostsFragment2 fragment = new RelatedPostsFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept as a single final instance so that unregisterPrefsListener receives the same object
     * that registerPrefsListener got; a fresh method reference would be a different object and
     * could not be matched.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onBannerHideChanged;

    /**
     * Also runs from a delayed Handler post, so it first checks that the fragment is still
     * attached and not being removed.
     */
    private void loadBannerIfAllowed() {
        if (!isAdded() || isRemoving()) return;
        if (AppPreferences.isTemporaryHideBanner(requireContext())) {
            // banner is hidden for the moment.
            return;
        }
        loadBanner();
    }

    private void onBannerHideChanged(SharedPreferences prefs, String key) {
        // Only the temporary-hide key is handled; changes to any other preference return at once.
        List<String> validKeys = Arrays.asList("is_temporary_hide_banner");
        if (!validKeys.contains(key)) return;

        if ("is_temporary_hide_banner".equals(key)) {
            if (AppPreferences.isTemporaryHideBanner(requireContext())) {
                // Hiding takes effect at once by tearing down every banner view and hiding its
                // container.
                destroyBanners();
            } else {
                // show it back but delayed
                new Handler(Looper.getMainLooper())
                        .postDelayed(this::loadBannerIfAllowed, TimeUnit.MILLISECONDS.toMillis(1000L));
            }
        }
    }

    /**
     * Destroys each ad view that exists and nulls its field, so a second call skips it, then
     * empties and hides the rectangle container. An exception at any step silently ends the rest
     * of the cleanup.
     */
    public void destroyBanners() {
        try {
            if (null != admobBannerView) {
                admobBannerView.destroy();
                admobBannerView = null;
            }
            if (null != facebookBannerView) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
            if (null != mopubBannerView) {
                mopubBannerView.destroy();
                mopubBannerView = null;
            }
            // getView is null when no view exists, so the container step is skipped then.
            if (null != getView()) {
                RelativeLayout bannerLayoutRectangle = getView().findViewById(R.id.bannerLayoutRectangle);
                if (null != bannerLayoutRectangle) {
                    bannerLayoutRectangle.removeAllViews();
                }
                //rectangle banner container
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null instead of throwing when the adapter is missing or has no item at that
     * position; both click callbacks rely on this null to do nothing.
     */
    public final FilterByTag getPostAt(int position) {
        FilterByTag post = null;
        try {
            post = adapter.getItem(position);
        } catch (Exception ignored) {
        }
        return post;
    }

    /**
     * Copies every display field of the post into a Bundle, whose keys are what the detail screens
     * and PostFavoriteFragment receive. The post id comes from filterValue.
     */
    public final Bundle buildPostArguments(FilterByTag post) {
        Bundle args = new Bundle();
        args.putString("post_id", post.filterValue);

        args.putString("title", post.title);

        args.putString("date", post.date);
        args.putLong("date_millis", post.dateMillis);

        args.putString("content", post.content);

        args.putString("format", post.format);

        args.putString("posta", post.posta);

        args.putString("thumb", post.thumb);
        args.putString("thumbFull", post.thumbFull);

        args.putString("videoUrl", post.videoUrl);

        args.putString("x_stream_data", post.xStreamData);

        args.putString("b_url", post.bUrl);
        args.putString("b_categories", post.bCategories);
        args.putString("b_tags", post.bTags);

        // The int flags become booleans only when equal to 1; for example, isWeb of 2 gives false.
        args.putBoolean("is_web", post.isWeb == 1);
        args.putBoolean("is_iframe", post.isIframe == 1);
        return args;
    }

    /**
     * Picks the ad network by exact, case-sensitive match on the remote-config string; any other
     * value shows no banner. The appodeal case keeps no view in a field, so destroyBanners reaches
     * it only by clearing the container.
     */
    public final void loadBanner() {
        if (!isAdded() || isRemoving()) return;
        if (!canShowAds()) {
            return;
        }
        Context context = requireContext();
        View container = requireView();
        switch (AppRemoteConfig.getDefaultBannerAdsRectanglePostDetailYt()) {
            case "admob":
                admobBannerView = new com.google.android.gms.ads.AdView(context);
                String adUnitIdBanner = AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
                AdBanners.showAdMobRectangle(context, container, admobBannerView, adUnitIdBanner);
                break;
            case "mopub":
                mopubBannerView = new MoPubView(context);
                String adUnitIdMoPub = AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
                AdBanners.showMoPubRectangle(context, container, mopubBannerView, adUnitIdMoPub);
                break;
            case "facebook":
                String adUnitIdFacebook = AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
                facebookBannerView = new AdView(context, adUnitIdFacebook, AdSize.RECTANGLE_HEIGHT_250);
                AdBanners.showFacebookRectangle(context, container, facebookBannerView);
                break;
            case "appodeal":
                Activity activity = requireActivity();
                AdBanners.showAppodealRectangle(activity, container);
                break;
        }
    }

    /**
     * A subscription turns ads off regardless of what AppUtils.isAdsAllowed would say.
     */
    public final boolean canShowAds() {
        boolean isSubscribed = AppPreferences.hasSubscription(requireContext());
        if (isSubscribed) return false;
        return AppUtils.isAdsAllowed(requireActivity());
    }

    /*SECTION::START RelatedVideoClickListener*/

    @Override
    public void onItemClick(int position) {
        // Routing: a non-video format goes to PostDetailActivity. A video that is neither web nor
        // iframe goes to the Exo activity. A web or iframe video goes to the listener when its URL
        // is a direct video URL, and to the web activity otherwise. For example, format "Video"
        // with isIframe 1 and a direct URL calls listener.onPostOpened.
        FilterByTag post = getPostAt(position);
        //Do NOTHING hadn't found item at position
        if (null == post) return;

        Bundle args = buildPostArguments(post);

        // Activity launches carry the post Bundle under "i_bundle" together with the goHome flag;
        // the listener path uses only the Bundle.
        Intent intent = new Intent();
        intent.putExtra("i_bundle", args);
        intent.putExtra("is_go_home", goHome);
        if (post.format.equalsIgnoreCase("video")) {
            if (post.isWeb == 1 || post.isIframe == 1) {
                if (AppUtils.isDirectVideoUrl(post.videoUrl)) {
                    listener.onPostOpened(args);
                } else {
                    intent.setClass(requireContext(), MuvPostDetailWebActivity.class);
                    launchAndFinish(requireActivity(), intent);
                }
            } else {
                intent.setClass(requireContext(), MuvPostDetailExoActivity.class);
                launchAndFinish(requireActivity(), intent);
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchAndFinish(requireActivity(), intent);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        FilterByTag post = getPostAt(position);
        //Do NOTHING hadn't found item at position
        if (null == post) return;

        Bundle args = buildPostArguments(post);

        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        PostFavoriteFragment favoriteFragment = PostFavoriteFragment.newInstance(args);
        favoriteFragment.show(getChildFragmentManager(), favoriteFragment.getTag());
    }

    /*SECTION::END RelatedVideoClickListener*/

    /*SECTION::START Admob and MoPub native ad utility methods*/

    public final void loadNativeAds() {
        // Passes the request parameters when setUpNativeAds built them. Failures are swallowed, so
        // a load error leaves the list showing only posts.
        try {
            if (adRecyclerAdapter != null) {
                String adUnitIdMoPubNative = AppRemoteConfig.getMopubNativeIdPostDetail();
                if (adRequestParameters != null) {
                    adRecyclerAdapter.loadAds(adUnitIdMoPubNative, adRequestParameters);
                } else {
                    adRecyclerAdapter.loadAds(adUnitIdMoPubNative);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds asset parameters and a server-positioned MoPubRecyclerAdapter, then registers
     * renderers for Facebook, AdMob and static MoPub layouts. After that it attaches the wrapper
     * to the list and starts loading. If any step throws, the catch attaches the plain adapter
     * instead, so the list still gets an adapter.
     */
    public final void setUpNativeAds(Activity activity, RelatedVideoAdapter baseAdapter) {
        try {
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
            adRequestParameters = new RequestParameters.Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(desiredAssets)
                    .build();

            // With server positioning, the places where ads appear among the posts come from the
            // ad unit's server settings, not from this code.
            adRecyclerAdapter = new MoPubRecyclerAdapter(
                    activity, baseAdapter,
                    new MoPubNativeAdPositioning.MoPubServerPositioning());

            // FacebookAdRenderer is used to render Facebook ads. Register
            // the renderer to the adapter.
            FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build());

            // GooglePlayServicesAdRenderer is used to render AdMob ads.
            // Register the renderer to the adapter.
            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                    new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build());

            // MoPubStaticNativeAdRenderer is used to render native static ads. Register
            // the renderer to the adapter.
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
            adRecyclerAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            adRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

            setupRelatedList(adRecyclerAdapter);

            loadNativeAds();
        } catch (Exception ignored) {
            setupRelatedList(adapter);
        }
    }

    /*SECTION::END Admob and MoPub native ad utility methods*/

    /*SECTION::START Live Data*/

    public final void observeViewModel(MuvPostRelatedViewModel viewModel) {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // never touch a destroyed view.
        viewModel.getResults()
                .observe(getViewLifecycleOwner(), this::submitItems);
        viewModel.getTaggedWorkInfos("related_muv_post_refresh_work")
                .observe(getViewLifecycleOwner(), this::onRefreshResult);
        viewModel.getWorkInfosByTag("related_muv_post_load_more_work")
                .observe(getViewLifecycleOwner(), this::onLoadMoreResult);
    }

    /**
     * A null list is ignored, and items are dropped if the adapter has not been created yet.
     */
    private void submitItems(PagedList items) {
        if (items == null) return;
        if (adapter != null) {
            adapter.submitList(items);
        }
    }

    /**
     * Reads only the first WorkInfo. While it is unfinished, progress is shown. Once it is
     * finished (succeeded, failed or cancelled), progress is hidden, and a fetch is retried after
     * 500 ms if the output flags a failure or the adapter is still empty. For example, a succeeded
     * job that returned no posts triggers fetchMoreRelated.
     */
    private void onRefreshResult(List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) return;
        WorkInfo workInfo = workInfoList.get(0);
        boolean isDone = workInfo.getState().isFinished();
        boolean isFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
        if (!isDone) {
            showProgress();
        } else {
            hideProgress();
            if (isFailed || (adapter != null && adapter.getItemCount() == 0)) {
                new Handler(Looper.getMainLooper())
                        .postDelayed(this::fetchMoreRelated, TimeUnit.MILLISECONDS.toMillis(500L));
            }
        }
    }

    /**
     * Reads only the first WorkInfo: the loading state stays shown until that load-more job is
     * finished, and then the content is shown.
     */
    private void onLoadMoreResult(List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) return;
        WorkInfo workInfo = workInfoList.get(0);
        boolean isDone = workInfo.getState().isFinished();
        if (!isDone) {
            showLoading();
        } else {
            showContent();
        }
    }

    /*SECTION::END Live Data*/

    /*SECTION::START Related*/

    private void onLoadMoreClicked(View view) {
        if (viewModel != null) {
            viewModel.loadMore();
        }
    }

    /**
     * Runs from a delayed post, so it exits if the fragment was detached in the meantime.
     */
    private void fetchMoreRelated() {
        if (!isAdded()) return;
        if (viewModel != null) {
            viewModel.enqueueRelatedLoad();
        }
    }

    /*SECTION::END Related*/

    /*SECTION::START Lifecycle*/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // swallowed and listener stays null.
            listener = (OnPostOpenedListener) context;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, not when the fragment is restored from saved state.
        if (null == savedInstanceState) {
            if (null != viewModel) {
                viewModel.startRelatedLoad();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.startRelatedLoad();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The ad wrapper is destroyed and nulled before the view goes away, which also makes the
        // null check in loadNativeAds skip later loads.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
            adRecyclerAdapter = null;
        }
        destroyBanners();
        // Matches the registration done in onResume by passing the same listener instance.
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused here and resumed in onResume; the other banner types are
        // not paused or resumed.
        if (null != admobBannerView) {
            admobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so banner hide and show changes are handled while the
        // fragment is active.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
        if (null != admobBannerView) {
            admobBannerView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load-more button asks the view model to load the next page; its loading state
        // follows the load-more job observed below.
        loadMoreButton = view.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(this::onLoadMoreClicked);

        adapter = new RelatedVideoAdapter(requireActivity(), this);

        // The banner is requested before the list is set up, and loadBanner itself checks
        // subscription and ad permission.
        loadBanner();

        // The remote-config flag decides whether the list gets the ad wrapper or the plain
        // adapter.
        if (AppRemoteConfig.isShowNativePostDetailYt(requireContext())) {
            setUpNativeAds(requireActivity(), adapter);
        } else {
            setupRelatedList(adapter);
        }

        // Scoped to this fragment, so the same view model instance is returned when the view is
        // recreated while the fragment itself lives on.
        viewModel = new ViewModelProvider(this)
                .get(MuvPostRelatedViewModel.class);
        viewModel.setPostArguments(requireArguments());
        viewModel.observeRelatedPosts();
        viewModel.enqueueRelatedRetry();

        // Observers are attached last, after the view model has its arguments and its work has
        // been queued.
        observeViewModel(viewModel);
    }

    /*SECTION::END Lifecycle*/

    public interface OnPostOpenedListener {
        /**
         * Receives the Bundle from buildPostArguments when a web or iframe video with a direct URL
         * should be opened by the host rather than by a new activity.
         */
        void onPostOpened(Bundle args);
    }

}
