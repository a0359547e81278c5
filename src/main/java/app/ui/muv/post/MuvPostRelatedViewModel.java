/*
 * Shows posts related to one post as a paged list of FilterByTag rows, keyed by the "post_id"
 * string in postArguments. setPostArguments must run before buildRelatedPosts,
 * observeRelatedPosts, the worker methods or enqueueRelatedLoad, since each of them reads that
 * Bundle. The boundary callbacks do nothing, so the fragment drives paging itself: after
 * startRelatedLoad resets the stored paging state, loadMore enqueues a load-more worker and
 * enqueueRelatedRetry a refresh. enqueueRelatedLoad runs a local fallback on the network executor
 * that fills an empty related list from other cached posts, with no worker involved.
 */
package app.ui.muv.post;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.caldatec.app.MyApplication;
import com.caldatec.app.service.modules.muv.MuvPostRelatedWorker;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterBase;
import app.cache.feed.filter.FilterByTag;
import app.cache.feed.filter.FilterOption;
import app.model.config.lite.AppConfigLite;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class MuvPostRelatedViewModel extends AndroidViewModel {

    public final CacheRepository repository;

    public final WorkManager workManager;

    /**
     * One instance per view model. It loads pages and runs the fallback copy.
     */
    public final TaskExecutors executor;

    /**
     * Observed by the screen. It starts as null and is re-pointed by each observeRelatedPosts
     * call.
     */
    public final MediatorLiveData<PagedList<FilterByTag>> results;
    private LiveData<PagedList<FilterByTag>> resultsSource;

    public MuvPostRelatedViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = WorkManager.getInstance(context);

        executor = new TaskExecutors();

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new MediatorLiveData<>();
        results.setValue(null);
    }

    /**
     * Read at call time, so replacing it affects the next build or enqueue, not a list that has
     * already been built.
     */
    public Bundle postArguments;

    public void setPostArguments(Bundle postArguments) {
        this.postArguments = postArguments;
    }

    public LiveData<List<WorkInfo>> getTaggedWorkInfos(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public LiveData<PagedList<FilterByTag>> getResults() {
        return results;
    }

    public LiveData<List<WorkInfo>> getWorkInfosByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void enqueueRelatedWorker() {
        Context context = getApplication().getApplicationContext();
        // Hands the current postArguments to the worker's load-more scheduling.
        MuvPostRelatedWorker.scheduleLoadMore(context, postArguments);
    }

    public void enqueueRelatedRetry() {
        Context context = getApplication().getApplicationContext();
        // Hands the same arguments to the worker's refresh scheduling, for retrying after a failed
        // or empty load.
        MuvPostRelatedWorker.scheduleRefresh(context, postArguments);
    }

    /**
     * Resets the related paging state to an empty token and page 1. The lock covers only the
     * preference writes. The cached list is left to the next list's refresh worker, which clears
     * it before it writes: cleared here, on the network executor, it could empty the next post's
     * list after the worker filled it (a list closes after the next one opened).
     */
    public synchronized void startRelatedLoad() {
        Context context = getApplication().getApplicationContext();

        AppPreferences.setBloggerMuvNextPageTokenRelated(context, "");
        AppPreferences.setWpMuvPageNumberRelated(context, 1);

    }

    public void observeRelatedPosts() {
        LiveData<PagedList<FilterByTag>> item = buildRelatedPosts();
        // Detaching the earlier list keeps it from posting the previous post's rows into results.
        if (resultsSource != null) {
            results.removeSource(resultsSource);
        }
        resultsSource = item;
        results.addSource(item, results::postValue);
    }

    public final LiveData<PagedList<FilterByTag>> buildRelatedPosts() {

        // Page size is at least 10. A relatedPerPage of 6 gives 10, one of 12 gives 12, and a
        // missing config gives 10.
        int siteLimit = 10;
        AppConfigLite appConfig = AppUtils.getAppConfigLite(getApplication().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.relatedPerPage >= 10) {
                siteLimit = appConfig.relatedPerPage;
            }
        }

        int pageSize = siteLimit;
        int initialSize = siteLimit;

        // Prefetch distance equals the page size, so with 12 the next page is requested once the
        // view is within 12 rows of the loaded edge, about one page ahead.
        PagedList.Config.Builder pagingBuilder = new PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPrefetchDistance(initialSize)
                .setPageSize(pageSize);

        // Bundle.getString returns null for a missing key, and that null is then passed to the DAO
        // as the post id.
        String selectionArgs = postArguments.getString("post_id");

        return new LivePagedListBuilder<>(repository.getDatabase().getMubPostDao().getPagedList(selectionArgs), pagingBuilder.build())
                .setFetchExecutor(executor.getNetworkExecutor())
                .setBoundaryCallback(new PagedList.BoundaryCallback<FilterByTag>() {
                    // Reaching zero rows enqueues no work here; the screen has to call
                    // enqueueRelatedRetry or enqueueRelatedLoad.
                    @Override
                    public void onZeroItemsLoaded() {
                    }

                    // Reaching the end enqueues nothing here either; further pages come through
                    // loadMore.
                    @Override
                    public void onItemAtEndLoaded(@NonNull FilterByTag filterByTag) {
                    }
                })
                .build();
    }

    // When the post has an empty related list, fill it from cached posts of type 9,
    // falling back to the cached search results of the same type.
    private void loadRelatedInBackground() {
        // Any exception, including one from a null postArguments or a database call, is swallowed,
        // and nothing is reported to the caller.
        try {

            String postId = postArguments.getString("post_id");
            List<FilterByTag> tagRefs
                    = repository.getDatabase().getMubPostDao().findByKey(postId);

            // Only a non-null, empty list triggers the fill. A null result, or a list that already
            // has rows, is left as it is.
            if (tagRefs != null && tagRefs.isEmpty()) {
                List<FilterOption> filters
                        = repository.getDatabase().getMubModuleDao().loadVideoPosts(9);

                // Both candidate lists are read up front, although the search rows are used only
                // when no type-9 posts exist.
                List<FilterBase> search
                        = repository.getDatabase().getMubPostRelatedDao().loadPage(9);

                // Cached posts take priority. Search rows are copied only when the post list is
                // null or empty.
                if (filters != null && !filters.isEmpty()) {

                    List<FilterByTag> postData = new ArrayList<>();
                    for (int i = 0; i < filters.size(); i++) {
                        // Each row has its own try, so a row that throws is skipped and the
                        // remaining rows are still copied.
                        try {
                            FilterOption f_o = filters.get(i);

                            FilterByTag fbt = new FilterByTag();
                            String id = f_o.id;
                            String date = f_o.date;
                            String author = f_o.author;
                            String link = f_o.link;
                            String categoryName = f_o.categoryName;
                            String imageUrl = f_o.imageUrl;
                            String thumbnailUrl = f_o.thumbnailUrl;
                            String mediaUrl = f_o.mediaUrl;
                            String tagNames = f_o.tagNames;
                            String tagIds = f_o.tagIds;
                            // The stored flags are ints and only 1 maps to true. For example, 0 or
                            // 2 both give false.
                            boolean featured = 1 == f_o.featured;
                            boolean saved = 1 == f_o.saved;
                            String source = f_o.source;

                            fbt.source = source;
                            fbt.id = id;
                            fbt.title = f_o.title;
                            fbt.date = date;
                            fbt.author = author;
                            fbt.excerpt = f_o.excerpt;
                            fbt.content = f_o.content;
                            fbt.imageUrl = imageUrl;
                            fbt.thumbnailUrl = thumbnailUrl;
                            fbt.mediaUrl = mediaUrl;
                            fbt.link = link;
                            fbt.categoryName = categoryName;
                            fbt.categoryId = f_o.categoryId;
                            fbt.tagNames = tagNames;
                            fbt.tagIds = tagIds;
                            fbt.featured = featured;
                            fbt.saved = saved;
                            // The attachments reference is assigned directly, not rebuilt.
                            fbt.attachments = f_o.attachments;

                            postData.add(fbt);
                        } catch (Exception ignore) {

                        }
                    }

                    // The insert runs only when at least one row was copied, so a copy where every
                    // row failed writes nothing.
                    if (!postData.isEmpty()) {
                        repository.insertTagRefs(postData);
                    }
                } else if (search != null && !search.isEmpty()) {

                    // Same field-by-field copy as the branch above, this time from the search row
                    // type, with the same int-to-boolean rule for featured and saved.
                    List<FilterByTag> postData = new ArrayList<>();
                    for (int i = 0; i < search.size(); i++) {
                        try {
                            FilterBase f_o = search.get(i);

                            FilterByTag fbt = new FilterByTag();

                            String id = f_o.id;
                            String date = f_o.date;
                            String author = f_o.author;
                            String link = f_o.link;
                            String categoryName = f_o.categoryName;
                            String imageUrl = f_o.imageUrl;
                            String thumbnailUrl = f_o.thumbnailUrl;
                            String mediaUrl = f_o.mediaUrl;
                            String tagNames = f_o.tagNames;
                            String tagIds = f_o.tagIds;
                            boolean featured = 1 == f_o.featured;
                            boolean saved = 1 == f_o.saved;
                            String source = f_o.source;

                            fbt.source = source;
                            fbt.id = id;
                            fbt.title = f_o.title;
                            fbt.date = date;
                            fbt.author = author;
                            fbt.excerpt = f_o.excerpt;
                            fbt.content = f_o.content;
                            fbt.imageUrl = imageUrl;
                            fbt.thumbnailUrl = thumbnailUrl;
                            fbt.mediaUrl = mediaUrl;
                            fbt.link = link;
                            fbt.categoryName = categoryName;
                            fbt.categoryId = f_o.categoryId;
                            fbt.tagNames = tagNames;
                            fbt.tagIds = tagIds;
                            fbt.featured = featured;
                            fbt.saved = saved;
                            fbt.attachments = f_o.attachments;
                            postData.add(fbt);

                        } catch (Exception ignore) {

                        }
                    }

                    // As above, an empty result writes nothing.
                    if (!postData.isEmpty()) {
                        repository.insertTagRefs(postData);
                    }
                }
            }

        } catch(Exception ignore) {

        }
    }


    public void enqueueRelatedLoad() {
        // Runs the database reads and the insert off the caller's thread.
        executor.getNetworkExecutor().execute(() -> {
            loadRelatedInBackground();
        });
    }

    /**
     * The name RelatedPostsFragment2 calls: the next page of related posts.
     */
    public void loadMore() {
        // Enqueues the load-more worker with the current postArguments.
        enqueueRelatedWorker();
    }
}
