package app.video.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostSearchWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewBase;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

/**
 * View model for video search. searchQuery is not set by this class. Whatever value it holds when
 * more items are needed, including null, is sent to the search worker.
 */
public class SearchVideoViewModel extends a {
    public final CacheRepository repository;
    public final o<g_2<ViewBase>> pagedList;
    public final w workManager;
    public String searchQuery;
    public final TaskExecutors executors = new TaskExecutors();

    public SearchVideoViewModel(Application application) {
        super(application);
        this.workManager = w.k(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new o<>();
        this.pagedList.m(null);
    }

    /**
     * Deletes the cached history entries on the network executor, so results from an earlier query
     * are gone before a new one is loaded.
     */
    public void refreshSearch() {
        executors.getNetworkExecutor().execute(repository::clearHistoryEntries);
    }

    public final LiveData<g_2<ViewBase>> createPagedList() {
        Application app = f();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // The page size defaults to 15. A configured postPerPage replaces it only when it is 15 or
        // more. For example, 10 gives 15 and 20 gives 20.
        int pageSize = 15;
        if (config != null) {
            if (config.postPerPage >= 15) {
                pageSize = config.postPerPage;
            }
        }

        final g_2.f_2.a configBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(pageSize);

        return new e_2<>(repository.getDatabase().getAllMediaRefs()
                .toDataSourceFactory(), configBuilder.a())
                .d(executors.getNetworkExecutor())
                .c(new g_2.c_2<ViewBase>() {
                    @Override
                    public void c() {

                    }

                    @Override
                    public void a(ViewBase itemAtEnd) {
                        // Reads searchQuery when this runs, not when the list was built, so
                        // changing the query redirects later load-more requests.
                        enqueueSearchWorker(searchQuery);
                    }
                })
                .a();
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        this.workManager.n();
        return workManager.l(tag);
    }

    public LiveData<g_2<ViewBase>> getPagedList() {
        return pagedList;
    }

    /**
     * Appends results for query. enqueueSearchWorkerOnce queues a refresh instead.
     */
    public void enqueueSearchWorker(String query) {
        Application app = f();
        VideoPostSearchWorker.enqueueLoadMore(app.getApplicationContext(), query);
    }

    public void loadPagedList() {
        LiveData<g_2<ViewBase>> source = createPagedList();
        pagedList.n(source, this.pagedList::k);
    }

    public void enqueueSearchWorkerOnce(String query) {
        Application app = f();
        VideoPostSearchWorker.enqueueRefresh(app.getApplicationContext(), query);
    }
}
