package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewOption;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

/**
 * Posts of one video module, keyed by "module_id" in arguments. A missing key reads as 0 from
 * Bundle.getInt. A per-module loading flag in AppPreferences keeps more than one worker from being
 * scheduled through this class for the same module.
 */
public class VideoPostViewModel extends a {
    public final o<g_2<ViewOption>> pagedList;
    public final CacheRepository repository;
    public final w workManager;
    public final TaskExecutors executors = new TaskExecutors();

    public VideoPostViewModel(Application application) {
        super(application);
        this.workManager = w.k(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new o<>();
        this.pagedList.m(null);
    }

    /**
     * Any failure to delete the snapshot is ignored.
     */
    private void updateModule(int moduleId) {
        try {
            repository.deleteSnapshotById(moduleId);
        } catch (Exception ignored) {

        }
    }

    /**
     * Runs the snapshot deletion on the network executor, away from the caller's thread.
     */
    public void scheduleUpdate(int moduleId) {
        executors.getNetworkExecutor().execute(() -> updateModule(moduleId));
    }

    public final LiveData<g_2<ViewOption>> createPagedList(Bundle arguments) {
        Application app = f();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // Same rule as in search: 15 unless postPerPage is 15 or more.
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

        int moduleId = arguments.getInt("module_id");
        return new e_2<>(repository.getDatabase().getAllFavorites()
                .getByModuleId(moduleId), configBuilder.a())
                .d(executors.getNetworkExecutor())
                .c(new g_2.c_2<ViewOption>() {
                    @Override
                    public void c() {
                        enqueueWorkerIfNeeded(arguments);
                    }

                    @Override
                    public void a(ViewOption itemAtEnd) {
                        enqueueWorker(arguments);
                    }
                })
                .a();
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);

    }

    public LiveData<g_2<ViewOption>> getPagedList() {
        return pagedList;
    }

    public LiveData<List<v>> pruneAndGetWorkInfos(String tag) {
        this.workManager.n();
        return workManager.l(tag);
    }

    public void enqueueWorker(Bundle arguments) {
        Application app = f();
        Context context = app.getApplicationContext();
        int moduleId = arguments.getInt("module_id");

        // Schedules a load-more only when no load is marked running for this module. The flag is
        // set before the worker is scheduled.
        if (!AppPreferences.isCurrentVideoPageLoadingAt(context, moduleId)) {
            AppPreferences.setCurrentVideoPageLoadingAt(context, moduleId, true);
            VideoPostWorker.scheduleLoadMore(context, arguments);
        }
    }

    public void loadPagedList(Bundle arguments) {
        LiveData<g_2<ViewOption>> source = createPagedList(arguments);
        pagedList.n(source, this.pagedList::k);
    }

    public void enqueueWorkerIfNeeded(Bundle arguments) {
        Application app = f();
        Context context = app.getApplicationContext();

        int moduleId = arguments.getInt("module_id");
        boolean isValid;
        boolean isNextPageAvailable;
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // Settings count as valid only when the config has both a url and a googleBlogId that are
        // non-blank after trimming.
        if (config != null) {
            String url = config.url;
            String blogId = config.googleBlogId;
            isValid = !TextUtils.isEmpty(url.trim()) && !TextUtils.isEmpty(blogId.trim());
        } else {
            isValid = false;
        }

        String pageToken = AppPreferences.getBloggerVideoNextPageTokenAt(context, moduleId);
        int pageNumber = AppPreferences.getWpVideoPageNumberAt(context, moduleId);

        // With valid settings, paging is at its start when the stored page token is empty.
        // Otherwise the stored page number must still be 1. Any non-empty token, or a page such as
        // 3, means no refresh is scheduled.
        if (isValid) {
            isNextPageAvailable = TextUtils.isEmpty(pageToken);
        } else {
            isNextPageAvailable = (pageNumber == 1);
        }

        // A refresh is skipped while a load is already marked running for this module, even when
        // paging is at its start.
        if (!AppPreferences.isCurrentVideoPageLoadingAt(context, moduleId)) {
            if (isNextPageAvailable) {
                AppPreferences.setCurrentVideoPageLoadingAt(context, moduleId, true);
                VideoPostWorker.schedulePostRefresh(context, arguments);
            }
        }
    }
}
