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
import com.caldatec.app.service.modules.video.VideoPostSavedWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import app.util.TaskExecutors;

import java.util.List;

/**
 * View model for saved videos. Rows are paged from the cached link refs, which are also the table
 * RelatedVideoViewModel writes its fallback rows into.
 */
public class SavedVideoViewModel extends a {
    public final o<g_2<ViewCompact>> pagedList;
    public final CacheRepository repository;
    public final w workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public SavedVideoViewModel(Application application) {
        super(application);
        this.workManager = w.k(application.getApplicationContext());
        // Requires the MyApplication class, as in the other video view models.
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new o<>();
        this.pagedList.m(null);
    }

    public final LiveData<g_2<ViewCompact>> createPagedList() {
        final g_2.f_2.a configBuilder = new g_2.f_2.a()
                .b(true)
                .e(5)
                .d(30);

        // Each call creates a new source. Calling loadPagedList again connects another one to
        // pagedList.
        return new e_2<>(repository.getDatabase().getAllLinkRefs()
                .toDataSourceFactory(), configBuilder.a())
                .d(executors.getNetworkExecutor())
                .a();
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        this.workManager.n();
        return workManager.l(tag);
    }

    public LiveData<g_2<ViewCompact>> getPagedList() {
        return pagedList;
    }

    public void loadPagedList() {
        LiveData<g_2<ViewCompact>> source = createPagedList();
        pagedList.n(source, this.pagedList::k);
    }

    /**
     * Calls enqueueRefresh, which replaces the saved list from its first page instead of loading
     * more.
     */
    public void enqueueSavedWorker() {
        Application application = f();
        VideoPostSavedWorker.enqueueRefresh(application.getApplicationContext());
    }
}
