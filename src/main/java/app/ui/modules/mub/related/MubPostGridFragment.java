/*
 * Shows one module's posts in a staggered grid, optionally mixed with native ads, and opens a
 * detail screen for the tapped post. A view model supplies a paged list for the adapter and
 * exposes two WorkManager job streams, refresh and load-more, whose states drive the
 * pull-to-refresh spinner, a bottom progress bar and an error view. Opening a post or one of three
 * menu screens may first show an interstitial from the hosting activity; the pending action is
 * stored and replayed when a shared-preference key signals that the ad closed. Paging resets write
 * to shared preferences keyed by the module id from the arguments bundle.
 */
package app.ui.modules.mub.related;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListRecentActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSavedActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;
import com.caldatec.app.ui.view.AutoFitStagGridRecyclerView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import app.core.AppRemoteConfig;
import app.cache.feed.sort.SortOption;
import app.model.config.v1.AppConfig;
import app.ui.feed.post.MubPostGridAdapter;
import app.ui.fragments.GatedFragment;
import app.ui.mub.post.MubPostViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MubPostGridFragment extends GatedFragment implements SwipeRefreshLayout.OnRefreshListener, MubPostGridAdapter.ItemListener {

    /**
     * Spinner state is also read by the scroll listener, which skips load-more while it is
     * showing.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Its visibility doubles as the "load-more in progress" flag checked before enqueueing another
     * page.
     */
    private ProgressBar loadMoreBar;
    private AutoFitStagGridRecyclerView gridView;
    private View emptyView;
    private View errorView;
    /**
     * Assigned in onViewCreated after the scroll listener is attached, so the listener and
     * refreshPosts check it for null.
     */
    private MubPostViewModel viewModel;
    private MubPostGridAdapter adapter;
    /**
     * Built in setupAds; when null, loadAds falls back to the ad-unit-only overloads.
     */
    private RequestParameters adRequestParameters;
    /**
     * Non-null only while native ads wrap the grid; it shifts adapter positions, so clicks are
     * mapped back through it.
     */
    private MoPubRecyclerAdapter mopubAdapter;
    /**
     * Module description taken from the fragment arguments; its module_id keys the work names and
     * paging preferences.
     */
    private Bundle arguments;
    /**
     * Post to open once the interstitial closes; cleared by openPost after launching.
     */
    private Bundle pendingBundle = null;
    /**
     * Menu action deferred behind an interstitial; cleared by handleMenuItem.
     */
    private MenuItem pendingMenuItem = null;

    /**
     * Kept in a field so the same listener object is passed to register and unregister; a fresh
     * method reference each time would not match.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

    public MubPostGridFragment() {
        // Required empty public constructor
    }

    public static MubPostGridFragment newInstance(Bundle bundle) {
        MubPostGridFragment fragment = new MubPostGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive onOptionsItemSelected for the refresh, search, saved and
        // recent items.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_mub_grid, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout_mub);
        gridView = view.findViewById(R.id.mub_grid);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_view);

        //Retry Button Action
        Button retryBtn = view.findViewById(R.id.retry_btn);
        // Retry on the error view runs the same reset-and-enqueue as a pull-to-refresh.
        retryBtn.setOnClickListener(this::onRetryClicked);

        final ImageView emptyIcon = view.findViewById(R.id.empty_icon);
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));
        }

        swipeRefreshLayout.setColorSchemeResources(AppUtils.getRefreshColor(requireContext(), true));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(requireContext(), false));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Created here, before onViewCreated, because setupAds and applyAdapter need it there.
        adapter = new MubPostGridAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remote config decides whether the grid is wrapped by the ad adapter or shows posts
        // alone.
        if (AppRemoteConfig.isShowNativePostList(requireContext())) {
            setupAds(requireActivity(), adapter);
        } else {
            applyAdapter(adapter);
        }

        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                // Direction 1 means downward; false means the list has reached its bottom edge.
                boolean canScrollDown = view.canScrollVertically(1);
                // Load-more fires only when scrolling has stopped at the bottom and neither a
                // refresh nor a previous load-more is running.
                if (!canScrollDown && scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && !isRefreshing() && !isLoadMoreVisible() && view.getAdapter() != null) {
                    // Counted on the attached adapter, which includes inserted ad rows when ads
                    // are on.
                    final int itemCount = view.getAdapter().getItemCount();
                    int postPerPage = 15;
                    final AppConfig appConfig = AppUtils.getAppConfig(requireContext());
                    // The configured page size only raises the threshold: config 10 keeps 15,
                    // config 20 gives 20, so a list of 12 items never asks for more.
                    if (appConfig != null && appConfig.postPerPage >= postPerPage) {
                        postPerPage = appConfig.postPerPage;
                    }
                    if (itemCount >= postPerPage && viewModel != null && arguments != null) {
                        if (NetworkUtils.isConnected(requireContext())) {
                            viewModel.enqueuePostIfNew(arguments);
                        } else {
                            final String message = getString(R.string.error_msg_not_network_connection);
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        final ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(MubPostViewModel.class);
        // Uses the arguments from onCreate; onViewStateRestored runs after this and may replace
        // them for later refreshes.
        viewModel.loadPost(arguments);
        observeViewModel(viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume but only unregistered in onDestroyView.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner left showing when the screen goes to the background, after a 250 ms
        // delay.
        hideRefreshDelayed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //  arguments
        outState.putBundle("key_bundle", arguments);
        // save recyclerview scroll position
        if (gridView != null && gridView.getLayoutManager() != null) {
            // Layout manager state holds the scroll position, restored in onViewStateRestored.
            outState.putParcelable("parcelable.recycler.layout", gridView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // arguments
            arguments = savedInstanceState.getBundle("key_bundle");
            // restore recyclerview scroll position
            if (gridView != null && gridView.getLayoutManager() != null) {
                final Parcelable recyclerViewState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                // Runs after the adapter is set in onViewCreated, so the layout manager already
                // exists.
                gridView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mopubAdapter != null) {
            // Released before the view goes away; nulling it makes position mapping and loadAds
            // fall back to no-ad behaviour.
            mopubAdapter.destroy();
            mopubAdapter = null;
        }

        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            refreshPosts();
            return true;
        } else {
            // Every other item is stored first so that it can be replayed after an interstitial
            // closes.
            pendingMenuItem = item;
            if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
                ((MyMainActivity) requireActivity()).showInterstitial();
            } else {
                // No ad ready: the action runs at once, and handleMenuItem clears the pending
                // item.
                handleMenuItem(pendingMenuItem);
            }
        }

        // Only the refresh branch reports the item as consumed; other items still return the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reacts to two preference keys used as app-wide signals; changes are ignored while the
     * fragment is detached or being removed.
     */
    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        final String[] keys = new String[]{"toolbar_clicked", "on_interstitial_ad_closed"};
        if (isAdded() && !isDetached() && !isRemoving() && Arrays.asList(keys).contains(key)) {
            switch (key) {
                case "toolbar_clicked": {
                    scrollToTop();
                    break;
                }
                case "on_interstitial_ad_closed": {
                    // A pending post takes precedence over a pending menu item when both are set.
                    if (pendingBundle != null && !pendingBundle.isEmpty()) {
                        // Written to preferences before the pending post is reopened.
                        AppPreferences.setHasPremium(requireContext(), true);
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // Zero delay still defers the launch to a later main-thread turn, outside
                        // this preference callback.
                        handler.postDelayed(this::openPendingPost, TimeUnit.MILLISECONDS.toMillis(0));
                    } else if (pendingMenuItem != null) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(this::openPendingMenu, TimeUnit.MILLISECONDS.toMillis(0));
                    }
                    break;
                }
            }
        }
    }

    private void openPendingPost() {
        // Rechecked because the fragment may have been removed between posting and running.
        if (isAdded() && !isRemoving()) {
            openPost(pendingBundle);
        }
    }

    private void openPendingMenu() {
        if (isAdded() && !isRemoving()) {
            handleMenuItem(pendingMenuItem);
        }
    }

    @Override
    public void onRefresh() {
        refreshPosts();
        // false selects refreshAds rather than an initial ad load.
        loadAds(false);
    }

    //Retry Button Click
    private void onRetryClicked(View view) {
        refreshPosts();
    }

    private boolean isRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    private void hideRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Visibility is set by applyLoadMoreResult from the load-more work state.
     */
    private boolean isLoadMoreVisible() {
        return loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
    }

    private void hideLoadMore() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.GONE);
        }
    }

    private void showLoadMore() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefreshDelayed() {
        if (swipeRefreshLayout != null) {
            // Delays of 250 ms here and 150 ms in showRefreshDelayed are applied on the next
            // animation frames of the layout.
            swipeRefreshLayout.postOnAnimationDelayed(this::hideRefresh, 250);
        }
    }

    private void showRefreshDelayed() {
        // Skipped when already spinning so repeated work updates don't queue extra show calls.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postOnAnimationDelayed(this::showRefresh, 150);
        }
    }

    private void scrollToTop() {
        if (gridView != null) {
            // Triggered by the toolbar_clicked preference signal.
            gridView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions coming from the view are mapped past ad rows before lookup.
        final SortOption post = getPostAt(position);
        if (post == null) return;

        // Stored before the interstitial so onPreferenceChanged can open it when the ad closes.
        pendingBundle = buildPostBundle(post);
        // Show an interstitial first if one is ready
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            // Without an ad the post opens immediately and openPost clears pendingBundle.
            openPost(pendingBundle);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        final SortOption post = getPostAt(position);
        if (post == null) return;
        // Same bundle as a tap, but shown in place through the child fragment manager instead of
        // opening an activity.
        final Bundle bundle = buildPostBundle(post);
        PostDetailFragment bsd = PostDetailFragment.newInstance(bundle);
        bsd.show(getChildFragmentManager(), bsd.getTag());
    }

    /**
     * @param position adapter position
     * @return the post at that position, or null
     */
    private SortOption getPostAt(int position) {
        // Null is returned when mapping or lookup throws, or when the adapter itself returns null,
        // and callers then do nothing.
        SortOption post = null;
        try {
            // The MoPub ads positioning will affect the original position
            final int recyclerPosition = getOriginalPosition(position);
            // Get the current item
            post = adapter.getItem(recyclerPosition);
        } catch (Exception ignored) { }
        return post;
    }

    /**
     * Returns the input unchanged when ads are off or the mapping throws, e.g. position 5 stays 5
     * with no ad adapter.
     */
    private int getOriginalPosition(int recyclerPosition) {
        // The MoPub ads positioning will affect the original position
        try {
            if (mopubAdapter != null) {
                recyclerPosition = mopubAdapter.getOriginalPosition(recyclerPosition);
            }
        } catch (Exception ignored) {
        }
        return recyclerPosition;
    }

    /**
     * Initializes the mopub native adapter
     */
    private void setupAds(Activity activity, MubPostGridAdapter adapter) {
        // Any failure while building the ad adapter leaves the grid showing posts without ads.
        try {
            // check which asset we want.
            final EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
            );

            adRequestParameters = new RequestParameters.Builder()
                    .location(null) // optional location
                    .keywords("")   // optional keywords
                    .desiredAssets(assets) // optional list of native ad assets to include in the response.
                    .build();

            // Server positioning lets the ad unit's settings decide where ad rows are inserted.
            final MoPubNativeAdPositioning.MoPubServerPositioning strategy = new MoPubNativeAdPositioning.MoPubServerPositioning();
            // Wraps the post adapter; the grid gets this wrapper, and item positions then include
            // ad rows.
            mopubAdapter = new MoPubRecyclerAdapter(activity, adapter, strategy);

            // Create native ads renderers
            final FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook_card_small)
                    .textId(R.id.native_ad_body)
                    .mediaViewId(R.id.native_ad_media)
                    .adIconViewId(R.id.native_ad_icon)
                    .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                    .advertiserNameId(R.id.native_ad_title)
                    .callToActionId(R.id.native_ad_call_to_action)
                    .build();

            // Set up the renderer for viewing Facebook and Admob ads
            final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookViewBinder);
            final GooglePlayServicesViewBinder admobViewBinder = new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob_card_small)
                    .mediaLayoutId(R.id.native_media_layout)
                    .iconImageId(R.id.native_icon_image)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .callToActionId(R.id.native_cta)
                    .build();

            // Set up the renderers for viewing Admob and built-in MoPub rendering ads
            final GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(admobViewBinder);
            final ViewBinder mopubViewBinder = new ViewBinder.Builder(R.layout.native_ad_static_mopub_card_small)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mainImageId(R.id.native_main_image)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build();
            final MoPubStaticNativeAdRenderer mopubAdRenderer = new MoPubStaticNativeAdRenderer(mopubViewBinder);

            // Three renderers are registered, one for each view binder built above, each with its
            // own card layout.
            mopubAdapter.registerAdRenderer(facebookAdRenderer);
            mopubAdapter.registerAdRenderer(admobAdRenderer);
            mopubAdapter.registerAdRenderer(mopubAdRenderer);
            applyAdapter(mopubAdapter);
            // true selects loadAds for the first request; pull-to-refresh later calls refreshAds.
            loadAds(true);
        } catch (Exception e) {
            applyAdapter(this.adapter);
        }
    }

    /**
     * forceRefresh true issues the initial load, false refreshes ads already loaded; errors are
     * swallowed so ads never block the posts.
     */
    private void loadAds(boolean forceRefresh) {
        try {
            if (mopubAdapter != null) {
                final String nativeAdId = AppRemoteConfig.getMopubNativeIdPostGrid();
                if (forceRefresh) {
                    // If you have specified the adUnitId and adRequestParameters in this adapter
                    if (adRequestParameters != null) {
                        mopubAdapter.loadAds(nativeAdId, adRequestParameters);
                    } else {
                        mopubAdapter.loadAds(nativeAdId);
                    }
                } else {
                    // If you have specified the adUnitId and adRequestParameters in this adapter
                    if (adRequestParameters != null) {
                        mopubAdapter.refreshAds(nativeAdId, adRequestParameters);
                    } else {
                        mopubAdapter.refreshAds(nativeAdId);
                    }
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * @param adapter RecyclerView Adapter
     */
    private void applyAdapter(RecyclerView.Adapter adapter) {
        // Called once per view with either the plain adapter or the ad wrapper.
        gridView.setItemAnimator(new DefaultItemAnimator());
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        gridView.setErrorView(errorView);
    }

    /**
     * All three observers are bound to the view lifecycle and stop when the view is destroyed.
     */
    private void observeViewModel(MubPostViewModel viewModel) {
        // Update the list when the data changes
        viewModel.getResults().observe(getViewLifecycleOwner(), this::applyResults);

        // Refresh work
        final int moduleId = arguments.getInt("module_id");
        // Module 7 gives refresh work "mub_post_refresh_work7" and load-more tag
        // "mub_load_more_work7", so each module tracks its own jobs.
        final String workName = "mub_post_refresh_work" + moduleId;
        viewModel.pruneAndGetWorkInfos(workName).observe(getViewLifecycleOwner(), this::applyRefreshResult);

        // Loadmore work
        final String loadMoreWork = "mub_load_more_work" + moduleId;
        viewModel.getWorkInfosByTag(loadMoreWork).observe(getViewLifecycleOwner(), this::applyLoadMoreResult);
    }

    private void applyResults(PagedList<SortOption> results) {
        // Nothing changes when the view model emits null.
        if (results == null) return;
        // Submit the items to the adapter
        if (adapter != null) {
            adapter.submitList(results);
        }
    }

    /**
     * Only the first WorkInfo in the list is read.
     */
    private void applyRefreshResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }

        final WorkInfo workInfo = workInfos.get(0);
        // Holds true once the work reached a finished state (succeeded, failed or cancelled), so
        // the first branch handles work still pending or running.
        final boolean isEnqueued = workInfo.getState().isFinished();
        // The failure flag comes from the work's output data, read as false when absent.
        final boolean isFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
        if (!isEnqueued) {
            // Refresh work enqueued
            showRefreshDelayed();
            // A new refresh clears any previous error.
            gridView.hideErrorView();
        } else {
            // Refresh work finished
            hideRefreshDelayed();
            if (gridView != null) {
                if (isFailed) {
                    gridView.showErrorView();
                    if (errorView != null) {
                        final TextView errorMsgView = errorView.findViewById(R.id.error_msg);
                        // Connectivity is checked at display time to pick between the no-network
                        // text and a generic error.
                        if (!NetworkUtils.isConnected(requireContext())) {
                            errorMsgView.setText(getString(R.string.error_msg_not_network_connection));
                        } else {
                            errorMsgView.setText(getString(R.string.error));
                        }
                    }
                } else {
                    gridView.hideErrorView();
                }
            }

        }
    }

    private void applyLoadMoreResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }

        final WorkInfo workInfo = workInfos.get(0);
        // As in applyRefreshResult, true means the work has finished.
        final boolean isEnqueued = workInfo.getState().isFinished();
        if (!isEnqueued) {
            // Load-more work enqueued
            showLoadMore();
        } else {
            // Load-more work finished
            hideLoadMore();
        }
    }

    /**
     * Copies the post's fields into the keys read by openPost and the detail screens; the integer
     * flags isWeb and isIframe become true only when equal to 1.
     */
    private Bundle buildPostBundle(SortOption post) {
        final Bundle bundle = new Bundle();
        bundle.putString("post_id", post.label);
        bundle.putInt("module_id", post.weight);
        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.posta);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.xStreamData);
        bundle.putString("b_url", post.url);
        bundle.putString("b_categories", post.categories);
        bundle.putString("b_tags", post.tags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIframe == 1);

        return bundle;
    }

    private void openPost(Bundle bundle) {
        final Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);

        // Format match ignores case, so "VIDEO" also counts as video.
        if (bundle.getString("format").equalsIgnoreCase("video")) {
            // Example: a video flagged web with a YouTube URL opens the YouTube screen, other web
            // or iframe videos the web screen, and an unflagged video the Exo player.
            if (bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe")) {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl"))) {
                    launchClassWithGate(intent, MubPostDetailYoutubeActivity.class, bundle);
                } else {
                    launchClassWithGate(intent, MubPostDetailWebActivity.class, bundle);
                }
            } else {
                launchClassWithGate(intent, MubPostDetailExoActivity.class, bundle);
            }
        } else {
            // Every non-video format goes to the generic post detail screen.
            launchClassWithGate(intent, PostDetailActivity.class, bundle);
        }
        // Cleared so a later interstitial close does not reopen this post.
        pendingBundle = null;
    }

    /**
     * Shared by pull-to-refresh, the refresh menu item and the retry button.
     */
    private void refreshPosts() {
        if (viewModel != null && arguments != null) {
            // Reset the paging state of this module
            final int moduleId = arguments.getInt("module_id");
            // Both paging cursors are reset, empty token and page 1, so the next fetch starts from
            // the first page.
            AppPreferences.setBloggerMubNextPageTokenAt(requireContext(), moduleId, "");
            AppPreferences.setWpMubPageNumberAt(requireContext(), moduleId, 1);
            // Mark this module as read
            viewModel.markPostReadAsync(moduleId);
            viewModel.enqueuePostIfNeeded(arguments);
        }
    }

    /**
     * Each of the three known ids launches a list screen without transition animation; any other
     * id launches nothing.
     */
    private void handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_favorite) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            final Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        }
        // Cleared on every call so a later interstitial close does not repeat the action.
        pendingMenuItem = null;
    }
}
