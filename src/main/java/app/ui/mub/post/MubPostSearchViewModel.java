/*
 * Shows search results as a paged list of SortBase rows read from the saved-video-post table,
 * while search workers fill that table in the background. A new search runs refreshIndex to clear
 * the cached rows and then enqueueSearchNow to enqueue a refresh worker. Both go through the
 * single network thread, so they keep that order. loadSearchResults then binds a fresh paged list
 * into results. When paging reaches the last loaded row, the boundary callback enqueues a
 * load-more worker for whatever the query field holds at that moment.
 */
package app.ui.mub.post;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.mub.MubPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortBase;
import app.model.config.v1.AppConfig;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public class MubPostSearchViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    // One network thread: a new search's clear (refreshIndex) runs before the search worker it
    // enqueues after it (enqueueSearchNow), which would otherwise store the results first and see
    // them cleared. Their threads end when idle, so a closed screen leaves none behind.
    public final TaskExecutors executor = new TaskExecutors(TaskExecutors.idlePool(1),
            TaskExecutors.idlePool(1), new TaskExecutors.MainThreadExecutor());

    /**
     * The stable LiveData the screen observes. Each loadSearchResults call swaps the paged list
     * that feeds it, so observers need not subscribe again.
     */
    public final MediatorLiveData<PagedList<SortBase>> results;
    private LiveData<PagedList<SortBase>> resultsSource;

    /**
     * Read when the boundary callback fires, not when the list is built, so a query set after
     * loadSearchResults still steers load-more requests. A null query is handed to the worker as
     * it is.
     */
    @Nullable
    public String query;

    public MubPostSearchViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new MediatorLiveData<>();
        // Starts as null, so an observer attached before loadSearchResults first receives null and
        // must handle it.
        results.setValue(null);
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<SortBase>> getResults() {
        return results;
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        // Asks WorkManager to prune finished work before the tag's LiveData is returned, so old
        // completed runs are less likely to appear in it.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void refreshIndex() {
        executor.getNetworkExecutor().execute(() -> {
            repository.clearSortBases();
        });
    }

    public final LiveData<PagedList<SortBase>> buildSearchResults() {
        // Page size is at least 15. A postPerPage of 10 gives 15, one of 20 gives 20, and a
        // missing config gives 15.
        int siteLimit = 15;
        AppConfig appConfig = AppUtils.getAppConfig(getApplication().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.postPerPage >= 15) {
                siteLimit = appConfig.postPerPage;
            }
        }

        int pageSize = siteLimit;

        // With placeholders on, the list reports its full row count and holds null for rows not
        // yet loaded. The next page is fetched once the view comes within 5 rows of the loaded
        // edge.
        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        return new LivePagedListBuilder<>(repository.getDatabase().getVideoPostSavedDao().getAllPagedItems(), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<SortBase>() {
                    // An empty table enqueues nothing here, so the first page has to come from
                    // enqueueSearchNow.
                    @Override
                    public void onZeroItemsLoaded() {

                    }

                    @Override
                    public void onItemAtEndLoaded(@NonNull SortBase sortBase) {
                        // Fires when the last row in the table has been loaded, so each time the
                        // end is reached the worker is asked for the next page of the current
                        // query.
                        enqueueSearch(query);
                    }
                })
                .build();
    }

    public void enqueueSearch(String query) {
        Context context = getApplication().getApplicationContext();
        MubPostSearchWorker.enqueueLoadMore(context, query);
    }

    public void enqueueSearchNow(String query) {
        Context context = getApplication().getApplicationContext();
        // Queued on the network thread behind any clear that refreshIndex queued earlier.
        executor.getNetworkExecutor().execute(() -> MubPostSearchWorker.enqueueRefresh(context, query));
    }


    public void loadSearchResults() {
        LiveData<PagedList<SortBase>> item = buildSearchResults();
        if (resultsSource != null) {
            // Detaching the old list keeps it from posting stale pages into results after the
            // swap.
            results.removeSource(resultsSource);
        }
        resultsSource = item;
        // postValue lets the source deliver from any thread; the value reaches observers on the
        // main thread.
        results.addSource(item, results::postValue);
    }
}
