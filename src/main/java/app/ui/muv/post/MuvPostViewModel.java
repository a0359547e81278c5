/*
 * Shows the cached posts of one module as a paged list of FilterOption rows and asks MuvPostWorker
 * for more when the list runs out. The module is the "module_id" int in the arguments Bundle, and
 * loadPost builds a list for it and swaps it into results. An empty list calls
 * enqueuePostIfNeeded, which enqueues a refresh only while no later page has been fetched.
 * Reaching the last row calls enqueuePostIfNew, which enqueues a load-more. Both check and then
 * set a per-module loading flag in AppPreferences, so a trigger that finds the flag set enqueues
 * nothing. The last three methods forward under the names the grid fragment uses.
 */
package app.ui.muv.post;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.muv.MuvPostWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterOption;
import app.model.config.lite.AppConfigLite;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public class MuvPostViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    public final TaskExecutors executor = new TaskExecutors();

    /**
     * Observed by the screen. It starts as null, and each loadPost call points it at the list of a
     * possibly different module.
     */
    public final MediatorLiveData<PagedList<FilterOption>> results;
    private LiveData<PagedList<FilterOption>> resultsSource;

    public MuvPostViewModel(@NonNull final Application application) {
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

    public LiveData<PagedList<FilterOption>> getResults() {
        return results;
    }

    public LiveData<List<WorkInfo>> pruneAndGetWorkInfos(String tag) {
        // Prunes finished work in WorkManager before returning the tag's LiveData, so old
        // completed runs are less likely to show.
        workManager.pruneWork();
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void enqueuePostIfNew(Bundle args) {
        Context context = getApplication().getApplicationContext();
        // Bundle.getInt returns 0 when the key is missing, so module 0 is used in that case.
        int id = args.getInt("module_id");

        if(!AppPreferences.isCurrentMuvPageLoadingAt(context, id)) {
            // The flag is set before enqueueing, so a boundary callback that fires again before
            // the worker starts finds it set and returns.
            AppPreferences.setCurrentMuvPageLoadingAt(context, id, true);
            MuvPostWorker.enqueueLoadMoreWork(context, args);
        }
    }

    /**
     * Deletes the message-link row with this id. Any exception is swallowed, so a failed delete
     * leaves the row and reports nothing.
     */
    private void markPostRead(int id) {
        try {
            repository.deleteMessageLinkById(id);
        } catch(Exception ignore) {

        }
    }

    public void markPostReadAsync(int id) {
        // Runs the delete on the network executor rather than on the caller's thread.
        executor.getNetworkExecutor().execute(() -> {
            markPostRead(id);
        });
    }

    public void loadPost(Bundle args) {
        LiveData<PagedList<FilterOption>> item = buildPostResults(args);
        if (resultsSource != null) {
            // Detaching the earlier list keeps the previous module's rows from reaching results.
            results.removeSource(resultsSource);
        }
        resultsSource = item;
        results.addSource(item, results::postValue);
    }

    public final LiveData<PagedList<FilterOption>> buildPostResults(Bundle args) {

        // Page size is 15 unless postPerPage is at least 15. For example, 12 gives 15 and 20 gives
        // 20.
        int siteLimit = 15;
        AppConfigLite appConfig = AppUtils.getAppConfigLite(getApplication().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.postPerPage >= 15) {
                siteLimit = appConfig.postPerPage;
            }
        }

        int pageSize = siteLimit;

        // Placeholders make rows that are not yet loaded appear as null. The next page is fetched
        // within 5 rows of the loaded edge.
        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(5)
                .setPageSize(pageSize);

        int id = args.getInt("module_id");

        return new LivePagedListBuilder<>(repository.getDatabase().getMubModuleDao().getPostsByModule(id), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<FilterOption>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        // The module has no cached rows, so a first-page refresh is considered.
                        enqueuePostIfNeeded(args);
                    }

                    @Override
                    public void onItemAtEndLoaded(@NonNull FilterOption filterOption) {
                        // The last cached row was loaded, so the next page is requested unless a
                        // load is already under way.
                        enqueuePostIfNew(args);
                    }
                })
                .build();
    }

    public void enqueuePostIfNeeded(Bundle args) {
        Context context = getApplication().getApplicationContext();
        int id = args.getInt("module_id");

        AppConfigLite appConfig = AppUtils.getAppConfigLite(context);
        // Blogger mode holds only when a config exists and both url and googleBlogId are non-blank
        // after trimming. Otherwise the WordPress page counter decides.
        boolean hasBloggerMuv =
                (null != appConfig) &&
                ! TextUtils.isEmpty(appConfig.url.trim())
                && !TextUtils.isEmpty(appConfig.googleBlogId.trim());

        String nextPlaylistPageToken = AppPreferences.getBloggerMuvNextPageTokenAt(context, id);

        int page = AppPreferences.getWpMuvPageNumberAt(context, id);

        // A refresh is needed only while no later page has been fetched: in Blogger mode that
        // means an empty next-page token, otherwise page number 1. For example, a Blogger module
        // holding a token gets no refresh even when its list is empty.
        boolean scheduleLoadMore = true;
        if(hasBloggerMuv) {
            if (!TextUtils.isEmpty(nextPlaylistPageToken)) {
                scheduleLoadMore = false;
            }
        } else {
            if(page != 1) {
                scheduleLoadMore = false;
            }
        }

        boolean isLoading = AppPreferences.isCurrentMuvPageLoadingAt(context, id);
        // Both conditions must hold: no load under way for this module, and the first-page state
        // checked above.
        if(!isLoading && scheduleLoadMore) {
            AppPreferences.setCurrentMuvPageLoadingAt(context, id, true);
            MuvPostWorker.enqueueRefreshWork(context, args);
        }
    }

    // The names MuvPostGridFragment calls.

    public LiveData<PagedList<FilterOption>> getPostList() {
        return getResults();
    }

    public LiveData<List<WorkInfo>> getRefreshWorkInfos(String tag) {
        // Returns the tag's LiveData without pruning. The load-more method below behaves the same
        // way, and only the tag passed in tells the two apart.
        return getWorkInfosByTag(tag);
    }

    public LiveData<List<WorkInfo>> getLoadMoreWorkInfos(String tag) {
        return getWorkInfosByTag(tag);
    }
}
