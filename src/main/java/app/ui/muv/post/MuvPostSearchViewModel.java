/*
 * Shows search results as a paged list of FilterBase rows from getPagedItems, while
 * MuvPostSearchWorker fetches pages in the background. refreshIndex clears the cached link refs on
 * the network executor, and enqueueSearchNow enqueues a refresh worker for a query.
 * loadSearchResults, also reached through initialize, binds a fresh paged list into results. When
 * the last loaded row is reached, the boundary callback enqueues a load-more for the query field
 * as it stands at that moment.
 */
package app.ui.muv.post;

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
import com.caldatec.app.service.modules.muv.MuvPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterBase;
import app.model.config.lite.AppConfigLite;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public class MuvPostSearchViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    public final TaskExecutors executor = new TaskExecutors();

    /**
     * The stable LiveData the screen observes. It starts as null, and each loadSearchResults call
     * swaps the list that feeds it.
     */
    public final MediatorLiveData<PagedList<FilterBase>> results;
    private LiveData<PagedList<FilterBase>> resultsSource;

    /**
     * Read when the boundary callback fires, not when the list is built, so setting it after
     * loadSearchResults still steers later load-more requests.
     */
    @Nullable
    public String query;

    public MuvPostSearchViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new MediatorLiveData<>();
        results.setValue(null);
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<FilterBase>> getResults() {
        return results;
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        // Asks WorkManager to prune finished work before the tag's LiveData is returned, so old
        // completed runs are less likely to show.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void refreshIndex() {
        executor.getNetworkExecutor().execute(() -> {
            // Clears the cached link refs on the network executor, off the caller's thread.
            repository.clearLinkRefs();
        });
    }

    public final LiveData<PagedList<FilterBase>> buildSearchResults() {
        // Page size is at least 15. A postPerPage of 10 gives 15, one of 30 gives 30, and a
        // missing config gives 15.
        int siteLimit = 15;

        AppConfigLite appConfig = AppUtils.getAppConfigLite(getApplication().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.postPerPage >= 15) {
                siteLimit = appConfig.postPerPage;
            }
        }

        int pageSize = siteLimit;

        // Placeholders make rows that are not yet loaded appear as null. The next page is fetched
        // once the view comes within 5 rows of the loaded edge.
        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        return new LivePagedListBuilder<>(repository.getDatabase().getMubPostRelatedDao().getPagedItems(), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<FilterBase>() {
                    // An empty list enqueues nothing here, so the first page has to come from
                    // enqueueSearchNow.
                    @Override
                    public void onZeroItemsLoaded() {
                    }

                    @Override
                    public void onItemAtEndLoaded(@NonNull FilterBase filterBase) {
                        // Fires when the last loaded row is reached, and asks for the next page of
                        // the current query.
                        enqueueSearch(query);
                    }
                })
                .build();
    }

    public void enqueueSearch(String query) {
        Context context = getApplication().getApplicationContext();
        MuvPostSearchWorker.enqueueLoadMore(context, query);
    }

    public void enqueueSearchNow(String query) {
        Context context = getApplication().getApplicationContext();
        // Enqueued directly on the caller's thread, unlike refreshIndex, which runs on the network
        // executor.
        MuvPostSearchWorker.enqueueRefresh(context, query);
    }


    public void loadSearchResults() {
        LiveData<PagedList<FilterBase>> item = buildSearchResults();
        if (resultsSource != null) {
            // Detaching the old list keeps it from posting stale results after the swap.
            results.removeSource(resultsSource);
        }
        resultsSource = item;
        results.addSource(item, results::postValue);
    }

    // The names MuvPostSearchFragment calls.

    public void initialize() {
        loadSearchResults();
    }

    /**
     * Returns the tag's LiveData without pruning, unlike pruneAndGetWorkInfos.
     */
    public LiveData<List<WorkInfo>> getLoadMoreWorkInfos(String tag) {
        return getWorkInfosByTag(tag);
    }
}
