/*
 * Serves a paged list of SortByDate rows from getModulesFactory and lets the screen start
 * MubPostRecentWorker and watch work by tag. reloadRecentPosts builds a new list and swaps it into
 * the recentPosts mediator, which is the LiveData getRecentPosts returns, so observers stay
 * attached across reloads. Until the first reload has attached a source and that source has
 * emitted, observers receive null.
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
import com.caldatec.app.service.modules.mub.MubPostRecentWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortByDate;
import app.util.TaskExecutors;

import java.util.List;

public class MubPostRecentViewModel
        extends AndroidViewModel {

    public final TaskExecutors executor;
    public final CacheRepository repository;
    public final MediatorLiveData<PagedList<SortByDate>> recentPosts;
    /**
     * The source now attached to recentPosts, kept so the next reload can detach it; null before
     * the first reload.
     */
    private LiveData<PagedList<SortByDate>> recentSource;

    // WORKERS
    public final WorkManager workManager;


    public MubPostRecentViewModel(Application application) {
        super(application);
        workManager = WorkManager.getInstance(application.getApplicationContext());
        executor = new TaskExecutors();
        repository = ((MyApplication) application).getRepository();
        recentPosts = new MediatorLiveData<>();
        recentPosts.setValue(null);
    }

    /**
     * Placeholders are on, and pages hold 30 rows. The next page is requested once a read comes
     * within 5 items of the loaded end, and pages load on the network executor.
     */
    public final LiveData<PagedList<SortByDate>> createRecentPagedList() {
        PagedList.Config.Builder builder =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(true)
                        .setPrefetchDistance(5)
                        .setPageSize(30);

        DataSource.Factory<Integer, SortByDate> factory =
                repository.getDatabase()
                        .getYoutubeVideoDao().getModulesFactory();

        return new LivePagedListBuilder<>(factory, builder.build())
                .setFetchExecutor(executor.getNetworkExecutor()).build();
    }

    public LiveData<PagedList<SortByDate>> getRecentPosts() {
        return recentPosts;
    }

    public LiveData<List<WorkInfo>> getWorkInfoByTag(String tag) {
        // pruneWork deletes finished work records that WorkManager may drop, so completed runs can
        // vanish from the list returned below. It is issued on every call and not awaited.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void reloadRecentPosts() {
        LiveData<PagedList<SortByDate>> source =
                createRecentPagedList();
        // Each call replaces the previously attached source.
        if (recentSource != null) {
            recentPosts.removeSource(recentSource);
        }
        recentSource = source;
        // postValue delivers each emitted list on the main thread.
        recentPosts.addSource(source, recentPosts::postValue);
    }

    public void scheduleRecentWorker() {
        // Returns at once; the view model keeps no handle to the work.
        MubPostRecentWorker.enqueueRecentRefresh(getApplication().getApplicationContext());
    }
}
