/*
 * Runs a video search screen: a submitted text becomes the query, the stored page token and
 * searching flag are reset, and the view model enqueues search work. Three observers then drive
 * the screen. The paged list feeds the adapter, the state of the first-page work switches between
 * the spinner and the empty or error view, and the state of the next-page work shows or hides the
 * bottom bar. A scroll listener asks for the next page when the list rests at its end. The query
 * and the list position are saved in the instance state and put back into the view model on
 * restore.
 */
package com.caldatec.app.ui.fragments.videolist;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;

import com.caldatec.app.R;
import com.caldatec.app.service.modules.youtube.YoutubeSearchWorker;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;

import app.cache.feed.item.FeedItemHeader;
import app.core.SearchHistory;
import app.ui.fragments.ShareBottomSheet;
import app.ui.list.TitleCursorAdapter;
import app.ui.list.YoutubeFeedAdapter;
import app.ui.youtube.viewmodel.YoutubeViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * YouTube search: the videos found for the submitted words (youtube_search, through
 * YoutubeViewModel and YoutubeSearchWorker), paged on at the end of the list. The search field
 * suggests the user's earlier searches. A tap plays the video in the full-screen player.
 */
public class YoutubeSearchFragment extends Fragment implements YoutubeFeedAdapter.YoutubeFeedListener {
    /**
     * The simple class name, passed as the last argument when a played video is added to
     * SearchHistory.
     */
    public static final String TAG = YoutubeSearchFragment.class.getSimpleName();

    /**
     * Views
     */
    public RecyclerEmptyErrorView resultsView;
    /**
     * Its visibility is the only record that a first-page search is running; isRefreshVisible
     * reads it.
     */
    public ProgressBar refreshProgress;
    /**
     * Visible while a next page is loading; the scroll listener reads it through isLoadMoreVisible
     * so it does not enqueue a second request.
     */
    public ProgressBar loadMoreProgress;
    /**
     * Holds msg_1, msg_2 and the retry button that onRefreshResult fills in.
     */
    public View emptyView;
    /**
     * Null until onPrepareOptionsMenu binds the menu's action view, so every use checks it first.
     */
    public SearchView searchView;

    /**
     * Logic
     */
    public YoutubeFeedAdapter adapter;
    /**
     * Filled by showSuggestions and read back by position in onSuggestionClick, so both see the
     * same list.
     */
    public TitleCursorAdapter suggestionsAdapter;
    /**
     * Null until onViewCreated; the scroll listener and onViewStateRestored check for that.
     */
    public YoutubeViewModel viewModel;

    /**
     * The last non-empty submitted text, or null before any search; while it is empty,
     * onRefreshResult ignores work states.
     */
    public String query;

    /**
     * Does nothing before onPrepareOptionsMenu has bound searchView.
     */
    public final void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public final boolean isLoadMoreVisible() {
        return loadMoreProgress != null && loadMoreProgress.getVisibility() == View.VISIBLE;
    }

    public final boolean isRefreshVisible() {
        return refreshProgress != null && refreshProgress.getVisibility() == View.VISIBLE;
    }

    public final void performSearch(String keywords) {
        // An empty query does nothing, so the previous query and its results are kept.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // Hiding the empty view keeps an earlier "no results" or error message off the screen
        // while the new search runs.
        this.query = keywords;
        emptyView.setVisibility(View.GONE);

        // A new query starts from its first page: no token, and no search counted as running.
        AppPreferences.setYoutubeNextPageToken(requireContext(), "");
        AppPreferences.setYoutubeSearching(requireContext(), false);

        // The view model's end-of-list callback asks the next page for pageToken: it holds the
        // query.
        viewModel.pageToken = keywords;
        viewModel.enqueueSearchWorkerIfEmpty(keywords);

        // This point is reached only with non-empty text, so no blank query is stored.
        SearchHistory.saveQuery(requireContext(), keywords);
    }

    /**
     * The earlier searches that hold the typed text, newest first.
     */
    public final void showSuggestions(String text) {
        // Text that is only spaces is not empty but trims to "", and contains("") is true for
        // every title, so it lists the whole history. For example, " cats " matches a stored
        // "Funny CATS".
        ArrayList<String> titles = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            String typed = text.trim().toLowerCase(Locale.ROOT);
            for (String title : SearchHistory.getQueries(requireContext())) {
                if (title.toLowerCase(Locale.ROOT).contains(typed)) {
                    titles.add(title);
                }
            }
        }
        // Empty text gives an empty list, which clears the suggestions.
        suggestionsAdapter.setTitles(titles);
    }

    /**
     * Called once from onViewCreated with the adapter built in onCreateView.
     */
    public final void setupRecycler(RecyclerView.Adapter<?> adapter) {
        resultsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resultsView.setItemAnimator(new DefaultItemAnimator());
        resultsView.setVerticalScrollBarEnabled(true);
        resultsView.setAdapter(adapter);
    }

    private void onRetryClick(View view) {
        if (!TextUtils.isEmpty(query) && searchView != null) {
            // Submitting with true goes through onQueryTextSubmit and then performSearch, so a
            // retry resets the page token and enqueues again like a new search.
            searchView.setQuery(query, true);
        }
    }

    @Override
    public void onItemClick(FeedItemHeader item) {
        SearchHistory.add(requireContext(), item.title,
                String.format("https://youtu.be/%s", item.headerText), TAG);
        AppUtils.loadLink(requireActivity(), item.headerText, 0);
    }

    @Override
    public void onItemContextMenu(FeedItemHeader item) {
        final String shareUrl = String.format("https://youtu.be/%s", item.headerText);
        // The same link is passed twice, and the sheet's report button is turned off.
        final Bundle extras = AppUtils.createShareExtras(null,
                item.title, shareUrl, item.thumbUrl,
                shareUrl, getString(R.string.scheme_youtube));
        extras.putBoolean("show_report_button", false);
        ShareBottomSheet bottomSheet = ShareBottomSheet.newInstance(extras);
        // The child fragment manager ties the sheet to this fragment's lifetime.
        bottomSheet.show(getChildFragmentManager(), bottomSheet.getTag());
    }

    private void onItemsChanged(PagedList<FeedItemHeader> entries) {
        if (entries != null && adapter != null) {
            // Null lists are ignored, and so is any list that arrives before onCreateView has
            // built the adapter.
            adapter.submitList(entries);
        }
    }

    /**
     * Each tag holds the latest work only (its unique work replaces the one before), and the
     * outcome is shown only for a search made on this screen.
     */
    private void onRefreshResult(List<WorkInfo> infos) {
        if (infos == null || infos.isEmpty() || TextUtils.isEmpty(query)) {
            return;
        }
        // Only the first WorkInfo is read.
        WorkInfo workInfo = infos.get(0);
        if (!workInfo.getState().isFinished()) {
            emptyView.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.VISIBLE);
            return;
        }
        refreshProgress.setVisibility(View.GONE);

        Data output = workInfo.getOutputData();
        // Both flags default to false, so finished work whose output lacks them counts as success
        // and the list is left as it is.
        boolean isNoResults = output.getBoolean("no_results_found", false);
        boolean isHasFailed = output.getBoolean("is_has_failed", false);
        if (!isNoResults && !isHasFailed) {
            return;
        }

        // A failure shows the retry button instead of the hint.
        emptyView.setVisibility(View.VISIBLE);
        TextView msgTextView1 = emptyView.findViewById(R.id.msg_1);
        TextView msgTextView2 = emptyView.findViewById(R.id.msg_2);
        Button btnRetry = emptyView.findViewById(R.id.retrySearchButton);
        if (isHasFailed) {
            // INVISIBLE rather than GONE keeps msg_2's space, so the layout does not shift.
            msgTextView2.setVisibility(View.INVISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            // The network is checked when the finished state arrives, not when the work failed.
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

    private void onLoadMoreResult(List<WorkInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Any unfinished state (enqueued, running, blocked) shows the bar. Succeeded, failed and
        // cancelled states hide it.
        boolean finished = infos.get(0).getState().isFinished();
        loadMoreProgress.setVisibility(finished ? View.GONE : View.VISIBLE);
    }

    public final void observeViewModel(YoutubeViewModel viewModel) {
        // All three streams are bound to the view's lifecycle, so the observers end with the view
        // and are added again on the next onViewCreated without piling up.
        viewModel.getFeaturedResults().observe(getViewLifecycleOwner(), this::onItemsChanged);
        viewModel.querySuggestions(YoutubeSearchWorker.TAG_REFRESH)
                .observe(getViewLifecycleOwner(), this::onRefreshResult);
        viewModel.searchSuggestions(YoutubeSearchWorker.TAG_LOAD_MORE)
                .observe(getViewLifecycleOwner(), this::onLoadMoreResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks never run, and searchView is never bound.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_youtube_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_youtube_search, container, false);

        resultsView = root.findViewById(R.id.video_list);
        refreshProgress = root.findViewById(R.id.progress);
        loadMoreProgress = root.findViewById(R.id.loadMoreBar);
        emptyView = root.findViewById(R.id.result_not_found);
        // The retry listener is attached once here, since emptyView is reused for every outcome.
        emptyView.findViewById(R.id.retrySearchButton).setOnClickListener(this::onRetryClick);

        adapter = new YoutubeFeedAdapter(requireContext(), this);
        // The channel is shown: found videos come from any channel.
        adapter.setHideChannel(false);
        // Created here so it exists before onPrepareOptionsMenu hands it to the search view.
        suggestionsAdapter = new TitleCursorAdapter(requireContext());

        return root;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecycler(adapter);

        // The next page is asked when the list rests at its end with a full page or more, and no
        // page is on its way.
        resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom. For example, 12 items at
                // rest at the bottom ask for nothing, while 20 or more ask for the next page.
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !isRefreshVisible()
                        && !isLoadMoreVisible()
                        && recyclerView.getAdapter() != null
                        && recyclerView.getAdapter().getItemCount() >= 20
                        && viewModel != null) {
                    if (NetworkUtils.isNetworkAvailable(requireContext())) {
                        // Unlike performSearch, this call enqueues without the IfEmpty variant and
                        // uses the current query field.
                        viewModel.enqueueSearchWorker(query);
                    } else {
                        // When offline, only a toast is shown and no work is enqueued.
                        String message = getString(R.string.error_msg_not_network_connection);
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Scoped to this fragment, so the same view model survives a recreation. loadFeatured runs
        // before the observers are attached.
        viewModel = new ViewModelProvider(this).get(YoutubeViewModel.class);
        viewModel.loadFeatured();
        observeViewModel(viewModel);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem searchAction = menu.findItem(R.id.action_search_view);
        if (searchAction != null) {
            // Expanded at once so the search field is open when the screen appears.
            searchAction.expandActionView();
            searchAction.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // Collapsing the search field leaves the screen.
                    requireActivity().onBackPressed();
                    // Returning false refuses the collapse while the back press leaves the screen.
                    return false;
                }
            });

            searchView = (SearchView) searchAction.getActionView();
            if (searchView != null) {
                searchView.setQueryHint(getString(R.string.youtube_search_hint));
                searchView.setSuggestionsAdapter(suggestionsAdapter);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        // Text trimmed to nothing stops in performSearch. Returning false lets the
                        // SearchView's own submit handling run too.
                        performSearch(s.trim());
                        clearSearchFocus();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Each keystroke rebuilds the suggestion list from the search history.
                        showSuggestions(s);
                        return true;
                    }
                });
                searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                    @Override
                    public boolean onSuggestionSelect(int position) {
                        return false;
                    }

                    @Override
                    public boolean onSuggestionClick(int position) {
                        // Submitting with true routes a picked suggestion through
                        // onQueryTextSubmit, so it searches just like typed text.
                        searchView.setQuery(suggestionsAdapter.getTitle(position), true);
                        return true;
                    }
                });

                // The query of a recreated screen is shown again; its results are still stored.
                if (!TextUtils.isEmpty(query)) {
                    // false only fills the field; submitting here would reset the page token and
                    // start the search over.
                    searchView.setQuery(query, false);
                    clearSearchFocus();
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the bar also lets the scroll listener enqueue again. The load-more observer shows
        // the bar again only when it receives a new unfinished state.
        loadMoreProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen drops its results; a screen only recreated keeps them.
        if (viewModel != null && requireActivity().isFinishing()) {
            // viewModel is null if the view was never created.
            viewModel.clearHistoryAsync();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onViewStateRestored. A null query is stored as null.
        outState.putString("search_query", query);
        if (resultsView != null && resultsView.getLayoutManager() != null) {
            outState.putParcelable("parcelable.recycler.layout",
                    resultsView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The default "" is returned both when the key is absent and when null was stored, so
            // query is never null after a restore.
            query = savedInstanceState.getString("search_query", "");
            if (viewModel != null) {
                // onViewCreated runs before this callback, so viewModel is normally set. Like
                // performSearch, it puts the query in pageToken for later pages.
                viewModel.pageToken = query;
            }
            if (resultsView != null && resultsView.getLayoutManager() != null) {
                Parcelable parcelable = savedInstanceState.getParcelable("parcelable.recycler.layout");
                // The parcelable is null when no list state was saved.
                resultsView.getLayoutManager().onRestoreInstanceState(parcelable);
            }
        }
    }
}
