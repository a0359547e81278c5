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
import com.caldatec.app.service.modules.muv.MuvPostSavedWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByDate;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Backs the saved posts list, paged from the saved DAO with a fixed page size.
 */
public class MuvPostSavedViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor = new TaskExecutors();

    public final o<g_2<FilterByDate>> results;

    public MuvPostSavedViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = w.k(context);

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new o<>();
        results.m(null);
    }

    public LiveData<g_2<FilterByDate>> getResults() {
        return results;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        workManager.n();
        return workManager.l(tag);
    }

    /**
     * Each call builds a new paged list from the DAO factory.
     */
    public void loadSavedPosts() {
        LiveData<g_2<FilterByDate>> item = buildSavedPosts();
        results.n(item, results::k);
    }

    public final LiveData<g_2<FilterByDate>> buildSavedPosts() {

        // Fixed at 30, with no config lookup.
        int pageSize = 30;

        g_2.f_2.a pagingBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(pageSize);

        // No callback is attached, so paging never enqueues work. In this class, enqueueSaved is
        // the only trigger.
        return new e_2<>(repository.getDatabase().getSavedDao().createFactory(), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .a();
    }

    public void enqueueSaved() {
        Context context = f().getApplicationContext();
        MuvPostSavedWorker.enqueueRefresh(context);
    }
}
