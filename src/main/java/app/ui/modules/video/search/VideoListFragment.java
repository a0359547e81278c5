/*
 * Shows a paged, pull-to-refresh list of video posts for one module, optionally with native ads
 * mixed into the rows, and opens a tapped post in a detail screen. The view model supplies the
 * PagedList and the WorkManager state of refresh and load-more jobs tagged with the module id, and
 * those states drive the swipe spinner, the bottom progress bar and the error view. Item taps and
 * most menu actions are stored as pending; when an interstitial is ready it is shown first, and
 * the pending action runs once a shared-preference change reports the ad closed. onCreateView must
 * build the views and the list adapter before onViewCreated wires up the recycler, ads and view
 * model.
 */
package app.ui.modules.video.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.content.res.AppCompatResources;

import androidx.work.WorkInfo;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListRecentActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListSavedActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostListSearchActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import app.cache.feed.view.ViewOption;
import app.core.AppRemoteConfig;
import app.model.config.v2.VideoModuleConfig;
import app.ui.fragments.GatedFragment;
import app.ui.video.post.VideoListAdapter;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.video.viewmodel.VideoPostViewModel;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoListFragment extends GatedFragment implements
        SwipeRefreshLayout.OnRefreshListener, VideoListAdapter.VideoListListener {

    /**
     * Bound once per instance so the same reference is registered in onResume and unregistered in
     * onDestroyView; a fresh method reference each time would not match on unregister.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener
            prefsListener = this::onPreferenceChanged;

    public RecyclerEmptyErrorView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadMoreBar;

    public View emptyView;
    public View errorView;

    public VideoPostViewModel viewModel;
    public VideoListAdapter adapter;
    public Bundle args;

    /**
     * Wraps the list adapter and inserts ad rows. It is null when native ads are off, when setup
     * threw, or after onDestroyView, and position mapping and ad loading then fall back to plain
     * behaviour.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    /**
     * Stays null unless setupAds got far enough to build it; loadAds then uses the overloads that
     * take no parameters.
     */
    public RequestParameters adParams;

    /**
     * Post waiting to be opened after an interstitial closes. It is set on item tap and cleared by
     * openDetail.
     */
    public Bundle pendingBundle = null;
    /**
     * Menu action waiting for an interstitial to close. It is cleared by handleMenuItem.
     */
    public MenuItem pendingMenuItem = null;

    public final boolean isRefreshing() {
        return (refreshLayout != null && refreshLayout.isRefreshing());
    }

    /**
     * Load-more state is read from the bar's visibility rather than a flag, so only showLoadMore
     * and hideLoadMore change it.
     */
    public final boolean isLoadingMore() {
        return loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Reacts to keys written into shared preferences, used here as a signal channel for toolbar
     * taps and interstitial closes. Other keys, and any change arriving while the fragment is
     * detached or being removed, are ignored.
     */
    private void onPreferenceChanged(final SharedPreferences prefs, final String key) {
        final String[] keys = {
                "toolbar_clicked",
                "on_interstitial_ad_closed",
        };
        if (isAdded() && !isRemoving() &&
                Arrays.asList(keys).contains(key)) {

            switch (key) {
                case "toolbar_clicked":
                    scrollToTop();
                    break;
                case "on_interstitial_ad_closed":
                    // A pending post takes precedence: if both a bundle and a menu item are
                    // pending, only the post is opened and the menu item stays set.
                    if (pendingBundle != null && !pendingBundle.isEmpty()) {
                        AppPreferences.setHasPremium(requireContext(), true);

                        // A zero delay still defers the open to a later pass of the main loop,
                        // after this preference callback returns; openPendingPost rechecks that
                        // the fragment is still attached.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                this::openPendingPost,
                                TimeUnit.MILLISECONDS.toMillis(0));

                    } else if (pendingMenuItem != null) {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                this::openPendingMenuAction,
                                TimeUnit.MILLISECONDS.toMillis(0));
                    }
                    break;
            }
        }
    }

    private void onRetryClick(View view) {
        reloadVideos();
    }

    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Each new PagedList emitted by the view model is handed to the adapter; a null emission
     * leaves the current list in place.
     */
    private void onLoadResult(PagedList models) {
        if (models == null) {
            return;
        }

        if (adapter != null) {
            adapter.addListChangedListener(models);
        }
    }

    /**
     * Only the first WorkInfo under the refresh tag is considered, so any other jobs with that tag
     * do not affect the spinner.
     */
    private void onRefreshWorkResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }

        WorkInfo workInfo = workInfos.get(0);

        // While getState().isFinished() is false the spinner is shown and the error view is hidden. Once it
        // is true, the error view appears only if "is_has_failed" is set, which defaults to false.
        boolean isFinished = workInfo.getState().isFinished();
        boolean isFailed = workInfo.getOutputData()
                .getBoolean("is_has_failed", false);

        if (!isFinished) {
            showRefreshDelayed();
            if (recyclerView != null) {
                recyclerView.hideErrorView();
            }
        } else {
            hideRefreshDelayed();
            if (recyclerView != null) {
                if (isFailed) {
                    recyclerView.showErrorView();

                    if (errorView != null) {
                        TextView errorText = errorView.findViewById(R.id.error_msg);

                        // The message tells an offline failure apart from any other failure by
                        // checking connectivity at the moment the result arrives, not when the job
                        // failed.
                        if (!NetworkUtils.isConnected(requireContext())) {
                            errorText.setText(getString(R.string.error_msg_not_network_connection));
                        } else {
                            errorText.setText(getString(R.string.error));
                        }
                    }

                } else {
                    recyclerView.hideErrorView();
                }
            }
        }
    }

    /**
     * Shows the bottom bar while the first load-more job is enqueued, blocked or running, and
     * hides it on succeeded, failed or cancelled. Because isLoadingMore reads this bar, it also
     * stops new load-more requests from being sent while one is in flight.
     */
    private void onLoadMoreWorkResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }

        WorkInfo workInfo = workInfos.get(0);

        boolean isFinished = workInfo.getState().isFinished();

        if (!isFinished) {
            showLoadMore();
        } else {
            hideLoadMore();
        }
    }

    /**
     * The static accessors below give the anonymous scroll listener in onViewCreated access to
     * this instance's state.
     */
    public static boolean isRefreshingOf(VideoListFragment fragment) {
        return fragment.isRefreshing();
    }

    public static boolean isLoadingMoreOf(VideoListFragment fragment) {
        return fragment.isLoadingMore();
    }

    public static VideoPostViewModel getViewModelOf(VideoListFragment fragment) {
        return fragment.viewModel;
    }

    public static Bundle getArgsOf(VideoListFragment fragment) {
        return fragment.args;
    }

    /**
     * Arguments are expected to carry an int "module_id", which scopes work tags, pagination
     * preferences and view-model loading.
     */
    public static VideoListFragment newInstance(Bundle args) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Converts a position in the ad-wrapped list into a position in the post list. For example,
     * with one ad row above it, tapped row 3 maps to post 2. Without an ad adapter, or if the
     * lookup throws, the position is returned unchanged.
     */
    public final int getOriginalPosition(final int adjustedPosition) {
        int originalPos = adjustedPosition;

        try {
            if (adRecyclerAdapter != null) {
                originalPos = adRecyclerAdapter.getOriginalPosition(adjustedPosition);
            }
        } catch (Exception ignored) {

        }
        return originalPos;
    }

    /**
     * Returns null when the mapped position cannot be read from the adapter, for example when the
     * tapped row is outside the current list; callers treat null as "do nothing".
     */
    public final ViewOption getPostAt(final int adjustedPosition) {
        ViewOption post = null;

        try {
            post = adapter.getItem(getOriginalPosition(adjustedPosition));

        } catch (Exception ignored) {

        }
        return post;
    }

    /**
     * Flattens a post into the extras the detail screens read. The int flags isWeb and isIframe
     * become booleans only when equal to 1, so a stored 2 is put as false. The author goes under
     * the key "posta".
     */
    public final Bundle toBundle(final ViewOption post) {
        final Bundle bundle = new Bundle();
        bundle.putString("post_id", post.postId);
        bundle.putInt("module_id", post.moduleId);
        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.author);
        bundle.putString("thumb", post.thumbnail);
        bundle.putString("thumbFull", post.thumbnailFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.xStreamData);
        bundle.putString("b_url", post.bloggerUrl);
        bundle.putString("b_categories", post.bloggerCategories);
        bundle.putString("b_tags", post.bloggerTags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIframe == 1);

        return bundle;
    }

    private void openPendingPost() {
        if (isAdded() && !isRemoving()) {
            openDetail(pendingBundle);
        }
    }

    private void openPendingMenuAction() {
        if (isAdded() && !isRemoving()) {
            handleMenuItem(pendingMenuItem);
        }
    }

    /**
     * The route depends on the bundle: format "video" with is_web or is_iframe goes to the YouTube
     * screen when AppUtils.isYoutubeUrl accepts videoUrl, and to the web screen otherwise. A plain
     * video goes to the ExoPlayer screen, and any other format goes to the generic post screen.
     */
    public final void openDetail(@NonNull Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);

        // All video post format supported by ExoPlayer
        // except preferId is "is_web" or "is_iframe"
        if (bundle.getString("format")
                .equalsIgnoreCase("video")) {
            if (bundle.getBoolean("is_web") ||
                    bundle.getBoolean("is_iframe")) {

                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))) {
                    launchClassWithGate(intent, VideoPostDetailYoutubeActivity.class, bundle);
                } else {
                    launchClassWithGate(intent, VideoPostDetailWebActivity.class, bundle);
                }

            } else {
                launchClassWithGate(intent, VideoPostDetailExoActivity.class, bundle);
            }

        } else {
            launchClassWithGate(intent, PostDetailActivity.class, bundle);
        }

        // Clearing the pending bundle keeps a later interstitial-closed signal from reopening the
        // same post.
        pendingBundle = null;
    }

    /**
     * Does nothing until both the view model and args exist, so a call before onViewCreated is a
     * no-op.
     */
    public final void reloadVideos() {
        if (viewModel != null && args != null) {
            int moduleId = args.getInt("module_id");

            // Reset page token so we start from first page
            AppPreferences.setBloggerVideoNextPageTokenAt(requireContext(), moduleId, "");

            // Reset pagination page, so we start from page 1
            AppPreferences.setWpVideoPageNumberAt(requireContext(), moduleId, 1);

            // The pagination preferences are reset before the update is scheduled, so the new
            // refresh job starts from the first page rather than the last page fetched.
            viewModel.scheduleUpdate(moduleId);
            viewModel.loadPagedList(args);
        }
    }

    /**
     * The post is captured before the interstitial is shown, because the tap position may point at
     * a different row by the time the ad closes.
     */
    @Override
    public void onItemClick(int position) {
        ViewOption post = getPostAt(position);
        if (post == null) {
            return;
        }

        pendingBundle = toBundle(post);

        // Assumes the host activity is MyMainActivity. If the interstitial is shown, the post
        // opens later from onPreferenceChanged; otherwise it opens at once.
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            openDetail(pendingBundle);
        }
    }

    /**
     * A long press opens a favorite dialog for the post as a child fragment, so it is tied to this
     * fragment's lifecycle.
     */
    @Override
    public void onItemContextMenu(int position) {
        ViewOption post = getPostAt(position);
        if (post == null) {
            return;
        }

        FavoriteFragment favoriteFragment = FavoriteFragment.newInstance(toBundle(post));
        favoriteFragment.showDialog(
                getChildFragmentManager(), favoriteFragment.getTag());
    }

    /**
     * isResume true performs the initial ad load, called from setupAds; false refreshes the
     * existing ad rows, called on pull-to-refresh. Each variant passes adParams when present.
     * Errors from the ad library are swallowed so they never break the list.
     */
    public final void loadAds(boolean isResume) {
        try {
            if (adRecyclerAdapter != null) {
                String adUnitId = AppRemoteConfig.getMopubNativeIdPostList();

                if (isResume) {
                    if (adParams != null) {
                        adRecyclerAdapter.loadAds(adUnitId, adParams);
                    } else {
                        adRecyclerAdapter.loadAds(adUnitId);
                    }

                } else {
                    if (adParams != null) {
                        adRecyclerAdapter.refreshAds(adUnitId, adParams);
                    } else {
                        adRecyclerAdapter.refreshAds(adUnitId);
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    public final void hideLoadMore() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh both restarts post loading from page one and replaces the ads. The refresh
     * menu item reloads only the posts.
     */
    @Override
    public void onRefresh() {
        reloadVideos();
        loadAds(false);
    }

    public final void showLoadMore() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding waits 250 ms and showing waits 150 ms, posted on the animation timeline. A job that
     * finishes within about 150 ms still shows the spinner briefly before it is hidden.
     */
    public final void hideRefreshDelayed() {
        if (refreshLayout != null) {
            refreshLayout.postOnAnimationDelayed(
                    this::hideRefresh, 250);
        }
    }

    /**
     * The isRefreshing check avoids re-posting a show while the spinner is already visible, for
     * example on every RUNNING update of the same job.
     */
    public final void showRefreshDelayed() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.postOnAnimationDelayed(
                    this::showRefresh, 150);
        }
    }

    /**
     * Triggered by the "toolbar_clicked" preference signal.
     */
    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Builds an ad-wrapping adapter whose ad slots come from server positioning. It registers
     * three renderers, one per ad network layout, then installs the wrapper as the recycler's
     * adapter and loads ads. If any step throws, the recycler falls back to the plain list
     * adapter, and adParams or adRecyclerAdapter may be left set from the steps that did succeed.
     */
    public final void setupAds(final Activity activity, final VideoListAdapter adapter) {
        try {
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                    EnumSet.of(
                            RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.ICON_IMAGE,
                            RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

            adParams = new RequestParameters.
                    Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(desiredAssets)
                    .build();

            MoPubNativeAdPositioning.MoPubServerPositioning positions =
                    new MoPubNativeAdPositioning.MoPubServerPositioning();

            adRecyclerAdapter = new MoPubRecyclerAdapter(
                    activity, adapter, positions);

            FacebookAdRenderer fbAdRenderer =
                    new FacebookAdRenderer(new FacebookAdRenderer
                            .FacebookViewBinder
                            .Builder(R.layout.native_ad_facebook_modules)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build());

            GooglePlayServicesAdRenderer mpGoogleAdRenderer =
                    new GooglePlayServicesAdRenderer(
                            new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_modules)
                                    .mediaLayoutId(R.id.native_media_layout)
                                    .iconImageId(R.id.native_icon_image)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .callToActionId(R.id.native_cta)
                                    .build());

            MoPubStaticNativeAdRenderer mpStaticAdRenderer =
                    new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            adRecyclerAdapter.registerAdRenderer(fbAdRenderer);
            adRecyclerAdapter.registerAdRenderer(mpGoogleAdRenderer);
            adRecyclerAdapter.registerAdRenderer(mpStaticAdRenderer);

            setupRecycler(adRecyclerAdapter);
            loadAds(true);

        } catch (Exception ignored) {
            setupRecycler(this.adapter);
        }
    }

    /**
     * Called exactly once per view, from onViewCreated or from the setupAds fallback. The empty
     * and error views must already have been found in onCreateView.
     */
    public final void setupRecycler(RecyclerView.Adapter originAdapter) {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(
                new DefaultItemAnimator());
        recyclerView.setAdapter(originAdapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setErrorView(errorView);
    }

    /**
     * Requires args to be non-null, because the module id is read from them. Work tags are the
     * prefix plus the id, for example module 7 gives "post_refresh_work7". Observers are bound to
     * the view lifecycle, so they stop when the view is destroyed.
     */
    public final void observeViewModel(VideoPostViewModel viewModel) {
        viewModel.getPagedList().observe(getViewLifecycleOwner(), this::onLoadResult);

        int moduleId = args.getInt("module_id");

        viewModel.pruneAndGetWorkInfos("post_refresh_work" + moduleId)
                .observe(getViewLifecycleOwner(), this::onRefreshWorkResult);

        viewModel.getWorkInfosByTag("load_more_work" + moduleId)
                .observe(getViewLifecycleOwner(), this::onLoadMoreWorkResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // args keeps the arguments bundle itself rather than a copy, and onViewStateRestored may
        // replace it later.
        if (getArguments() != null) {
            args = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(
                R.layout.fragment_video_list,
                container,
                false);

        refreshLayout = content.findViewById(R.id.swipe_refresh_layout_video);
        recyclerView = content.findViewById(R.id.video_list);
        loadMoreBar = content.findViewById(R.id.loadMoreBar);
        emptyView = content.findViewById(R.id.empty_view);
        errorView = content.findViewById(R.id.error_view);

        Button retryBtn = content.findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(this::onRetryClick);

        ImageView emptyV = content.findViewById(R.id.empty_icon);
        if (emptyV != null) {
            emptyV.setImageDrawable(AppCompatResources.getDrawable(
                    requireActivity(), R.drawable.ic_television_play_24dp));
        }

        refreshLayout.setColorSchemeResources(
                AppUtils.getThemeColorRes(requireContext(), true));
        refreshLayout.setProgressBackgroundColorSchemeResource(
                AppUtils.getThemeColorRes(requireContext(), false));
        refreshLayout.setOnRefreshListener(this);

        // The adapter is created here, so it exists before onViewCreated decides whether to wrap
        // it with ads.
        adapter = new VideoListAdapter(requireContext(), this);

        return content;
    }

    @Override
    public void onDestroyView() {
        // Destroying and nulling the ad adapter makes later position mapping and ad calls fall
        // back to the plain list.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
            adRecyclerAdapter = null;
        }

        // Pairs with the registration in onResume.
        AppPreferences.unregisterPrefsListener(requireContext(), prefsListener);

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Refresh runs immediately and never waits for an interstitial.
        if (item.getItemId() == R.id.menu_refresh) {
            reloadVideos();
            return true;
        }

        // Other items go through the same interstitial gate as item taps, and run from
        // onPreferenceChanged when an ad is shown.
        pendingMenuItem = item;

        MyMainActivity activity =
                (MyMainActivity) requireActivity();

        if (activity.isInterstitialReady()) {
            activity.showInterstitial();
        } else {
            handleMenuItem(pendingMenuItem);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posting the hide means a spinner left visible by a job that is still running is cleared
        // when the screen pauses.
        hideRefreshDelayed();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPreferences.registerPrefsListener(
                requireContext(), prefsListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current args travel with the saved state and replace the field in
        // onViewStateRestored.
        outState.putBundle("key_bundle", args);

        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout",
                    recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ads are set up only when remote config enables native ads in post lists; otherwise the
        // plain adapter is attached directly.
        if (AppRemoteConfig.isShowNativePostList(requireContext())) {
            setupAds(requireActivity(), adapter);
        } else {
            setupRecycler(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load more is considered only when the list is scrolled to the bottom, the scroll
                // has settled, and neither a refresh nor a load-more is visibly in progress.
                if (!recyclerView.canScrollVertically(1) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !isRefreshingOf(VideoListFragment.this) &&
                        !isLoadingMoreOf(VideoListFragment.this) &&
                        recyclerView.getAdapter() != null) {

                    // This counts rows of whichever adapter is attached, which includes ad rows
                    // when the ad wrapper is in use.
                    int itemCount = recyclerView.getAdapter().getItemCount();

                    // Load more only once at least a full page (never less than 15) is shown
                    int minItemCount = 15;
                    VideoModuleConfig config = AppUtils.getVideoModuleConfig(requireContext());
                    if (config != null) {
                        int postsPerPage = config.postsPerPage;
                        // With postsPerPage 10 the threshold stays 15; with 20 it becomes 20, so a
                        // short first page does not trigger paging.
                        if (postsPerPage >= 15) {
                            minItemCount = postsPerPage;
                        }
                    }

                    if (itemCount >= minItemCount &&
                            getViewModelOf(VideoListFragment.this) != null &&
                            getArgsOf(VideoListFragment.this) != null) {

                        if (NetworkUtils.isConnected(requireContext())) {
                            getViewModelOf(VideoListFragment.this).loadMore(
                                    getArgsOf(VideoListFragment.this));

                        } else {
                            Toast.makeText(requireContext(),
                                    getString(R.string.error_msg_not_network_connection),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }
        });

        // The view model is scoped to this fragment. It is initialised after the recycler is
        // attached so that observed results have an adapter to reach.
        viewModel = new ViewModelProvider(this)
                .get(VideoPostViewModel.class);

        viewModel.init(args);
        observeViewModel(viewModel);
    }

    /**
     * This runs after onViewCreated, so viewModel.init and the observers used the original
     * arguments. The restored args affect only later reloads and load-more calls. If "key_bundle"
     * is absent, args becomes null and both of those are skipped.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("key_bundle");

            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewLayout =
                        savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewLayout);
            }
        }
    }

    /**
     * Items that match none of these ids do nothing beyond clearing the pending item.
     */
    public final void handleMenuItem(MenuItem pendingItem) {
        if (pendingItem.getItemId() == R.id.action_search) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), VideoPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);

        } else if (pendingItem.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), VideoPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);

        } else if (pendingItem.getItemId() == R.id.action_recent_watched) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), VideoPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);

        } else if (pendingItem.getItemId() == R.id.menu_send) {
            // The subject is built from string resources and then gets the app language appended
            // in lowercase. For example, language "EN" adds " [en]" after "Send — [Video]"-style
            // text.
            String subject = String.format("%s — [%s]",
                    getString(R.string.send),
                    getString(R.string.title_video));

            String currentLang = AppUtils.getCurrentLanguage(requireContext());

            if (!TextUtils.isEmpty(currentLang)) {
                subject = String.format("%s [%s]", subject, currentLang.toLowerCase(Locale.US));
            }

            String email = AppRemoteConfig.getContactEmail();
            AppUtils.sendEmail(requireActivity(), subject, null, email);
        }

        // Clearing here means a later interstitial-closed signal will not repeat the action.
        pendingMenuItem = null;
    }
}
