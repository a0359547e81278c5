/*
 * Shows one module's posts as a paged video grid with swipe-to-refresh, a bottom load-more bar and
 * empty and error states. The int module_id in the argument Bundle drives everything: it names the
 * refresh and load-more WorkManager jobs, whose WorkInfo lists toggle the spinner, bar and error
 * view, while MuvPostViewModel supplies the PagedList fed to VideoGridAdapter. A tap on a post or
 * on most menu items is first stored in pendingBundle or pendingMenuItem. When the host activity
 * has an interstitial ready, it is shown and the stored action runs once the
 * on_interstitial_ad_closed preference changes; otherwise the action runs at once.
 */
package app.muv.search;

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
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListRecentActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListSavedActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostListSearchActivity;
import com.caldatec.app.ui.view.AutoFitGridRecyclerView;

import app.cache.feed.filter.FilterOption;
import app.model.config.lite.AppConfigLite;
import app.muv.grid.VideoGridAdapter;
import app.core.AppRemoteConfig;
import app.ui.fragments.GatedFragment;
import app.ui.muv.post.MuvPostViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own refresh listener and grid click listener, so the swipe layout and adapter call
 * straight back into refreshModule, onItemClick and onItemContextMenu.
 */
public class MuvPostGridFragment extends GatedFragment implements SwipeRefreshLayout.OnRefreshListener, VideoGridAdapter.VideoClickListener {

    // widget
    public View emptyView;
    /**
     * Bound in onCreateView and handed to the recycler in setupRecycler; handleRefreshWork writes
     * the failure text into its error_msg TextView.
     */
    public View errorView;
    public AutoFitGridRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Its visibility doubles as the in-flight flag for paging: the scroll listener does not
     * request more posts while it is VISIBLE.
     */
    public ProgressBar loadMoreBar;

    // vars
    public MuvPostViewModel viewModel;
    /**
     * Created in onCreateView, before onViewCreated attaches it, and fed each PagedList from the
     * view model.
     */
    public VideoGridAdapter adapter;
    /**
     * Holds the fragment arguments, replaced from saved state in onViewStateRestored; its int
     * module_id keys the workers, the paging preferences and the view model load.
     */
    public Bundle moduleArgs;


    /**
     * Kept in a field so the same instance is registered in onResume and unregistered in
     * onDestroyView.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (sharedPreferences, key) -> onPrefChanged(sharedPreferences, key);

    /**
     * Detail bundle waiting behind an interstitial; openDetail clears it once the activity is
     * launched.
     */
    public Bundle pendingBundle = null;
    /**
     * Menu item waiting behind an interstitial; handleMenuItem clears it after acting.
     */
    public MenuItem pendingMenuItem = null;

    /**
     * Runs from a main-looper post, so the fragment may have been removed in between; the isAdded
     * and isRemoving check drops the action in that case.
     */
    private void openPendingDetail() {
        if (isAdded() && !isRemoving())
            openDetail(pendingBundle);
    }

    private void openPendingMenu() {
        if (isAdded() && !isRemoving())
            handleMenuItem(pendingMenuItem);
    }

    /**
     * Reacts only to the two listed keys, and only while the fragment is attached and not being
     * removed. toolbar_clicked scrolls the grid to the top. on_interstitial_ad_closed replays
     * whichever action was stored before the ad, and a non-empty pending bundle takes priority
     * over a pending menu item.
     */
    private void onPrefChanged(SharedPreferences sharedPreferences, String key) {
        String[] prefs = new String[] {
                "toolbar_clicked",
                "on_interstitial_ad_closed"
        };

        if (!isAdded() || isDetached() || isRemoving())
            return;

        if (!Arrays.asList(prefs).contains(key))
            return;

        switch (key) {
            case "toolbar_clicked":
                scrollToTop();
                break;

            case "on_interstitial_ad_closed":
                if (pendingBundle != null && !pendingBundle.isEmpty()) {
                    // The delay works out to zero milliseconds, so the open runs on a later
                    // main-loop pass rather than inside the listener callback.
                    long duration = TimeUnit.MILLISECONDS.toMillis(0);
                    new Handler(Looper.getMainLooper()).postDelayed(this::openPendingDetail, duration);
                } else if (pendingMenuItem != null) {
                    long duration = TimeUnit.MILLISECONDS.toMillis(0);
                    new Handler(Looper.getMainLooper()).postDelayed(this::openPendingMenu, duration);
                }
                break;
        }
    }

    /**
     * The arguments are expected to carry an int module_id; onCreate copies them into moduleArgs.
     */
    public static MuvPostGridFragment newInstance(Bundle args) {
        MuvPostGridFragment frag = new MuvPostGridFragment();
        frag.setArguments(args);
        return frag;
    }

    // -----------------------------
    // Observers
    // -----------------------------
    public final void observeData(@NonNull MuvPostViewModel viewModel) {
        // Posts
        viewModel.getPostList()
                .observe(getViewLifecycleOwner(), this::submitPagedList);

        // Refresh worker
        int moduleId = moduleArgs.getInt("module_id");
        // Work names append the module id, so module 7 observes muv_post_refresh_work7 and
        // muv_load_more_work7, and each grid tracks only its own jobs. Observing with the view
        // lifecycle owner drops these observers when the view is destroyed.
        viewModel.getRefreshWorkInfos("muv_post_refresh_work" + moduleId)
                .observe(getViewLifecycleOwner(), this::handleRefreshWork);

        // Load-More worker
        viewModel.getLoadMoreWorkInfos("muv_load_more_work" + moduleId)
                .observe(getViewLifecycleOwner(), this::handleLoadMoreWork);
    }

    // -----------------------------
    // Observers helpers
    // -----------------------------
    private void submitPagedList(PagedList result) {
        // A null list or a missing adapter is ignored, and the current grid stays as it is.
        if (result == null)
            return;

        if (adapter != null)
            adapter.submitList(result);
    }

    private void handleRefreshWork(@Nullable List<WorkInfo> works) {
        if (works == null || works.isEmpty())
            return;

        // Only the first WorkInfo in the list is considered.
        final WorkInfo work  = works.get(0);
        final boolean isFinished = work.getState().isFinished();
        // The worker reports failure through the output flag is_has_failed rather than through a
        // FAILED state; a missing flag counts as success.
        final boolean isFailed  = work.getOutputData().getBoolean("is_has_failed", false);

        if (!isFinished) {
            scheduleStartRefresh();
            recyclerView.showContent();
            return;
        }

        // The stop is delayed 250 ms against 150 ms for the start, so a start still queued from
        // the same run fires first and the spinner ends hidden.
        scheduleStopRefresh();

        if (recyclerView != null) {
            if (isFailed) {
                recyclerView.showError();
                if (errorView != null) {
                    TextView txtMessage = errorView.findViewById(R.id.error_msg);
                    // The message separates no connectivity from any other failure, checked at the
                    // moment the work finishes.
                    if (!NetworkUtils.isConnected(requireContext()))
                        txtMessage.setText(getString(R.string.error_msg_not_network_connection));
                    else
                        txtMessage.setText(getString(R.string.error));
                }
            } else {
                recyclerView.showContent();
            }
        }
    }

    private void handleLoadMoreWork(@Nullable List<WorkInfo> works) {
        if (works == null || works.isEmpty())
            return;

        // The bar shows while the first load-more job is unfinished and hides once it reaches any
        // finished state, whether it succeeded or failed.
        WorkInfo work = works.get(0);
        boolean isFinished = work.getState().isFinished();
        if (!isFinished)
            showLoadMore();
        else
            hideLoadMore();
    }

    /**
     * Any exception from the adapter lookup, such as an out-of-range position or a null adapter,
     * yields null, and both click handlers then do nothing.
     */
    public final FilterOption getPost(final int position) {
        FilterOption post;
        try {
            post = adapter.getItem(position);
        } catch (Exception e) {
            post = null;
        }
        return post;
    }

    // -----------------------------
    // Open detail
    // -----------------------------
    public final Bundle toBundle(FilterOption post) {
        // Flattens a post into the extras read by openDetail and the detail screens. label becomes
        // post_id and weight becomes module_id. The int flags isWeb and isIframe become booleans
        // that are true only when the value equals 1, so 2 maps to false.
        Bundle b = new Bundle();
        b.putString("post_id", post.label);
        b.putInt("module_id", post.weight);
        b.putString("title", post.title);
        b.putString("date", post.date);
        b.putLong("date_millis", post.dateMillis);
        b.putString("content", post.content);
        b.putString("format", post.format);
        b.putString("posta", post.posta);
        b.putString("thumb", post.thumb);
        b.putString("thumbFull", post.thumbFull);
        b.putString("videoUrl", post.videoUrl);
        b.putString("x_stream_data", post.xStreamData);
        b.putString("b_url", post.bUrl);
        b.putString("b_categories", post.bCategories);
        b.putString("b_tags", post.bTags);
        b.putBoolean("is_web", post.isWeb == 1);
        b.putBoolean("is_iframe", post.isIframe == 1);
        return b;
    }

    /**
     * A video post goes to the Youtube activity when is_web or is_iframe is set and
     * AppUtils.isYoutubeUrl accepts videoUrl. It goes to the Web activity when either flag is set
     * otherwise, and to the Exo activity when neither is. Any other format, compared
     * case-insensitively, goes to PostDetailActivity. The bundle rides on the intent as i_bundle
     * and is also passed to launchClassWithGate.
     */
    public final void openDetail(Bundle bundle) {
        final Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        // video
        if (bundle.getString("format").equalsIgnoreCase("video")) {
            if (bundle.getBoolean("is_web") || bundle.getBoolean("is_iframe")) {
                if (AppUtils.isYoutubeUrl(bundle.getString("videoUrl")))
                    launchClassWithGate(intent, MuvPostDetailYoutubeActivity.class, bundle);
                else
                    launchClassWithGate(intent, MuvPostDetailWebActivity.class, bundle);
            } else {
                launchClassWithGate(intent, MuvPostDetailExoActivity.class, bundle);
            }
        } else {
            // any post
            launchClassWithGate(intent, PostDetailActivity.class, bundle);
        }
        // Clearing it here keeps a later interstitial close from reopening the same post.
        pendingBundle = null;
    }

    // ---------------------------
    // -- Swipe Layout Methods --
    // ---------------------------
    private void startRefreshing() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    private void stopRefreshing() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        refreshModule();
    }

    /**
     * Shared by swipe, the retry button and the refresh menu. It resets this module's stored
     * paging state in AppPreferences to the first page, then asks the view model to mark posts
     * read and enqueue a fresh fetch. It does nothing before onViewCreated has made the view
     * model, or when there are no arguments.
     */
    public final void refreshModule() {
        if (viewModel != null && moduleArgs != null) {
            int modId = moduleArgs.getInt("module_id");
            AppPreferences.setBloggerMuvNextPageTokenAt(requireContext(), modId, "");
            AppPreferences.setWpMuvPageNumberAt(requireContext(), modId, 1);
            viewModel.markPostReadAsync(modId);
            viewModel.enqueuePostIfNeeded(moduleArgs);
        }
    }

    /**
     * Skipped when the spinner already shows; the 150 ms delay is counted before the next
     * animation frame.
     */
    public final void scheduleStartRefresh() {
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            long delay = 150;
            swipeRefresh.postOnAnimationDelayed(this::startRefreshing, delay);
        }
    }

    /**
     * Posted even when the spinner is not showing, so a start still pending from
     * scheduleStartRefresh is undone.
     */
    public final void scheduleStopRefresh() {
        if (swipeRefresh != null) {
            long delay = 250;
            swipeRefresh.postOnAnimationDelayed(this::stopRefreshing, delay);
        }
    }

    /**
     * The scroll listener checks this so load-more never starts during a refresh.
     */
    public final boolean isRefreshing() {
        return (swipeRefresh != null && swipeRefresh.isRefreshing());
    }

    // ---------------------------
    // -- Load More UI --
    // ---------------------------
    public final void showLoadMore() {
        if (loadMoreBar != null)
            loadMoreBar.setVisibility(View.VISIBLE);
    }

    public final void hideLoadMore() {
        if (loadMoreBar != null)
            loadMoreBar.setVisibility(View.GONE);
    }

    public final boolean isLoadMoreVisible() {
        return (loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE);
    }

    // ---------------------------
    // -- Recycler & lifecycle --
    // ---------------------------
    public final void scrollToTop() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * Needs recyclerView, emptyView and errorView already bound by onCreateView; the grid view
     * switches between them through showContent and showError.
     */
    public final void setupRecycler(RecyclerView.Adapter adapter) {
        // item animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // adapter
        recyclerView.setAdapter(adapter);
        // empty & error
        recyclerView.setEmptyView(emptyView);
        recyclerView.setErrorView(errorView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With no arguments, moduleArgs stays null, and refreshModule and the scroll listener both
        // check for that.
        if (getArguments() != null) {
            moduleArgs = getArguments();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every widget and creates the adapter here, so onViewCreated can attach the adapter
        // and wire scrolling on fully bound views.
        View view = inflater.inflate(R.layout.fragment_muv_grid, container, false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout_muv);
        recyclerView = view.findViewById(R.id.muv_grid);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);
        // empty & errors
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_view);
        Button retryBtn = view.findViewById(R.id.retry_btn);
        // Retry on the error view runs the same path as swipe-to-refresh.
        retryBtn.setOnClickListener(this::onRetryClick);

        ImageView emptyImg = view.findViewById(R.id.empty_icon);
        if (null != emptyImg) {
            emptyImg.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_muv_outline_96dp));
        }

        // colors
        swipeRefresh.setColorSchemeResources(AppUtils.getSwipeColor(requireContext(), true));
        swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColor(requireContext(), false));
        swipeRefresh.setOnRefreshListener(this);

        // init adapter
        adapter = new VideoGridAdapter(requireContext(), this);

        return view;
    }

    private void onRetryClick(View v) {
        refreshModule();
    }

    @Override
    public void onDestroyView() {
        // unregister listener
        AppPreferences.unregisterPrefsListener(requireContext(), prefsListener);
        // The preference listener stays registered from onResume until the view is destroyed, so
        // it can fire while the fragment is paused; onPrefChanged guards on attachment.
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title toggle and refresh act at once, with no interstitial gate. Any other item is
        // stored and then either waits for the ad to close or is handled now, and super still
        // receives it.
        if (item.getItemId() == R.id.menu_toggle_title) {
            AppPreferences.setShowMuvTitle(requireContext(), !item.isChecked());
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            refreshModule();
            return true;
        }

        pendingMenuItem = item;
        // The host activity must be MyMainActivity, or this cast throws.
        if (((MyMainActivity) requireActivity()).isInterstitialReady())
            ((MyMainActivity) requireActivity()).showInterstitial();
        else
            handleMenuItem(pendingMenuItem);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Ends the refresh spinner shortly after the fragment pauses.
        super.onPause();
        // stop refresh
        scheduleStopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // set listener
        AppPreferences.registerPrefsListener(requireContext(), prefsListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the module arguments and the layout manager's scroll state under the keys read
        // back in onViewStateRestored.
        outState.putBundle("key_bundle", moduleArgs);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(adapter);

        // load more
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when the grid has come to rest at its bottom edge, no refresh is
                // running and the bar is not already showing.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !isRefreshing() && !isLoadMoreVisible()) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        int itemCount = adapter.getItemCount();
                        // The threshold is the larger of 15 and the configured posts per page.
                        // With postPerPage 20, a grid of 18 items never asks for more, while 20
                        // items does; without a config, 15 items are enough.
                        int lowerRange = 15;
                        AppConfigLite config = AppUtils.getAppConfigLite(requireContext());
                        if (config != null)
                            lowerRange = Math.max(config.postPerPage, lowerRange);
                        if (itemCount >= lowerRange
                                && viewModel != null && moduleArgs != null) {
                            if (NetworkUtils.isConnected(requireContext())) {
                                // When offline, a short toast replaces the enqueue.
                                viewModel.enqueuePostIfNew(moduleArgs);
                            } else {
                                String msg = getString(R.string.error_msg_not_network_connection);
                                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // view model
        viewModel = new ViewModelProvider(this).get(MuvPostViewModel.class);
        // The view model is scoped to this fragment, so each grid page has its own. It loads with
        // moduleArgs from onCreate, because onViewStateRestored runs only after this method.
        viewModel.loadPost(moduleArgs);
        observeData(viewModel);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the arguments after onViewCreated has already used them; restoring the
            // layout works here because the adapter is already attached.
            moduleArgs = savedInstanceState.getBundle("key_bundle");
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable p = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(p);
            }
        }
    }

    /**
     * Search, favorites and recently watched open their list screens with no transition animation.
     * The request item builds a subject of the request and title strings, appends a country code
     * such as US as [us] only when one is known, and emails the remote-config contact. Any other
     * id just clears the pending item.
     */
    public final void handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MuvPostListSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MuvPostListSavedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.action_recent_watched) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MuvPostListRecentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            requireActivity().startActivity(intent);
        } else if (item.getItemId() == R.id.menu_request) {
            String subject = String.format("%s — [%s]", getString(R.string.request), getString(R.string.title_muv));
            // append the country code to the subject when known
            final String country = AppUtils.getCountryCode(requireContext());
            if (!TextUtils.isEmpty(country))
                subject = String.format("%s [%s]", subject, country.toLowerCase(Locale.US));
            final String email = AppRemoteConfig.getContactEmailMuv();
            AppUtils.sendEmail(requireActivity(), subject, null, email);
        }
        pendingMenuItem = null;
    }


    /**
     * Stores the tapped post as pendingBundle before deciding, so the interstitial close handler
     * can open it later; with no ad ready, it opens at once.
     */
    @Override
    public void onItemClick(int x) {
        final FilterOption post = getPost(x);
        if (null == post) {
            return;
        }

        pendingBundle = toBundle(post);
        final MyMainActivity activity = ((MyMainActivity) requireActivity());
        if (activity.isInterstitialReady())
            activity.showInterstitial();
        else
            openDetail(pendingBundle);
    }

    /**
     * A long press shows PostFavoriteFragment for the same post bundle, attached to the child
     * fragment manager so it lives with this fragment; no interstitial gate applies.
     */
    @Override
    public void onItemContextMenu(int x) {
        final FilterOption post = getPost(x);
        if (null == post) {
            return;
        }

        final Bundle bundle = toBundle(post);
        final PostFavoriteFragment sheet = PostFavoriteFragment.newInstance(bundle);
        sheet.show(getChildFragmentManager(), sheet.getTag());
    }
}
