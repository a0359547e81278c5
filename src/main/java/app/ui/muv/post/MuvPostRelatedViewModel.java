package app.ui.muv.post;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import c.k0.v;
import c.k0.w;
import c.r.a;
import c.r.o;
import c.w.e_2;
import c.w.g_2;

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

/**
 * Backs the related posts list for one post. The post is identified by post_id in postArguments.
 */
public class MuvPostRelatedViewModel extends a {

    public final CacheRepository repository;

    public final w workManager;

    public final TaskExecutors executor;

    public final o<g_2<FilterByTag>> results;

    public MuvPostRelatedViewModel(@NonNull final Application application) {
        super(application);

        Context context = application.getApplicationContext();
        workManager = w.k(context);

        executor = new TaskExecutors();

        MyApplication myApp = (MyApplication) application;
        repository = myApp.getRepository();

        results = new o<>();
        results.m(null);
    }

    /**
     * Must be set through setPostArguments first. buildRelatedPosts throws NullPointerException if
     * it is null, and loadRelatedInBackground swallows the same failure and does nothing.
     */
    public Bundle postArguments;

    public void setPostArguments(Bundle postArguments) {
        this.postArguments = postArguments;
    }

    /**
     * Returns the same result as getWorkInfosByTag.
     */
    public LiveData<List<v>> getTaggedWorkInfos(String tag) {
        return workManager.l(tag);
    }

    public LiveData<g_2<FilterByTag>> getResults() {
        return results;
    }

    public LiveData<List<v>> getWorkInfosByTag(String tag) {
        return workManager.l(tag);
    }

    public void enqueueRelatedWorker() {
        Context context = f().getApplicationContext();
        MuvPostRelatedWorker.scheduleLoadMore(context, postArguments);
    }

    public void enqueueRelatedRetry() {
        Context context = f().getApplicationContext();
        MuvPostRelatedWorker.scheduleRefresh(context, postArguments);
    }

    /**
     * Resets the related paging state to an empty token and page 1, then clears media on the
     * network executor. The lock covers only the preference writes. The clear runs later on
     * another thread and may overlap a following call.
     */
    public synchronized void startRelatedLoad() {
        Context context = f().getApplicationContext();

        AppPreferences.setBloggerMuvNextPageTokenRelated(context, "");
        AppPreferences.setWpMuvPageNumberRelated(context, 1);


        executor.getNetworkExecutor().execute(() -> {
            repository.clearMedia();
        });

    }

    public void observeRelatedPosts() {
        LiveData<g_2<FilterByTag>> item = buildRelatedPosts();
        results.n(item, results::k);
    }

    public final LiveData<g_2<FilterByTag>> buildRelatedPosts() {

        // The floor here is 10, not 15. A relatedPerPage of 12 gives 12, while 8 or a missing
        // config gives 10.
        int siteLimit = 10;
        AppConfigLite appConfig = AppUtils.getAppConfigLite(f().getApplicationContext());
        if(null != appConfig) {
            if (appConfig.relatedPerPage >= 10) {
                siteLimit = appConfig.relatedPerPage;
            }
        }

        int pageSize = siteLimit;
        // The initial size equals the page size here, whereas the other lists pass 5 in this
        // position.
        int initialSize = siteLimit;

        g_2.f_2.a pagingBuilder = new g_2.f_2.a()
                .b(true)
                .e(initialSize)
                .d(pageSize);

        // A missing post_id gives null, which is passed as is to the DAO factory.
        String selectionArgs = postArguments.getString("post_id");

        return new e_2<>(repository.getDatabase().getRelatedDao().createFactory(selectionArgs), pagingBuilder.a())
                .d(executor.getNetworkExecutor())
                .c(new g_2.c_2<FilterByTag>() {
                    @Override
                    public void c() {
                    }

                    @Override
                    public void a(@NonNull FilterByTag filterByTag) {
                    }
                })
                .a();
    }

    // When the post has an empty related list, fill it from cached posts of type 9,
    // falling back to the cached search results of the same type.
    private void loadRelatedInBackground() {
        // Any exception ends the fill silently, including a null postArguments or a DAO failure.
        try {

            String postId = postArguments.getString("post_id");
            List<FilterByTag> tagRefs
                    = repository.getDatabase().getRelatedDao().getTagsByPostId(postId);

            // A null result is skipped. Only a list that is non-null and empty triggers the fill.
            if (tagRefs != null && tagRefs.isEmpty()) {
                // Both caches are queried up front, although the search cache is used only when
                // this one yields nothing.
                List<FilterOption> filters
                        = repository.getDatabase().getFilterDao().getFiltersByType(9);

                List<FilterBase> search
                        = repository.getDatabase().getSearchDao().getFiltersByType(9);

                // Cached type-9 filter posts take precedence. Search results are used only when
                // this list is null or empty.
                if (filters != null && !filters.isEmpty()) {

                    List<FilterByTag> postData = new ArrayList<>();
                    for (int i = 0; i < filters.size(); i++) {
                        // A row that throws while copying is skipped, and the remaining rows are
                        // still copied.
                        try {
                            FilterOption f_o = filters.get(i);

                            FilterByTag fbt = new FilterByTag();
                            String id = f_o.id;
                            long date = f_o.date;
                            String author = f_o.author;
                            String link = f_o.link;
                            String categoryName = f_o.categoryName;
                            String imageUrl = f_o.imageUrl;
                            String thumbnailUrl = f_o.thumbnailUrl;
                            String mediaUrl = f_o.mediaUrl;
                            String tagNames = f_o.tagNames;
                            String tagIds = f_o.tagIds;
                            // featured and saved are stored as ints. Only 1 maps to true, so 0, 2
                            // or -1 all give false.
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

                    // Inserts only when at least one row was copied. An all-failing batch writes
                    // nothing.
                    if (!postData.isEmpty()) {
                        repository.insertTagRefs(postData);
                    }
                } else if (search != null && !search.isEmpty()) {

                    // Performs the same field-for-field copy as above, this time from the search
                    // cache. The flags use the same rule, where only 1 gives true.
                    List<FilterByTag> postData = new ArrayList<>();
                    for (int i = 0; i < search.size(); i++) {
                        try {
                            FilterBase f_o = search.get(i);

                            FilterByTag fbt = new FilterByTag();

                            String id = f_o.id;
                            long date = f_o.date;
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

                    // Inserts only when at least one row was copied.
                    if (!postData.isEmpty()) {
                        repository.insertTagRefs(postData);
                    }
                }
            }

        } catch(Exception ignore) {

        }
    }


    /**
     * Runs the fill on the network executor. Nothing reports when it finishes or whether it
     * inserted anything.
     */
    public void enqueueRelatedLoad() {
        executor.getNetworkExecutor().execute(() -> {
            loadRelatedInBackground();
        });
    }

}
