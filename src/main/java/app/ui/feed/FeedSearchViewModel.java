/*
 * Backs a feed search screen with one paged list of PageTimestamp rows read through the entry
 * search DAO. It also fills the cache behind that list from stored PagePosition entries. A title
 * goes to FeedSearchWorker through enqueueSearchWorker, and loadSearchResults copies matching
 * stored entries through the repository on the network executor. observeSearchResults builds a
 * paged list and swaps it into the searchResults mediator, which is the one LiveData callers keep
 * observing. searchSource remembers which list is attached, so the mediator has at most one
 * source.
 */
package app.ui.feed;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.feed.FeedSearchWorker;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageTimestamp;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class FeedSearchViewModel extends AndroidViewModel {

    /**
     * Supplies the network executor that the copy task, the clear in refresh and every page fetch
     * of this class run on.
     */
    public final TaskExecutors executor;
    public final CacheRepository repository;
    /**
     * What the screen observes. It holds null from construction until an attached paged list first
     * emits.
     */
    public final MediatorLiveData<PagedList<PageTimestamp>> searchResults;
    /**
     * The paged list now attached to searchResults, kept so the next observeSearchResults can
     * detach it. It is null before the first call.
     */
    private LiveData<PagedList<PageTimestamp>> searchSource;
    public final WorkManager workManager;

    public FeedSearchViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.executor = new TaskExecutors();
        this.repository = ((MyApplication) application).getRepository();
        this.searchResults = new MediatorLiveData<>();
        // Marks a value as set, so an observer that arrives before any source is attached receives
        // null. setValue must run on the main thread.
        searchResults.setValue(null);
    }

    /**
     * Queries the database synchronously, which is why cacheSearchResultsAsync moves it off the
     * calling thread. Every failure is swallowed: a bad row is skipped by the inner catch, and a
     * failed query ends the method with nothing inserted.
     */
    private void cacheSearchResults(String title) {
        try {
            // A null or empty result leaves the cache untouched.
            List<PagePosition> dbItems = repository.getDatabase().getEntryDao().getPagesByName(title);
            if (dbItems != null && !dbItems.isEmpty()) {
                List<PageTimestamp> items = new ArrayList<>();
                for (int i = 0; i < dbItems.size(); ++i) {
                    try {
                        PagePosition model = dbItems.get(i);
                        PageTimestamp current = new PageTimestamp();
                        current.position = model.position;
                        current.feedId = model.feedId;
                        current.title = model.title;
                        current.source = model.source;
                        current.tags = model.tags;
                        current.enabled = model.enabled;
                        current.date = model.date;
                        current.author = model.author;
                        current.summary = model.summary;
                        current.content = model.content;
                        // The only field not copied from the source row: each copy is stamped with
                        // the time it was made, so rows from one call carry nearly equal stamps.
                        current.timeStamp = System.currentTimeMillis();
                        current.category = model.category;
                        current.imageUrl = model.imageUrl;
                        current.thumbnail = model.thumbnail;
                        current.slug = model.slug;
                        current.link = model.link;
                        current.description = model.description;
                        current.feedTitle = model.feedTitle;
                        current.isShowInHome = model.isShowInHome;
                        current.isVisitWebsite = model.isVisitWebsite;
                        // A row is dropped when the repository already finds something under its
                        // category. For example, three matches whose categories all resolve insert
                        // nothing.
                        if (!isCached(repository, current)) items.add(current);
                    } catch (Exception ignored) {
                    }
                }
                // One batch insert for the kept rows, skipped when every row was dropped or failed
                // to copy.
                if (!items.isEmpty()) repository.insertItems(items);
            }
        } catch (Exception ignored) {
        }
    }

    public void refresh() {
        // Returns before the clear runs; the clear is only queued on the network executor.
        executor.getNetworkExecutor().execute(repository::clearItems);
    }

    /**
     * Pages of 20 rows from the entry search DAO, loaded on the network executor. Each call builds
     * an independent LiveData, which observeSearchResults attaches.
     */
    public final LiveData<PagedList<PageTimestamp>> createSearchPagedList() {
        DataSource.Factory<Integer, PageTimestamp> factory =
                repository.getDatabase().getEntrySearchDao().getItemsDataSource();

        return new LivePagedListBuilder<>(factory, 20)
                .setFetchExecutor(executor.getNetworkExecutor()).build();
    }

    public LiveData<PagedList<PageTimestamp>>
    getSearchResults() {
        // Typed as plain LiveData, so callers can observe but not post into the mediator.
        return searchResults;
    }

    public LiveData<List<WorkInfo>>
    getWorkInfoByTag(String tag) {
        // Updates whenever any job carrying this tag changes state.
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    /**
     * Returns true only when the lookup by the item's category yields a non-null result. Any
     * exception counts as not cached, so a failing lookup lets the item be inserted.
     */
    public final boolean isCached(CacheRepository repository,
                                  PageTimestamp item) {
        // ! should not throw exceptions
        try {
            Object category =
                    repository.getItemByName(item.category);
            return category != null;
        } catch (Exception ex) {
            return false;
        }
    }

    public void observeSearchResults() {
        LiveData<PagedList<PageTimestamp>> source =
                createSearchPagedList();
        // Each call builds a new paged list and adds it in place of the earlier source.
        if (searchSource != null) {
            searchResults.removeSource(searchSource);
        }
        searchSource = source;
        // Each list the source emits is forwarded with postValue, which delivers it on the main
        // thread.
        searchResults.addSource(source, searchResults::postValue);
    }

    public void enqueueSearchWorker(String title) {
        // The view model keeps no handle to the enqueued work.
        FeedSearchWorker.enqueueSearch(getApplication().getApplicationContext(), title);
    }

    public void cacheSearchResultsAsync(String title) {
        // Returns before the copy starts. The title is captured by the lambda.
        executor.getNetworkExecutor().execute(() -> cacheSearchResults(title));
    }

    /**
     * The results list, as EntrySearchFragment observes it.
     */
    public LiveData<PagedList<PageTimestamp>> getPagedResults() {
        // Returns the same object as getSearchResults, so both names observe the same values.
        return getSearchResults();
    }

    /**
     * After the search worker has stored what the feeds answered, adds the stored entries that
     * hold the query to the results.
     */
    public void loadSearchResults(String query) {
        // Only starts the asynchronous copy. It does not wait for the worker or attach a list, so
        // results reach getPagedResults only after observeSearchResults has been called.
        cacheSearchResultsAsync(query);
    }
}
