package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostRecentWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewGrid;
import app.util.TaskExecutors;

import java.util.List;

/**
 * View model for the recent video grid. Rows are paged from the database's tag refs, and new rows
 * are fetched by a background worker rather than by this class.
 */
public class RecentVideoViewModel extends a {
    public final CacheRepository repository;
    public final o<g_2<ViewGrid>> pagedList;
    public final w workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public RecentVideoViewModel(Application application) {
        super(application);
        this.workManager = w.k(application.getApplicationContext());
        // Casts to MyApplication, so the app must run with that Application class or construction
        // throws ClassCastException.
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new o<>();
        this.pagedList.m(null);
    }

    public final LiveData<g_2<ViewGrid>> createPagedList() {
        final g_2.f_2.a configBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(30);

        // Each call builds a new source over the cached tag refs; loadPagedList connects that
        // source to pagedList.
        return new e_2<>(repository.getDatabase().getAllTagRefs()
                .toDataSourceFactory(), configBuilder.a())
                .d(executors.getNetworkExecutor())
                .a();
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        this.workManager.n();
        return workManager.l(tag);
    }

    public LiveData<g_2<ViewGrid>> getPagedList() {
        return pagedList;
    }

    public void loadPagedList() {
        LiveData<g_2<ViewGrid>> source = createPagedList();
        pagedList.n(source, this.pagedList::k);
    }

    /**
     * Goes through enqueueUnique, so the worker class decides how repeated calls are merged.
     */
    public void enqueueSync() {
        Application app = f();
        VideoPostRecentWorker.enqueueUnique(app.getApplicationContext());
    }
}
