/*
 * Backs the related-videos list of one post, whose id is read from the argument bundle under
 * post_id, so setArguments must run before createPagedList, loadPosts or either worker call. The
 * paged list reads that post's related rows from the cache and reaches observers through one
 * mediator whose source observePagedList swaps. loadPosts fills an empty related list on the
 * network executor from cached posts, with cached search entries as the fallback. refreshRelated
 * resets the stored paging position, and the two worker methods schedule a refresh or the next
 * page with the same bundle.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.video.VideoPostRelatedWorker;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewBase;
import app.cache.feed.view.ViewList;
import app.cache.feed.view.ViewOption;
import app.model.config.v2.VideoModuleConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideoViewModel extends AndroidViewModel {
    public final CacheRepository repository;
    public final MediatorLiveData<PagedList<ViewList>> pagedList;
    private LiveData<PagedList<ViewList>> pagedSource;
    public final WorkManager workManager;
    public final TaskExecutors executors;
    /**
     * Holds post_id for the post whose related videos are shown; the whole bundle is also handed
     * to the workers.
     */
    public Bundle arguments;

    public RelatedVideoViewModel(Application application) {
        super(application);
        this.executors = new TaskExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new MediatorLiveData<>();
        // Observers see null until observePagedList connects a source; setValue requires the main
        // thread.
        this.pagedList.setValue(null);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Resets related paging to its start: an empty Blogger page token and WordPress page 1. The
     * method is synchronized, so two calls never interleave their preference writes. The cached
     * list is left to the next list's refresh worker, which clears it before it writes: cleared
     * here, on the network executor, it could empty the next post's list after the worker filled
     * it (a list closes after the next one opened).
     */
    public synchronized void refreshRelated() {
        Application application = getApplication();
        Context context = application.getApplicationContext();

        // Stored through AppPreferences under related keys, separate from the per-module keys
        // VideoPostViewModel reads.
        AppPreferences.setBloggerVideoNextPageTokenRelated(context, "");
        AppPreferences.setWpVideoPageNumberRelated(context, 1);
    }

    public final LiveData<PagedList<ViewList>> createPagedList() {
        Application app = getApplication();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // Page size is the configured related count but never below 10: 8 gives 10, 20 gives 20,
        // and a missing config gives 10. Prefetch distance equals the page size, so with 20 the
        // next page loads once the user is within 20 rows of the loaded end.
        int pageSize = 10;
        if (config != null) {
            if (config.relatedPerPage >= 10) {
                pageSize = config.relatedPerPage;
            }
        }

        final PagedList.Config.Builder configBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(pageSize)
                .setPageSize(pageSize);

        // Bundle.getString yields null when the key is absent, and that null is passed to the DAO
        // query as the key.
        String postId = arguments.getString("post_id");
        // Each call builds a new paged source over the post's related rows; page loads run on the
        // network executor, not the main thread.
        return new LivePagedListBuilder<>(repository.getDatabase().getMuvPostRelatedDao()
                .loadPagedByKey(postId), configBuilder.build())
                .setFetchExecutor(executors.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<ViewList>() {
                    @Override
                    public void onZeroItemsLoaded() {

                    }

                    @Override
                    public void onItemAtEndLoaded(ViewList itemAtEnd) {

                    }
                })
                .build();
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        // Returns live WorkInfo for every job with that tag, updated as their states change; here
        // finished work is not pruned first.
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<ViewList>> getPagedList() {
        return pagedList;
    }

    public LiveData<List<WorkInfo>> getWorkInfos(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void loadPosts() {
        // The cache reads and the insert below touch the database, so they run on the network
        // executor rather than the caller's thread.
        executors.getNetworkExecutor().execute(this::fetchRelatedPosts);
    }

    // When nothing is stored for this post yet, fill the related list from the latest cached posts.
    private void fetchRelatedPosts() {
        try {
            // The bundle is read when the task runs, not when loadPosts was called, so a bundle
            // set in between is the one used.
            String postId = arguments.getString("post_id");

            // Reads every stored related row for this post id in one query, not paged.
            List<ViewList> result = repository.getDatabase().getMuvPostRelatedDao().findAllByKey(postId);
            // Only a non-null empty result triggers the fill; any stored row for the post, or a
            // null result, leaves the cache untouched.
            if (result != null && result.isEmpty()) {
                // Both candidate lists are read up front, but the search entries are used only
                // when the cached posts come back null or empty.
                List<ViewOption> options = repository.getDatabase().getMuvPostDao().getVideoPosts(9);
                List<ViewBase> entries = repository.getDatabase().getMuvPostSearchDao().getPage(9);

                if (options != null && !options.isEmpty()) {
                    List<ViewList> linkRefs = new ArrayList<>();

                    // Each row is copied into a fresh ViewList; an exception on one row skips just
                    // that row, so a bad row never stops the rest.
                    for (int i = 0; i < options.size(); i++) {
                        try {
                            ViewOption option = options.get(i);
                            if (option != null) {
                                ViewList viewList = new ViewList();
                                String id = option.postId;
                                long dateCreated = option.dateCreated;
                                String title = option.title;
                                String createdBy = option.createdBy;
                                String thumbnail = option.thumbnail;
                                String embedUrl = option.embedUrl;
                                String description = option.description;
                                String linkUrl = option.linkUrl;
                                String postUri = option.postUri;

                                boolean isVideo, isGallery;

                                try {
                                    // Flags are normalised to 1 or 0: any stored value other than
                                    // 1, for example 2, becomes 0.
                                    isVideo = option.videoFlag == 1;
                                } catch (Exception e) {
                                    isVideo = false;
                                }

                                try {
                                    isGallery = option.galleryFlag == 1;
                                } catch (Exception e) {
                                    isGallery = false;
                                }

                                try {
                                    viewList.id = option.postId;
                                    viewList.id = id;
                                    viewList.moduleId = option.moduleId;
                                    viewList.dateCreated = dateCreated;
                                    viewList.title = title;
                                    viewList.content = option.content;
                                    viewList.excerpt = option.excerpt;
                                    viewList.category = option.category;
                                    viewList.thumbnail = thumbnail;
                                    viewList.embedUrl = embedUrl;

                                    viewList.createdBy = createdBy;
                                    viewList.description = description;
                                    viewList.duration = option.duration;

                                    viewList.linkUrl = linkUrl;
                                    viewList.postUri = postUri;
                                    viewList.videoFlag = isVideo ? 1 : 0;
                                    viewList.galleryFlag = isGallery ? 1 : 0;
                                    viewList.viewCount = option.viewCount;
                                    linkRefs.add(viewList);
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    try {
                        // Nothing is written when every row was skipped.
                        if (linkRefs.isEmpty()) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    // All copied rows go to the repository in one call.
                    repository.insertViewLists(linkRefs);
                } else if (entries != null && !entries.isEmpty()) {
                    List<ViewList> mediaRefs = new ArrayList<>();

                    for (int i = 0; i < entries.size(); i++) {
                        try {
                            ViewBase entry = entries.get(i);
                            if (entry != null) {

                                ViewList viewList = new ViewList();
                                String id = entry.id;
                                long dateCreated = entry.dateCreated;
                                String title = entry.title;
                                String createdBy = entry.createdBy;
                                String thumbnail = entry.thumbnail;
                                String embedUrl = entry.embedUrl;
                                String description = entry.description;
                                String linkUrl = entry.linkUrl;
                                String postUri = entry.postUri;
                                boolean isVideo, isGallery;

                                try {
                                    isVideo = entry.videoFlag == 1;
                                } catch (Exception e) {
                                    isVideo = false;
                                }

                                try {
                                    isGallery = entry.galleryFlag == 1;
                                } catch (Exception e) {
                                    isGallery = false;
                                }

                                try {
                                    // Unlike the cached-post path, this copy also carries the
                                    // entry's view mode.
                                    viewList.viewMode = entry.viewMode;
                                    viewList.id = id;
                                    viewList.moduleId = entry.moduleId;
                                    viewList.dateCreated = dateCreated;
                                    viewList.title = title;
                                    viewList.content = entry.content;
                                    viewList.excerpt = entry.excerpt;
                                    viewList.category = entry.category;
                                    viewList.thumbnail = thumbnail;
                                    viewList.embedUrl = embedUrl;
                                    viewList.createdBy = createdBy;
                                    viewList.description = description;
                                    viewList.duration = entry.duration;
                                    viewList.linkUrl = linkUrl;
                                    viewList.postUri = postUri;
                                    viewList.videoFlag = isVideo ? 1 : 0;
                                    viewList.galleryFlag = isGallery ? 1 : 0;
                                    viewList.viewCount = entry.viewCount;

                                    mediaRefs.add(viewList);

                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    try {
                        if (mediaRefs.isEmpty()) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    // Reached only when the cached posts gave nothing and at least one search
                    // entry was copied.
                    repository.insertViewLists(mediaRefs);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void enqueueRelatedWorker() {
        Application app = getApplication();
        // Asks the related worker for the next page, passing the whole argument bundle.
        VideoPostRelatedWorker.enqueueRelatedVideoLoadMore(app.getApplicationContext(), arguments);
    }

    public void observePagedList() {
        // A fresh source each time; the earlier one is detached first so only the newest list
        // reaches observers, and postValue lets it emit from any thread.
        LiveData<PagedList<ViewList>> source = RelatedVideoViewModel.this.createPagedList();
        if (pagedSource != null) {
            pagedList.removeSource(pagedSource);
        }
        pagedSource = source;
        RelatedVideoViewModel.this.pagedList.addSource(source, RelatedVideoViewModel.this.pagedList::postValue);
    }

    public void runRelatedWorker() {
        // Schedules the refresh variant, as opposed to the load-more variant enqueueRelatedWorker
        // uses, with the same bundle.
        VideoPostRelatedWorker.enqueueRelatedVideoRefresh(getApplication().getApplicationContext(), arguments);
    }
}
