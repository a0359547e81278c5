/*
 * Shows a search box in the options menu and lists matching feed entries, page by page. Submitting
 * a query saves it in history, refreshes the view model and starts a background search worker. The
 * worker's state drives the progress bar, and when it finishes the view model loads results for
 * the current query. Tapping a result copies the full feed item into the cache as a page row on a
 * network thread, then opens EntryDetailActivity from the UI thread. The query field is kept
 * across instance state, put back into the search view and passed to the detail screen.
 */
package app.ui.entry.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.feed.EntryDetailActivity;
import com.caldatec.app.ui.view.RecyclerEmptyErrorView;

import app.core.SearchHistory;
import app.cache.CacheRepository;
import app.cache.model.category.FeedItem;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageTimestamp;
import app.ui.adapter.FeedAdapter;
import app.ui.feed.FeedSearchViewModel;
import app.util.TaskExecutors;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Searches feed entries and opens a selected result in EntryDetailActivity.
 */

public class EntrySearchFragment extends Fragment implements
        FeedAdapter.OnFeedItemClickListener {

    // Class tag.
    public static final String TAG = EntrySearchFragment.class.getSimpleName();

    // Define progress bar.
    public ProgressBar progressBar;

    // Define search view.
    public SearchView searchView;

    // Define query.
    public String query;

    // Define adapter.
    public FeedAdapter adapter;

    // Define search view model.
    public FeedSearchViewModel viewModel;

    // Define recycler view.
    public RecyclerEmptyErrorView resultsView;

    // "No results", shown once a search has run and the list stays empty.
    public View emptyView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the menu callbacks below are never called, so no search view would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.fragment_entry_search, container, false);

        if (bundle != null) {
            // Reads the key written in onSaveInstanceState; restoreQuery later puts this text back
            // into the search view once the menu is prepared.
            query = bundle.getString("search_query", "");
        }

        resultsView = rootView.findViewById(R.id.recycler_view_list);

        progressBar = rootView.findViewById(R.id.progressBar);

        emptyView = rootView.findViewById(R.id.empty_view);

        // The fragment itself is the click listener. setupList needs resultsView, so it must be
        // found before this call.
        adapter = new FeedAdapter(requireContext(), R.layout.list_item_entry_compact, this);
        setupList(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // viewModel is first set in onViewCreated, so this call expects the view to have been
        // created before the fragment is destroyed.
        viewModel.refresh();
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {

        MenuItem searchItem = menu.findItem(R.id.action_search_view);

        if (searchItem != null) {
            // Opens the search box at once, so the screen starts ready for typing.
            searchItem.expandActionView();

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing the search box leaves the screen through back navigation;
                    // returning false keeps the item from collapsing on its own.
                    requireActivity().onBackPressed();
                    return false;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });

            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        try {
                            // Trimming turns "  cats " into "cats"; a query of only spaces becomes
                            // empty and search ignores it.
                            search(query.trim());
                        } catch (final Exception ignored) {
                        }
                        // Clearing focus also drops the keyboard; returning false leaves the
                        // default submit handling to SearchView.
                        clearSearchFocus();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning true marks each keystroke as handled without searching, so a
                        // search runs only on submit.
                        return true;
                    }
                });

                searchView.setOnQueryTextFocusChangeListener(this::onQueryFocusChanged);
                // Runs after the listeners are attached, so a restored query resubmits through
                // onQueryTextSubmit.
                restoreQuery();
            }

        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Create view model.
        viewModel = new ViewModelProvider(this).get(FeedSearchViewModel.class);
        viewModel.observeSearchResults();
        // Observers bind to the view lifecycle, so they stop when the view is destroyed even if
        // the fragment lives on.
        observeViewModel(viewModel);
    }

    @Override
    public void onItemClick(int position) {
        PageTimestamp entry = getEntry(position);
        if (entry == null) {
            return;
        }

        // The repository reads and writes must stay off the main thread; the result screen is
        // opened later from the UI thread.
        new TaskExecutors().getNetworkExecutor().execute(
                () -> loadEntryAndOpen(entry));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // query may still be null when no search has run; getString with a default turns that back
        // into "" on restore.
        bundle.putString("search_query", query);
    }

    public final void observeViewModel(FeedSearchViewModel searchViewModel) {
        // Observe when search results change.
        searchViewModel.getPagedResults().observe(getViewLifecycleOwner(), this::onPagingUpdate);
        // Observe when search worker is active.
        searchViewModel.getWorkInfoByTag("tag_x_feed_search_work")
                .observe(getViewLifecycleOwner(), this::onWorkResult);
    }

    private void onPagingUpdate(PagedList pagedList) {
        if (pagedList == null) {
            return;
        }

        if (adapter != null) {
            adapter.submitList(pagedList);
        }
    }

    private void onWorkResult(List<WorkInfo> workItems) {
        if (workItems == null || workItems.isEmpty()) {
            return;
        }
        // Succeeded, failed and cancelled all count as finished, so each of them hides the
        // progress bar and reloads results.
        boolean isSearching = !workItems.get(0).getState().isFinished();

        if (isSearching) {
            showProgress();
        } else {
            hideProgress();
            // Results reload for the current query whatever the worker's outcome was.
            viewModel.loadSearchResults(query);
            // Before any search the empty list says nothing.
            if (!TextUtils.isEmpty(query)) {
                // Once attached, the empty view stays set for later searches on this view.
                resultsView.setEmptyView(emptyView);
            }
        }
    }

    public final void hideProgress() {
        if (progressBar != null) {
            // INVISIBLE keeps the bar's space in the layout, so the list does not jump.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void restoreQuery() {
        if (!TextUtils.isEmpty(query) && searchView != null) {
            // Passing true submits the query, so restoring text also reruns the search.
            searchView.setQuery(query, true);
        }
    }

    private void onQueryFocusChanged(View v, boolean hasFocus) {
        try {
            // Keeps typed but unsent text in query, so it survives a state save; any failure here
            // leaves query unchanged.
            query = searchView.getQuery().toString();
        } catch (Exception ignored) {
        }
        if (hasFocus) {
            // Gaining focus refreshes the view model, just as a new search does.
            viewModel.refresh();
        }
    }

    public final void setupList(RecyclerView.Adapter adapter) {
        resultsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resultsView.setItemAnimator(new DefaultItemAnimator());
        resultsView.setAdapter(adapter);
    }

    public final void search(String searchQuery) {
        // Checking for Empty String.
        if (!TextUtils.isEmpty(searchQuery)) {
            // An empty submit leaves the previous query in place.
            query = searchQuery;
            // Refresh latest view data.
            viewModel.refresh();
            // Start the search worker.
            viewModel.enqueueSearchWorker(searchQuery);
            // Add search query to common searches.
            SearchHistory.addSearch(requireContext(), searchQuery);
        }
    }

    public final void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private void loadEntryAndOpen(PageTimestamp entry) {
        try {
            Context ctx = requireContext();
            MyApplication app = (MyApplication) ctx.getApplicationContext();
            CacheRepository repository = app.getRepository();
            // The feed item is found by the entry's name, while the page row below is keyed by the
            // item's bUrl.
            FeedItem feedItem = repository.getItemByName(entry.name);
            PagePosition page = new PagePosition();
            page.feedId = (feedItem.feedId);
            page.categoryId = (feedItem.categoryId);
            page.sortOrder = (feedItem.sortOrder);
            page.pubDate = (feedItem.pubDate);
            page.postId = (feedItem.postId);
            page.title = (feedItem.title);
            page.description = (feedItem.description);
            page.author = (feedItem.author);
            page.published = (feedItem.published);
            page.bUrl = (feedItem.bUrl);
            page.thumbUrl = (feedItem.thumbUrl);
            page.content = (feedItem.content);
            page.summary = (buildSummary(feedItem.content));
            page.type = (1);
            page.flags = (0);
            // The feed's title and switches stay with the entry, so it keeps its place in the
            // all-items list.
            page.feedTitle = feedItem.feedTitle;
            page.isShowInHome = feedItem.isShowInHome;
            page.isVisitWebsite = feedItem.isVisitWebsite;

            // Removing any page with the same bUrl first leaves at most one row per link after the
            // insert.
            repository.deletePageByName(feedItem.bUrl);
            // A positive row id means the insert took place; the row is then read back to get its
            // stored position.
            long rowId = (repository.insertPage(page));
            if (rowId > 0) {
                PagePosition attachedPage = repository.getPageByName(page.bUrl);
                // The first category's offset becomes the category for the detail screen; an empty
                // list throws and nothing is opened.
                int catId = repository.getAllCategories().get(0).offset;
                // The activity may have closed while the database work ran, so no screen is
                // started then.
                if (!requireActivity().isFinishing()) {
                    requireActivity().runOnUiThread(
                            () -> openEntryDetail(catId, attachedPage));
                }
            }
        } catch (Exception ignored) {
        }
    }
    // Plain text of the HTML content, cut to 156 characters.
    public final String buildSummary(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        try {
            // At most 2048 characters are parsed, so a 5000-character body is cut first. Plain
            // text of 900 characters then returns its first 156 plus "…", 157 in all.
            String text = html.length() > 2048 ? html.substring(0, 2048) : html;
            String plain = org.jsoup.Jsoup.parse(text, "", org.jsoup.parser.Parser.htmlParser()).text();
            try {
                if (plain.length() > 156) {
                    return plain.substring(0, 156) + "…";
                }
            } catch (Exception ignored) {
            }
            return plain;
        } catch (Exception ignored) {
            // Any parsing failure yields an empty summary rather than an error.
            return "";
        }
    }

    public final PageTimestamp getEntry(int position) {
        try {
            // A missing adapter or an out-of-range position gives null, and onItemClick then does
            // nothing.
            return adapter.getItem(position);
        } catch (Exception ignored) {
            return null;
        }
    }

    private void openEntryDetail(int categoryId, PagePosition attachedPage) {
        try {
            Bundle b = new Bundle();
            b.putInt("cat_id", categoryId);
            // The position comes from the row read back after the insert, not from the tapped list
            // item.
            b.putInt("entry_id", attachedPage.position);
            b.putString("post_id", attachedPage.postId);
            b.putString("title", attachedPage.title);
            b.putString("thumb_url", attachedPage.thumbUrl);
            b.putString("b_url", attachedPage.bUrl);
            Intent intent = new Intent(requireContext(), EntryDetailActivity.class);
            intent.putExtra("i_bundle", b);
            intent.putExtra("is_single_layout", true);
            intent.putExtra("search_query", query);
            // History is written before the activity starts, under this fragment's tag.
            SearchHistory.record(requireContext(),
                    attachedPage.title, attachedPage.bUrl, TAG);
            requireActivity().startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
