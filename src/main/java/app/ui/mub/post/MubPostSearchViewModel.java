package app.ui.mub.post;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.mub.MubPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortBase;
import app.model.config.v1.AppConfig;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Backs the post search screen. It pages cached search results and enqueues MubPostSearchWorker
 * jobs for a query string.
 */
public class MubPostSearchViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor = new TaskExecutors();

    public final o<g_2<SortBase>> results;

    @Nullable
    public String query;

    /**
     * The application must be a MyApplication, or the cast below throws ClassCastException.
     */
    public MubPostSearchViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = w.k(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new o<>();
        results.m(null);
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);
    }

    public LiveData<g_2<SortBase>> getResults() {
        return results;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        workManager.n();
        return workManager.l(tag);
    }

    /**
     * Clears item tags on the network executor, so the clear may still be running when this
     * returns.
     */
    public void refreshIndex() {
        executor.getNetworkExecutor().execute(() -> {
            repository.clearItemTags();
        });
    }

    public final LiveData<g_2<SortBase>> buildSearchResults() {
        // The page size never drops below 15. A postPerPage of 20 gives 20, while a postPerPage of
        // 10 or a missing config gives 15.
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

        return new e_2<>(repository.getDatabase().getPageDao().createFactory(), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .c(new g_2.c_2<SortBase>() {
                    @Override
                    public void c() {

                    }

                    // Reads the query field when this callback runs, not when the list is built.
                    // It may still be null at that point.
                    @Override
                    public void a(@NonNull SortBase sortBase) {
                        enqueueSearch(query);
                    }
                })
                .a();
    }

    public void enqueueSearch(String query) {
        Context context = f().getApplicationContext();
        MubPostSearchWorker.enqueueLoadMore(context, query);
    }

    public void enqueueSearchNow(String query) {
        Context context = f().getApplicationContext();
        MubPostSearchWorker.enqueueRefresh(context, query);
    }


    /**
     * Each call builds a new paged list, so a changed postPerPage only takes effect on the next
     * call.
     */
    public void loadSearchResults() {
        LiveData<g_2<SortBase>> item = buildSearchResults();
        results.n(item, results::k);
    }
}
