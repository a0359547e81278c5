/*
 * Serves a paged list of SortByRating rows from getVideoPostRecentDao's posts factory and lets the
 * screen start MubPostSavedWorker and watch work by tag. reloadSavedPosts builds a new list and
 * swaps it into the savedPosts mediator, which is the LiveData getSavedPosts returns, so observers
 * stay attached across reloads. Observers receive null until the first attached source emits.
 */
package app.ui.mub.post;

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
import com.caldatec.app.service.modules.mub.MubPostSavedWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortByRating;
import app.util.TaskExecutors;

import java.util.List;

public class MubPostSavedViewModel extends AndroidViewModel {

    public final TaskExecutors executor;
    public final CacheRepository repository;
    /**
     * Emits null until reloadSavedPosts has attached a source and that source has emitted.
     */
    public final MediatorLiveData<PagedList<SortByRating>> savedPosts;
    /**
     * The source now attached to savedPosts, kept so the next reload can detach it; null before
     * the first reload.
     */
    private LiveData<PagedList<SortByRating>> savedSource;

    // WORKERS
    public final WorkManager workManager;

    public MubPostSavedViewModel(Application application) {
        super(application);
        this.workManager =
                WorkManager.getInstance(application.getApplicationContext());
        this.executor = new TaskExecutors();
        this.repository = ((MyApplication) application).getRepository();
        this.savedPosts = new MediatorLiveData<>();
        savedPosts.setValue(null);
    }

    /**
     * Placeholders are on, and pages hold 30 rows. The next page is requested once a read comes
     * within 5 items of the loaded end, with fetches on the network executor.
     */
    public final LiveData<PagedList<SortByRating>> createSavedPagedList() {
        PagedList.Config.Builder builder =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(true)
                        .setPrefetchDistance(5)
                        .setPageSize(30);

        DataSource.Factory<Integer, SortByRating> factory =
                repository.getDatabase()
                        .getVideoPostRecentDao().getPostsFactory();

        return new LivePagedListBuilder<>(factory, builder.build())
                .setFetchExecutor(executor.getNetworkExecutor()).build();
    }

    public LiveData<PagedList<SortByRating>> getSavedPosts() {
        return savedPosts;
    }

    public LiveData<List<WorkInfo>>
    getWorkInfoByTag(String tag) {
        // pruneWork deletes finished work records that WorkManager may drop, so completed runs can
        // vanish from the list returned below. It is issued on every call and not awaited.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void reloadSavedPosts() {
        LiveData<PagedList<SortByRating>> source =
                createSavedPagedList();
        // Each call replaces the previously attached source.
        if (savedSource != null) {
            savedPosts.removeSource(savedSource);
        }
        savedSource = source;
        // postValue delivers each emitted list on the main thread.
        savedPosts.addSource(source, savedPosts::postValue);
    }

    public void scheduleSavedWorker() {
        // Returns at once; the view model keeps no handle to the work.
        MubPostSavedWorker.enqueueRefresh(getApplication().getApplicationContext());
    }
}
