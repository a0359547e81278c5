/*
 * Serves the saved-videos screen: a paged list read from the saved-post cache, the WorkManager
 * state of its refresh job, and a call that schedules that job. loadPagedList wires a new paged
 * source into the pagedList mediator, which observers keep across reloads, detaching the previous
 * source first. Page loads run on the network executor, and values reach observers through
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
import com.caldatec.app.service.modules.video.VideoPostSavedWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import app.util.TaskExecutors;

import java.util.List;

public class SavedVideoViewModel extends AndroidViewModel {
    public final MediatorLiveData<PagedList<ViewCompact>> pagedList;
    private LiveData<PagedList<ViewCompact>> pagedSource;
    public final CacheRepository repository;
    public final WorkManager workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public SavedVideoViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new MediatorLiveData<>();
        // Observers get null until loadPagedList runs; setValue needs the main thread.
        this.pagedList.setValue(null);
    }

    public final LiveData<PagedList<ViewCompact>> createPagedList() {
        // 30 rows per page, fetched once the user comes within 5 rows of the loaded edge;
        // placeholders keep the full count with nulls for unloaded rows.
        final PagedList.Config.Builder configBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(30);

        // Each call creates a new source. Calling loadPagedList again connects another one to
        // pagedList in place of the earlier one.
        return new LivePagedListBuilder<>(repository.getDatabase().getMuvPostSavedDao()
                .getPaged(), configBuilder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .build();
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        // Pruning first removes records of finished work, so observers see only jobs still known
        // to WorkManager.
        this.workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<ViewCompact>> getPagedList() {
        return pagedList;
    }

    public void loadPagedList() {
        LiveData<PagedList<ViewCompact>> source = createPagedList();
        // Without this, the old source would keep feeding pagedList alongside the new one.
        if (pagedSource != null) {
            pagedList.removeSource(pagedSource);
        }
        pagedSource = source;
        pagedList.addSource(source, this.pagedList::postValue);
    }

    public void enqueueSavedWorker() {
        Application application = getApplication();
        // Uses the application context, so the scheduled job holds no reference to a screen.
        VideoPostSavedWorker.enqueueRefresh(application.getApplicationContext());
    }

    /**
     * SavedVideoPostsFragment's name for loadPagedList.
     */
    public void loadPosts() {
        loadPagedList();
    }

    /**
     * SavedVideoPostsFragment's name for enqueueSavedWorker.
     */
    public void refreshPosts() {
        enqueueSavedWorker();
    }

    /**
     * SavedVideoPostsFragment's name for getPagedList.
     */
    public LiveData<PagedList<ViewCompact>> getPosts() {
        return getPagedList();
    }
}
