/*
 * Shows the paged entries of one feed or category in a staggered grid, optionally wrapped by a
 * MoPub adapter that inserts native ads between entries. onViewCreated installs the adapter, gets
 * the FeedViewModel, observes the paged feed and the WorkManager work for the category and feed,
 * then starts a first sync; pull-to-refresh forces a sync and refreshes ads. A tap stores the
 * detail arguments in pendingDetailArgs and either shows an interstitial first, with the detail
 * opened when a shared-preference key reports the ad closed, or opens the detail activity at once.
 * Adapter positions, which count ads, are converted to and from list positions through adAdapter.
 */
package app.ui.entry.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.activities.feed.EntryDetailsActivity;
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
import app.core.SearchHistory;
import app.cache.model.category.FeedItem;
import app.cache.model.category.PagePosition;
import app.ui.adapter.EntryListAdapter;
import app.ui.feed.FeedViewModel;
import app.ui.fragments.ShareBottomSheet;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class EntryGridFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, EntryListAdapter.EntryActionListener {

    /**
     * Hide delay in milliseconds; showRefreshingDelayed subtracts 100, so a show is posted after
     * 150 ms and a hide after 250 ms.
     */
    private static final long SYNC_AUTO_HIDE_DELAY_MILLIS = 250;

    /**
     * Bound in onCreateView; the refresh and scroll helpers null-check these views, but setAdapter
     * does not, so it must run after onCreateView.
     */
    public AutoFitStagGridRecyclerView entryGrid;
    public EntryListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public View emptyView;

    /**
     * Wraps adapter when ads are set up; null otherwise and after onDestroyView, in which case
     * position conversions return their input unchanged.
     */
    public MoPubRecyclerAdapter adAdapter;
    /**
     * Built in setupAds; loadAds passes it to the ad calls only when it is non-null.
     */
    public @Nullable RequestParameters adRequestParameters;

    public FeedViewModel viewModel;
    /**
     * Detail arguments for the last tapped entry, kept while an interstitial is showing;
     * openDetail clears it after launching.
     */
    public Bundle pendingDetailArgs = null;

    /**
     * Held in a final field so the same listener instance is passed to both register and
     * unregister.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            this::onPreferenceChanged;

    /**
     * Registered in a field initializer, so registration happens when the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onActivityResult
    );

    private void hideRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Feed observer; a null emission keeps the current list, otherwise the paged list goes to the
     * entry adapter, which the ad wrapper wraps.
     */
    private void updateEntries(@Nullable PagedList entryList) {
        if (entryList == null) return;
        if (adapter != null) {
            adapter.submitList(entryList);
        }
    }

    /**
     * Category work observer. Example: RUNNING posts a show after 150 ms; SUCCEEDED stores the
     * refreshed flag and posts a hide after 250 ms; FAILED or CANCELLED only hides, so the next
     * first-call sync runs again.
     */
    private void handleCategoryRefresh(int catId, @Nullable List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;

        WorkInfo workInfo = workInfos.get(0);
        WorkInfo.State state = workInfo.getState();

        // Only a succeeded work marks the category as refreshed, so the first-call sync in
        // refreshEntries is skipped afterwards. Only the first WorkInfo for the tag is read.
        if (!state.isFinished()) {
            showRefreshingDelayed();
        } else {
            if (state == WorkInfo.State.SUCCEEDED) {
                AppPreferences.setCategoryRefreshedAt(requireActivity(), catId, true);
            }
            hideRefreshingDelayed();
        }
    }

    /**
     * Same handling as handleCategoryRefresh for the feed work, storing the refreshed flag under
     * the feed id when the first WorkInfo succeeded.
     */
    private void handleFeedRefresh(int feedId, @Nullable List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.isEmpty()) return;

        WorkInfo workInfo = workInfos.get(0);
        WorkInfo.State state = workInfo.getState();

        if (!state.isFinished()) {
            showRefreshingDelayed();
        } else {
            if (state == WorkInfo.State.SUCCEEDED) {
                AppPreferences.setFeedRefreshedAt(requireContext(), feedId, true);
            }
            hideRefreshingDelayed();
        }
    }

    /**
     * Arguments are required: every lifecycle method reads them through requireArguments, which
     * throws when they are absent.
     */
    public static EntryGridFragment newInstance(Bundle args) {
        EntryGridFragment f = new EntryGridFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Runs from a posted message, so the fragment may have been removed meanwhile; the check keeps
     * openDetail from using requireContext on a detached fragment.
     */
    private void openPendingDetail() {
        if (!isAdded() || isRemoving()) return;
        openDetail(pendingDetailArgs);
    }

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        String[] keys = {"toolbar_clicked", "on_interstitial_ad_closed"};

        // A null key, which newer Android versions pass when preferences are cleared, fails the
        // contains check, so it never reaches the switch, where a null string would throw.
        if (!isAdded() || isDetached() || isRemoving() || !Arrays.asList(keys).contains(key)) return;

        switch (key) {
            case "on_interstitial_ad_closed":
                if (pendingDetailArgs != null && !pendingDetailArgs.isEmpty()) {
                    // The open is posted to the main looper, so it runs on a later message instead
                    // of inside the preference callback, and openPendingDetail rechecks the
                    // fragment state then.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::openPendingDetail, TimeUnit.MILLISECONDS.toMillis(0));
                }
                break;

            case "toolbar_clicked":
                scrollToTop();
                break;
            default:
                break;
        }
    }

    /**
     * On return from the detail screen, only in the multi-entry detail layout: reads the list
     * position stored for the feed (checked first) or the category, converts it to an adapter
     * position, scrolls there and resets the stored value to 0. Example: stored 10 with two ads
     * placed before it scrolls to 12.
     */
    private void onActivityResult(ActivityResult result) {
        final int position = requireArguments().getInt("position");

        if (!(AppRemoteConfig.isSingleEntryDetailLayout() || Objects.equals(position, 2))) {
            int feedId = requireArguments().getInt("feed_id", -1);
            int catId = requireArguments().getInt("cat_id", -1);

            if (feedId > 0) {
                int posFeed = AppPreferences.getCurrentListPositionFeedAt(requireContext(), feedId);
                scrollToPosition(toAdjustedPosition(posFeed));
                AppPreferences.setCurrentListPositionFeedAt(requireContext(), feedId, 0);

            } else if (catId > 0) {
                int posCat = AppPreferences.getCurrentListPositionCatAt(requireContext(), catId);
                scrollToPosition(toAdjustedPosition(posCat));
                AppPreferences.setCurrentListPositionCatAt(requireContext(), catId, 0);
            }
        }
    }

    /**
     * The first page load calls loadAds and later calls call refreshAds; any exception is
     * swallowed, so an ad failure never interrupts a refresh.
     */
    public final void loadAds(boolean isFirstPageLoad) {
        try {
            if (adAdapter != null) {
                final String id = AppRemoteConfig.getMopubNativeIdEntryGrid();
                if (isFirstPageLoad){
                    if (adRequestParameters != null) {
                        adAdapter.loadAds(id, adRequestParameters);
                    } else {
                        adAdapter.loadAds(id);
                    }
                } else {
                    if (adRequestParameters != null) {
                        adAdapter.refreshAds(id, adRequestParameters);
                    } else {
                        adAdapter.refreshAds(id);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Posting on the animation timeline delays the hide by 250 ms, so a sync that finishes quickly
     * still shows the spinner briefly.
     */
    public final void hideRefreshingDelayed() {
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(
                    this::hideRefreshing, EntryGridFragment.SYNC_AUTO_HIDE_DELAY_MILLIS
            );
        }
    }

    /**
     * Skipped when already refreshing. Example: work enqueued at 0 ms and finished at 50 ms shows
     * the spinner at 150 ms and hides it at 300 ms.
     */
    public final void showRefreshingDelayed() {
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.postOnAnimationDelayed(
                    this::showRefreshing, EntryGridFragment.SYNC_AUTO_HIDE_DELAY_MILLIS - 100
            );
        }
    }

    public final void scrollToTop() {
        scrollToPosition(0);
    }

    public final void scrollToPosition(int position) {
        if (entryGrid != null) {
            entryGrid.scrollToPosition(position);
        }
    }

    /**
     * Wraps the entry adapter with server-side ad positioning, picks ad card layouts that match
     * the entry layout type, registers Facebook, AdMob and static MoPub renderers, installs the
     * wrapper and requests the first ads. Any exception installs this.adapter directly instead.
     */
    public final void setupAds(Activity activity, EntryListAdapter adapter) {
        try {
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
            );

            adRequestParameters = new RequestParameters.Builder()
                    .location(null).keywords("").desiredAssets(desiredAssets).build();

            adAdapter = new MoPubRecyclerAdapter(
                    activity, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning()
            );

            int facebookLayoutId = R.layout.native_ad_facebook_card_small;
            int admobLayoutId = R.layout.native_ad_admob_card_small;
            int mopubLayoutId = R.layout.native_ad_static_mopub_card_small;

            // Same preference check as onCreateView, so ad cards use the large layouts exactly
            // when entry cards do.
            if (Objects.equals("layout_type_large", AppPreferences.getEntryLayoutType(requireContext()))) {
                facebookLayoutId = R.layout.native_ad_facebook_card_large;
                admobLayoutId = R.layout.native_ad_admob_card_large;
                mopubLayoutId = R.layout.native_ad_static_mopub_card_large;
            }

            final FacebookAdRenderer facebookRenderer =
                    new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(facebookLayoutId)
                            .textId(R.id.native_ad_body).mediaViewId(R.id.native_ad_media)
                            .adIconViewId(R.id.native_ad_icon).adChoicesRelativeLayoutId(R.id.ad_choices_container)
                            .advertiserNameId(R.id.native_ad_title).callToActionId(R.id.native_ad_call_to_action)
                            .build()
                    );

            final GooglePlayServicesAdRenderer adMobRenderer =
                    new GooglePlayServicesAdRenderer(new GooglePlayServicesViewBinder.Builder(admobLayoutId)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image).titleId(R.id.native_title)
                            .textId(R.id.native_text).callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build()
                    );

            final MoPubStaticNativeAdRenderer moPubRenderer =
                    new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(mopubLayoutId)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text).mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build()
                    );

            adAdapter.registerAdRenderer(facebookRenderer);
            adAdapter.registerAdRenderer(adMobRenderer);
            adAdapter.registerAdRenderer(moPubRenderer);

            setAdapter(adAdapter);
            loadAds(true);

        } catch (Exception ignored) {
            setAdapter(this.adapter);
        }
    }

    /**
     * A new item animator is set on every call; the empty view is attached after the adapter is
     * set.
     */
    public final void setAdapter(RecyclerView.Adapter<?> adapter) {
        entryGrid.setItemAnimator(new DefaultItemAnimator());
        entryGrid.setAdapter(adapter);
        entryGrid.setEmptyView(emptyView);
    }

    /**
     * Observers are bound to the view lifecycle, so they stop at onDestroyView and are not
     * duplicated when the view is recreated. Ids read without a default become 0 when absent, e.g.
     * no cat_id gives the tag "tag_cat_feeds_refresh_work0".
     */
    public final void observeViewModel(FeedViewModel viewModel) {
        viewModel.getFeed().observe(getViewLifecycleOwner(), this::updateEntries);

        final int catId = requireArguments().getInt("cat_id");

        viewModel.getWorkInfoByTag("tag_cat_feeds_refresh_work" + catId)
                .observe(getViewLifecycleOwner(), workInfo -> handleCategoryRefresh(catId, workInfo));

        final int feedId = requireArguments().getInt("feed_id");

        viewModel.getWorkInfoByTag("tag_feed_refresh_work" + feedId)
                .observe(getViewLifecycleOwner(), workInfos -> handleFeedRefresh(feedId, workInfos));
    }

    @Override
    public void onEntryClick(int adapterPosition) {
        // The adapter position counts ads, so entryAt converts it first; null means nothing could
        // be read there and the tap is ignored.
        final PagePosition entry = entryAt(adapterPosition);
        if (entry == null) return;

        pendingDetailArgs = buildDetailArgs(entry);

        // The host activity must be MyMainActivity or the cast throws. When the interstitial is
        // shown, the detail opens later through the on_interstitial_ad_closed preference key.
        if (((MyMainActivity) requireActivity()).isInterstitialReady()) {
            ((MyMainActivity) requireActivity()).showInterstitial();
        } else {
            openDetail(pendingDetailArgs);
        }
    }

    /**
     * A long press on an entry shares it.
     */
    @Override
    public void onEntryContextMenu(int adapterPosition) {
        onEntryShare(adapterPosition);
    }

    @Override
    public void onEntryShare(int adapterPosition) {
        // A null entry, from a failed lookup or an unloaded slot, cancels the share.
        final FeedItem entry = entryAt(adapterPosition);

        if (entry == null) return;

        final String postId = entry.postId;
        final String title = entry.title;
        final String bUrl = entry.bUrl;
        final String thumbUrl = entry.thumbUrl;

        // bUrl is passed as both the third and the fifth argument of buildShareText.
        final Bundle shareChooserText = AppUtils.buildShareText(
                postId, title, bUrl, thumbUrl, bUrl, getString(R.string.scheme_my_app)
        );

        final ShareBottomSheet shareSheet =
                ShareBottomSheet.newInstance(shareChooserText);
        // Shown through the child fragment manager, so the sheet is tied to this fragment.
        shareSheet.show(getChildFragmentManager(), shareSheet.getTag());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always syncs, unlike the first call, and also refreshes ads.
        refreshEntries(false);
    }

    /**
     * List position to adapter position; returns the input unchanged when there is no ad wrapper
     * or it throws.
     */
    public final int toAdjustedPosition(int original) {
        int adjustedPosition = original;
        try {
            if (adAdapter != null) {
                adjustedPosition = adAdapter.getAdjustedPosition(original);
            }
        } catch (Exception ignored) {
        }
        return adjustedPosition;
    }

    /**
     * Returns null on any exception, including an index outside the list; a paged list can also
     * return null for a slot not yet loaded.
     */
    public final PagePosition entryAt(int adapterPosition) {
        PagePosition entry = null;
        try {
            final int original = toOriginalPosition(adapterPosition);
            entry = adapter.getItem(original);
        } catch (Exception ignored) {
        }
        return entry;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        int viewId = R.layout.fragment_entry_grid;
        int itemViewId = R.layout.list_item_entry_grid;

        // The large layout type swaps both the fragment layout and the item layout.
        if (Objects.equals("layout_type_large", AppPreferences.getEntryLayoutType(requireContext()))) {
            viewId = R.layout.fragment_entry_large;
            itemViewId = R.layout.list_item_entry_large;
        }

        final View root = inflater.inflate(viewId, container, false);

        this.swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        this.entryGrid = root.findViewById(R.id.entry_grid);
        emptyView = root.findViewById(R.id.empty_view);
        swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColors(requireActivity(), true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColors(requireActivity(), false));
        swipeRefresh.setOnRefreshListener(this);
        // Created here so onViewCreated can install it directly or wrap it in the ad adapter.
        this.adapter = new EntryListAdapter(requireActivity(), itemViewId, this);

        final int position = requireArguments().getInt("position");
        // Position 2 disables pull-to-refresh; refreshEntries also never syncs for position 2.
        swipeRefresh.setEnabled(!Objects.equals(position, 2));

        return root;
    }

    @Override
    public void onDestroyView() {
        // Destroying the ad wrapper releases its ads; clearing the field makes the position
        // conversions fall back to identity.
        if (adAdapter != null) {
            adAdapter.destroy();
            adAdapter = null;
        }
        // The listener is registered in onResume but removed only here, so it stays active while
        // paused, when an interstitial covers this screen and reports its close.
        AppPreferences.unregisterPrefsListener(requireContext(), prefListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any spinner left showing while the fragment is not in front.
        hideRefreshingDelayed();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences.registerPrefsListener(requireContext(), prefListener);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the layout manager's scroll state under the key that onViewStateRestored reads
        // back.
        if (entryGrid != null && entryGrid.getLayoutManager() != null) {
            final Parcelable state = entryGrid.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", state);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is installed before the view model is observed, so the first list submitted
        // goes to a grid that already has its adapter.
        if (shouldShowAds()){
            setupAds(requireActivity(), adapter);
        } else {
            setAdapter(adapter);
        }

        this.viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        viewModel.loadFeed(requireArguments());

        observeViewModel(viewModel);
        // Runs last because refreshEntries returns early while viewModel is null.
        refreshEntries(true);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onViewCreated has set the adapter, so the restored layout state applies
            // to a grid that already has its adapter.
            if (entryGrid != null && entryGrid.getLayoutManager() != null) {
                final Parcelable state = savedInstanceState.getParcelable(
                        "parcelable.recycler.layout"
                );
                entryGrid.getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Copies the fragment's context arguments, with absent titles as "", and the tapped entry's
     * fields; entry.position is stored as entry_id.
     */
    public final Bundle buildDetailArgs(PagePosition entry) {
        Bundle args = new Bundle();

        args.putInt("position", requireArguments().getInt("position"));
        args.putBoolean("is_category", requireArguments().getBoolean("is_category"));

        args.putInt("cat_id", requireArguments().getInt("cat_id"));
        args.putString("cat_title", requireArguments().getString("cat_title", ""));

        args.putInt("feed_id", requireArguments().getInt("feed_id"));
        args.putString("feed_title", requireArguments().getString("feed_title", ""));

        args.putInt("entry_id", entry.position);
        args.putString("post_id", entry.postId);
        args.putString("title", entry.title);
        args.putString("thumb_url", entry.thumbUrl);
        args.putString("b_url", entry.bUrl);

        return args;
    }

    /**
     * Adapter position to list position, the inverse of toAdjustedPosition, with the same identity
     * fallback.
     */
    public final int toOriginalPosition(int adjusted) {
        int originalPosition = adjusted;
        try {
            if (adAdapter != null) {
                originalPosition = adAdapter.getOriginalPosition(adjusted);
            }
        } catch (Exception ignored) {
        }
        return originalPosition;
    }

    /**
     * Remote config or position 2 selects EntryDetailActivity with is_single_layout; otherwise
     * EntryDetailsActivity. onActivityResult checks the same condition, so scroll restoring only
     * follows the multi-entry screen. The whole argument bundle travels under i_bundle.
     */
    public final void openDetail(Bundle args) {
        Intent i = new Intent();

        final int position = args.getInt("position");

        final int entryId = args.getInt("entry_id");
        final String title = args.getString("title");
        final String bUrl = args.getString("b_url");

        if (AppRemoteConfig.isSingleEntryDetailLayout() || Objects.equals(position, 2)) {
            i.setClass(requireContext(), EntryDetailActivity.class);
            i.putExtra("is_single_layout", true);

        } else {
            i.setClass(requireContext(), EntryDetailsActivity.class);
        }

        i.putExtra("i_bundle", args);

        // The open is recorded before launching, even if the launch later fails.
        SearchHistory.recordOpen(requireContext(), title, bUrl, "x_EntryGridFragment_x");

        activityLauncher.launch(i);
        pendingDetailArgs = null; // clear after using
    }

    /**
     * The first call, from onViewCreated, syncs only a feed or refreshable category not yet marked
     * refreshed; later calls, from pull-to-refresh, always sync. A feed id above 0 wins over the
     * category, and position 2 never syncs. When neither id is set, a later call passes -1 to
     * syncFeed.
     */
    public final void refreshEntries(boolean isFirstCall) {
        // Ads are refreshed before the viewModel check, so a later call refreshes them even
        // without a view model.
        if (!isFirstCall) loadAds(false);
        if (this.viewModel == null) return;

        final int position = requireArguments().getInt("position");

        int feedId = requireArguments().getInt("feed_id", -1);
        int catId = requireArguments().getInt("cat_id", -1);

        boolean isCategory = requireArguments().getBoolean("is_category");
        boolean isRefreshCategory = requireArguments().getBoolean("is_refresh_category");

        if (isFirstCall) {
            if (!Objects.equals(position, 2)) {
                if (feedId > 0) {
                    if (!AppPreferences.isFeedRefreshedAt(requireContext(), feedId)) {
                        viewModel.resyncFeed(feedId);
                    }
                } else if (isRefreshCategory) {
                    if (!AppPreferences.isCategoryRefreshedAt(requireContext(), catId)) {
                        viewModel.syncFeed(catId, isCategory);
                    }
                }
            }
        } else {
            if (!Objects.equals(position, 2)) {
                if (feedId > 0) {
                    viewModel.resyncFeed(feedId);
                } else {
                    viewModel.syncFeed(catId, isCategory);
                }
            }
        }
    }

    /**
     * Position 2, a single feed or a refreshable category need only the global native-ads flag;
     * other category lists also need the category flag. Example: a category with
     * is_refresh_category false and the category flag off gets no ads.
     */
    public final boolean shouldShowAds() {
        final int position = requireArguments().getInt("position");
        final int feedId = requireArguments().getInt("feed_id", -1);
        final boolean isRefreshCategory = requireArguments().getBoolean("is_refresh_category");

        if (Objects.equals(position, 2) || feedId > 0 || isRefreshCategory) {
            return AppRemoteConfig.isShowNativeEntryList(requireContext());
        }
        return AppRemoteConfig.isShowNativeEntryList(requireContext())
                && AppRemoteConfig.isShowNativesEntryListCategories();
    }
}
