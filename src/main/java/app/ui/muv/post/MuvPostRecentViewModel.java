package app.ui.muv.post;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.muv.MuvPostRecentWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByType;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Backs the recent posts list, paged from the recent DAO with a fixed page size.
 */
public class MuvPostRecentViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor = new TaskExecutors();

    public final o<g_2<FilterByType>> results;

    public MuvPostRecentViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = w.k(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new o<>();
        results.m(null);
    }

    public LiveData<g_2<FilterByType>> getResults() {
        return results;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        workManager.n();
        return workManager.l(tag);
    }

    /**
     * Each call builds a new paged list from the DAO factory.
     */
    public void loadRecentPosts() {
        LiveData<g_2<FilterByType>> item = buildRecentPosts();
        results.n(item, results::k);
    }

    public final LiveData<g_2<FilterByType>> buildRecentPosts() {

        // Fixed at 30. Unlike the post and search lists, no config value is read.
        int pageSize = 30;

        g_2.f_2.a pagingBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(pageSize);

        // No callback is attached, so paging this list never enqueues work. In this class, only
        // enqueueRecent starts a fetch.
        return new e_2<>(repository.getDatabase().getRecentDao().createFactory(), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .a();
    }

    public void enqueueRecent() {
        Context context = f().getApplicationContext();
        MuvPostRecentWorker.enqueueRecentRefresh(context);
    }
}
