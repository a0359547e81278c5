/*
 * Shows related posts under a YouTube-style post, with an optional rectangle banner and, when
 * remote config allows, native ads mixed into the list. onViewCreated attaches either the plain
 * VideoAdapter or a MoPubRecyclerAdapter around it, then starts the PostRelatedViewModel and
 * observes its paged list and two WorkManager streams that drive progress indicators and a delayed
 * re-fetch after a failed refresh. Taps map list positions back to post positions through the ad
 * wrapper and are routed either to an activity through launchWithGate or to the host through
 * PostOpenListener, with a premium dialog in between when shouldGate marks the post and the user
 * lacks premium access. A preference listener active from onResume to onDestroyView destroys or
 * reloads the banner as the temporary hide flag changes.
 */
package app.ui.entry.detail2;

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
import androidx.work.WorkInfo;

import androidx.paging.PagedList;

import com.caldatec.app.R;
import app.cache.feed.FeedItemDetail;
import app.core.AppRemoteConfig;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.PostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.PostDetailYoutubeActivity;
import app.ui.post.PostRelatedViewModel;
import app.ui.video.adapter.VideoAdapter;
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
 * Implements the adapter's item callbacks, so the VideoAdapter created in onViewCreated reports
 * clicks and context-menu requests here.
 */
public class RelatedPostsYoutubeFragment extends VideoPostDetailFragment
        implements VideoAdapter.OnVideoItemActionListener {

    /**
     * Null until onViewCreated creates it, which is why every use outside that method checks for
     * null first.
     */
    public PostRelatedViewModel viewModel;
    public VideoAdapter postsAdapter;
    /**
     * Set in onAttach only when the host context implements PostOpenListener; a failed cast is
     * swallowed and leaves it null.
     */
    public PostOpenListener listener;

    /**
     * Created only by setupAds. Once it is attached, list positions count ad slots too, which is
     * why getPost maps them through originalPosition.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    /**
     * Built once in setupAds and reused by loadAds, which uses the unit-id-only call when this is
     * null.
     */
    public RequestParameters adRequestParameters;
    /**
     * Each loadBanner call creates at most one of these three views, chosen by the provider
     * string.
     */
    public MoPubView mopubBannerView;
    public AdView facebookBannerView;
    public com.google.android.gms.ads.AdView admobBannerView;

    /**
     * Held in a final field so the instance registered in onResume is the same one removed in
     * onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (SharedPreferences sharedPreferences, String key) -> onPreferenceChanged(sharedPreferences, key);

    /**
     * Runs at view creation and 1000 ms after the hide flag clears. By then the fragment may be
     * detached, so the lifecycle guard must come before requireContext(). The flag is read again
     * because it may have been set back in the meantime.
     */
    private void retryLoadBanner() {
        if (!isAdded() || isRemoving())
            return;

        if (AppPreferences.isTemporaryHideBanner(requireContext()))
            return;

        loadBanner();
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        List<String> listKeys = Arrays.asList("is_temporary_hide_banner");
        // Only the is_temporary_hide_banner key gets a reaction; a change to any other key falls
        // through.
        if (listKeys.contains(key) && "is_temporary_hide_banner".equals(key)) {
            // Flag set: the banners go at once. Flag cleared: the reload waits one second on the
            // main thread and runs through retryLoadBanner.
            if (AppPreferences.isTemporaryHideBanner(requireContext()))
                destroyBanners();
            else {
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> retryLoadBanner(), TimeUnit.MILLISECONDS.toMillis(1000));
            }
        }
    }

    /**
     * Progress of the scheduled work comes back through handleLoadMoreState via the tag observer.
     */
    private void onLoadMoreClicked(View view) {
        if (viewModel != null)
            viewModel.scheduleRelatedWorker();
    }

    /**
     * A null emission is dropped so the adapter keeps its current list; the list always goes to
     * postsAdapter, the adapter setupAds wraps.
     */
    private void submitList(PagedList relatedPosts) {
        if (relatedPosts == null)
            return;
        if (postsAdapter != null) {
            postsAdapter.submitList(relatedPosts);
        }
    }

    /**
     * Runs 500 ms after a refresh that reports failure; isAdded covers the fragment being detached
     * during that gap.
     */
    private void reloadRelatedPosts() {
        if (isAdded()) {
            if (viewModel != null) {
                viewModel.fetchRelatedPosts();
            }
        }
    }

    private void handleRefreshState(List<WorkInfo> workInfoList) {
        // If there are no matching work info, do nothing
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }
        // We only care about the first output status.
        WorkInfo workInfo = workInfoList.get(0);
        // WorkInfo.State.isFinished is true for SUCCEEDED, FAILED and CANCELLED alike, so this
        // only means the work is done; the worker's own failure report comes from its output flag.
        boolean isSuccess = workInfo.getState().isFinished();
        // Defaults to false when the worker wrote no such output, so a finished run without data
        // is not retried.
        boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
        if (isSuccess) {
            // Remove the progress bar for sync here
            hideRefreshProgress();
            // Example: state SUCCEEDED with is_has_failed true hides the spinner and 500 ms later
            // asks the view model to fetch related posts again.
            if (hasFailed)
                new Handler(Looper.getMainLooper()).postDelayed(() -> reloadRelatedPosts(), TimeUnit.MILLISECONDS.toMillis(500));
        } else {
            // Show the progress bar for sync here
            showRefreshProgress();
        }
    }

    /**
     * Same first-entry rule as handleRefreshState but with no retry: a finished state hides the
     * load-more progress, while ENQUEUED, RUNNING or BLOCKED show it.
     */
    private void handleLoadMoreState(List<WorkInfo> workInfoList) {
        // If there are no matching work info, do nothing
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }
        WorkInfo workInfo = workInfoList.get(0);
        boolean isSuccess = workInfo.getState().isFinished();
        if (isSuccess) {
            // Remove the progress bar
            hideLoadMoreProgress();
        } else {
            // Show the progress bar
            showLoadMoreProgress();
        }
    }

    /**
     * The arguments are stored on the fragment so they survive recreation; onViewCreated reads
     * them with requireArguments(), which throws if none were set.
     */
    public static RelatedPostsYoutubeFragment newInstance(Bundle args) {
        RelatedPostsYoutubeFragment fragment = new RelatedPostsYoutubeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onDestroyView and whenever the hide flag is set. AdMob, Facebook and MoPub
     * references are nulled so a later call does not destroy them twice. For Appodeal no view is
     * kept, so only the container is emptied and hidden. Any exception is swallowed so teardown
     * never throws to the caller.
     */
    public void destroyBanners() {
        try {
            if (admobBannerView != null) {
                admobBannerView.destroy();
                admobBannerView = null;
            }
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
            if (mopubBannerView != null) {
                mopubBannerView.destroy();
                mopubBannerView = null;
            }

            if (getView() != null) {
                RelativeLayout bannerLayoutAdmob =  getView().findViewById(R.id.bannerLayoutRectangle);
                if (bannerLayoutAdmob != null)
                    bannerLayoutAdmob.removeAllViews();
                getView().findViewById(R.id.bannerRectLayoutContainer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // catch error
        }
    }

    /**
     * Converts a position in the wrapped list, which counts ad slots, back to an index in
     * postsAdapter. Example: with one ad at position 2, a tap at position 3 maps to post index 2.
     * With no wrapper, or if the SDK throws, the position comes back unchanged.
     */
    public final int originalPosition(int position) {
        try {
            if (adRecyclerAdapter != null)
                position = adRecyclerAdapter.getOriginalPosition(position);
        } catch (Exception e) {
            // catch error
        }
        return position;
    }

    /**
     * The tapped position is mapped before lookup so an ad slot never shifts which post is read;
     * any failure yields null, which callers treat as "ignore the action".
     */
    public final FeedItemDetail getPost(int position) {
        FeedItemDetail feedItemDetail = null;
        try {
            feedItemDetail = postsAdapter.getItem(originalPosition(position));
        } catch (Exception e) {
            // catch error
        }
        return feedItemDetail;
    }

    /**
     * Flattens a post into the keys the detail screens, the premium dialog and
     * VideoPostDetailPageFragment read; the id goes under post_id from the detail field, and the
     * int flags are true only for 1, so web 1 gives is_web true while 0 gives false.
     */
    public Bundle postToBundle(FeedItemDetail posts) {
        Bundle bundle = new Bundle();

        bundle.putString("post_id", posts.detail);
        bundle.putString("title", posts.title);
        bundle.putString("date", posts.date);
        bundle.putLong("date_millis", posts.dateMillis);
        bundle.putString("content", posts.content);

        bundle.putString("format", posts.format);
        bundle.putString("posta", posts.posta);
        bundle.putString("thumb", posts.thumb);
        bundle.putString("thumbFull", posts.thumbFull);

        bundle.putString("videoUrl", posts.videoUrl);
        bundle.putString("x_stream_data", posts.xStreamData);

        bundle.putString("b_url", posts.bUrl);
        bundle.putString("b_categories", posts.bCategories);
        bundle.putString("b_tags", posts.bTags);

        bundle.putBoolean("is_iframe", posts.iframe == 1);
        bundle.putBoolean("is_web", posts.web == 1);

        return bundle;
    }

    /**
     * Does nothing while the fragment is detached or leaving, or when canShowAds says no.
     */
    public final void loadBanner() {
        if (!isAdded() || isRemoving())
            return;

        if (!canShowAds())
            return;

        Context context = requireContext();
        View rootView = requireView();
        // This reads the general banner provider key; a value matching no case shows no banner.
        switch (AppRemoteConfig.getBannerProvider()) {
            case "mopub":
                mopubBannerView = new MoPubView(context);
                String mopubAdUnitId = AppRemoteConfig.getMopubBannerIdRectanglePostDetail();
                AdBanners.showMoPubRectangle(context, rootView, mopubBannerView, mopubAdUnitId);
                break;
            case "admob":
                admobBannerView = new com.google.android.gms.ads.AdView(context);
                String admobAdUnitId = AppRemoteConfig.getAdmobBannerIdRectanglePostDetail();
                AdBanners.showAdMobRectangle(context, rootView, admobBannerView, admobAdUnitId);
                break;
            case "facebook":
                String facebookAdUnitId = AppRemoteConfig.getFacebookBannerIdRectanglePostDetail();
                facebookBannerView = new AdView(context, facebookAdUnitId, AdSize.RECTANGLE_HEIGHT_250);
                AdBanners.showFacebookRectangle(context, rootView, facebookBannerView);
                break;
            // No view reference is kept on this path, so destroyBanners can only empty and hide
            // the container for it.
            case "appodeal":
                Activity activity = requireActivity();
                AdBanners.showAppodealRectangle(activity, rootView);
                break;
        }
    }

    /**
     * Both conditions must hold; with an active subscription the connectivity check is not
     * reached.
     */
    public final boolean canShowAds() {
        return !AppPreferences.hasSubscription(requireContext()) &&
                AppUtils.isInternetAvailable(requireContext());
    }

    /**
     * Non-video posts and web or iframe videos start an activity through launchWithGate, YouTube
     * URLs going to PostDetailYoutubeActivity and others to PostDetailWebActivity. Native videos
     * are not launched here but passed to the host through the listener.
     */
    @Override
    public void onItemClick(int position) {
        FeedItemDetail feedItemDetail = getPost(position);
        if (feedItemDetail == null) return;

        Bundle bundleDetail = postToBundle(feedItemDetail);
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundleDetail);
        // goHome comes from the base fragment and is forwarded unchanged next to the bundle.
        intent.putExtra("is_go_home", goHome);
        if (feedItemDetail.format.equalsIgnoreCase("video")) {
            if (feedItemDetail.web == 1 || feedItemDetail.iframe == 1) {
                if (AppUtils.isYoutubeUrl(feedItemDetail.videoUrl)) {
                    intent.setClass(requireContext(), PostDetailYoutubeActivity.class);
                } else {
                    intent.setClass(requireContext(), PostDetailWebActivity.class);
                }
                // The bundle is passed along with the intent so launchWithGate gets the post data
                // as well as the target.
                launchWithGate(requireActivity(), intent, bundleDetail);
            } else {
                // For a gated post the host opens it only when the user has premium access;
                // otherwise PremiumDialogFragment is shown with the same bundle and nothing opens
                // yet.
                boolean gated = shouldGate(bundleDetail);
                if (gated) {
                    if (AppPreferences.hasPremiumAccess(requireContext())) {
                        listener.onPostOpen(bundleDetail);
                    } else {
                        PremiumDialogFragment premiumDialog = PremiumDialogFragment.newInstance(bundleDetail);
                        premiumDialog.show(getChildFragmentManager(), premiumDialog.getTag());
                    }
                } else {
                    listener.onPostOpen(bundleDetail);
                }
            }
        } else {
            intent.setClass(requireContext(), PostDetailActivity.class);
            launchWithGate(requireActivity(), intent, bundleDetail);
        }
    }

    /**
     * Shows VideoPostDetailPageFragment in the child fragment manager, built from the same bundle
     * as a click; a position that yields no post does nothing.
     */
    @Override
    public void onItemContextMenu(int position) {
        FeedItemDetail feedItemDetail = getPost(position);
        if (feedItemDetail == null) return;
        Bundle bundleDetail = postToBundle(feedItemDetail);
        VideoPostDetailPageFragment pageFragment = VideoPostDetailPageFragment.newInstance(bundleDetail);
        pageFragment.show(getChildFragmentManager(), pageFragment.getTag());
    }

    /**
     * Does nothing until setupAds has created the wrapper; exceptions from the ad SDK are
     * swallowed so the list keeps working.
     */
    public final void loadAds() {
        try {
            if (adRecyclerAdapter == null) return;
            String adUnitId = AppRemoteConfig.getMopubNativeIdPostDetail();
            if (adRequestParameters != null) {
                adRecyclerAdapter.loadAds(adUnitId, adRequestParameters);
            } else {
                adRecyclerAdapter.loadAds(adUnitId);
            }
        } catch (Exception e) {
            // error
        }
    }

    /**
     * Wraps the adapter with server-side ad positioning, registers one renderer per network
     * layout, attaches the wrapper and starts loading. If any step throws, the plain postsAdapter
     * is attached instead so posts still show.
     */
    public final void setupAds(Activity activity, VideoAdapter adapter) {
        try {
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
            );
            adRequestParameters = new RequestParameters.Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(desiredAssets)
                    .build();
            MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = new MoPubNativeAdPositioning.MoPubServerPositioning();

            adRecyclerAdapter = new MoPubRecyclerAdapter(activity, adapter, adPositioning);

            final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_modules)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build());
            final GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(
                    new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build()
            );
            final MoPubStaticNativeAdRenderer mopubAdRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build()
            );
            // Each renderer binds its own layout; the SDK uses the renderer that matches the
            // network of each ad it serves.
            adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
            adRecyclerAdapter.registerAdRenderer(admobAdRenderer);
            adRecyclerAdapter.registerAdRenderer(mopubAdRenderer);

            // From here on the list reports positions in the wrapper's numbering, the case
            // originalPosition converts.
            setupRelatedList(adRecyclerAdapter);
            loadAds();
        } catch (Exception e) {
            setupRelatedList(postsAdapter);
        }
    }

    /**
     * Observers use the view lifecycle owner, so they stop with the view and do not pile up when
     * onViewCreated runs again. Refresh work is watched by unique name, load-more work by tag.
     */
    public final void observeViewModel(PostRelatedViewModel viewModel) {
        viewModel.getRelatedPosts()
                .observe(getViewLifecycleOwner(), this::submitList);

        viewModel.getWorkInfoByName("related_post_refresh_work")
                .observe(getViewLifecycleOwner(), this::handleRefreshState);

        viewModel.getWorkInfoByTag("related_post_load_more_work")
                .observe(getViewLifecycleOwner(), this::handleLoadMoreState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PostOpenListener) context;
        } catch (Exception e) {
            // catch error
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (viewModel != null)
                viewModel.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null)
            viewModel.refresh();
        super.onDestroy();
    }

    /**
     * The ad wrapper and banners hold views, so they are released with the view, and the
     * preference listener is removed to pair with registration in onResume.
     */
    @Override
    public void onDestroyView() {
        if (adRecyclerAdapter != null)
            adRecyclerAdapter.destroy();
        destroyBanners();
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    /**
     * Only the AdMob banner is paused and resumed; the other banner types stay as they are until
     * destroyed.
     */
    @Override
    public void onPause() {
        if (admobBannerView != null)
            admobBannerView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume, so hide-flag changes are seen while the fragment is resumed
        // or not yet past onDestroyView.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
        if (admobBannerView != null)
            admobBannerView.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadMoreButton is not looked up here, so it must already be set when super.onViewCreated
        // returns.
        loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
        postsAdapter = new VideoAdapter(requireContext(), this);

        // The banner is requested before the list adapter is chosen, unless the hide flag is set.
        retryLoadBanner();
        // This reads the general native-ads switch; postsAdapter must exist before setupAds wraps
        // it.
        if (AppRemoteConfig.isShowNativePostDetail(requireContext())) {
            Activity activity = requireActivity();
            setupAds(activity, postsAdapter);
        } else {
            setupRelatedList(postsAdapter);
        }

        // The view model is created after the list adapter is attached, and gets the fragment's
        // arguments before loading and the refresh worker start.
        viewModel = new ViewModelProvider(this).get(PostRelatedViewModel.class);
        viewModel.setArguments(requireArguments());
        viewModel.loadRelatedPosts();
        viewModel.scheduleRefreshWorker();
        observeViewModel(viewModel);
    }

    /**
     * Implemented by the host activity, which receives native video posts, gated ones only after
     * the premium check passes.
     */
    public interface PostOpenListener {
        void onPostOpen(Bundle args);
    }
}
