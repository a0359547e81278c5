/*
 * Drives video search: a paged list over the cached search results, a worker that fetches more
 * results for the current query when the list reaches its end, and a call that clears stored
 * search history. searchQuery must be set before the end of the list is reached, because the
 * boundary callback reads it at that moment. As in the other view models, loadPagedList swaps the
 * paged source behind one mediator, and page loads run on the network executor.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewBase;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public class SearchVideoViewModel extends AndroidViewModel {
    public final CacheRepository repository;
    public final MediatorLiveData<PagedList<ViewBase>> pagedList;
    private LiveData<PagedList<ViewBase>> pagedSource;
    public final WorkManager workManager;
    /**
     * Read each time the list hits its end, so changing it affects the next load-more request
     * without rebuilding the list.
     */
    public String searchQuery;
    public final TaskExecutors executors = new TaskExecutors();

    public SearchVideoViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new MediatorLiveData<>();
        this.pagedList.setValue(null);
    }

    public void refreshSearch() {
        // The delete runs on the network executor, keeping the database write off the calling
        // thread.
        executors.getNetworkExecutor().execute(repository::clearHistoryEntries);
    }

    public final LiveData<PagedList<ViewBase>> createPagedList() {
        Application app = getApplication();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // Page size is the configured posts per page but at least 15: 12 gives 15, 25 gives 25,
        // and no config gives 15.
        int pageSize = 15;
        if (config != null) {
            if (config.postPerPage >= 15) {
                pageSize = config.postPerPage;
            }
        }

        final PagedList.Config.Builder configBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        return new LivePagedListBuilder<>(repository.getDatabase().getMuvPostSearchDao()
                .getPagedItems(), configBuilder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<ViewBase>() {
                    @Override
                    public void onZeroItemsLoaded() {

                    }

                    @Override
                    public void onItemAtEndLoaded(ViewBase itemAtEnd) {
                        // Each time the last loaded item is reached, a load-more job for
                        // searchQuery is enqueued; a null query is passed on as is.
                        enqueueSearchWorker(searchQuery);
                    }
                })
                .build();
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        // Prunes finished work before the query; getWorkInfosByTag skips this step.
        this.workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<ViewBase>> getPagedList() {
        return pagedList;
    }

    public void enqueueSearchWorker(String query) {
        Application app = getApplication();
        VideoPostSearchWorker.enqueueLoadMore(app.getApplicationContext(), query);
    }

    public void loadPagedList() {
        LiveData<PagedList<ViewBase>> source = createPagedList();
        if (pagedSource != null) {
            pagedList.removeSource(pagedSource);
        }
        pagedSource = source;
        pagedList.addSource(source, this.pagedList::postValue);
    }

    public void enqueueSearchWorkerOnce(String query) {
        Application app = getApplication();
        // The refresh variant, as opposed to the load-more one used at the end of the list.
        VideoPostSearchWorker.enqueueRefresh(app.getApplicationContext(), query);
    }
}
