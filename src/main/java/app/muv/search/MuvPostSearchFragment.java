/*
 * Shows post search results in a grid and drives each search through a view model whose background
 * work status it observes. A submitted query resets the stored paging state, is set on the view
 * model, is enqueued as an immediate search and is saved to history. The paged results go to the
 * adapter, refresh work status switches the main progress bar and the no-results panel, and
 * load-more work status switches the bottom bar. Scrolling to the end while idle enqueues the next
 * page for the view model's query. The query is kept in a field, saved with the instance state and
 * replayed into the search view, and tapping an item opens a detail screen picked from the post's
 * format and video flags.
 */
package app.muv.search;

import android.app.Activity;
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
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.AutoFitGridRecyclerView;

import app.core.AppRemoteConfig;
import app.core.SearchHistory;
import app.model.config.lite.AppConfigLite;
import app.ui.fragments.GatedFragment;
import app.ui.muv.post.MuvPostSearchViewModel;
import app.muv.grid.MuvGridAdapter;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.AppPreferences;
import app.cache.feed.filter.FilterBase;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the grid listener so the adapter's tap and long-press callbacks arrive at onItemClick
 * and onItemContextMenu.
 */
public class MuvPostSearchFragment extends GatedFragment implements MuvGridAdapter.MuvGridListener {

    /**
     * Panel shown when refresh work finishes with no results or with an error; it also holds the
     * retry button.
     */
    public View noResultsView;

    public MuvGridAdapter adapter;
    public MuvPostSearchViewModel viewModel;

    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar, loadMoreBar;

    public SearchView searchView;
    /**
     * Last text typed or submitted. It is updated on every search focus change, so it can differ
     * from viewModel.query, which only submitQuery sets.
     */
    public String query;


    public MuvPostSearchFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called, and the search view only exists
        // inside that menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_muv_post_search, container, false);
        recyclerView = view.findViewById(R.id.rvMuvList);
        progressBar = view.findViewById(R.id.progress);
        loadMoreBar = view.findViewById(R.id.loadMoreBar);

        noResultsView = view.findViewById(R.id.result_not_found);
        Button refreshSearchButton = noResultsView.findViewById(R.id.retrySearchButton);
        refreshSearchButton.setOnClickListener(this::onRetryClicked);

        Button requestBtn = view.findViewById(R.id.request_btn);
        requestBtn.setOnClickListener(this::onRequestClicked);
        // Created here but attached to the list only later, in onViewCreated through
        // setupRecyclerView.
        adapter = new MuvGridAdapter(requireContext(), this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Refreshes the view model's index as the fragment goes away, the same call made on each
        // new query and whenever the search field gains focus.
        viewModel.refreshIndex();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll listener treats a visible load-more bar as work in progress, so a bar left
        // visible after pausing would block further page loads.
        hideLoadMoreBar();
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_view);
        if (searchMenuItem != null) {
            // Opens the search field at once so the user can type straight away.
            searchMenuItem.expandActionView();
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the field is treated as leaving the screen; returning false also
                    // stops the item from collapsing.
                    requireActivity().onBackPressed();
                    return false;
                }

                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });

            searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {

                String searchLabel = getString(R.string.search);
                String muvLabel = getString(R.string.title_muv);

                // The hint joins the search label and the section label with a spaced hyphen.
                searchView.setQueryHint(String.format("%s - %s", searchLabel, muvLabel));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String newQuery) {
                        try {
                            // The query is trimmed first, so text made only of spaces becomes
                            // empty and submitQuery ignores it; focus is then cleared, which hides
                            // the keyboard.
                            submitQuery(newQuery.trim());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        clearSearchFocus();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning true consumes text changes, so typing alone never starts a
                        // search; only submitting does.
                        return true;
                    }
                });

                searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged);
                // Replays a saved query with submit set to true only when the view model holds no
                // query, for example after the state was restored. Otherwise the text is only shown.
                if (TextUtils.isEmpty(viewModel.query)) {
                    restoreSearchQuery();
                } else if (!TextUtils.isEmpty(query)) {
                    searchView.setQuery(query, false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // current search query...
        outState.putString("search_query", query);
        // save recycler state...
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // The layout manager's scroll state is stored so the list position survives
            // recreation; onViewStateRestored gives it back.
            Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", recyclerViewState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load more...
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !isLoadingFrom(MuvPostSearchFragment.this)
                        && !isLoadingMoreFrom(MuvPostSearchFragment.this)) {
                    if (recyclerView.getAdapter() != null) {
                        int itemCount = recyclerView.getAdapter().getItemCount();
                        // Page size defaults to 15 and a configured value is raised to at least
                        // 15: a config of 10 gives 15, 30 stays 30. More is requested only when
                        // itemCount is at least the page size, so 12 items against a page size of
                        // 15 are treated as the end and nothing is enqueued.
                        int postPerPage = 15;

                        AppConfigLite configLite = AppUtils.getConfigLite(requireContext());
                        if (configLite != null) {
                            postPerPage = configLite.postPerPage;
                            if (postPerPage < 15) {
                                postPerPage = 15;
                            }
                        }

                        if (itemCount >= postPerPage) {
                            if (getViewModel(MuvPostSearchFragment.this) != null) {
                                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                                    // Uses the last submitted query held by the view model, not
                                    // whatever text is currently in the field.
                                    getViewModel(MuvPostSearchFragment.this).enqueueSearch(getViewModel(MuvPostSearchFragment.this).query);
                                } else {
                                    String errorNetwork = getString(R.string.error_msg_not_network_connection);
                                    Toast.makeText(requireContext(), errorNetwork, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }

            }
        });
        // instance view model
        viewModel = new ViewModelProvider(this).get(MuvPostSearchViewModel.class);
        viewModel.initialize();
        observeViewModel(viewModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to an empty string when no query was saved, and restoreSearchQuery skips
            // an empty query.
            query = savedInstanceState.getString("search_query", "");
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable recyclerViewState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }

    public final void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        try { // save last query...
            // Copying the field text on every focus change keeps the email request, the retry
            // button and the saved state in step with what was typed, even if it was never
            // submitted.
            query = searchView.getQuery().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // hide no results view...
        noResultsView.setVisibility(View.GONE);
        if (hasFocus) {
            // Gaining focus refreshes the index, ready for a new query.
            viewModel.refreshIndex();
        }
    }

    private void submitPagingData(PagedList<FilterBase> data) {
        if (data == null) {
            return;
        }

        MuvGridAdapter muvGridAdapter = adapter;
        if (muvGridAdapter != null) {
            // Each new paged list from the view model goes to the adapter; null lists are ignored
            // by the check above.
            muvGridAdapter.addListChangedListener(data);
        }
    }

    private void onRefreshResultsChanged(List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }
        // Only the first WorkInfo under the refresh tag is read.
        WorkInfo workInfo = workInfoList.get(0);
        boolean finished = workInfo.getState().isFinished();
        Data output = workInfo.getOutputData();
        // Both flags come from the worker's output and default to false, so a run without these
        // keys ends with the panel hidden.
        boolean hasNoResults = output.getBoolean("no_results_found", false);
        boolean hasError = output.getBoolean("is_has_failed", false);

        // While the work runs, the panel is hidden and the spinner shown; once it reaches any
        // finished state the spinner is hidden and the flags decide the panel.
        if (!finished) {
            noResultsView.setVisibility(View.GONE);
            showProgressBar();
        } else {
            hideProgressBar();
            if (hasNoResults || hasError) { // update no-results view content...
                noResultsView.setVisibility(View.VISIBLE);
                TextView topMsg = noResultsView.findViewById(R.id.msg_1);
                TextView botMsg = noResultsView.findViewById(R.id.msg_2);
                Button botBtn = noResultsView.findViewById(R.id.retrySearchButton);
                Button requestBtn = noResultsView.findViewById(R.id.request_btn);

                // An error wins over no results: the retry button replaces the request button, and
                // the network is checked when the message is shown to tell being offline apart
                // from other failures.
                if (hasError) {
                    botMsg.setVisibility(View.INVISIBLE);
                    botBtn.setVisibility(View.VISIBLE);
                    requestBtn.setVisibility(View.GONE);
                    boolean available = NetworkUtils.isNetworkAvailable(requireContext());
                    if (!available) {
                        topMsg.setText(getString(R.string.error_msg_not_network_connection));
                    } else {
                        topMsg.setText(getString(R.string.error));
                    }
                } else {
                    topMsg.setText(getString(R.string.search_no_results));
                    botMsg.setText(getString(R.string.search_try_different_keywords));
                    botMsg.setVisibility(View.VISIBLE);
                    botBtn.setVisibility(View.GONE);
                    // The request button is offered only when remote config supplies a contact
                    // address, since onRequestClicked sends the email to that address.
                    boolean isDeveloperEmailNonEmpty = !TextUtils.isEmpty(AppRemoteConfig.getContactEmailMuv());
                    requestBtn.setVisibility(isDeveloperEmailNonEmpty ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void onLoadMoreResultsChanged(@Nullable List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }
        WorkInfo workInfo = workInfoList.get(0);
        boolean finished = workInfo.getState().isFinished();
        if (!finished) {
            // The bottom bar mirrors the load-more work state, and the scroll listener reads that
            // same visibility as its loading flag.
            showLoadMoreBar();
        } else {
            hideLoadMoreBar();
        }

    }

    private void onRetryClicked(View v) {
        // Replays the saved query with submit set, so it passes through onQueryTextSubmit and
        // submitQuery again.
        restoreSearchQuery();
    }

    private void onRequestClicked(View v) {
        // subject text...
        String request = getString(R.string.request);
        String muvLabel = getString(R.string.title_muv);
        // The subject is the request label, an em dash and the section label in brackets; a
        // country code such as "US" then appends " [us]".
        String subjectText = String.format("%s — [%s]", request, muvLabel);
        // append country...
        String countryCode = AppUtils.getCountryCode(requireContext());
        if (!TextUtils.isEmpty(countryCode)) {
            String lowercase = countryCode.toLowerCase(Locale.US);
            subjectText = String.format("%s [%s]", subjectText, lowercase);
        }
        // user query...
        String userContent = query;
        // developer email...
        String developerEmail = AppRemoteConfig.getContactEmailMuv();
        // send email request...
        Activity activity = requireActivity();
        // The body is the fragment's query field, the last text seen in the search box.
        AppUtils.sendRequestEmail(activity, subjectText, userContent, developerEmail);
    }

    public final FilterBase getPostAt(int position) {
        FilterBase post = null;
        try {
            // Any exception from the adapter, such as a position outside the current list, gives
            // null, and both callers stop on null.
            post = adapter.getItem(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return post;
    }

    /**
     * Flattens a post into the Bundle used both for detail screens and for the favorites dialog;
     * the integer flags isWeb and isIframe become booleans that are true only when they equal 1.
     */
    public final Bundle buildPostBundle(FilterBase post) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("post_id", post.filterValue);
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
        bundle.putString("b_url", post.bUrl);
        bundle.putString("b_categories", post.bCategories);
        bundle.putString("b_tags", post.bTags);
        bundle.putBoolean("is_web", post.isWeb == 1);
        bundle.putBoolean("is_iframe", post.isIframe == 1);
        return bundle;
    }

    public final void restoreSearchQuery() {
        // restore query value...
        if (!TextUtils.isEmpty(query)) {
            if (searchView != null) {
                // Submitting here runs the query listener, which starts a new search and clears
                // focus.
                searchView.setQuery(query, true);
            }
        }
    }

    public final boolean isProgressBarVisible() {
        // Visibility doubles as state: the scroll listener reads this to tell whether a refresh is
        // running.
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    public final boolean isLoadMoreBarVisible() {
        return loadMoreBar != null && loadMoreBar.getVisibility() == View.VISIBLE;
    }

    public final void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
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

    public final void hideLoadMoreBar() {
        if (loadMoreBar != null) {
            loadMoreBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        FilterBase post = getPostAt(position);
        if (post == null) {
            return;
        }

        Class<?> targetClass;
        Bundle postBundle = buildPostBundle(post);
        Intent extras = new Intent();
        extras.putExtra("i_bundle", postBundle);
        extras.putExtra("is_go_home", goHome);

        // Case-insensitive match on "video". Web or iframe videos open the YouTube screen when the
        // URL is recognized as YouTube and the web screen otherwise; other videos open the
        // ExoPlayer screen and non-video posts the general detail screen.
        if (post.format.equalsIgnoreCase("video")) {
            // web or iframe videos...
            boolean isWeb = post.isWeb == 1;
            boolean isIframe = post.isIframe == 1;

            if (isWeb || isIframe) {
                boolean isYoutube = AppUtils.isYoutubeUrl(post.videoUrl);
                targetClass = isYoutube ? MuvPostDetailYoutubeActivity.class : MuvPostDetailWebActivity.class;
            } else {
                // exoplayer for other videos...
                targetClass = MuvPostDetailExoActivity.class;
            }

        } else {
            targetClass = PostDetailActivity.class;
        }

        // The same post bundle is passed both inside the intent extras and as a separate argument
        // to the base class launcher.
        launchClassWithGate(extras, targetClass, postBundle);
    }

    @Override
    public void onItemContextMenu(int position) {
        // favorite item...
        FilterBase post = getPostAt(position);
        if (post == null) {
            return;
        }
        Bundle postBundle = buildPostBundle(post);

        // favorites fragment...
        PostFavoriteFragment postFavoriteFragment = PostFavoriteFragment.newInstance(postBundle);
        // Shown through the child fragment manager so the dialog belongs to this fragment.
        postFavoriteFragment.show(getChildFragmentManager(), postFavoriteFragment.getTag());
    }


    public final void submitQuery(String newQuery) {
        // Null or empty queries do nothing, leaving the current results and state untouched.
        if (!TextUtils.isEmpty(newQuery)) {
            query = newQuery;

            // clear next page tokens...
            AppPreferences.setBloggerMuvNextPageTokenSearch(requireContext(), "");
            AppPreferences.setWpMuvPageNumberSearch(requireContext(), 1);

            // hide no results...
            noResultsView.setVisibility(View.GONE);
            // The query is set on the view model before enqueuing, because the scroll listener
            // later reads viewModel.query to request further pages of this search.
            viewModel.refreshIndex();
            viewModel.query = newQuery;
            viewModel.enqueueSearchNow(newQuery);
            SearchHistory.save(requireContext(), newQuery);
        }
    }

    public final void observeViewModel(MuvPostSearchViewModel viewModel) {
        // Observers are bound to the view's lifecycle, so they stop when the view is destroyed;
        // the two tags keep first-page work apart from next-page work.
        viewModel.getResults().observe(getViewLifecycleOwner(), this::submitPagingData);
        viewModel.getWorkInfosByTag("muv_post_search_refresh_work").observe(getViewLifecycleOwner(), this::onRefreshResultsChanged);
        viewModel.getLoadMoreWorkInfos("muv_post_search_load_more_work").observe(getViewLifecycleOwner(), this::onLoadMoreResultsChanged);
    }

    public final void setupRecyclerView(RecyclerView.Adapter<?> adapter) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * These static helpers take the fragment explicitly so the anonymous scroll listener can reach
     * its state through MuvPostSearchFragment.this.
     */
    public static boolean isLoadingMoreFrom(MuvPostSearchFragment fragment) {
        return fragment.isLoadMoreBarVisible();
    }

    public static boolean isLoadingFrom(MuvPostSearchFragment fragment) {
        return fragment.isProgressBarVisible();
    }

    public static MuvPostSearchViewModel getViewModel(MuvPostSearchFragment fragment) {
        return fragment.viewModel;
    }
}
