/*
 * Shows the recent posts as a paged list of FilterByType rows read from getModulesPaged, and lets
 * the screen enqueue MuvPostRecentWorker to refresh them. The list has no boundary callback, so
 * scrolling to its end fetches nothing; new rows come only from the worker. The last four methods
 * forward to the others under the names the fragment uses.
 */
package app.ui.muv.post;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.muv.MuvPostRecentWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByType;
import app.util.TaskExecutors;

import java.util.List;

public class MuvPostRecentViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    public final TaskExecutors executor = new TaskExecutors();

    /**
     * Observed by the screen. It starts as null, and each loadRecentPosts call points it at a new
     * paged list.
     */
    public final MediatorLiveData<PagedList<FilterByType>> results;

    private LiveData<PagedList<FilterByType>> source;

    public MuvPostRecentViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new MediatorLiveData<>();
        results.setValue(null);
    }

    public LiveData<PagedList<FilterByType>> getResults() {
        return results;
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        // Asks WorkManager to prune finished work before the tag's LiveData is returned, so old
        // completed runs are less likely to show.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    /**
     * Each call builds a new paged list from the DAO factory, and it replaces the earlier one.
     */
    public void loadRecentPosts() {
        LiveData<PagedList<FilterByType>> item = buildRecentPosts();
        if (source != null) {
            // Removing the previous source stops it from posting into results after the switch.
            results.removeSource(source);
        }
        source = item;
        // postValue accepts values from any thread and delivers them on the main thread.
        results.addSource(item, results::postValue);
    }

    public final LiveData<PagedList<FilterByType>> buildRecentPosts() {

        // Fixed page size of 30 with no config lookup. Placeholders are on, so rows not yet loaded
        // appear as null.
        int pageSize = 30;

        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        // Pages are read on the network executor, off the main thread.
        return new LivePagedListBuilder<>(repository.getDatabase().getMubPostSavedDao().getModulesPaged(), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .build();
    }

    public void enqueueRecent() {
        Context context = getApplication().getApplicationContext();
        MuvPostRecentWorker.enqueueRecentRefresh(context);
    }

    // The names RecentMuvSearchFragment calls.

    public void loadPosts() {
        loadRecentPosts();
    }

    public void refreshPosts() {
        enqueueRecent();
    }

    public LiveData<PagedList<FilterByType>> getPosts() {
        return getResults();
    }

    public LiveData<List<WorkInfo>> getWorkInfos(String tag) {
        return pruneAndGetWorkInfos(tag);
    }
}
