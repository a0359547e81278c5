/*
 * Exposes the recent-video feed as paged LiveData read from the cached recent-post table, and lets
 * the screen schedule a sync worker and watch its WorkManager state. loadPagedList builds a fresh
 * paged source and routes it into the single pagedList mediator, so observers keep one LiveData
 * across reloads. Page loads run on the network executor, and values reach observers through
 * postValue.
 */
package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostRecentWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewGrid;
import app.util.TaskExecutors;

import java.util.List;

public class RecentVideoViewModel extends AndroidViewModel {
    public final CacheRepository repository;
    public final MediatorLiveData<PagedList<ViewGrid>> pagedList;
    private LiveData<PagedList<ViewGrid>> pagedSource;
    public final WorkManager workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public RecentVideoViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new MediatorLiveData<>();
        // Observers see null before loadPagedList connects any source; setValue works only on the
        // main thread, so the constructor must run there.
        this.pagedList.setValue(null);
    }

    public final LiveData<PagedList<ViewGrid>> createPagedList() {
        // Placeholders are on: where the source reports a total count, the list has that length
        // and holds nulls for rows not loaded yet. With pages of 30 and prefetch 5, the next page
        // loads once the user comes within 5 rows of the loaded edge.
        final PagedList.Config.Builder configBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(30);

        return new LivePagedListBuilder<>(repository.getDatabase().getMuvPostRecentDao()
                .getAllFactory(), configBuilder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .build();
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        // Finished work records are dropped from WorkManager's store first, so the returned list
        // leaves out jobs that completed earlier.
        this.workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<ViewGrid>> getPagedList() {
        return pagedList;
    }

    public void loadPagedList() {
        LiveData<PagedList<ViewGrid>> source = createPagedList();
        // Replaces the source an earlier call connected.
        if (pagedSource != null) {
            pagedList.removeSource(pagedSource);
        }
        pagedSource = source;
        // postValue hands each new PagedList to the main thread, so the source may emit from any
        // thread.
        pagedList.addSource(source, this.pagedList::postValue);
    }

    public void enqueueSync() {
        Application app = getApplication();
        VideoPostRecentWorker.enqueueUnique(app.getApplicationContext());
    }

    /**
     * RecentVideoPostsFragment's name for loadPagedList.
     */
    public void loadPosts() {
        loadPagedList();
    }

    /**
     * RecentVideoPostsFragment's name for enqueueSync.
     */
    public void refreshPosts() {
        enqueueSync();
    }

    /**
     * RecentVideoPostsFragment's name for getPagedList.
     */
    public LiveData<PagedList<ViewGrid>> getPosts() {
        return getPagedList();
    }
}
