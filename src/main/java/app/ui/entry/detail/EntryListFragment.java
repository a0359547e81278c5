/*
 * Shows one page of feed entries in a swipe-refreshable list, optionally wrapped by a
 * MoPubRecyclerAdapter that places native ads between rows. The argument bundle (position,
 * feed_id, cat_id, is_category, is_refresh_category) drives the page: it decides whether ads show,
 * whether a sync starts when the view is created, which detail screen opens and where the list
 * scrolls back to. FeedViewModel supplies a PagedList that is pushed into EntryCardAdapter.
 * WorkInfo for the category and feed refresh tags drives the spinner and records finished
 * refreshes in AppPreferences. Taps may go through an interstitial from MyMainActivity, and the
 * built arguments wait in pendingArgs until a preference change reports the ad closed.
 */
package app.ui.entry.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.work.WorkInfo;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailsActivity;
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
import app.cache.model.category.PagePosition;
import app.ui.adapter.EntryCardAdapter;
import app.ui.feed.FeedViewModel;
import app.ui.fragments.ShareBottomSheet;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class EntryListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, EntryCardAdapter.EntryCardActionListener {

    public SwipeRefreshLayout swipeRefresh;
    public EntryCardAdapter entryAdapter;
    /**
     * Non-null only after setupAds has built it and until onDestroyView; without it, loadAds does
     * nothing and the position mappers return their input.
     */
    public MoPubRecyclerAdapter adAdapter;
    /**
     * Built in setupAds; loadAds passes it to every load or refresh whenever it is set.
     */
    public RequestParameters adParameters;
    public RecyclerEmptyErrorView entryList;
    public View emptyView;
    public FeedViewModel feedViewModel;

    /**
     * Arguments of an entry tapped while an interstitial is showing; openEntry clears it after
     * launching, and the on_interstitial_ad_closed preference event replays it.
     */
    public Bundle pendingArgs = null;

    /**
     * Kept as one final instance so the listener registered in onResume is the same object
     * unregistered in onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    /**
     * Registered while the fragment is constructed; every detail launch reports back through
     * onDetailResult, whatever its result code.
     */
    public final ActivityResultLauncher<Intent> intentLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onDetailResult(result));

    /**
     * Every later requireArguments() call throws unless arguments were set, so pages are meant to
     * be created through this factory.
     */
    public static EntryListFragment newInstance(Bundle args) {
        EntryListFragment fragment = new EntryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_list, container, false);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        entryList = view.findViewById(R.id.entry_list);
        emptyView = view.findViewById(R.id.empty_view);

        // Passing true selects the spinner's arrow colours and passing false its background
        // colour.
        swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColorRes(requireActivity(), true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getRefreshColorRes(requireActivity(), false));
        swipeRefresh.setOnRefreshListener(this);

        // Created here so onViewCreated can either hand it to the ad wrapper or attach it
        // directly.
        entryAdapter = new EntryCardAdapter(requireActivity(), R.layout.list_item_entry_compact, this);

        // Pull-to-refresh is disabled for the list at position 2
        int position = requireArguments().getInt("position");
        swipeRefresh.setEnabled(!Objects.equals(position, 2));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before the view model is observed, so the first PagedList
        // delivered lands in a list already on screen.
        if (shouldShowAds()) {
            setupAds(requireActivity(), entryAdapter);
        } else {
            configureList(entryAdapter);
        }

        // Scoped to this fragment, so each tab page has its own view model. loadFeed(true) then
        // starts a sync only for a feed or category that has no refreshed flag.
        feedViewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        feedViewModel.loadFeed(requireArguments());
        observeFeed(feedViewModel);
        loadFeed(true);
    }

    /**
     * The remote native-list flag is required in every case. A list at position 2, a single feed
     * (feed_id > 0) or the refreshable all-items category skips the extra categories flag; for
     * example, cat_id 7 with is_category true and no feed_id needs both flags.
     */
    public final boolean shouldShowAds() {
        int position = requireArguments().getInt("position");
        int feedId = requireArguments().getInt("feed_id", -1);
        boolean isCategoryRefresh = requireArguments().getBoolean("is_refresh_category");

        if (Objects.equals(position, 2)
                || feedId > 0
                || isCategoryRefresh) {

            return AppRemoteConfig.isShowNativeEntryList(requireContext());
        }

        return AppRemoteConfig.isShowNativeEntryList(requireContext())
                && AppRemoteConfig.isShowNativesEntryListCategories();
    }

    /**
     * All three observers are bound to the view lifecycle, so they stop at onDestroyView and a
     * recreated view registers new ones. Both work tags are observed on every page; here a missing
     * feed_id reads as 0, so a category page watches tag_feed_refresh_work0.
     */
    public final void observeFeed(FeedViewModel viewModel) {
        viewModel.getFeed().observe(
                getViewLifecycleOwner(),
                feeds -> onEntriesLoaded(feeds)
        );

        int categoryId = requireArguments().getInt("cat_id");
        viewModel.getWorkInfoByTag("tag_cat_feeds_refresh_work" + categoryId).observe(
                getViewLifecycleOwner(),
                workInfo -> onCategoryRefreshed(categoryId, workInfo)
        );

        int feedId = requireArguments().getInt("feed_id");
        viewModel.getWorkInfoByTag("tag_feed_refresh_work" + feedId).observe(
                getViewLifecycleOwner(),
                workInfo -> onFeedRefreshed(feedId, workInfo)
        );
    }

    /**
     * A null list is ignored rather than clearing the adapter.
     */
    private void onEntriesLoaded(PagedList feeds) {
        if (feeds == null) return;
        if (entryAdapter != null) {
            entryAdapter.submitList(feeds);
        }
    }

    /**
     * Only the first WorkInfo for the tag is read. When isSuccess is true, the spinner is hidden,
     * and if the work succeeded the category is marked refreshed, so the next loadFeed(true) skips
     * its sync. Otherwise the spinner is shown.
     */
    private void onCategoryRefreshed(int categoryId, List<WorkInfo> workInfo) {
        if (workInfo == null || workInfo.isEmpty()) return;

        // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so a failed or cancelled run
        // still hides the spinner but leaves the category unmarked.
        boolean isSuccess = workInfo.get(0).getState().isFinished();
        if (!isSuccess) {
            showRefreshDelayed();
        } else {
            if (workInfo.get(0).getState() == WorkInfo.State.SUCCEEDED) {
                AppPreferences.setCategoryRefreshedAt(requireActivity(), categoryId, true);
            }
            hideRefreshDelayed();
        }
    }

    /**
     * Same as onCategoryRefreshed for the per-feed tag: an unfinished first WorkInfo schedules the
     * spinner, a finished one hides it, and only SUCCEEDED stores the flag that loadFeed(true)
     * checks before calling resyncFeed.
     */
    private void onFeedRefreshed(int feedId, List<WorkInfo> workInfo) {
        if (workInfo == null || workInfo.isEmpty()) return;

        boolean isSuccess = workInfo.get(0).getState().isFinished();
        if (!isSuccess) {
            showRefreshDelayed();
        } else {
            if (workInfo.get(0).getState() == WorkInfo.State.SUCCEEDED) {
                AppPreferences.setFeedRefreshedAt(requireContext(), feedId, true);
            }
            hideRefreshDelayed();
        }
    }

    /**
     * Wraps the entry adapter so the ad adapter owns the list and maps row positions, with ad
     * slots taken from server positioning. Any exception while building falls back to attaching
     * the plain entry adapter.
     */
    public final void setupAds(Activity activity, EntryCardAdapter wrapped) {
        try {
            EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

            // No location and empty keywords are sent; only the five listed assets are requested.
            adParameters = new RequestParameters.Builder()
                    .location(null)
                    .keywords("")
                    .desiredAssets(assets)
                    .build();

            adAdapter = new MoPubRecyclerAdapter(
                    activity,
                    wrapped,
                    new MoPubNativeAdPositioning.MoPubServerPositioning());

            FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_facebook)
                            .textId(R.id.native_ad_body)
                            .mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon)
                            .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title)
                            .callToActionId(R.id.native_ad_call_to_action)
                            .build());

            GooglePlayServicesAdRenderer admobRenderer = new GooglePlayServicesAdRenderer(
                    new GooglePlayServicesViewBinder.Builder(R.layout.native_ad_admob)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .callToActionId(R.id.native_cta)
                            .build());

            MoPubStaticNativeAdRenderer moPubRenderer = new MoPubStaticNativeAdRenderer(
                    new ViewBinder.Builder(R.layout.native_ad_static_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build());

            // Three renderers are registered so each supported ad type has a layout bound to its
            // own view ids.
            adAdapter.registerAdRenderer(facebookAdRenderer);
            adAdapter.registerAdRenderer(admobRenderer);
            adAdapter.registerAdRenderer(moPubRenderer);

            // The wrapper is attached before loadAds(true), which acts only once adAdapter is set.
            configureList(adAdapter);
            loadAds(true);

        } catch (Exception ignored) {
            configureList(entryAdapter);
        }
    }

    /**
     * Called once per view, from onViewCreated or from setupAds or its fallback. It sets a
     * vertical linear layout, default animations, the chosen adapter and emptyView.
     */
    public final void configureList(RecyclerView.Adapter strategy) {
        entryList.setLayoutManager(new LinearLayoutManager(requireContext()));
        entryList.setItemAnimator(new DefaultItemAnimator());
        entryList.setAdapter(strategy);
        entryList.setEmptyView(emptyView);
    }

    /**
     * init true makes the first load and false refreshes ads already placed. The unit id is read
     * from remote config on each call, and any SDK exception is swallowed.
     */
    public final void loadAds(boolean init) {
        try {
            if (adAdapter != null) {
                String id = AppRemoteConfig.getMopubNativeIdEntryList();
                if (init) {
                    if (adParameters != null) {
                        adAdapter.loadAds(id, adParameters);
                    } else {
                        adAdapter.loadAds(id);
                    }
                } else {
                    if (adParameters != null) {
                        adAdapter.refreshAds(id, adParameters);
                    } else {
                        adAdapter.refreshAds(id);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * setOnView true is the first load from onViewCreated: it syncs only what has no refreshed
     * flag, a feed first, otherwise the category when is_refresh_category is set. false is a user
     * pull: it refreshes ads and then resyncs the feed or syncs the category unconditionally.
     * Lists at position 2 never sync here. For example, feed_id 12 with no flag calls
     * resyncFeed(12), while cat_id 3 without is_refresh_category does nothing on view creation.
     */
    public final void loadFeed(boolean setOnView) {
        if (!setOnView) {
            loadAds(false);
        }
        // Ads are refreshed first, even when the view model is not yet set.
        if (feedViewModel == null) return;

        int position = requireArguments().getInt("position");
        int feedId = requireArguments().getInt("feed_id", -1);
        int categoryId = requireArguments().getInt("cat_id", -1);
        boolean isCategory = requireArguments().getBoolean("is_category");
        boolean isCategoryRefresh = requireArguments().getBoolean("is_refresh_category");

        if (setOnView) {
            if (!Objects.equals(position, 2)) {
                if (feedId > 0) {
                    if (!AppPreferences.isFeedRefreshedAt(requireContext(), feedId)) {
                        feedViewModel.resyncFeed(feedId);
                    }
                } else if (isCategoryRefresh) {
                    if (!AppPreferences.isCategoryRefreshedAt(requireContext(), categoryId)) {
                        feedViewModel.syncFeed(categoryId, isCategory);
                    }
                }
            }
        } else {
            if (!Objects.equals(position, 2)) {
                if (feedId > 0) {
                    feedViewModel.resyncFeed(feedId);
                } else {
                    feedViewModel.syncFeed(categoryId, isCategory);
                }
            }
        }
    }

    /**
     * A pull forces a sync; hiding the spinner is left to the WorkInfo observers, since loadFeed
     * never touches it.
     */
    @Override
    public void onRefresh() {
        loadFeed(false);
    }

    private void showRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * While the spinner is already visible, unfinished updates post nothing; otherwise it appears
     * after 150 ms.
     */
    public final void showRefreshDelayed() {
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.postOnAnimationDelayed(()
                            -> this.showRefreshing(),
                    150L
            );
        }
    }

    /**
     * Always posts, even if the spinner is already hidden. The 250 ms delay outlasts the 150 ms
     * show delay, so a show and a hide posted together end hidden.
     */
    public final void hideRefreshDelayed() {
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(()
                            -> this.hideRefreshing(),
                    250L
            );
        }
    }

    private void hideRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Maps a data index to its row in the ad-wrapped list. Without ads, or if the SDK throws, the
     * index comes back unchanged; for example, with one ad at row 0, data index 4 becomes row 5.
     */
    public final int adjustedPosition(int original) {
        try {
            if (adAdapter != null) {
                return adAdapter.getAdjustedPosition(original);
            }
        } catch (Exception ignored) {
        }
        return original;
    }

    /**
     * Inverse of adjustedPosition, used on taps so a row index finds its data item.
     */
    public final int originalPosition(int adjusted) {
        try {
            if (adAdapter != null) {
                return adAdapter.getOriginalPosition(adjusted);
            }
        } catch (Exception ignored) {
        }
        return adjusted;
    }

    public final void scrollToPosition(int position) {
        if (entryList != null) {
            entryList.scrollToPosition(position);
        }
    }

    public final void scrollToTop() {
        scrollToPosition(0);
    }

    /**
     * Skipped when the fragment has left its activity or is being removed; pendingArgs then stays
     * set.
     */
    private void openPendingEntry() {
        if (!isAdded() || isRemoving()) return;
        Bundle args = pendingArgs;
        openEntry(args);
    }

    /**
     * Copies the page context from this fragment's arguments and the tapped entry's fields;
     * entry_id carries the entry's position field, and missing titles default to empty strings.
     */
    public final Bundle buildEntryArgs(PagePosition feed) {
        Bundle args = new Bundle();
        args.putInt("position", requireArguments().getInt("position"));
        args.putBoolean("is_category", requireArguments().getBoolean("is_category"));
        args.putInt("cat_id", requireArguments().getInt("cat_id"));
        args.putString("cat_title", requireArguments().getString("cat_title", ""));
        args.putInt("feed_id", requireArguments().getInt("feed_id"));
        args.putString("feed_title", requireArguments().getString("feed_title", ""));
        args.putInt("entry_id", feed.position);
        args.putString("post_id", feed.postId);
        args.putString("title", feed.title);
        args.putString("thumb_url", feed.thumbUrl);
        args.putString("b_url", feed.bUrl);
        return args;
    }

    /**
     * The single-entry screen opens when remote config asks for it or the list is at position 2;
     * otherwise the multi-entry screen opens. All arguments travel nested under i_bundle. The
     * visit is recorded in SearchHistory before launch, and pendingArgs is cleared afterwards so a
     * later interstitial close cannot reopen it.
     */
    public final void openEntry(Bundle args) {
        Intent intent = new Intent();
        int position = args.getInt("position");
        args.getInt("entry_id");
        String title = args.getString("title");
        String url = args.getString("b_url");

        if (AppRemoteConfig.isSingleEntryDetailLayout()
                || Objects.equals(position, 2)) {

            intent.setClass(requireContext(), EntryDetailActivity.class);
            intent.putExtra("is_single_layout", true);
        } else {
            intent.setClass(requireContext(), EntryDetailsActivity.class);
        }
        intent.putExtra("i_bundle", args);
        SearchHistory.recordEntry(
                requireContext(),
                title,
                url,
                "x_EntryListFragment_x");

        intentLauncher.launch(intent);
        pendingArgs = null;
    }

    /**
     * Restores scroll only after the multi-entry screen. It reads the list index stored for the
     * feed, or else the category, converts it to a row through adjustedPosition, then resets the
     * stored value to 0 so a later return does not jump again.
     */
    private void onDetailResult(ActivityResult result) {
        int position = requireArguments().getInt("position");
        if (AppRemoteConfig.isSingleEntryDetailLayout()
                || Objects.equals(position, 2)) return;

        int feedId = requireArguments().getInt("feed_id", -1);
        int categoryId = requireArguments().getInt("cat_id", -1);
        if (feedId > 0) {
            int lastIndex = AppPreferences.getCurrentListPositionFeedAt(
                    requireContext(), feedId);
            scrollToPosition(adjustedPosition(lastIndex));
            AppPreferences.setCurrentListPositionFeedAt(
                    requireContext(), feedId, 0);

        } else if (categoryId > 0) {
            int lastIndex = AppPreferences.getCurrentListPositionCatAt(
                    requireContext(), categoryId);
            scrollToPosition(adjustedPosition(lastIndex));
            AppPreferences.setCurrentListPositionCatAt(
                    requireContext(), categoryId, 0);
        }
    }

    /**
     * Returns null instead of throwing when the lookup fails, and callers treat null as nothing to
     * do.
     */
    public final PagePosition getEntryAt(int position) {
        PagePosition entry = null;
        try {
            entry = entryAdapter.getItem(originalPosition(position));
        } catch (Exception ignored) {
        }
        return entry;
    }

    @Override
    public void onEntryClick(int position) {
        PagePosition feed = getEntryAt(position);
        if (feed == null) return;

        // Stored before the interstitial shows, because opening then happens later from
        // onPreferenceChanged. The host must be MyMainActivity, or the cast throws.
        pendingArgs = buildEntryArgs(feed);
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            openEntry(pendingArgs);
        }
    }

    /**
     * A long press on an entry shares it.
     */
    @Override
    public void onEntryContextMenu(int position) {
        onItemShare(position);
    }

    @Override
    public void onItemShare(int position) {
        PagePosition feed = getEntryAt(position);
        if (feed == null) return;

        // bUrl serves as both the feed url and the shared url, and the app scheme string is passed
        // alongside.
        String feedUrl = feed.bUrl;
        String title = feed.title;
        String cover = feed.thumbUrl;
        String id = feed.postId;
        String url = feed.bUrl;

        ShareBottomSheet sheet = ShareBottomSheet.newInstance(AppUtils.buildShareArgs(
                id, title, url, cover, feedUrl, getString(R.string.scheme_my_app)));
        sheet.show(getChildFragmentManager(), sheet.getTag());
    }

    /**
     * Destroyed with the view and set to null, so loadAds and the position mappers take their
     * no-ad paths afterwards.
     */
    @Override
    public void onDestroyView() {
        if (adAdapter != null) {
            adAdapter.destroy();
            adAdapter = null;
        }
        AppPreferences.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideRefreshDelayed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preference events are heard from resume until the view is destroyed.
        AppPreferences.registerPrefsListener(requireContext(), prefListener);
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String preference) {
        List<String> trigger = Arrays.asList(
                "toolbar_clicked",
                "on_interstitial_ad_closed"
        );

        // Only the two trigger keys act, and only while the fragment is attached and not being
        // removed.
        if (!isAdded() || isDetached() || isRemoving() || !trigger.contains(preference)) return;

        switch (preference) {
            case "toolbar_clicked":
                // Each attached list page registers its own listener, so one toolbar toggle
                // scrolls all of them to the top.
                scrollToTop();
                break;

            case "on_interstitial_ad_closed":
                if (pendingArgs != null && !pendingArgs.isEmpty()) {
                    // Posting with zero delay runs the open as a later main-thread message, after
                    // this preference callback has returned.
                    new Handler(Looper.getMainLooper()).postDelayed(()
                                    -> openPendingEntry(),
                            TimeUnit.MILLISECONDS.toMillis(0)
                    );
                }
                break;

            default:
                break;
        }
    }
}
