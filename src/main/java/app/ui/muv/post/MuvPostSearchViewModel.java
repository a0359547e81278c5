package app.ui.muv.post;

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
import com.caldatec.app.service.modules.muv.MuvPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterBase;
import app.model.config.lite.AppConfigLite;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Backs the search screen. It pages cached search rows and enqueues MuvPostSearchWorker jobs for a
 * query string.
 */
public class MuvPostSearchViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor = new TaskExecutors();

    public final o<g_2<FilterBase>> results;

    @Nullable
    public String query;

    /**
     * The application must be a MyApplication, or the cast throws ClassCastException.
     */
    public MuvPostSearchViewModel(@NonNull final Application application) {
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

    public LiveData<g_2<FilterBase>> getResults() {
        return results;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        workManager.n();
        return workManager.l(tag);
    }

    /**
     * Clears link refs on the network executor, so the clear may still be running when this
     * returns.
     */
    public void refreshIndex() {
        executor.getNetworkExecutor().execute(() -> {
            repository.clearLinkRefs();
        });
    }

    public final LiveData<g_2<FilterBase>> buildSearchResults() {
        // The page size never drops below 15. A postPerPage of 20 gives 20, while a postPerPage of
        // 10 or a missing config gives 15.
        int siteLimit = 15;

        AppConfigLite appConfig = AppUtils.getAppConfigLite(f().getApplicationContext());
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

        return new e_2<>(repository.getDatabase().getSearchDao().createFactory(), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .c(new g_2.c_2<FilterBase>() {
                    @Override
                    public void c() {
                    }

                    // Reads the query field when this callback runs, not when the list is built.
                    // It may still be null at that point.
                    @Override
                    public void a(@NonNull FilterBase filterBase) {
                        enqueueSearch(query);
                    }
                })
                .a();
    }

    public void enqueueSearch(String query) {
        Context context = f().getApplicationContext();
        MuvPostSearchWorker.enqueueLoadMore(context, query);
    }

    public void enqueueSearchNow(String query) {
        Context context = f().getApplicationContext();
        MuvPostSearchWorker.enqueueRefresh(context, query);
    }


    /**
     * Each call builds a new paged list, so a changed postPerPage only takes effect on the next
     * call.
     */
    public void loadSearchResults() {
        LiveData<g_2<FilterBase>> item = buildSearchResults();
        results.n(item, results::k);
    }
}
