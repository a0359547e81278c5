/*
 * Serves the list of video posts for one module, whose id comes from the argument bundle under
 * module_id. The paged list reads that module's cached posts; its boundary callback may schedule a
 * first-page refresh when the cache is empty and a next-page load when the user reaches the end.
 * Both paths first check and then set a per-module loading flag kept through AppPreferences, so
 * repeated callbacks schedule no second job while the flag is set. scheduleUpdate deletes the
 * module's cached rows on the network executor.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewOption;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public class VideoPostViewModel extends AndroidViewModel {
    public final MediatorLiveData<PagedList<ViewOption>> pagedList;
    private LiveData<PagedList<ViewOption>> pagedSource;
    public final CacheRepository repository;
    public final WorkManager workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public VideoPostViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new MediatorLiveData<>();
        this.pagedList.setValue(null);
    }

    private void updateModule(int moduleId) {
        try {
            // Exceptions from the delete are dropped, so a failed delete leaves the rows and
            // reports nothing.
            repository.deleteViewOptionById(moduleId);
        } catch (Exception ignored) {

        }
    }

    public void scheduleUpdate(int moduleId) {
        // Runs off the caller's thread because it writes to the database.
        executors.getNetworkExecutor().execute(() -> updateModule(moduleId));
    }

    public final LiveData<PagedList<ViewOption>> createPagedList(Bundle arguments) {
        Application app = getApplication();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // Same rule as search: the configured count when it is 15 or more, otherwise 15.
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

        // Bundle.getInt returns 0 when module_id is missing, so such a bundle reads module 0.
        int moduleId = arguments.getInt("module_id");
        return new LivePagedListBuilder<>(repository.getDatabase().getMuvPostDao()
                .getPostsByModuleIdFactory(moduleId), configBuilder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<ViewOption>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        // Empty cache for this module: may schedule the first-page refresh.
                        enqueueWorkerIfNeeded(arguments);
                    }

                    @Override
                    public void onItemAtEndLoaded(ViewOption itemAtEnd) {
                        // End of loaded rows: asks for the next page, subject to the loading flag.
                        enqueueWorker(arguments);
                    }
                })
                .build();
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);

    }

    public LiveData<PagedList<ViewOption>> getPagedList() {
        return pagedList;
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        this.workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void enqueueWorker(Bundle arguments) {
        Application app = getApplication();
        Context context = app.getApplicationContext();
        int moduleId = arguments.getInt("module_id");

        // Check then set: the flag is written before the job is scheduled, so further end-of-list
        // callbacks skip scheduling while it stays true.
        if (!AppPreferences.isCurrentVideoPageLoadingAt(context, moduleId)) {
            AppPreferences.setCurrentVideoPageLoadingAt(context, moduleId, true);
            VideoPostWorker.scheduleLoadMore(context, arguments);
        }
    }

    public void loadPagedList(Bundle arguments) {
        LiveData<PagedList<ViewOption>> source = createPagedList(arguments);
        if (pagedSource != null) {
            pagedList.removeSource(pagedSource);
        }
        pagedSource = source;
        pagedList.addSource(source, this.pagedList::postValue);
    }

    public void enqueueWorkerIfNeeded(Bundle arguments) {
        Application app = getApplication();
        Context context = app.getApplicationContext();

        int moduleId = arguments.getInt("module_id");
        boolean isValid;
        boolean isNextPageAvailable;
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        if (config != null) {
            String url = config.url;
            String blogId = config.googleBlogId;
            // The config counts as valid only when both url and blog id are non-blank after
            // trimming.
            isValid = !TextUtils.isEmpty(url.trim()) && !TextUtils.isEmpty(blogId.trim());
        } else {
            isValid = false;
        }

        String pageToken = AppPreferences.getBloggerVideoNextPageTokenAt(context, moduleId);
        int pageNumber = AppPreferences.getWpVideoPageNumberAt(context, moduleId);

        // With a valid config, a refresh is due only while the stored page token is null or empty;
        // otherwise only while the stored page number is 1. Example: page number 3 with an invalid
        // config gives no refresh, page number 1 gives one.
        if (isValid) {
            isNextPageAvailable = TextUtils.isEmpty(pageToken);
        } else {
            isNextPageAvailable = (pageNumber == 1);
        }

        // Even when a refresh is due, nothing is scheduled while another load for this module is
        // flagged as running.
        if (!AppPreferences.isCurrentVideoPageLoadingAt(context, moduleId)) {
            if (isNextPageAvailable) {
                AppPreferences.setCurrentVideoPageLoadingAt(context, moduleId, true);
                VideoPostWorker.schedulePostRefresh(context, arguments);
            }
        }
    }

    /**
     * VideoListFragment's name for loadPagedList: connects the module's posts to pagedList.
     */
    public void init(Bundle arguments) {
        loadPagedList(arguments);
    }

    /**
     * VideoListFragment's name for enqueueWorker: the next page, at the end of the list.
     */
    public void loadMore(Bundle arguments) {
        enqueueWorker(arguments);
    }
}
