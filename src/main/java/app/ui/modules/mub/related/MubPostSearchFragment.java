/*
 * Drives a post search screen: a toolbar SearchView submits a query, and the query is handed to
 * the view model as a queued search, after the stored paging positions are reset and the query is
 * saved to search history. Three view-model streams are observed. The paged results feed a grid
 * adapter. The refresh work's WorkInfo drives the spinner and the empty/error panel. The load-more
 * work's WorkInfo drives the bottom bar. Reaching the bottom of the grid queues a further page.
 * The grid's clicks either open a detail activity or show PostDetailFragment as a sheet; both use
 * the same argument bundle. The adapter is created in onCreateView and the view model in
 * onViewCreated, and the later menu, focus and destroy callbacks use both.
 */
package app.ui.modules.mub.related;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.AutoFitGridRecyclerView;

import app.core.SearchHistory;
import app.cache.feed.sort.SortBase;
import app.model.config.v1.AppConfig;
import app.ui.feed.post.PostGridAdapter;
import app.ui.fragments.GatedFragment;
import app.ui.mub.post.MubPostSearchViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This fragment handles both kinds of adapter click, because onCreateView passes it to
 * PostGridAdapter as the listener.
 */
public class MubPostSearchFragment
        extends GatedFragment
        implements PostGridAdapter.IClickListener {

    /**
     * This is assigned in onViewCreated. onSearchFocusChanged, search, onDestroy and
     * onPrepareOptionsMenu use it without a null check, so they depend on the view having been
     * created first.
     */
    public MubPostSearchViewModel viewModel;

    public AutoFitGridRecyclerView recyclerView;
    public PostGridAdapter adapter;
    public SearchView searchView;
    public ProgressBar progressBar, loadMoreBar;
    public View emptyView;

    /**
     * Holds the last submitted or restored query. It is saved under "search_query", replayed by
     * restoreQuery, and replaced by the SearchView text whenever the view's focus changes.
     */
    public String query;

    public MubPostSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Resubmits the stored query through the SearchView. That fires onQueryTextSubmit, so the
     * whole search path runs again.
     */
    private void onRetryClicked(View v) {
        restoreQuery();
    }

    /**
     * Keeps query in step with the typed text, so a later retry or restore uses it. It hides the
     * empty panel, and calls refreshIndex only when focus is gained.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        try {
            query = searchView.getQuery().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        emptyView.setVisibility(View.GONE);

        if (hasFocus) {
            viewModel.refreshIndex();
        }
    }

    /**
     * Null lists are ignored. Each new PagedList replaces the previous one in the adapter.
     */
    private void onSearchItemsChanged(PagedList<SortBase> list) {
        if (list == null) {return;}
        if (adapter != null) {
            adapter.submitList(list);
        }
    }

    /**
     * Only the first WorkInfo is read. While it is unfinished, the panel is hidden and the spinner
     * is shown. Once it is finished, the spinner is hidden and the output flags pick the panel: a
     * failure shows an error line and the retry button, and no-results shows two hint lines and
     * hides the button. When both flags are false the panel stays as it is.
     */
    private void onRefreshResult(List<WorkInfo> workInfos) {
        if (workInfos != null && !workInfos.isEmpty()) {
            final WorkInfo workItem = workInfos.get(0);
            final boolean isFinished = workItem.getState().isFinished();
            final Data items = workItem.getOutputData();
            final boolean isNoResult = items.getBoolean("no_results_found", false);
            final boolean isFailed = items.getBoolean("is_has_failed", false);

            if (!isFinished) {
                emptyView.setVisibility(View.GONE);
                showProgressBar();
                return;
            }

            hideProgressBar();

            if (isNoResult || isFailed) {
                emptyView.setVisibility(View.VISIBLE);

                final TextView msg1 = emptyView.findViewById(R.id.msg_1);
                TextView msg2 = emptyView.findViewById(R.id.msg_2);
                Button button = emptyView.findViewById(R.id.retrySearchButton);

                if (isFailed) {
                    // INVISIBLE rather than GONE keeps the second line's space in the layout while
                    // it is blank.
                    msg2.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.VISIBLE);

                    // If no network is available, the failure is reported as a connection error;
                    // otherwise the generic error text is shown.
                    if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                        msg1.setText(getString(R.string.error_msg_not_network_connection));
                    } else {
                        msg1.setText(getString(R.string.error));
                    }

                } else {
                    msg1.setText(getString(R.string.search_no_results));
                    msg2.setText(getString(R.string.search_try_different_keywords));
                    msg2.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The bottom bar follows the first load-more WorkInfo. It shows while that work runs and hides
     * once the work reaches any finished state (succeeded, failed or cancelled).
     */
    private void onLoadMoreResult(List<WorkInfo> workInfos) {
        if (workInfos != null && !workInfos.isEmpty()) {
            final WorkInfo workItem = workInfos.get(0);
            final boolean isFinished = workItem.getState().isFinished();

            if (!isFinished) {
                showLoadMoreBar();
                return;
            }

            hideLoadMoreBar();
        }
    }

    public final void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Returns null instead of throwing when the adapter lookup fails. Both click handlers stop on
     * null.
     */
    @Nullable
    public final SortBase getPost(int position) {
        SortBase media = null;

        try {
            media = adapter.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return media;
    }

    /**
     * Writes the post into the bundle keys that PostDetailFragment.FavoriteToggler reads back when
     * saving a favourite. The int flags isWeb and isIframe become booleans that are true only for
     * the value 1.
     */
    public final Bundle buildPostArgs(SortBase media) {
        final Bundle bundle = new Bundle();
        bundle.putString("post_id", media.sortKey);
        bundle.putString("title", media.title);
        bundle.putString("date", media.date);
        bundle.putLong("date_millis", media.dateMillis);
        bundle.putString("content", media.content);
        bundle.putString("format", media.format);
        bundle.putString("posta", media.postA);
        bundle.putString("thumb", media.thumb);
        bundle.putString("thumbFull", media.thumbFull);
        bundle.putString("videoUrl", media.videoUrl);
        bundle.putString("x_stream_data", media.streamData);
        bundle.putString("b_url", media.bUrl);
        bundle.putString("b_categories", media.bCategories);
        bundle.putString("b_tags", media.bTags);
        bundle.putBoolean("is_web", media.isWeb == 1);
        bundle.putBoolean("is_iframe", media.isIframe == 1);
        return bundle;
    }

    /**
     * The scroll listener checks this and isProgressBarVisible, so no page is queued while a
     * refresh or load-more is showing.
     */
    public final boolean isLoadMoreBarVisible() {
        return loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
    }

    public final boolean isProgressBarVisible() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The show and hide helpers do nothing while the bars are still null, that is, before
     * onCreateView assigns them.
     */
    public final void hideLoadMoreBar() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.GONE);
        }
    }

    public final void showLoadMoreBar() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing submit=true makes the SearchView call onQueryTextSubmit, so this runs search()
     * rather than only filling in the text. An empty query does nothing.
     */
    public final void restoreQuery() {
        if (!TextUtils.isEmpty(query)) {
            if (searchView != null) {
                searchView.setQuery(query, true);
            }
        }
    }

    /**
     * Empty input is ignored. The Blogger page token is reset to empty and the WP page number to
     * 1, so the new query starts from its first page. The view model is then refreshed and given
     * the query before the search is queued, and finally the query is stored in search history.
     */
    public final void search(String query) {
        if (!TextUtils.isEmpty(query)) {
            this.query = query;

            AppPreferences.setBloggerMubNextPageTokenSearch(requireContext(), ""); // reset
            AppPreferences.setWpMubPageNumberSearch(requireContext(), 1); // reset

            emptyView.setVisibility(View.GONE);

            viewModel.refreshIndex();
            viewModel.query = query;
            viewModel.enqueueSearchNow(query);

            SearchHistory.saveQuery(requireContext(), query);
        }
    }

    public final void setupRecyclerView(RecyclerView.Adapter adapter) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.setAdapter(adapter);
    }

    /**
     * A "video" format (any case) with isWeb or isIframe equal to 1 opens the YouTube activity for
     * a YouTube URL, and the web activity otherwise. A video with neither flag opens the ExoPlayer
     * activity, and any other format opens PostDetailActivity. For example, a video with isIframe
     * 1 and a non-YouTube URL goes to MubPostDetailWebActivity. The bundle goes both nested under
     * "i_bundle" and directly to launchClassWithGate.
     */
    @Override
    public void onItemClick(int position) {
        SortBase post = getPost(position);

        if (post == null) {return;}

        final Bundle args = buildPostArgs(post);

        Intent extra = new Intent();
        extra.putExtra("i_bundle", args);
        extra.putExtra("is_go_home", goHome);

        if (post.format.equalsIgnoreCase("video")) {
            if (post.isWeb == 1 || post.isIframe == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    launchClassWithGate(extra, MubPostDetailYoutubeActivity.class, args);
                } else {
                    launchClassWithGate(extra, MubPostDetailWebActivity.class, args);
                }
            } else {
                launchClassWithGate(extra, MubPostDetailExoActivity.class, args);
            }
        } else {
            launchClassWithGate(extra, PostDetailActivity.class, args);
        }
    }

    /**
     * All three observers are bound to the view lifecycle. They stop when the view is destroyed
     * and are attached again on the next onViewCreated.
     */
    public final void observeViewModel(@NonNull MubPostSearchViewModel viewModel) {
        viewModel
                .getResults()
                .observe(
                        getViewLifecycleOwner(), this::onSearchItemsChanged
                );

        viewModel
                .pruneAndGetWorkInfos("mub_post_search_refresh_work")
                .observe(
                        getViewLifecycleOwner(),this::onRefreshResult
                );

        viewModel
                .getWorkInfosByTag("mub_post_search_load_more_work")
                .observe(
                        getViewLifecycleOwner(), this::onLoadMoreResult
                );
    }

    /**
     * Shows the post as a sheet in this fragment's child manager instead of launching an activity.
     */
    @Override
    public void onPostClick(int position) {
        SortBase post = getPost(position);

        if (post == null) {return;}

        final PostDetailFragment fragment = PostDetailFragment
                .newInstance(buildPostArgs(post));

        fragment.showSheet(getChildFragmentManager(), fragment.getTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, neither options-menu callback runs, and the SearchView is never wired
        // up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the adapter here, with this fragment as its click listener, so that onViewCreated can
     * attach it to the grid.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mub_post_search, container, false);
        recyclerView = view.findViewById(R.id.rvMubList);

        progressBar = view.findViewById(R.id.progress);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);

        emptyView = view.findViewById(R.id.result_not_found);
        Button button = emptyView.findViewById(R.id.retrySearchButton);
        button.setOnClickListener(this::onRetryClicked);

        adapter = new PostGridAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onDestroy() {
        viewModel.refreshIndex();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the bottom bar when the screen pauses. The load-more observer shows it again on
        // its next update if the work is still unfinished.
        hideLoadMoreBar();
    }

    /**
     * Expands the search item at once. A collapse, such as from its back arrow, is turned into a
     * back press and the collapse itself is suppressed, so the user leaves the screen instead of
     * seeing a collapsed search box.
     */
    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_search_view);

        if (item != null) {
            item.expandActionView();
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true; // return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    requireActivity().onBackPressed();
                    return false; // return false to suppress collapsing the action view
                }
            });

            searchView = (SearchView) item.getActionView();

            if (searchView != null) {
                String searchTitle = getString(R.string.search);
                String title = getString(R.string.title_mub);
                // The hint is the search string and the module title string, joined by " - ".
                searchView.setQueryHint(String.format("%s - %s", searchTitle, title));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        try {
                            search(query.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        clearSearchFocus();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Typing is consumed without effect, so searches happen only on submit.
                        return true;
                    }
                });
                searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);
                // Must come after the submit listener is set. A restored query reruns the search
                // only when the view model holds no query; otherwise the text is only shown.
                if (TextUtils.isEmpty(viewModel.query)) {
                    restoreQuery();
                } else if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, false);
                }
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(adapter);

        // When scrolling stops and the grid cannot move further down, a page is queued if neither
        // bar shows and the adapter holds at least minCount items. minCount is 15, unless the
        // config's postPerPage is 15 or more. With postPerPage 20, 18 items queue nothing and 20
        // items queue a page. With no network, a toast is shown instead.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isProgressBarVisible() && !isLoadMoreBarVisible()
                            && recyclerView.getAdapter() != null) {

                        int count = recyclerView.getAdapter().getItemCount();

                        int minCount = 15;

                        final AppConfig config = AppUtils
                                .getAppConfig(requireContext());

                        if (config != null) {
                            final int perPage = config.postPerPage;
                            if (perPage >= 15) {
                                minCount = perPage;
                            }
                        }

                        if (count >= minCount) {
                            if (viewModel != null) {
                                final boolean net = NetworkUtils
                                        .isNetworkAvailable(requireContext());

                                if (net) {
                                    // The next page is requested for the view model's own query,
                                    // not this fragment's query field.
                                    viewModel.enqueueSearch(
                                            viewModel.query
                                    );
                                } else {
                                    final String msg = getString(
                                            R.string.error_msg_not_network_connection
                                    );

                                    Toast.makeText(
                                            requireContext(), msg,
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }
                        }
                    }
                }
            }
        });

        // The ViewModel is scoped to this fragment, so the same instance comes back after a
        // configuration change. Results start loading before the observers are attached.
        viewModel = new ViewModelProvider(this).get(MubPostSearchViewModel.class);
        viewModel.loadSearchResults();
        observeViewModel(viewModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores query so that onPrepareOptionsMenu can show or rerun it. The saved scroll
        // position is handed to the layout manager, which is already attached by this point.
        if (savedInstanceState != null) {
            // savedInstanceState is not null when the fragment is re-created
            this.query = savedInstanceState.getString("search_query", "");
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable listState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the two keys that onViewStateRestored reads back: the query, and the layout
        // manager's scroll state when a manager exists.
        super.onSaveInstanceState(outState);
        // When config change happens, save current query to bundle
        outState.putString("search_query", query);

        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable(
                    "parcelable.recycler.layout",
                    recyclerView.getLayoutManager().onSaveInstanceState()
            );
        }
    }

}
