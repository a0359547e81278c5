/*
 * Shows saved posts as a paged list of FilterByDate rows read from loadPagedAll on the search DAO,
 * and lets the screen enqueue MuvPostSavedWorker to refresh them. With no boundary callback,
 * scrolling to the end enqueues nothing; more rows come only from the worker. The last four
 * methods forward to the others under the names the fragment uses.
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
import com.caldatec.app.service.modules.muv.MuvPostSavedWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByDate;
import app.util.TaskExecutors;

import java.util.List;

public class MuvPostSavedViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    public final TaskExecutors executor = new TaskExecutors();

    /**
     * Observed by the screen. It starts as null, and each loadSavedPosts call points it at a new
     * paged list.
     */
    public final MediatorLiveData<PagedList<FilterByDate>> results;

    private LiveData<PagedList<FilterByDate>> source;

    public MuvPostSavedViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new MediatorLiveData<>();
        results.setValue(null);
    }

    public LiveData<PagedList<FilterByDate>> getResults() {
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
    public void loadSavedPosts() {
        LiveData<PagedList<FilterByDate>> item = buildSavedPosts();
        if (source != null) {
            // Removing the previous source stops it from posting into results after the switch.
            results.removeSource(source);
        }
        source = item;
        // postValue accepts values from any thread and delivers them on the main thread.
        results.addSource(item, results::postValue);
    }

    public final LiveData<PagedList<FilterByDate>> buildSavedPosts() {

        // Fixed page size of 30 with no config lookup. Placeholders are on, so rows not yet loaded
        // appear as null.
        int pageSize = 30;

        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        // Pages are read on the network executor, off the main thread.
        return new LivePagedListBuilder<>(repository.getDatabase().getMubPostSearchDao().loadPagedAll(), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .build();
    }

    public void enqueueSaved() {
        Context context = getApplication().getApplicationContext();
        MuvPostSavedWorker.enqueueRefresh(context);
    }

    // The names SavedMuvSearchFragment calls.

    public void loadPosts() {
        loadSavedPosts();
    }

    public void refreshPosts() {
        enqueueSaved();
    }

    public LiveData<PagedList<FilterByDate>> getPosts() {
        return getResults();
    }

    public LiveData<List<WorkInfo>> getWorkInfos(String tag) {
        return pruneAndGetWorkInfos(tag);
    }
}
