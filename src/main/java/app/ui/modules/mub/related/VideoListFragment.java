/*
 * Shows one module's video posts in a swipe-to-refresh list and opens a detail screen for a tapped
 * post. Native ads are mixed into the list when remote config enables them. onViewCreated sets up
 * the list, gets a MubPostViewModel, calls loadPost with the module bundle and observes three
 * LiveData streams: the paged posts, the refresh work and the load-more work, with both work tags
 * built from the module id. Swipe, the refresh menu item, the retry button or reaching the list
 * bottom start fetching. The work state drives the spinner, the bottom progress bar and the empty
 * or error view. Post taps and most menu items are stored as pending actions: when an interstitial
 * is ready it is shown first, and the action runs once a shared-preference change reports that the
 * ad closed.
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
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListRecentActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSavedActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostListSearchActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;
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
import app.ui.feed.post.VideoPostAdapter;
import app.ui.fragments.GatedFragment;
import app.ui.mub.post.MubPostViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListFragment extends GatedFragment implements SwipeRefreshLayout.OnRefreshListener, VideoPostAdapter.ItemListener {

    // == Member ====
    @Nullable
    public MubPostViewModel viewModel;
    /**
     * Assigned in onCreateView and used by the work observers; the null checks keep the delayed
     * spinner callbacks harmless if the view is gone.
     */
    @Nullable
    public SwipeRefreshLayout refreshLayout;
    @Nullable
    public RecyclerEmptyErrorView recyclerView;
    /**
     * Created in onCreateView, before onViewCreated either attaches it directly or wraps it in the
     * ad adapter.
     */
    @Nullable
    public VideoPostAdapter adapter;
    /**
     * Its visibility is the load-more flag: the scroll listener reads it through isLoadingMore to
     * avoid enqueuing a second page while one is in flight.
     */
    @Nullable
    public ProgressBar loadMoreBar;
    @Nullable
    public View emptyView, errorView;
    /**
     * Comes from the fragment arguments in onCreate, or from saved state in onViewStateRestored;
     * its "module_id" value keys the work tags and the paging preferences.
     */
    @Nullable
    public Bundle moduleArgs;
    /**
     * A post tap waiting for an interstitial to close; openPostDetail resets it to null once the
     * detail screen is launched.
     */
    @Nullable
    public Bundle pendingPostArgs = null;
    /**
     * A menu choice waiting for an interstitial to close; handleMenuItem resets it to null.
     */
    @Nullable
    public MenuItem pendingMenuItem = null;

    /**
     * Set in setupAds and destroyed and nulled in onDestroyView; while it is non-null, list
     * positions include ad rows and must be mapped back through toOriginalPosition.
     */
    @Nullable
    public MoPubRecyclerAdapter adRecyclerAdapter;
    @Nullable
    public RequestParameters adRequestParameters;

    /**
     * Kept in a final field so that onResume registers and onDestroyView unregisters the same
     * listener object; a fresh method reference each time would be a different object and would
     * never be removed.
     */
    @NonNull
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

    private void openPendingPost() {
        // Runs from a posted callback, so the fragment may have been detached in the meantime; the
        // check avoids requireContext failing inside openPostDetail.
        if (isAdded() && !isRemoving()) openPostDetail(pendingPostArgs);
    }
    private void openPendingMenu() {
        if (isAdded() && !isRemoving()) handleMenuItem(pendingMenuItem);
    }
    // == UI Event ===

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final String[] keys = new String[]{"toolbar_clicked","on_interstitial_ad_closed"};
        // Fires for every preference key in the shared file, so it exits early for unrelated keys
        // and when the fragment is not attached.
        if (!isAdded() || isDetached() || isRemoving() || !Arrays.asList(keys).contains(key)) return;

        switch (key) {
            case "toolbar_clicked":
                scrollToTop();
                break;
            case "on_interstitial_ad_closed":
                // A pending post takes priority over a pending menu item; only one of them runs
                // per closed interstitial.
                if (pendingPostArgs != null && !pendingPostArgs.isEmpty()) {
                    AppPreferences.setHasPremium(requireContext(), true);
                    // A zero delay still posts to the main looper, so the detail screen opens
                    // after the current preference callback has returned.
                    new Handler(Looper.getMainLooper()).postDelayed(this::openPendingPost, TimeUnit.MILLISECONDS.toMillis(0));
                } else if (pendingMenuItem != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::openPendingMenu, TimeUnit.MILLISECONDS.toMillis(0));
                }
                break;
        }
    }

    private void onRetryClicked(View v) {
        refreshModule();
    }

    // == ViewModel ===

    private void stopRefreshing() {
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    private void startRefreshing() {
        if(refreshLayout != null)
            refreshLayout.setRefreshing(true);
    }

    /**
     * The list is handed to the adapter's submitList; a null emission is ignored, so the previous
     * list stays on screen.
     */
    private void onPostsChanged(@Nullable PagedList posts) {
        if (posts == null) return;
        if(adapter != null) adapter.submitList(posts);
    }

    private void onRefreshWorkResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        
        // Only the first WorkInfo for the tag is read. A finished run stops the spinner and shows
        // the error or empty view; any state that is not finished schedules the spinner to start.
        final WorkInfo workInfo = workInfos.get(0);
        final boolean finished = (workInfo.getState().isFinished());
        // The worker reports failure through the "is_has_failed" output flag, and the flag is
        // false when it is absent, so a finished run without it counts as success.
        final boolean hasFailed = workInfo.getOutputData().getBoolean("is_has_failed", false);
        
        if (finished) {
            scheduleStopRefreshing();
            if (this.recyclerView != null) {
                if (hasFailed) {
                    this.recyclerView.showError();
                    if (this.errorView != null) {
                        TextView errorTextView = this.errorView.findViewById(R.id.error_msg);
                        // The same error view shows a no-connection message when the device is
                        // offline and a generic error otherwise.
                        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                            errorTextView.setText(getString(R.string.error_msg_not_network_connection));
                        } else {
                            errorTextView.setText(getString(R.string.error));
                        }
                    }
                } else {
                    this.recyclerView.showEmpty();
                }
            }
        } else {
            scheduleStartRefreshing();
        }
    }

    /**
     * Toggles the bottom progress bar from the first WorkInfo of the load-more tag: it stays
     * visible while the work is enqueued or running and hides on success, failure or cancellation.
     */
    private void onLoadMoreWorkResult(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;
        
        WorkInfo workInfo = workInfos.get(0);
        if (workInfo.getState().isFinished()) {
            hideLoadMore();
        } else {
            showLoadMore();
        }
    }

    /**
     * Called directly from onOptionsItemSelected or later through openPendingMenu. Search, saved
     * and recently watched each open their list activity without a transition animation; any other
     * id opens nothing, but the pending item is still cleared.
     */
    public final void handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MubPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        }
        this.pendingMenuItem = null;
    }

    // == Fragment lifecycle ===

    public static VideoListFragment newInstance(Bundle moduleArgs) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(moduleArgs);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host does not route menu selections to onOptionsItemSelected.
        setHasOptionsMenu(true);
        if (getArguments() != null) moduleArgs = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_video_list, viewGroup, false);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_video);
        recyclerView = rootView.findViewById(R.id.video_list);
        loadMoreBar = rootView.findViewById(R.id.loadMoreBar);
        emptyView = rootView.findViewById(R.id.empty_view);
        errorView = rootView.findViewById(R.id.error_view);

        Button retryBtn = rootView.findViewById(R.id.retry_btn);
        // Retry reuses the same path as a pull-to-refresh, minus the ad refresh.
        retryBtn.setOnClickListener(v -> onRetryClicked(v));

        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        if (emptyIcon != null)
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));

        // AppUtils supplies the spinner colour (true) and its background colour (false) from the
        // same helper.
        refreshLayout.setColorSchemeResources(AppUtils.getRefreshColor(requireContext(), true));
        refreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColor(requireContext(), false));
        refreshLayout.setOnRefreshListener(this);
        adapter = new VideoPostAdapter(requireActivity(), this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remote config chooses between the ad-wrapping adapter and the plain adapter; setupAds
        // itself falls back to the plain adapter if anything throws.
        if (AppRemoteConfig.isShowNativePostList(requireContext())) {
            setupAds(requireActivity(), adapter);
        } else {
            setupRecycler(adapter);
        }

        // == Recycler ===
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) returning false means the list cannot move further down,
                // so the next page is requested only when scrolling stops at the very bottom.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // getAdapter returns whatever setupRecycler attached, so with ads enabled
                    // itemCount comes from the ad-wrapping adapter.
                    if (!isRefreshing() && !isLoadingMore() && recyclerView.getAdapter() != null) {
                        final int itemCount = recyclerView.getAdapter().getItemCount();
                        // Only load the next page once at least a full page is listed
                        int postPerPage = 15;
                        AppConfig config = AppUtils.getAppConfig(requireContext());
                        // The configured page size is used only when it is at least 15. A config
                        // of 10 keeps 15, while 20 is used as is; with 12 rows and a threshold of
                        // 15 nothing is requested, because a short first page means there is no
                        // next page.
                        if (config != null && config.postPerPage >= 15) postPerPage = config.postPerPage;
                        if (itemCount >= postPerPage && viewModel != null) {
                            if (moduleArgs == null) return;
                            // enqueuePostIfNew receives the module bundle; when offline a toast is
                            // shown instead and nothing is enqueued.
                            if (NetworkUtils.isNetworkAvailable(requireContext())) viewModel.enqueuePostIfNew(moduleArgs);
                            else
                                Toast.makeText(requireContext(), getString(R.string.error_msg_not_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // == ViewModel ===
        viewModel = new ViewModelProvider(this).get(MubPostViewModel.class);
        // Runs before onViewStateRestored, so moduleArgs here is still the one taken from the
        // fragment arguments in onCreate.
        viewModel.loadPost(moduleArgs);
        // Observers are bound to the view lifecycle owner, so they stop when the view is destroyed
        // and are added again when a new view is created.
        observeViewModel(viewModel);
    }

    public final void setupAds(Activity activity, VideoPostAdapter wrappedAdapter) {
        try {
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
            );

            // == Facebook & More ===
            this.adRequestParameters = new RequestParameters.Builder().location(null).keywords("").desiredAssets(desiredAssets).build();
            // Server positioning means the ad slots in the list are decided by the ad server
            // rather than by fixed positions in this code.
            this.adRecyclerAdapter = new MoPubRecyclerAdapter(activity, wrappedAdapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

            // Each renderer binds one network's native ad layout to its view ids; all three are
            // registered on the same adapter.
            FacebookAdRenderer.FacebookViewBinder fbBinder = new FacebookAdRenderer.FacebookViewBinder
                    .Builder(R.layout.native_ad_facebook_modules)
                    .textId(R.id.native_ad_body)
                    .mediaViewId(R.id.native_ad_media)
                    .adIconViewId(R.id.native_ad_icon)
                    .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                    .advertiserNameId(R.id.native_ad_title)
                    .callToActionId(R.id.native_ad_call_to_action)
                    .build();
            FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(fbBinder);

            // == AdMob & More ===
            GooglePlayServicesViewBinder admobBinder = new GooglePlayServicesViewBinder
                    .Builder(R.layout.native_ad_admob_modules)
                    .mediaLayoutId(R.id.native_media_layout)
                    .iconImageId(R.id.native_icon_image)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .callToActionId(R.id.native_cta)
                    .build();

            GooglePlayServicesAdRenderer admobAdRenderer = new GooglePlayServicesAdRenderer(admobBinder);

            // == MoPub & More ===
            MoPubStaticNativeAdRenderer moPubBinder = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            // == Setup Ad Renderer ===
            adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);
            adRecyclerAdapter.registerAdRenderer(admobAdRenderer);
            adRecyclerAdapter.registerAdRenderer(moPubBinder);

            // The ad adapter is attached to the list before ads are requested, so the list already
            // shows the posts while ads load.
            setupRecycler(adRecyclerAdapter);
            loadAds(true);
        } catch (Exception e) {
            // Any failure while building renderers or the ad adapter leaves the list working with
            // the plain post adapter.
            setupRecycler(adapter);
        }
    }

    /**
     * Every path into the list goes through here, so the layout manager, animator and empty and
     * error views are set whichever adapter is used.
     */
    public final void setupRecycler(RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setErrorView(errorView);
    }

    /**
     * Does nothing while there is no ad adapter. initial true performs the first load from
     * setupAds; false re-requests ads after a pull-to-refresh. Both use the request parameters
     * when they exist, and exceptions are swallowed so ad problems never stop the list.
     */
    public final void loadAds(boolean initial) {
        try {
            if (adRecyclerAdapter != null) {
                final String nativeId = AppRemoteConfig.getMopubNativeIdPostList();
                if (initial) {
                    // == Load Ads ==
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.loadAds(nativeId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.loadAds(nativeId);
                    }
                } else {
                    // == Refresh Ads ==
                    if (adRequestParameters != null) {
                        adRecyclerAdapter.refreshAds(nativeId, adRequestParameters);
                    } else {
                        adRecyclerAdapter.refreshAds(nativeId);
                    }

                }
            }
        } catch (Exception ignored) {}
    }

    public final void observeViewModel(final MubPostViewModel viewModel) {
        viewModel.getResults().observe(getViewLifecycleOwner(), this::onPostsChanged);
        // Assumes moduleArgs is set. The id is appended straight to the tag, so module 7 observes
        // "mub_post_refresh_work7" and "mub_load_more_work7".
        final int moduleId = moduleArgs.getInt("module_id");
        // The refresh stream comes from pruneAndGetWorkInfos while load-more uses
        // getWorkInfosByTag.
        viewModel.pruneAndGetWorkInfos("mub_post_refresh_work" + moduleId).observe(getViewLifecycleOwner(), this::onRefreshWorkResult);
        viewModel.getWorkInfosByTag("mub_load_more_work" + moduleId).observe(getViewLifecycleOwner(), this::onLoadMoreWorkResult);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restore state
        if (savedInstanceState != null) {
            // Replaces moduleArgs with the saved bundle. This happens after onViewCreated, so the
            // change affects later refreshes and page loads but not the initial loadPost call.
            moduleArgs = savedInstanceState.getBundle("key_bundle");
            // The layout manager already exists here because setupRecycler ran in onViewCreated,
            // so the scroll position can be restored onto it.
            if(recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable listState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save state
        outState.putBundle("key_bundle", moduleArgs);
        if(this.recyclerView != null && this.recyclerView.getLayoutManager() != null)
            outState.putParcelable("parcelable.recycler.layout", this.recyclerView.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is released with the view and nulled, so toOriginalPosition and loadAds
        // stop treating the list as ad-mixed.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
            adRecyclerAdapter = null;
        }

        // == Release Resources ===
        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Refresh is handled here and reported as consumed; every other item goes through the
        // interstitial gate below.
        if (item.getItemId() == R.id.menu_refresh) {
            refreshModule();
            return true;
        }

        // Stored before the interstitial is shown, so the preference listener can run it after the
        // ad closes.
        pendingMenuItem = item;
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            handleMenuItem(pendingMenuItem);
        }

        // Returns the superclass result rather than true, even after the item has been handled.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner when the fragment leaves the foreground; the stop is posted with a
        // delay, like the one in the work observer.
        scheduleStopRefreshing();
    }

    // == Helper ===

    @Nullable
    public final SortOption getPostAt(final int position) {
        // Any exception from the lookup, such as a null adapter or a position with no item, ends
        // in null, and both callers treat null as nothing to open.
        SortOption post = null;
        try {
            post = adapter.getItem(toOriginalPosition(position));
        } catch (Exception ignored) {
        }
        return post;
    }

    public final int toOriginalPosition(int position) {
        try {
            // == Ads Feed/List Layout ===
            if (adRecyclerAdapter != null) position = adRecyclerAdapter.getOriginalPosition(position);
        } catch (Exception ignored) {
        }
        return position;
    }

    public final Bundle buildPostArgs(@NonNull final SortOption post) {
        final Bundle args = new Bundle();
        // The bundle key names differ from the field names: "post_id" is filled from label and
        // "module_id" from weight.
        args.putString("post_id", post.label);
        args.putInt("module_id", post.weight);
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
        // The int flags isWeb and isIframe become booleans, true only when they equal 1.
        args.putBoolean("is_web", post.isWeb == 1);
        args.putBoolean("is_iframe", post.isIframe == 1);
        return args;
    }

    public final void openPostDetail(@Nullable final Bundle postArgs) {
        Intent intent = new Intent();
        intent.putExtra("i_bundle", postArgs);

        // Chooses the detail screen. Video posts marked web or iframe go to the YouTube screen
        // when AppUtils recognises a YouTube link and to the web screen otherwise. Other video
        // posts go to the Exo player screen, and every other format goes to the generic post
        // detail screen.
        if (postArgs.getString("format").equalsIgnoreCase("video")) {
            // == Video ===
            if (postArgs.getBoolean("is_web") || postArgs.getBoolean("is_iframe")) {
                final String videoUrl = postArgs.getString("videoUrl");
                if (AppUtils.isYoutubeUrl(videoUrl)) {
                    launchClassWithGate(intent, MubPostDetailYoutubeActivity.class, postArgs);
                } else {
                    launchClassWithGate(intent, MubPostDetailWebActivity.class, postArgs);
                }
            } else {
                launchClassWithGate(intent, MubPostDetailExoActivity.class, postArgs);
            }
        } else {
            launchClassWithGate(intent, PostDetailActivity.class, postArgs);
        }

        // Cleared after launching, so a later interstitial close does not reopen the same post.
        this.pendingPostArgs = null;
    }

    public final void refreshModule() {
        if (viewModel == null || moduleArgs == null) return;
        final int moduleId = moduleArgs.getInt("module_id");

        // Resets both paging cursors stored for this module, with the page number back to 1, so
        // the enqueued fetch starts from the first page.
        AppPreferences.setBloggerMubNextPageTokenAt(requireContext(), moduleId, "");
        AppPreferences.setWpMubPageNumberAt(requireContext(), moduleId, 1);
        viewModel.markPostReadAsync(moduleId);

        // Uses enqueuePostIfNeeded, whereas the bottom-of-list path calls enqueuePostIfNew.
        viewModel.enqueuePostIfNeeded(moduleArgs);
    }

    public final boolean isRefreshing() {
        // The spinner's own state is the refresh flag, and the scroll listener checks it to avoid
        // loading more during a refresh.
        return this.refreshLayout != null && this.refreshLayout.isRefreshing();
    }

    public final boolean isLoadingMore() {
        return this.loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
    }

    // == SwipeRefreshLayout ===

    @Override
    public void onRefresh() {
        // A swipe refreshes the posts and re-requests ads, unlike the retry button and the refresh
        // menu item, which refresh posts only.
        refreshModule();
        loadAds(false);
    }

    public final void showLoadMore() {
        if(this.loadMoreBar != null)
            loadMoreBar.setVisibility(View.VISIBLE);
    }

    public final void hideLoadMore() {
        if(this.loadMoreBar != null)
            loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int position) {
        // The adapter reports list positions, which may include ad rows; getPostAt maps them back
        // before looking up the post.
        final SortOption post = getPostAt(position);
        if (post == null) return;

        this.pendingPostArgs = buildPostArgs(post);

        // Same gate as for menu items: with an interstitial ready the post waits in
        // pendingPostArgs until the ad-close preference fires; otherwise it opens at once.
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            openPostDetail(pendingPostArgs);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        SortOption post = getPostAt(position);
        if (post == null) return;

        // A long press opens the post in a dialog fragment straight away, without the interstitial
        // gate.
        PostDetailFragment postDetailFragment = PostDetailFragment.newInstance(buildPostArgs(post));
        postDetailFragment.show(getChildFragmentManager(), postDetailFragment.getTag());
    }

    public final void scheduleStartRefreshing() {
        // Skips the post when the spinner is already showing. The 150 ms delay lets a run that
        // finishes quickly stop the spinner before it appears.
        if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.postOnAnimationDelayed(this::startRefreshing, 150);
    }

    public final void scheduleStopRefreshing() {
        // Always posted with a 250 ms delay, after any pending 150 ms start, so a start that is
        // already scheduled cannot leave the spinner running.
        if(refreshLayout != null)
            refreshLayout.postOnAnimationDelayed(this::stopRefreshing, 250);
    }

    public final void scrollToTop() {
        // Triggered by the "toolbar_clicked" preference key; scrollToPosition jumps to the top
        // without animation.
        if(this.recyclerView != null)
            this.recyclerView.scrollToPosition(0);
    }
}
