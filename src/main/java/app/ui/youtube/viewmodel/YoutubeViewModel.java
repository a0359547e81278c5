/*
 * Provides paged video lists read from the local database and keeps them filled by enqueuing
 * WorkManager workers when a list is empty or scrolled to its end. Each pagedVideos* builder
 * attaches a boundary callback. An empty list calls downloadVideoIfMissing and reaching the end
 * calls downloadVideo. Both gate on the per-position next-page token and searching flag kept in
 * AppPreferences. observeVideos and loadFeatured swap which paged list feeds the searchResults and
 * featuredResults mediators, so the UI can observe one LiveData for each. Deletions run off the
 * main thread on the network executor of this view model's own TaskExecutors.
 */
package app.ui.youtube.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.youtube.YoutubeKindVideoWorker;
import com.caldatec.app.service.modules.youtube.YoutubeSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.item.FeedItemFooter;
import app.cache.feed.item.FeedItemHeader;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.util.List;

public class YoutubeViewModel extends AndroidViewModel {

    public final MediatorLiveData<PagedList<FeedItemHeader>> featuredResults;
    public final MediatorLiveData<PagedList<FeedItemFooter>> searchResults;
    public final CacheRepository repository;
    public final WorkManager workManager;
    /**
     * Read by the end-of-list callback in loadFeatured and passed there as the search query; it
     * stays null until a caller assigns it.
     */
    public String pageToken;
    /**
     * The paged list currently registered with searchResults, kept so the next observeVideos call
     * can detach it before adding a new one.
     */
    private LiveData<PagedList<FeedItemFooter>> videosSource;
    /**
     * The paged list currently registered with featuredResults, kept so loadFeatured can detach it
     * on the next call.
     */
    private LiveData<PagedList<FeedItemHeader>> featuredSource;
    public final TaskExecutors executors = new TaskExecutors();

    public YoutubeViewModel(@NonNull Application application) {
        super(application);
        workManager = WorkManager.getInstance(application.getApplicationContext());
        // Requires the Application to be a MyApplication; any other subclass fails here with
        // ClassCastException.
        repository = ((MyApplication) application).getRepository();
        featuredResults = new MediatorLiveData<>();
        searchResults = new MediatorLiveData<>();
        // Setting null marks a value as present, so observers attached before any source is added
        // receive null first and must handle it.
        featuredResults.setValue(null);
        searchResults.setValue(null);
    }

    private void removeVideo(int mediaId) {
        // Any exception from the repository is swallowed, so a failed delete leaves no sign for
        // the caller.
        try {
            repository.deleteMediaRefById(mediaId);
        } catch (Exception ignored) {
        }
    }

    private void clearHistory() {
        try {
            repository.clearAllItems();
        } catch (Exception ignored) {
        }
    }

    public void removeVideoAsync(final int mediaId) {
        // The network pool has several threads, so a delete and a later clearHistoryAsync are not
        // ordered against each other.
        executors.getNetworkExecutor().execute(() -> {
            removeVideo(mediaId);
        });
    }

    public void clearHistoryAsync() {
        executors.getNetworkExecutor().execute(this::clearHistory);
    }

    public LiveData<List<WorkInfo>> searchSuggestions(final @NonNull String query) {
        // Matches work whose tag equals query exactly; when no work carries that tag the list is
        // empty.
        return workManager.getWorkInfosByTagLiveData(query);
    }

    public final LiveData<PagedList<FeedItemFooter>> pagedVideosBySource(int position, @NonNull String title) {
        final PagedList.Config.Builder builder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setInitialLoadSizeHint(20)
                .setPageSize(20);
        // Pages of 20 with a first load of 20 and a prefetch distance of 5, so scrolling within 5
        // items of the loaded end pulls the next database page, and placeholders keep the list
        // size stable while pages load. Rows come from the DAO query keyed by position.
        return new LivePagedListBuilder<>(repository.getDatabase().getVideoDao().pagingByKind(
                position), builder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<FeedItemFooter>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        // An empty result for this position asks for the first page, with isSearch
                        // true marking this as the search variant.
                        YoutubeViewModel.this.downloadVideoIfMissing(position, title, true);
                    }

                    @Override
                    public void onItemAtEndLoaded(FeedItemFooter itemAtEnd) {
                        // Reaching the last cached row asks for the next page, which downloadVideo
                        // enqueues only once a token from an earlier page is stored.
                        YoutubeViewModel.this.downloadVideo(position, title, true);
                    }
                })
                .build();
    }

    public final LiveData<PagedList<FeedItemFooter>> pagedVideosByCategory(int position, @NonNull String title) {
        final PagedList.Config.Builder builder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setInitialLoadSizeHint(20)
                .setPageSize(20);
        // Same paging setup as pagedVideosBySource, but it reads pagingSourceByKind and passes
        // isSearch false to both download paths.
        return new LivePagedListBuilder<>(repository.getDatabase().getVideoDao().pagingSourceByKind(
                position), builder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<FeedItemFooter>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        YoutubeViewModel.this.downloadVideoIfMissing(position, title, false);
                    }

                    @Override
                    public void onItemAtEndLoaded(FeedItemFooter itemAtEnd) {
                        YoutubeViewModel.this.downloadVideo(position, title, false);
                    }
                })
                .build();
    }

    public LiveData<PagedList<FeedItemFooter>> getSearchResults() {
        return searchResults;
    }

    public LiveData<List<WorkInfo>> querySuggestions(final @NonNull String query) {
        return workManager.getWorkInfosByTagLiveData(query);
    }

    public LiveData<PagedList<FeedItemHeader>> getFeaturedResults() {
        return featuredResults;
    }

    public void downloadVideo(int position, @NonNull String query, boolean isSearch) {
        final Context context = getApplication().getApplicationContext();
        final String nextPageToken = AppPreferences.getYoutubeNextPageTokenAt(context, position);
        // Example: a flag of false with a non-empty token enqueues the next page, while a flag of
        // true, or a null or empty token, does nothing. The flag is set before enqueuing so
        // repeated end-of-list callbacks for this position add no duplicate work. Nothing in this
        // class sets it back to false.
        final boolean searching = !AppPreferences.isYoutubeSearchingAt(context, position) &&
                !TextUtils.isEmpty(nextPageToken);
        if (searching) {
            AppPreferences.setYoutubeSearchingAt(context, position, true);
            YoutubeKindVideoWorker.enqueueNextPage(context, position, query, isSearch);
        }
    }

    public void enqueueSearchWorker(final String query) {
        final Context context = getApplication().getApplicationContext();
        // Same gate as downloadVideo, but it uses the single global token and flag instead of the
        // per-position ones.
        final String nextPageToken = AppPreferences.getYoutubeNextPageToken(context);
        final boolean searching = !AppPreferences.isYoutubeSearching(context) &&
                !TextUtils.isEmpty(nextPageToken);
        if (searching) {
            AppPreferences.setYoutubeSearching(context, true);
            YoutubeSearchWorker.enqueueNextPage(context, query);
        }
    }

    public void observeVideos(int position, @NonNull String title, boolean isSearch) {
        // isSearch chooses both the DAO query and the flag handed to the download helpers.
        final LiveData<PagedList<FeedItemFooter>> videos = isSearch ? pagedVideosBySource(position, title) :
                pagedVideosByCategory(position, title);
        if (videosSource != null) {
            // Detaching the old list first means only the newest list feeds searchResults;
            // otherwise both would post into it.
            searchResults.removeSource(videosSource);
        }
        videosSource = videos;
        // postValue delivers asynchronously; if two lists arrive before the main thread runs, only
        // the later one is delivered.
        searchResults.addSource(videos, searchResults::postValue);
    }

    public void loadFeatured() {
        // An exception anywhere while building or swapping is swallowed, which leaves
        // featuredResults on whatever source it already had.
        try {
            final PagedList.Config.Builder builder = new PagedList.Config.Builder()
                    .setEnablePlaceholders(true)
                    .setPrefetchDistance(5)
                    .setInitialLoadSizeHint(20)
                    .setPageSize(20);
            final LiveData<PagedList<FeedItemHeader>> items = new LivePagedListBuilder<>(repository
                    .getDatabase().getDummyDao().pagingSource(), builder.build())
                    .setFetchExecutor(executors.getNetworkExecutor())
                    .setBoundaryCallback(new PagedList.BoundaryCallback<FeedItemHeader>() {
                        @Override
                        public void onZeroItemsLoaded() {

                        }

                        @Override
                        public void onItemAtEndLoaded(FeedItemHeader itemAtEnd) {
                            // Whatever pageToken holds at this moment is passed as the query.
                            enqueueSearchWorker(pageToken);
                        }
                    }).build();
            if (featuredSource != null) {
                featuredResults.removeSource(featuredSource);
            }
            featuredSource = items;
            featuredResults.addSource(items, featuredResults::postValue);
        } catch (Exception ignored) {
        }
    }

    public void downloadVideoIfMissing(int position, @NonNull String query, boolean isSearch) {
        final Context context = getApplication().getApplicationContext();
        final String nextPageToken = AppPreferences.getYoutubeNextPageTokenAt(context, position);
        // The inverse of the downloadVideo gate: a first page is requested only while no next-page
        // token is stored, so for a given stored state at most one of the two paths enqueues.
        final boolean searching = !AppPreferences.isYoutubeSearchingAt(context, position) &&
                TextUtils.isEmpty(nextPageToken);
        if (searching) {
            AppPreferences.setYoutubeSearchingAt(context, position, true);
            YoutubeKindVideoWorker.enqueueFirstPage(context, position, query, isSearch);
        }
    }

    public void enqueueSearchWorkerIfEmpty(String query) {
        final Context context = getApplication().getApplicationContext();
        final String nextPageToken = AppPreferences.getYoutubeNextPageToken(context);
        // Global counterpart of downloadVideoIfMissing, using the shared token and flag.
        final boolean searching = !AppPreferences.isYoutubeSearching(context) &&
                TextUtils.isEmpty(nextPageToken);
        if (searching) {
            AppPreferences.setYoutubeSearching(context, true);
            YoutubeSearchWorker.enqueueFirstPage(context, query);
        }
    }
}
