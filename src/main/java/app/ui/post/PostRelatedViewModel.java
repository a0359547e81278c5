/*
 * Shows the related posts of one post as a paged list of FeedItemDetail rows and manages their
 * cache, paging cursors and worker. setArguments supplies the post_id used by the paged list and
 * by every worker call. fetchRelatedPosts fills the cache only when getMuvModuleDao holds no rows
 * at all. It copies limit - 1 rows from getMuvPostDao or, failing that, getMuvPostSearchDao, with
 * limit taken from the video module config the same way createRelatedPagedList takes it.
 * reloadRelatedPosts, also reached through loadRelatedPosts, swaps a fresh paged list into
 * relatedPosts.
 */
package app.ui.post;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.PostRelatedWorker;

import app.cache.CacheRepository;
import app.cache.feed.FeedItemDetail;
import app.cache.feed.view.ViewBase;
import app.cache.feed.view.ViewOption;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * VIEW MODEL FOR RELATED
 */
public class PostRelatedViewModel
        extends AndroidViewModel {

    public final TaskExecutors executor;
    public final CacheRepository repository;
    /**
     * Emits null until a reload has attached a source and that source has emitted.
     */
    public final MediatorLiveData<PagedList<FeedItemDetail>> relatedPosts;
    /**
     * The source now attached to relatedPosts, kept so the next reload can detach it.
     */
    private LiveData<PagedList<FeedItemDetail>> relatedSource;
    public final WorkManager workManager;
    /**
     * Must be set before createRelatedPagedList, which throws on null.
     */
    public Bundle arguments;

    public PostRelatedViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.executor = new TaskExecutors();
        this.repository = ((MyApplication) application).getRepository();
        this.relatedPosts = new MediatorLiveData<>();
        relatedPosts.setValue(null);
    }

    /**
     * Runs on the network executor through fetchRelatedPosts, and every exception is swallowed.
     * The emptiness check reads all items of getMuvModuleDao, not only this post's, and post_id is
     * never read here. So any cached row for any post makes this return.
     */
    private void cacheRelatedPosts() {
        try {
            List<FeedItemDetail> _page =
                    repository.getDatabase().getMuvModuleDao().getAllItems();
            // only fill a cache that exists and is still empty
            if (_page == null || !_page.isEmpty())
                return;
            // limit is 10, or relatedPerPage when the config sets it to 10 or more. One less is
            // queried, so the default fetches 9 and a setting of 20 fetches 19.
            int limit = 10;
            VideoModuleConfig c =
                    AppUtils.getVideoModuleConfig(getApplication().getApplicationContext());
            if (c != null && c.relatedPerPage >= 10)
                limit = c.relatedPerPage;
            List<ViewOption> optionItems =
                    repository.getDatabase().getMuvPostDao()
                            .getVideoPosts(limit - 1);
            // Both queries run before either is chosen; these rows are used only when the post DAO
            // returns null or nothing.
            List<ViewBase> baseItems =
                    repository.getDatabase().getMuvPostSearchDao()
                            .getPage(limit - 1);
            if (optionItems != null && !optionItems.isEmpty()) {
                List<FeedItemDetail> items = new ArrayList<>();
                for (int i = 0; i < optionItems.size(); ++i) {
                    try {
                        ViewOption current = optionItems.get(i);
                        FeedItemDetail model = new FeedItemDetail();
                        String title = current.title;
                        String date = current.date;
                        String author = current.author;
                        String slug = current.slug;
                        String link = current.link;
                        String image_url = current.imageUrl;
                        String thumbnail = current.thumbnail;
                        String source = current.source;
                        String tags = current.tags;
                        // Only 1 becomes true; 0, 2 or -1 become false.
                        boolean position = current.position == 1;
                        boolean enabled = current.enabled == 1;
                        // detail takes postId here but viewMode in the fallback branch.
                        model.detail = current.postId;
                        model.title = title;
                        model.url = current.url;
                        model.date = date;
                        model.author = author;
                        model.summary = current.summary;
                        model.content = current.content;
                        model.category = current.category;
                        model.imageUrl = image_url;
                        model.thumbnail = thumbnail;
                        model.slug = slug;
                        model.link = link;
                        model.description = current.description;
                        model.source = source;
                        model.tags = tags;
                        model.position = position;
                        model.enabled = enabled;
                        model.timestamp = current.timestamp;
                        items.add(model);
                    } catch (Exception ignored) {
                    }
                }
                // One batch insert. A row that throws while copying is left out, and the rest
                // still go in.
                if (!items.isEmpty()) repository.insertLinkBatch(items);
            } else if (baseItems != null && !baseItems.isEmpty()) {
                List<FeedItemDetail> items = new ArrayList<>();
                for (int i = 0; i < baseItems.size(); ++i) {
                    try {
                        ViewBase current = baseItems.get(i);
                        FeedItemDetail model = new FeedItemDetail();
                        String title = current.title;
                        String date = current.date;
                        String author = current.author;
                        String slug = current.slug;
                        String link = current.link;
                        String image_url = current.imageUrl;
                        String thumbnail = current.thumbnail;
                        String source = current.source;
                        String tags = current.tags;
                        // Same conversion as above: only 1 becomes true.
                        boolean position = current.position == 1;
                        boolean enabled = current.enabled == 1;
                        model.detail = current.viewMode;
                        model.title = title;
                        model.url = current.url;
                        model.date = date;
                        model.author = author;
                        model.summary = current.summary;
                        model.content = current.content;
                        model.category = current.category;
                        model.imageUrl = image_url;
                        model.thumbnail = thumbnail;
                        model.slug = slug;
                        model.link = link;
                        model.description = current.description;
                        model.source = source;
                        model.tags = tags;
                        model.position = position;
                        model.enabled = enabled;
                        model.timestamp = current.timestamp;
                        items.add(model);
                    } catch (Exception ignored) {
                    }
                }
                // Same batch insert, reached only when the post DAO returned null or nothing.
                if (!items.isEmpty()) repository.insertLinkBatch(items);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets both paging cursors: the Blogger token goes back to empty and the WordPress page back
     * to 1. Synchronized keeps the preference writes of concurrent calls from interleaving. The
     * cached list is left to the next list's refresh worker, which clears it before it writes:
     * cleared here, on the network executor, it could empty the next post's list after the worker
     * filled it (a list closes after the next one opened).
     */
    public synchronized void refresh() {
        Context ctx = getApplication().getApplicationContext();
        // RESET POSTS
        AppPreferences.setBloggerNextPageTokenRelated(ctx, "");
        // WP
        AppPreferences.setWordpressPageNumberRelated(ctx, 1);
    }

    /**
     * Page size and prefetch distance share one limit: 10, or relatedPerPage when the config sets
     * it to 10 or more. So 8 gives 10 and 30 gives 30.
     */
    public final LiveData<PagedList<FeedItemDetail>> createRelatedPagedList() {
        int limit = 10;
        VideoModuleConfig c =
                AppUtils.getVideoModuleConfig(getApplication().getApplicationContext());
        if (c != null && c.relatedPerPage >= 10) limit = c.relatedPerPage;
        PagedList.Config.Builder builder =
                new PagedList.Config.Builder().setEnablePlaceholders(true)
                        .setPrefetchDistance(limit).setPageSize(limit);
        // A missing post_id key passes null to the DAO.
        String postId = arguments.getString("post_id");
        DataSource.Factory<Integer, FeedItemDetail> factory =
                repository.getDatabase()
                        .getMuvModuleDao().getPagingBySubModuleId(postId);

        return new LivePagedListBuilder<>(factory, builder.build())
                .setFetchExecutor(executor.getNetworkExecutor()).setBoundaryCallback(new PagedList.BoundaryCallback<FeedItemDetail>() {
                    @Override
                    public void onZeroItemsLoaded() {
                    }

                    @Override
                    public void onItemAtEndLoaded(FeedItemDetail feedItemDetail) {
                    }
                }).build();
    }

    /**
     * Updates whenever any job carrying this tag changes state.
     */
    public LiveData<List<WorkInfo>> getWorkInfoByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<FeedItemDetail>> getRelatedPosts() {
        return relatedPosts;
    }

    public LiveData<List<WorkInfo>> getWorkInfoByName(String name) {
        // This matches by tag, so name must be a tag the work carries.
        return workManager.getWorkInfosByTagLiveData(name);
    }

    public void fetchRelatedPosts() {
        // Returns before the fill runs.
        executor.getNetworkExecutor().execute(this::cacheRelatedPosts);
    }

    public void scheduleRelatedWorker() {
        // Hands the current arguments to the worker's schedule.
        PostRelatedWorker.schedule(getApplication().getApplicationContext(), arguments);
    }

    public void reloadRelatedPosts() {
        LiveData<PagedList<FeedItemDetail>> source =
                createRelatedPagedList();
        // Each call replaces the earlier paged-list source with a new one.
        if (relatedSource != null) {
            relatedPosts.removeSource(relatedSource);
        }
        relatedSource = source;
        // postValue delivers each emitted list on the main thread.
        relatedPosts.addSource(source, relatedPosts::postValue);
    }

    public void cancelRelatedWorker() {
        // Passes the current arguments, which may differ from those given when the work was
        // scheduled.
        PostRelatedWorker.cancel(getApplication().getApplicationContext(), arguments);
    }

    public void setArguments(Bundle arguments) {
        // Stored by reference, so later changes to the same Bundle are seen by every method that
        // reads it.
        this.arguments = arguments;
    }

    /*
     * The names the related lists call: the paged list of the post's related posts, and the
     * refresh of them (the worker's first page).
     */

    public void loadRelatedPosts() {
        // Builds a new paged list and swaps it in; it requires arguments to be set.
        reloadRelatedPosts();
    }

    public void scheduleRefreshWorker() {
        // Unlike refreshRelatedPosts in the other related view model, this neither resets the
        // cursors nor clears cached rows before enqueueing.
        PostRelatedWorker.enqueueRefresh(getApplication().getApplicationContext(), arguments);
    }
}
