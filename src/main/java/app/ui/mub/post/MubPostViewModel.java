package app.ui.mub.post;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.mub.MubPostWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortOption;
import app.model.config.v1.AppConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Backs one module's post list. It pages cached posts for the module_id in the arguments and
 * enqueues MubPostWorker jobs.
 */
public class MubPostViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor = new TaskExecutors();

    public final o<g_2<SortOption>> results;

    public MubPostViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = w.k(context);

        // The application must be a MyApplication, or the cast throws ClassCastException.
        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new o<>();
        results.m(null);
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);
    }

    public LiveData<g_2<SortOption>> getResults() {
        return results;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        workManager.n();
        return workManager.l(tag);
    }

    /**
     * Sets the module's loading flag before enqueueing. While the flag stays set, repeated calls
     * enqueue nothing.
     */
    public void enqueuePostIfNew(Bundle args) {
        Context context = f().getApplicationContext();
        int id = args.getInt("module_id");

        if(!AppPreferences.isCurrentMubPageLoadingAt(context, id)) {
            AppPreferences.setCurrentMubPageLoadingAt(context, id, true);
            MubPostWorker.enqueueLoadMore(context, args);
        }
    }

    /**
     * Deletes the cached category row with this id. Any exception is swallowed, so a failed delete
     * goes unreported.
     */
    private void markPostRead(int id) {
        try {
            repository.deleteCategoryById(id);
        } catch(Exception ignore) {

        }
    }

    /**
     * Runs on the network executor, so the delete has not happened when this returns.
     */
    public void markPostReadAsync(int id) {
        executor.getNetworkExecutor().execute(() -> {
            markPostRead(id);
        });
    }

    public void loadPost(Bundle args) {
        LiveData<g_2<SortOption>> item = buildPostResults(args);
        results.n(item, results::k);
    }

    public final LiveData<g_2<SortOption>> buildPostResults(Bundle args) {

        // Uses the same floor as search. A postPerPage below 15 or a missing config gives 15, and
        // 25 gives 25.
        int siteLimit = 15;
        AppConfig appConfig = AppUtils.getAppConfig(f().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.postPerPage >= 15) {
                siteLimit = appConfig.postPerPage;
            }
        }

        int pageSize = siteLimit;

        g_2.f_2.a pagingBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(pageSize);

        // A missing module_id reads as 0, so the list then pages module 0.
        int id = args.getInt("module_id");

        return new e_2<>(repository.getDatabase().getSortDao().createFactory(id), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .c(new g_2.c_2<SortOption>() {
                    @Override
                    public void c() {
                        enqueuePostIfNeeded(args);
                    }

                    @Override
                    public void a(@NonNull SortOption sortOption) {
                        enqueuePostIfNew(args);
                    }
                })
                .a();
    }

    /**
     * Enqueues a refresh only for a first load. With Blogger config (url and googleBlogId both
     * non-blank), that means no next-page token is stored. Otherwise it means the stored page
     * number is 1.
     */
    public void enqueuePostIfNeeded(Bundle args) {
        Context context = f().getApplicationContext();
        int id = args.getInt("module_id");

        AppConfig appConfig = AppUtils.getAppConfig(context);
        boolean hasBloggerMub =
                (null != appConfig) &&
                ! TextUtils.isEmpty(appConfig.url.trim())
                && !TextUtils.isEmpty(appConfig.googleBlogId.trim());

        String nextPlaylistPageToken = AppPreferences.getBloggerMubNextPageTokenAt(context, id);

        int page = AppPreferences.getWpMubPageNumberAt(context, id);

        // Example: Blogger config with a stored token gives no refresh. Without Blogger config,
        // page 3 gives no refresh and page 1 does.
        boolean scheduleLoadMore = true;
        if(hasBloggerMub) {
            if (!TextUtils.isEmpty(nextPlaylistPageToken)) {
                scheduleLoadMore = false;
            }
        } else {
            if(page != 1) {
                scheduleLoadMore = false;
            }
        }

        // This is the same flag as in enqueuePostIfNew. While it is set, neither method enqueues
        // work for this module.
        boolean isLoading = AppPreferences.isCurrentMubPageLoadingAt(context, id);
        if(!isLoading && scheduleLoadMore) {
            AppPreferences.setCurrentMubPageLoadingAt(context, id, true);
            MubPostWorker.enqueueRefresh(context, args);
        }
    }
}
