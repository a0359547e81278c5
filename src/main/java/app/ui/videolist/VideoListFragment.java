/*
 * Shows a paged, swipe-refreshable list of videos for one kind, id and channel flag, optionally
 * wrapped by MoPubRecyclerAdapter so native ads appear between rows. Arguments or saved state fill
 * kind, uniqueId and isChannel in onCreateView; onViewCreated then picks the adapter, adds a
 * load-more scroll listener and starts the YoutubeViewModel, whose paged list feeds the adapter
 * and whose two WorkInfo streams drive the refresh spinner and the load-more bar. A row tap or
 * menu choice is stored as pending state; when an interstitial is shown, the action waits until
 * the "on_interstitial_ad_closed" preference key changes, and otherwise it runs at once. The same
 * preference listener scrolls the list to the top on "toolbar_clicked".
 */
package app.ui.videolist;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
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
import app.core.SearchHistory;
import app.cache.feed.item.FeedItemFooter;
import app.ui.list.YoutubeAdapter;
import app.ui.fragments.LegalDocsDialogFragment;
import app.ui.fragments.ShareBottomSheet;
import app.ui.youtube.viewmodel.YoutubeViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The host activity must be MyMainActivity, because onItemClick and onOptionsItemSelected cast
 * requireActivity() to it to query and show the interstitial.
 */
public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        YoutubeAdapter.YoutubeClickListener {
    public static final String TAG = VideoListFragment.class.getSimpleName();
    public static final String KEY_KIND = "kind_id";
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_IS_CHANNEL = "is_channel";
    /**
     * Used to build the work tags, the stored page-token key and the view model's load and remove
     * calls; it defaults to 0 when absent from arguments and saved state.
     */
    public int kind;
    public String uniqueId;
    /**
     * Treated as a flag by comparing it with 1, which hides the channel in the adapter and becomes
     * the boolean passed to the view model; it defaults to 1 when missing.
     */
    public int isChannel;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerEmptyErrorView recyclerView;
    public ProgressBar loadMoreProgressBar;
    public View emptyView;

    /**
     * Stays null unless remote config enables native ads and initAds creates it, so
     * getOriginalPosition, loadAds and onDestroyView each check for null first.
     */
    public MoPubRecyclerAdapter moPubAdapter;
    public RequestParameters adRequestParameters;

    public YoutubeViewModel viewModel;
    public YoutubeAdapter adapter;

    /**
     * Set by onItemClick and cleared by shareVideo; an interstitial-closed event replays it only
     * while it holds at least one key.
     */
    public Bundle pendingShareBundle = null;
    /**
     * Set by onOptionsItemSelected for items it does not handle itself, and cleared by
     * handleSearchMenuItem.
     */
    public MenuItem pendingMenuItem = null;

    /**
     * Keeping the lambda in a final field lets onResume and onDestroyView pass the same object to
     * register and unregister.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sp, key) ->
            onSharedPreferenceChanged(sp, key);

    public VideoListFragment() {
    }

    /**
     * The values go into the arguments Bundle, which the framework keeps across recreation;
     * onCreateView reads them only when there is no saved state.
     */
    public static VideoListFragment newInstance(int kind, String uniqueId, int isChannel) {
        final VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_KIND, kind);
        bundle.putString(KEY_UNIQUE_ID, uniqueId);
        bundle.putInt(KEY_IS_CHANNEL, isChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null list is ignored, and so is any list that arrives before onCreateView has created the
     * adapter.
     */
    private void submitVideoList(PagedList entryList) {
        if (entryList == null) {
            return;
        }
        if (adapter != null) {
            adapter.submitList(entryList);
        }
    }

    /**
     * Runs from a posted callback, so the fragment is checked again because it may have been
     * detached between the post and the run.
     */
    private void sharePendingVideo() {
        if (isAdded() && !isRemoving()) {
            shareVideo(pendingShareBundle);
        }
    }

    private void runPendingMenuAction() {
        if (isAdded() && !isRemoving()) {
            handleSearchMenuItem(pendingMenuItem);
        }
    }

    /**
     * Only the key name matters; the stored value is never read, so any write to either key
     * triggers its action. A pending share bundle takes priority over a pending menu item, and
     * each is posted to the main looper with a zero delay, so it runs on a later pass rather than
     * inside the listener call.
     */
    private void onSharedPreferenceChanged(SharedPreferences sp, final String key) {
        String[] prefs = {
                "toolbar_clicked", "on_interstitial_ad_closed"};
        if (isAdded() && !isRemoving() && Arrays.asList(prefs).contains(key)) {
            switch (key) {
                case "toolbar_clicked":
                    scrollToTop();
                    break;

                case "on_interstitial_ad_closed":
                    if (pendingShareBundle != null && !pendingShareBundle.isEmpty()) {
                        new Handler(Looper.getMainLooper()).postDelayed(this::sharePendingVideo,
                                TimeUnit.MILLISECONDS.toMillis(0));
                    } else if (pendingMenuItem != null) {
                        new Handler(Looper.getMainLooper()).postDelayed(this::runPendingMenuAction,
                                TimeUnit.MILLISECONDS.toMillis(0));
                    }
                    break;
            }
        }
    }

    /**
     * Builds a youtu.be link from the "videoId" extra, records the title and that link in
     * SearchHistory under TAG, and opens the video by id. Clearing the pending bundle afterwards
     * stops a later interstitial-closed event from replaying the same video.
     */
    public final void shareVideo(Bundle extras) {
        final String link = String.format("https://youtu.be/%s",
                extras.getString("videoId"));
        SearchHistory.add(requireContext(), extras.getString("title"),
                link, TAG);
        AppUtils.openVideo(requireActivity(),
                extras.getString("videoId"), 0);
        pendingShareBundle = null;
    }

    /**
     * Only R.id.action_search opens search; any other item is dropped, and the pending item is
     * cleared in both cases.
     */
    public final void handleSearchMenuItem(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search) {
            AppUtils.openSearch(requireActivity());
        }

        pendingMenuItem = null;
    }

    /**
     * Called by the swipe gesture; the false argument makes loadAds call refreshAds on the
     * existing ad adapter instead of an initial load.
     */
    @Override
    public void onRefresh() {
        refreshVideos();
        loadAds(false);
    }

    /**
     * Opens a share sheet for the row's youtu.be URL with the report button turned off, and does
     * nothing when the position maps to no video item.
     */
    @Override
    public void onItemContextMenu(int position) {
        final FeedItemFooter item = getVideoItem(position);
        if (item == null) {
            return;
        }

        final String shareUrl = String.format("https://youtu.be/%s", item.videoId);
        final Bundle extras = AppUtils.createShareExtras(null,
                item.title, shareUrl, item.imageUrl,
                shareUrl, getString(R.string.scheme_youtube));
        extras.putBoolean("show_report_button", false);
        ShareBottomSheet bottomSheet = ShareBottomSheet.newInstance(extras);
        bottomSheet.show(getChildFragmentManager(), bottomSheet.getTag());
    }

    /**
     * The item is stored as a pending bundle before the interstitial check, so either path works
     * from the same data: shown now when no interstitial is ready or the remote config disables
     * it, or later through the preference listener once the ad closes.
     */
    @Override
    public void onItemClick(int position) {
        final FeedItemFooter item = getVideoItem(position);
        if (item == null) {
            return;
        }

        pendingShareBundle = buildShareBundle(item);

        boolean interstitialAdEnabled = AppRemoteConfig.isShowInterstitialYoutubeModule() &&
                ((MyMainActivity) requireActivity()).isInterstitialReady();
        if (interstitialAdEnabled) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            // interstitial disabled or not ready yet
            shareVideo(pendingShareBundle);
        }
    }

    /**
     * Converts a RecyclerView position that may count ad rows into a position in the video
     * adapter; for example, with one ad row at position 2, position 3 maps to video item 2. With
     * no ad adapter, or when the lookup throws, the input comes back unchanged.
     */
    public final int getOriginalPosition(int position) {
        try {
            if (moPubAdapter != null) {
                position = moPubAdapter.getOriginalPosition(position);
            }
        } catch (Exception ignored) {
        }

        return position;
    }

    /**
     * Any exception, such as a null adapter or a position out of range, is turned into a null
     * return, which every caller checks before using the item.
     */
    public final FeedItemFooter getVideoItem(int position) {
        try {
            position = getOriginalPosition(position);
            return adapter.getItem(position);
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Only the two keys that shareVideo reads are stored.
     */
    public final Bundle buildShareBundle(FeedItemFooter videoItem) {
        Bundle extras = new Bundle();
        extras.putString("title", videoItem.title);
        extras.putString("videoId", videoItem.videoId);

        return extras;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the framework attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_video_list,
                container, false);

        // Saved state is checked first so values written by onSaveInstanceState win over the
        // original arguments after recreation.
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt(KEY_KIND, 0);
            uniqueId = savedInstanceState.getString(KEY_UNIQUE_ID, "");
            isChannel = savedInstanceState.getInt(KEY_IS_CHANNEL, 1);
        } else if (getArguments() != null) {
            kind = getArguments().getInt(KEY_KIND, 0);
            uniqueId = getArguments().getString(KEY_UNIQUE_ID, "");
            isChannel = getArguments().getInt(KEY_IS_CHANNEL, 1);
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout_video);
        recyclerView = rootView.findViewById(R.id.video_list);
        loadMoreProgressBar = rootView.findViewById(R.id.loadMoreBar);
        emptyView = rootView.findViewById(R.id.empty_view);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(),
                    R.drawable.ic_television_play_24dp));
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppUtils.getColorSchemeResource(
                    requireContext(), true));
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getColorSchemeResource(
                    requireContext(), false));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // The adapter is created here rather than in onViewCreated because onViewCreated hands it
        // to initAds or setupRecyclerView.
        adapter = new YoutubeAdapter(requireContext(), this);
        adapter.setHideChannel(isChannel == 1);

        return rootView;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With native ads on, initAds wraps the adapter and falls back to the plain one if ad
        // setup throws; otherwise the plain adapter is attached directly.
        if (AppRemoteConfig.isShowNativePostListYt(requireContext())) {
            initAds(requireActivity(), adapter);
        } else {
            setupRecyclerView(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More videos are requested only when the list cannot scroll further down, it has
                // come to rest, neither the spinner nor the load-more bar is showing, and there
                // are at least 20 rows. The row count comes from the attached adapter, so ad rows
                // count too; 19 rows never trigger a load. The viewModel check covers scroll
                // events before the view model is assigned.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !VideoListFragment.this.isRefreshing()
                        && !VideoListFragment.this.isLoadMoreVisible()
                        && recyclerView.getAdapter() != null
                        && recyclerView.getAdapter().getItemCount() >= 20
                        && viewModel != null) {
                    if (NetworkUtils.isNetworkAvailable(requireContext())) {
                        viewModel.downloadVideo(VideoListFragment.this.kind,
                                VideoListFragment.this.uniqueId,
                                VideoListFragment.this.isChannel == 1);
                    } else {
                        String errMessage = getString(R.string.error_msg_not_network_connection);
                        Toast.makeText(requireContext(), errMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A provider keyed on this fragment returns the same view model after a configuration
        // change instead of a new one.
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        viewModel.observeVideos(kind, uniqueId, isChannel == 1);
        observeWork(viewModel);
    }

    /**
     * Every observer is bound to the view lifecycle owner, so it is removed when the view is
     * destroyed. Both work tags end with the kind; for example, kind 3 watches
     * "tag_kind_video_refresh_work3" and "tag_kind_load_more_work3".
     */
    public final void observeWork(YoutubeViewModel viewModel) {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(),
                this::submitVideoList);

        viewModel.querySuggestions("tag_kind_video_refresh_work" + kind)
                .observe(getViewLifecycleOwner(),
                        this::handleRefreshWork);
        viewModel.searchSuggestions("tag_kind_load_more_work" + kind)
                .observe(getViewLifecycleOwner(),
                        this::handleLoadMoreWork);
    }

    public final boolean isRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    public final boolean isLoadMoreVisible() {
        return loadMoreProgressBar != null
                && loadMoreProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds request parameters, wraps the video adapter in a MoPubRecyclerAdapter whose ad slots
     * come from server positioning, registers three native renderers, each bound to its own ad
     * layout, attaches the wrapper and starts the first ad load. Any exception during these steps
     * attaches the plain video adapter instead.
     */
    public final void initAds(final Activity activity, final YoutubeAdapter adapter) {
        try {
            // only for MoPub ads setup
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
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

            moPubAdapter = new MoPubRecyclerAdapter(activity, adapter,
                    new MoPubNativeAdPositioning.MoPubServerPositioning());
            final FacebookAdRenderer facebookAdRenderer =
                    new FacebookAdRenderer(
                            new FacebookAdRenderer
                                    .FacebookViewBinder
                                    .Builder(R.layout.native_ad_facebook_modules)
                                    .textId(R.id.native_ad_body)
                                    .mediaViewId(R.id.native_ad_media)
                                    .adIconViewId(R.id.native_ad_icon)
                                    .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                                    .advertiserNameId(R.id.native_ad_title)
                                    .callToActionId(R.id.native_ad_call_to_action)
                                    .build());
            final GooglePlayServicesAdRenderer googlePlayServicesAdRenderer =
                    new GooglePlayServicesAdRenderer(
                            new GooglePlayServicesViewBinder
                                    .Builder(R.layout.native_ad_admob_modules)
                                    .mediaLayoutId(R.id.native_media_layout)
                                    .iconImageId(R.id.native_icon_image)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .callToActionId(R.id.native_cta)
                                    .build());
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer =
                    new MoPubStaticNativeAdRenderer(
                            new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                                    .titleId(R.id.native_title)
                                    .textId(R.id.native_text)
                                    .mainImageId(R.id.native_main_image)
                                    .iconImageId(R.id.native_icon_image)
                                    .callToActionId(R.id.native_cta)
                                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                    .build());
            // The wrapper can only render ad formats for which a matching renderer has been
            // registered.
            moPubAdapter.registerAdRenderer(facebookAdRenderer);
            moPubAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            moPubAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

            setupRecyclerView(moPubAdapter);

            loadAds(true);
        } catch (Exception e) {
            // fallback to non native ads
            setupRecyclerView(this.adapter);
        }
    }

    /**
     * True means the first load and false means a refresh of ads already in place; each path uses
     * the overload without parameters when no request parameters were built. It does nothing
     * without an ad adapter and swallows any exception.
     */
    public final void loadAds(boolean initialAdLoad) {
        try {
            if (moPubAdapter != null) {
                String adUnitId = AppRemoteConfig.getMopubNativeIdPostList();
                if (initialAdLoad) {
                    if (adRequestParameters != null) {
                        moPubAdapter.loadAds(adUnitId, adRequestParameters);
                    } else {
                        moPubAdapter.loadAds(adUnitId);
                    }
                } else {
                    if (adRequestParameters != null) {
                        moPubAdapter.refreshAds(adUnitId, adRequestParameters);
                    } else {
                        moPubAdapter.refreshAds(adUnitId);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Every call installs a new LinearLayoutManager and item animator along with the given
     * adapter, and passes emptyView to the list.
     */
    public final void setupRecyclerView(RecyclerView.Adapter listAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(listAdapter);
        recyclerView.setEmptyView(emptyView);
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Only the first WorkInfo in the list is read: an unfinished state shows the spinner, while
     * any finished state (succeeded, failed or cancelled) hides it. A null or empty list leaves
     * the spinner unchanged.
     */
    private void handleRefreshWork(List<WorkInfo> workItemList) {
        if (workItemList != null && !workItemList.isEmpty()) {
            WorkInfo workItem = workItemList.get(0);
            boolean isFinished = workItem.getState().isFinished();
            if (!isFinished) {
                startRefreshDelayed();
            } else {
                stopRefreshDelayed();
            }
        }
    }

    /**
     * Works like handleRefreshWork, but toggles the load-more bar, whose visibility also blocks
     * further load-more requests from the scroll listener.
     */
    private void handleLoadMoreWork(List<WorkInfo> workItemList) {
        if (workItemList != null && !workItemList.isEmpty()) {
            WorkInfo workItem = workItemList.get(0);
            boolean isFinished = workItem.getState().isFinished();
            if (!isFinished) {
                showLoadMore();
            } else {
                hideLoadMore();
            }
        }
    }

    public final void hideLoadMore() {
        if (loadMoreProgressBar != null) {
            loadMoreProgressBar.setVisibility(View.GONE);
        }
    }

    public final void showLoadMore() {
        if (loadMoreProgressBar != null) {
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips posting while the spinner already shows. Because the start delay is 150 ms and the
     * stop delay is 250 ms, a start and a stop posted together leave the spinner off.
     */
    public final void startRefreshDelayed() {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postOnAnimationDelayed(this::startRefreshing, 150);
        }
    }

    private void startRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * The stop is posted even when the spinner is not showing; setting refreshing to false then
     * has no visible effect.
     */
    public final void stopRefreshDelayed() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.postOnAnimationDelayed(this::stopRefreshing, 250);
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Without setHasOptionsMenu(true) the fragment would receive neither onPrepareOptionsMenu nor
     * onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Refresh and the terms dialog are handled here and return true at once, so they never go
        // through the interstitial path.
        switch (menuItem.getItemId()) {
            case R.id.menu_refresh:
                refreshVideos();
                return true;

            case R.id.menu_youtube_terms:
                LegalDocsDialogFragment fragmentDialog =
                        LegalDocsDialogFragment.newInstance(false);
                fragmentDialog.show(getChildFragmentManager(), "legalDocsFragment");
                return true;
        }

        // Any other item is stored and routed through the interstitial flow, and the superclass
        // result is still returned afterwards.
        pendingMenuItem = menuItem;

        boolean interstitialAdEnabled = AppRemoteConfig.isShowInterstitialYoutubeModule() &&
                ((MyMainActivity) requireActivity()).isInterstitialReady();
        if (interstitialAdEnabled) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            // interstitial disabled or not ready yet
            handleSearchMenuItem(pendingMenuItem);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Each item is looked up and null-checked because the menu may not contain it; favorite,
        // recent and send are hidden and the terms entry is shown.
        final MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
        if (favoriteItem != null) {
            favoriteItem.setVisible(false);
        }
        final MenuItem recentItem = menu.findItem(R.id.action_recent_watched);
        if (recentItem != null) {
            recentItem.setVisible(false);
        }

        final MenuItem sendItem = menu.findItem(R.id.menu_send);
        if (sendItem != null) {
            sendItem.setVisible(false);
        }

        final MenuItem youtubeDialogTerms = menu.findItem(R.id.menu_youtube_terms);
        if (youtubeDialogTerms != null) {
            youtubeDialogTerms.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered on every resume and removed only in onDestroyView.
        AppPreferences.registerPrefsListener(requireContext(), preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posting a stop keeps the spinner from showing while the fragment is paused.
        stopRefreshDelayed();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three values written here are the ones onCreateView reads first on recreation,
        // together with the scroll state of the layout manager.
        outState.putInt(KEY_KIND, kind);
        outState.putString(KEY_UNIQUE_ID, uniqueId);
        outState.putInt(KEY_IS_CHANNEL, isChannel);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout",
                    recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The layout manager exists at this point because onViewCreated, which calls
            // setupRecyclerView, runs before onViewStateRestored.
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is destroyed together with the view that displays it, and the listener is
        // removed before super.onDestroyView.
        if (moPubAdapter != null) {
            moPubAdapter.destroy();
        }

        AppPreferences.unregisterPrefsListener(requireContext(), preferenceListener);
        super.onDestroyView();
    }

    /**
     * Nothing happens before the view model exists. The stored next-page token for this kind is
     * reset, the view model is asked to remove the kind's videos, and then to download them again;
     * the view model performs these steps in that order.
     */
    public final void refreshVideos() {
        if (viewModel != null) {
            AppPreferences.setYoutubeNextPageTokenAt(requireContext(), kind, "");
            viewModel.removeVideoAsync(kind);
            viewModel.downloadVideoIfMissing(kind, uniqueId, isChannel == 1);
        }
    }
}
