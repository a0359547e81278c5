/*
 * Runs a video post search screen. Keywords submitted in an options-menu SearchView go to
 * performSearch, which resets the stored paging values, calls refreshSearch on the view model,
 * enqueues a search work request and records the keywords in search history. Results arrive as a
 * PagedList that is handed to the adapter, while two WorkManager work-info streams drive the
 * refresh spinner, the load-more bar and the empty or error view. Scrolling to the bottom while
 * neither spinner shows enqueues another worker run. The query is kept through focus changes, menu
 * preparation and saved state so it can be put back into the search view and run again.
 */
package app.ui.modules.video.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.video.VideoPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;

import app.core.SearchHistory;
import app.cache.feed.view.ViewBase;
import app.model.config.v2.VideoModuleConfig;
import app.ui.video.post.SimplePostAdapter;
import app.ui.fragments.GatedFragment;
import app.video.viewmodel.SearchVideoViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoPostSearchFragment extends GatedFragment implements SimplePostAdapter.SimplePostClickListener {

    /**
     * Views
     */
    public RecyclerEmptyErrorView resultsView;
    /**
     * Visible while the first WorkInfo of the refresh stream is unfinished; the scroll listener
     * will not request more items while it shows.
     */
    public ProgressBar refreshProgress;
    /**
     * Visible while the load-more work is unfinished; it is also hidden in onPause.
     */
    public ProgressBar loadMoreProgress;
    /**
     * Holds msg_1, msg_2 and retrySearchButton, which onRefreshResult fills in after a failed or
     * empty search.
     */
    public View emptyView;
    public SearchView searchView;

    /**
     * Logic
     */
    public SimplePostAdapter adapter;
    public SearchVideoViewModel viewModel;

    /**
     * Last known query text. It is set by performSearch, by focus changes and by state restore,
     * saved under "search_query", and replayed by restoreQuery.
     */
    public String query;

    public final void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Any exception from adapter.getItem is swallowed and null is returned, so both item callbacks
     * must check for null before using the post.
     */
    public final ViewBase getPost(int index) {
        ViewBase post = null;
        try {
            post = adapter.getItem(index);
        } catch (Exception ignored) {
        }
        return post;
    }

    /**
     * Copies the post into the bundle keys read by the detail screens and the favorite dialog;
     * "post_id" takes viewMode. The integer flags become booleans that are true only for exactly
     * 1, so isWeb 2 gives is_web false.
     */
    public final Bundle buildArgs(ViewBase post) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post.viewMode);
        bundle.putString("title", post.title);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("posta", post.postA);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("videoUrl", post.videoUrl);
        bundle.putString("x_stream_data", post.streamData);
        bundle.putString("b_url", post.bUrl);
        bundle.putString("b_categories", post.bCategories);
        bundle.putString("b_tags", post.bTags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIframe == 1);
        return bundle;
    }

    /**
     * Null-safe, so it returns false before onCreateView has looked up the bar.
     */
    public final boolean isLoadMoreVisible() {
        return loadMoreProgress != null && loadMoreProgress.getVisibility() == View.VISIBLE;
    }

    public final boolean isRefreshVisible() {
        return refreshProgress != null && refreshProgress.getVisibility() == View.VISIBLE;
    }

    public final void hideLoadMore() {
        if (loadMoreProgress != null) loadMoreProgress.setVisibility(View.GONE);
    }

    public final void showLoadMore() {
        if (loadMoreProgress != null) loadMoreProgress.setVisibility(View.VISIBLE);
    }

    public final void hideRefresh() {
        if (refreshProgress != null) refreshProgress.setVisibility(View.GONE);
    }

    public final void showRefresh() {
        if (refreshProgress != null) refreshProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Submitting with true fires onQueryTextSubmit, so this runs a full performSearch. It does
     * nothing while the query is empty or before onPrepareOptionsMenu has created the search view.
     */
    public final void restoreQuery() {
        if (!TextUtils.isEmpty(query) && searchView != null) {
            searchView.setQuery(query, true);
        }
    }

    /**
     * Null or empty keywords are ignored and leave the current results and state untouched.
     */
    public final void performSearch(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {

            // save state
            this.query = keywords;

            //Reset the values
            AppPreferences.setBloggerVideoNextPageTokenSearch(requireContext(), "");
            // Both paging values are reset before any work is enqueued, so they hold their initial
            // values when the new search starts.
            AppPreferences.setWpVideoPageNumberSearch(requireContext(), 1);

            //Hide Empty View
            emptyView.setVisibility(View.GONE);

            // refreshSearch is called before searchQuery is replaced with the new keywords and
            // before the worker is enqueued.
            viewModel.refreshSearch();

            // save new query
            viewModel.searchQuery = keywords;

            // enqueue work
            viewModel.enqueueSearchWorkerOnce(keywords);

            //Save Keywords
            SearchHistory.save(requireContext(), keywords);
        }
    }

    /**
     * Uses a vertical linear list, so "cannot scroll down" in the scroll listener means the last
     * item is on screen.
     */
    public final void setupRecycler(RecyclerView.Adapter<?> adapter) {
        resultsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resultsView.setItemAnimator(new DefaultItemAnimator());
        resultsView.setVerticalScrollBarEnabled(true);
        resultsView.setAdapter(adapter);
    }

    /**
     * Re-submits the saved query through restoreQuery; with an empty query the button does
     * nothing.
     */
    private void onRetryClick(View view) {
        restoreQuery();
    }

    /**
     * Copies the field's text into query on every focus change, so typed but unsubmitted text is
     * kept and later saved or restored.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {

        // retrieve query
        try {
            query = searchView.getQuery().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // hide empty
        emptyView.setVisibility(View.GONE);

        // refreshSearch runs only when the field gains focus, not when it loses it.
        if (hasFocus) viewModel.refreshSearch();
    }

    /**
     * Chooses the detail screen in this order. A non-video format opens PostDetailActivity. A
     * video with the web or iframe flag opens the YouTube screen for YouTube links and the web
     * screen otherwise. Any other video opens the Exo player. For example, format "Video" with
     * isIframe 1 and a YouTube URL opens VideoPostDetailYoutubeActivity, because the format is
     * compared ignoring case.
     */
    @Override
    public void onItemClick(int index) {
        ViewBase post = getPost(index);
        if (post == null) return;
        Bundle bundle = buildArgs(post);
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_go_home", this.goHome);
        if (post.format.equalsIgnoreCase("video")) {
            if (post.isWeb == 1 || post.isIframe == 1) {
                if (AppUtils.isYoutubeLink(post.videoUrl)) {
                    launchActivity(intent, VideoPostDetailYoutubeActivity.class, bundle);
                } else {
                    launchActivity(intent, VideoPostDetailWebActivity.class, bundle);
                }
            } else {
                launchActivity(intent, VideoPostDetailExoActivity.class, bundle);
            }
        } else {
            launchActivity(intent, PostDetailActivity.class, bundle);
        }


    }

    /**
     * Opens the FavoriteFragment dialog in the child fragment manager with the same bundle a click
     * would pass to a detail screen.
     */
    @Override
    public void onItemContextMenu(int index) {
        ViewBase item = getPost(index);

        if (item == null) return;

        Bundle args = buildArgs(item);

        FavoriteFragment favoriteFragment = FavoriteFragment.newInstance(args);
        favoriteFragment.show(
                getChildFragmentManager(),
                favoriteFragment.getTag()
        );
    }

    /**
     * Null lists are skipped, and the list is only submitted once onCreateView has created the
     * adapter.
     */
    private void onItemsChanged(PagedList entries) {
        if (entries == null) return;

        if (adapter != null)
            adapter.submitList(entries);
    }

    /**
     * Only the first WorkInfo is read. While it is unfinished, the empty view is hidden and the
     * spinner shown. Once it has finished, the spinner is hidden and the empty view is shown only
     * when an output flag is set. A failure takes precedence over no results, so when both flags
     * are true the error text and retry button are shown. A successful run with results leaves the
     * empty view as it was.
     */
    private void onRefreshResult(List infos) {
        if (infos == null || infos.isEmpty()) return;

        WorkInfo workInfo = (WorkInfo) infos.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data output = workInfo.getOutputData();
        boolean isNoResults = output.getBoolean("no_results_found", false);
        boolean isHasFailed = output.getBoolean("is_has_failed", false);

        if (!finished) {
            emptyView.setVisibility(View.GONE);
            showRefresh();
        } else {
            hideRefresh();

            if (isNoResults || isHasFailed) {
                emptyView.setVisibility(View.VISIBLE);
                TextView msgTextView1 = emptyView.findViewById(R.id.msg_1);
                TextView msgTextView2 = emptyView.findViewById(R.id.msg_2);
                Button btnRetry = emptyView.findViewById(R.id.retrySearchButton);

                if (isHasFailed) {

                    msgTextView2.setVisibility(View.INVISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);

                    // Network state is checked at the time the result arrives, to choose between
                    // the no-connection text and the generic error.
                    if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                        msgTextView1.setText(getString(R.string.error_msg_not_network_connection));
                    } else {
                        msgTextView1.setText(getString(R.string.error));
                    }

                } else {
                    msgTextView1.setText(getString(R.string.search_no_results));
                    msgTextView2.setText(getString(R.string.search_try_different_keywords));
                    msgTextView2.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Only the first WorkInfo decides the load-more bar: shown while unfinished, hidden once
     * finished, whatever the outcome.
     */
    private void onLoadMoreResult(List infos) {
        if (infos == null || infos.isEmpty()) return;

        WorkInfo workInfo = (WorkInfo) infos.get(0);
        boolean finished = workInfo.getState().isFinished();

        if (!finished) {
            showLoadMore();
        } else {
            hideLoadMore();
        }

    }

    /**
     * All three observers use the view lifecycle owner, so they are removed when the view is
     * destroyed and added again when the view is recreated.
     */
    public final void observeViewModel(SearchVideoViewModel viewModel) {

        // paged list
        viewModel.getPagedList().observe(getViewLifecycleOwner(), this::onItemsChanged);

        //Worker -- Query
        viewModel.pruneAndGetWorkInfos("post_search_refresh_work").observe(getViewLifecycleOwner(), this::onRefreshResult);

        //Worker -- Paging and Query
        viewModel.getWorkInfosByTag("post_search_load_more_work").observe(getViewLifecycleOwner(), this::onLoadMoreResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called, which is where
        // the search view is obtained.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created here because onViewCreated passes it straight to setupRecycler.
        View root = inflater.inflate(R.layout.fragment_video_post_search, container, false);

        resultsView = root.findViewById(R.id.rvVideoList);
        refreshProgress = root.findViewById(R.id.progress);
        loadMoreProgress = root.findViewById(R.id.loadMoreBar);
        emptyView = root.findViewById(R.id.result_not_found);

        // retry button
        emptyView.findViewById(R.id.retrySearchButton).setOnClickListener(this::onRetryClick);

        // adapter
        adapter = new SimplePostAdapter(requireContext(), this);

        return root;
    }

    @Override
    public void onDestroy() {

        // Calls refreshSearch as the fragment is destroyed, just as a new search does before
        // enqueuing.
        viewModel.refreshSearch();

        super.onDestroy();
    }

    /**
     * Only the load-more bar is hidden; the refresh spinner keeps whatever state its observer last
     * set.
     */
    @Override
    public void onPause() {
        super.onPause();

        // progress setup
        hideLoadMore();
    }

    /**
     * Expands the search item so the field is open immediately. Collapsing it triggers a back
     * press instead of collapsing, because the listener returns false.
     */
    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem searchAction = menu.findItem(R.id.action_search_view);

        if (searchAction != null) {

            //Expand Search Menu
            searchAction.expandActionView();

            searchAction.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    requireActivity().onBackPressed();
                    return false;
                }
            });

            // The search view exists only from this point on, so restoreQuery and clearSearchFocus
            // do nothing until the menu has been prepared.
            searchView = (SearchView) searchAction.getActionView();

            if (searchView != null) {

                // query hint -> search - video
                searchView.setQueryHint(
                        String.format(
                                "%s - %s",
                                getString(R.string.search),
                                getString(R.string.title_video)
                        )
                );

                // query change action -> search
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    // The text is trimmed before performSearch, so input made only of spaces is
                    // ignored. Focus is cleared even when the search throws. Returning false lets
                    // SearchView also run its default submit handling.
                    @Override
                    public boolean onQueryTextSubmit(String s) {

                        try {
                            // retrieve query text
                            String query = s.trim();

                            // search
                            performSearch(query);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // clear focus
                        clearSearchFocus();

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Typing triggers nothing; a search runs only on submit.
                        return true;
                    }

                });

                // focus change listener, keeps the query and hides the empty view
                searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);

                // restore query string: searched again only when the view model holds no query
                if (TextUtils.isEmpty(viewModel.searchQuery)) {
                    restoreQuery();
                } else if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, false);
                }
            }

        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Saves the query and the layout manager's scroll state, which onViewStateRestored reads back
     * under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // store query
        outState.putString("search_query", query);

        // store recycler state
        if (resultsView != null && resultsView.getLayoutManager() != null)
            outState.putParcelable(
                    "parcelable.recycler.layout",
                    resultsView.getLayoutManager().onSaveInstanceState());
    }

    /**
     * Steps run in order: the recycler gets the adapter from onCreateView, then the
     * fragment-scoped view model is fetched, its paged list is loaded, and the observers are
     * attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // recycler
        setupRecycler(adapter);

        //Scroll Listener
        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only when the list cannot scroll further down and the scroll state is 0,
                // the idle state, so one fling to the end gives at most one request.
                if (!recyclerView.canScrollVertically(1) && newState == 0) {
                    // A visible spinner means work is already running, so no duplicate request is
                    // enqueued.
                    if ((!isRefreshVisible() && (!isLoadMoreVisible()))) {
                        if (recyclerView.getAdapter() != null) {
                            int currentItems = recyclerView.getAdapter().getItemCount();

                            // The threshold is the configured postPerPage with a floor of 15, and
                            // 15 when there is no config. For example, a config of 10 gives 15,
                            // and a config of 20 gives 20.
                            int postPerPage = 15;
                            VideoModuleConfig config = AppUtils.getVideoModuleConfig(requireContext());

                            if (config != null)
                                postPerPage = config.postPerPage;
                            if (postPerPage < 15) {
                                postPerPage = 15;
                            }

                            // With a threshold of 20, a list of 20 or more items asks for more and
                            // a list of 12 does not. Offline, only a toast is shown.
                            if ((currentItems >= postPerPage) && (viewModel != null)) {
                                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                                    // Uses enqueueSearchWorker with the view model's stored query,
                                    // not the once-only variant that performSearch uses.
                                    viewModel.enqueueSearchWorker(viewModel.searchQuery);
                                } else {
                                    String message = getString(R.string.error_msg_not_network_connection);
                                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    }

                }
            }
        });

        // view model
        viewModel = new ViewModelProvider(this).get(SearchVideoViewModel.class);

        viewModel.loadPagedList();

        // observables
        observeViewModel(viewModel);
    }

    /**
     * Runs after onViewCreated, so the layout manager is already set and can take the saved scroll
     * state. A missing key restores the query as an empty string.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {

            // restore state
            query = savedInstanceState.getString("search_query", "");

            // restore recycler
            if (resultsView != null && resultsView.getLayoutManager() != null) {
                Parcelable parcelable = savedInstanceState.getParcelable("parcelable.recycler.layout");
                resultsView.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }
    }

    /**
     * The name onItemClick uses for GatedFragment.launchClassWithGate.
     */
    public void launchActivity(Intent intent, Class<?> klass, Bundle data) {
        // Passes the intent, target class and bundle unchanged to the gated launcher.
        launchClassWithGate(intent, klass, data);
    }
}
