/*
 * Shows the related posts of one post, named by post_id in arguments, as a paged list of
 * SortByName rows. It also maintains that list's cache and its two preference paging cursors.
 * setArguments must come first: the cache fill and the paged list read arguments, and every worker
 * call passes it along. fetchRelatedPosts fills an empty cache from the related DAO or, failing
 * that, the saved DAO. MubPostRelatedWorker is scheduled, refreshed or cancelled with the same
 * arguments. refresh and refreshRelatedPosts reset the cursors and clear the cached related posts,
 * while reloadRelatedPosts swaps a freshly built paged list into relatedPosts.
 */
package app.ui.mub.post;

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
import com.caldatec.app.service.modules.mub.MubPostRelatedWorker;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortBase;
import app.cache.feed.sort.SortByName;
import app.cache.feed.sort.SortOption;
import app.model.config.v1.AppConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * VIEW MODEL FOR RELATED
 */
public class MubPostRelatedViewModel
        extends AndroidViewModel {

    public final TaskExecutors executor;
    public final CacheRepository repository;
    /**
     * Emits null until a reload has attached a source and that source has emitted.
     */
    public final MediatorLiveData<PagedList<SortByName>> relatedPosts;

    public final WorkManager workManager;
    /**
     * The source now attached to relatedPosts, kept so the next reload can detach it.
     */
    private LiveData<PagedList<SortByName>> relatedSource;
    /**
     * If this is still null, a cache fill quietly does nothing while createRelatedPagedList
     * throws.
     */
    public Bundle arguments;

    public MubPostRelatedViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.executor = new TaskExecutors();
        this.repository = ((MyApplication) application).getRepository();
        this.relatedPosts = new MediatorLiveData<>();
        relatedPosts.setValue(null);
    }

    /**
     * Runs on the network executor through fetchRelatedPosts. It fills only an empty cache: a post
     * that already has rows, or a null query result, returns at once. Any exception, including one
     * from null arguments, ends the method with nothing inserted.
     */
    private void cacheRelatedPosts() {
        try {
            String postId = arguments.getString("post_id");
            List<SortByName> _page =
                    repository.getDatabase().getVideoPostSearchDao()
                            .getPostsByCategory(postId);
            // only fill a cache that exists and is still empty
            if (_page == null || !_page.isEmpty())
                return;
            // Both sources are queried with this limit before either is chosen.
            int limit = 9;
            List<SortOption> optionItems =
                    repository.getDatabase().getVideoPostRelatedDao()
                            .getVideoPosts(limit);
            List<SortBase> baseItems =
                    repository.getDatabase().getVideoPostSavedDao()
                            .loadPage(limit);
            // Related rows take priority. With three related rows and nine saved rows, only the
            // three related rows are inserted.
            if (optionItems != null && !optionItems.isEmpty()) {
                List<SortByName> items = new ArrayList<>();
                for (int i = 0; i < optionItems.size(); ++i) {
                    try {
                        SortOption current = optionItems.get(i);
                        SortByName model = new SortByName();
                        String title = current.title;
                        String date = current.date;
                        String author = current.author;
                        String slug = current.slug;
                        String link = current.link;
                        String category = current.category;
                        String image_url = current.imageUrl;
                        String thumbnail = current.thumbnail;
                        String source = current.source;
                        String tags = current.tags;
                        // The int columns become booleans by equality with 1, so 1 gives true and
                        // 0, 2 or -1 give false.
                        boolean position = current.position == 1;
                        boolean enabled = current.enabled == 1;
                        // The sort key comes from label here but from sortKey in the saved branch.
                        model.sortKey = current.label;
                        model.title = title;
                        model.url = current.url;
                        model.date = date;
                        model.author = author;
                        model.summary = current.summary;
                        model.content = current.content;
                        model.category = category;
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
                if (!items.isEmpty()) repository.insertSortByTags(items);
            } else if (baseItems != null && !baseItems.isEmpty()) {
                List<SortByName> items = new ArrayList<>();
                for (int i = 0; i < baseItems.size(); ++i) {
                    try {
                        SortBase current = baseItems.get(i);
                        SortByName model = new SortByName();
                        String title = current.title;
                        String date = current.date;
                        String author = current.author;
                        String slug = current.slug;
                        String link = current.link;
                        String category = current.category;
                        String image_url = current.imageUrl;
                        String thumbnail = current.thumbnail;
                        String source = current.source;
                        String tags = current.tags;
                        // Same conversion as above: only 1 becomes true.
                        boolean position = current.position == 1;
                        boolean enabled = current.enabled == 1;
                        model.sortKey = current.sortKey;
                        model.title = title;
                        model.url = current.url;
                        model.date = date;
                        model.author = author;
                        model.summary = current.summary;
                        model.content = current.content;
                        model.category = category;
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
                // Same batch insert, reached only when the related query returned null or nothing.
                if (!items.isEmpty()) repository.insertSortByTags(items);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Synchronized so concurrent calls do not interleave their preference writes. The cursors
     * reset at once but the clear is only queued, so a read right after this may still see the old
     * posts.
     */
    public synchronized void refresh() {
        Context ctx = getApplication().getApplicationContext();
        // RESET POSTS
        AppPreferences.setBloggerMubNextPageTokenRelated(ctx, "");
        // WP
        AppPreferences.setWpMubPageNumberRelated(ctx, 1);
        executor.getNetworkExecutor().execute(repository::clearMubRelatedPosts);
    }

    /**
     * Page size and prefetch distance share one limit. It is 10 unless the app config sets
     * relatedPerPage to 10 or more, so 25 gives pages of 25, while 8 or a missing config gives 10.
     */
    public final LiveData<PagedList<SortByName>> createRelatedPagedList() {
        int limit = 10;
        AppConfig c =
                AppUtils.getAppConfig(getApplication().getApplicationContext());
        if (c != null && c.relatedPerPage >= 10) limit = c.relatedPerPage;
        PagedList.Config.Builder builder =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(true)
                        .setPrefetchDistance(limit)
                        .setPageSize(limit);
        // Throws if setArguments was not called; a missing post_id key passes null to the DAO.
        String postId = arguments.getString("post_id");
        DataSource.Factory<Integer, SortByName> factory =
                repository.getDatabase()
                        .getVideoPostSearchDao().getPagedPostsByCategory(postId);

        return new LivePagedListBuilder<>(factory, builder.build())
                .setFetchExecutor(executor.getNetworkExecutor()).setBoundaryCallback(new PagedList.BoundaryCallback<SortByName>() {
                    @Override
                    public void onZeroItemsLoaded() {
                    }

                    @Override
                    public void onItemAtEndLoaded(SortByName model) {
                    }
                }).build();
    }

    /**
     * Updates whenever any job carrying this tag changes state.
     */
    public LiveData<List<WorkInfo>> getWorkInfoByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<SortByName>> getRelatedPosts() {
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
        MubPostRelatedWorker.schedule(getApplication().getApplicationContext(), arguments);
    }

    public void reloadRelatedPosts() {
        // The old source is detached before the new list is built, so if building throws, the
        // mediator is left with no source.
        if (relatedSource != null) relatedPosts.removeSource(relatedSource);
        LiveData<PagedList<SortByName>> source =
                createRelatedPagedList();
        relatedSource = source;
        // Each call replaces the earlier paged-list source with a new one.
        relatedPosts.addSource(source, relatedPosts::postValue);
    }

    public void cancelRelatedWorker() {
        MubPostRelatedWorker.cancel(getApplication().getApplicationContext(), arguments);
    }

    public void setArguments(Bundle arguments) {
        // Stored by reference, so later changes to the same Bundle are seen by every method that
        // reads it.
        this.arguments = arguments;
    }

    /**
     * The load more button's name for scheduleRelatedWorker.
     */
    public void loadMore() {
        // Schedules through MubPostRelatedWorker.schedule with the current arguments.
        scheduleRelatedWorker();
    }

    /**
     * The name RelatedPostsFragment retries an empty or failed refresh under: fetchRelatedPosts.
     */
    public void retryRefresh() {
        // Queues the cache fill, which does nothing unless the post's cached rows exist and are
        // empty.
        fetchRelatedPosts();
    }

    /**
     * Starts the related list of the post in arguments afresh: both paging cursors back to the
     * start, the related posts of an earlier post cleared, then the refresh worker fetches the
     * first page. The clear and the enqueue run in that order on one task.
     */
    public void refreshRelatedPosts() {
        Context ctx = getApplication().getApplicationContext();
        // These resets run on the calling thread before the task below is queued.
        AppPreferences.setBloggerMubNextPageTokenRelated(ctx, "");
        AppPreferences.setWpMubPageNumberRelated(ctx, 1);
        // arguments is read when the task runs, not when this method is called, so a setArguments
        // in between enqueues the refresh for the newer post.
        executor.getNetworkExecutor().execute(() -> {
            repository.clearMubRelatedPosts();
            MubPostRelatedWorker.enqueueRefresh(ctx, arguments);
        });
    }
}
