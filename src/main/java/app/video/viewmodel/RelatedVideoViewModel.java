package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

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

/**
 * Related items for one post, keyed by "post_id" in arguments. setArguments must run before
 * createPagedList, fetchRelatedPosts or either worker call, because nothing else sets arguments
 * and a null Bundle throws NullPointerException.
 */
public class RelatedVideoViewModel extends a {
    public final CacheRepository repository;
    public final o<g_2<ViewList>> pagedList;
    public final w workManager;
    public final TaskExecutors executors;
    public Bundle arguments;

    public RelatedVideoViewModel(Application application) {
        super(application);
        this.executors = new TaskExecutors();
        this.workManager = w.k(application.getApplicationContext());
        this.repository = ((MyApplication) application).getRepository();
        this.pagedList = new o<>();
        this.pagedList.m(null);
    }

    /**
     * Holds the Bundle as given. Later reads of "post_id" see whatever it holds at that moment.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Resets related paging to its start: an empty Blogger page token and WordPress page 1. The
     * method is synchronized, so two calls never interleave their preference writes. The
     * favourites are cleared later on the network executor, so the cache may still hold rows when
     * this returns.
     */
    public synchronized void refreshRelated() {
        Application application = f();
        Context context = application.getApplicationContext();

        AppPreferences.setBloggerVideoNextPageTokenRelated(context, "");
        AppPreferences.setWpVideoPageNumberRelated(context, 1);
        executors.getNetworkExecutor().execute(repository::clearFavorites);
    }

    public final LiveData<g_2<ViewList>> createPagedList() {
        Application app = f();
        Context context = app.getApplicationContext();
        VideoModuleConfig config = AppUtils.getVideoModuleConfig(context);

        // The page size defaults to 10. A configured relatedPerPage replaces it only when it is 10
        // or more. For example, 6 gives 10 and 25 gives 25. The same value is passed to both
        // builder calls.
        int pageSize = 10;
        if (config != null) {
            if (config.relatedPerPage >= 10) {
                pageSize = config.relatedPerPage;
            }
        }

        final g_2.f_2.a configBuilder = new g_2.f_2.a()
                .b(true)
                .e(pageSize)
                .d(pageSize);

        // A Bundle without "post_id" gives a null postId, which is passed on to the factory as is.
        String postId = arguments.getString("post_id");
        return new e_2<>(repository.getDatabase().getAllTagRefItems()
                .toDataSourceFactory(postId), configBuilder.a())
                .d(executors.getNetworkExecutor())
                .c(new g_2.c_2<ViewList>() {
                    @Override
                    public void c() {

                    }

                    @Override
                    public void a(ViewList itemAtEnd) {

                    }
                })
                .a();
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);
    }

    public LiveData<g_2<ViewList>> getPagedList() {
        return pagedList;
    }

    public LiveData<List<v>> getWorkInfos(String tag) {
        return workManager.l(tag);
    }

    /**
     * The lookup and inserts touch the database, so they run on the network executor instead of
     * the caller's thread.
     */
    public void loadPosts() {
        executors.getNetworkExecutor().execute(this::fetchRelatedPosts);
    }

    // When nothing is stored for this post yet, fill the related list from the latest cached posts.
    private void fetchRelatedPosts() {
        try {
            String postId = arguments.getString("post_id");

            List<ViewList> result = repository.getDatabase().getAllTagRefItems().getByPostId(postId);
            // Only an empty result triggers the fallback. A null result, or any stored rows for
            // this post, leaves the cache unchanged.
            if (result != null && result.isEmpty()) {
                // Takes up to 9 of the latest favourites and up to 9 of the latest media refs.
                // Both are queried here, but media refs are used only when the favourites are null
                // or empty.
                List<ViewOption> options = repository.getDatabase().getAllFavorites().getLatest(9);
                List<ViewBase> entries = repository.getDatabase().getAllMediaRefs().getLatest(9);

                // Favourites take priority. Media refs are copied only when there are no
                // favourites to copy.
                if (options != null && !options.isEmpty()) {
                    List<ViewList> linkRefs = new ArrayList<>();

                    // Each row is copied field by field into a new ViewList. A row that throws
                    // while being copied is skipped and the remaining rows are kept.
                    for (int i = 0; i < options.size(); i++) {
                        try {
                            ViewOption option = options.get(i);
                            if (option != null) {
                                ViewList viewList = new ViewList();
                                String id = option.id;
                                long dateCreated = option.dateCreated;
                                String title = option.title;
                                String createdBy = option.createdBy;
                                String thumbnail = option.thumbnail;
                                String embedUrl = option.embedUrl;
                                String description = option.description;
                                String linkUrl = option.linkUrl;
                                String postUri = option.postUri;

                                boolean isVideo, isGallery;

                                // The flags are compared with 1. Any other value, such as 2 or -1,
                                // becomes 0 in the copy, so copies only ever hold 0 or 1.
                                try {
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
                                    viewList.viewMode = option.viewMode;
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

                    // Returns without inserting when every row was null or failed, so
                    // insertLinkRefBatch never receives an empty batch.
                    try {
                        if (linkRefs.isEmpty()) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    repository.insertLinkRefBatch(linkRefs);
                } else if (entries != null && !entries.isEmpty()) {
                    List<ViewList> mediaRefs = new ArrayList<>();

                    // Uses the same field mapping and flag rule as the favourites loop above.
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

                    // Same guard as for favourites: an empty list is never inserted.
                    try {
                        if (mediaRefs.isEmpty()) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    repository.insertLinkRefBatch(mediaRefs);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Queues a load-more for the related list. runRelatedWorker queues a refresh instead, and both
     * pass the same arguments.
     */
    public void enqueueRelatedWorker() {
        Application app = f();
        VideoPostRelatedWorker.enqueueRelatedVideoLoadMore(app.getApplicationContext(), arguments);
    }

    /**
     * Builds a new source each call and connects it to pagedList.
     */
    public void observePagedList() {
        LiveData<g_2<ViewList>> source = RelatedVideoViewModel.this.createPagedList();
        RelatedVideoViewModel.this.pagedList.n(source, RelatedVideoViewModel.this.pagedList::k);
    }

    public void runRelatedWorker() {
        VideoPostRelatedWorker.enqueueRelatedVideoRefresh(f().getApplicationContext(), arguments);
    }
}
