/*
 * Exposes one paged list of PagePosition feed entries, with a database query chosen from a Bundle
 * of screen arguments, and starts background syncs. loadFeed builds the list through
 * createFeedPagedList and puts it in place of the previous source of the feedItems mediator.
 * Because of this, the screen keeps observing the same LiveData from getFeed while the query
 * changes. syncFeed and resyncFeed only enqueue FeedSyncWorker work and return at once.
 */
package app.ui.feed;

import android.app.Application;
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
import com.caldatec.app.service.feed.FeedSyncWorker;

import app.cache.CacheRepository;
import app.cache.model.category.PagePosition;
import app.util.TaskExecutors;

import java.util.List;
import java.util.Objects;

/**
 * VIEW MODEL FOR FEED POSTS
 */
public class FeedViewModel extends AndroidViewModel {

    public final TaskExecutors executor;
    public final CacheRepository repository;
    /**
     * Emits null until loadFeed has attached a source and that source has emitted.
     */
    public final MediatorLiveData<PagedList<PagePosition>> feedItems;
    /**
     * The source now attached to feedItems, kept so the next loadFeed can detach it.
     */
    private LiveData<PagedList<PagePosition>> feedSource;
    public final WorkManager workManager;

    public FeedViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.executor = new TaskExecutors();
        this.repository = ((MyApplication) application).getRepository();
        this.feedItems = new MediatorLiveData<>();
        feedItems.setValue(null);
    }

    public LiveData<PagedList<PagePosition>> getFeed() {
        return feedItems;
    }

    /**
     * args must not be null. Position 2 wins and loads all pages. Otherwise, in order: is_category
     * uses cat_id, then a positive feed_id, then the default query. For example, position 0,
     * is_category false and feed_id 7 load feed 7, while feed_id 0 or an absent key (read as -1)
     * falls to the default.
     */
    public final LiveData<PagedList<PagePosition>> createFeedPagedList(Bundle args) {
        int position = args.getInt("position");
        int feed_id = args.getInt("feed_id", -1);
        boolean is_category = args.getBoolean("is_category");
        DataSource.Factory<Integer, PagePosition> factory;
        // Both ints are boxed and compared by value, so this is true exactly when position is 2; a
        // missing key reads as 0.
        if (Objects.equals(position, 2)) {
            factory = repository.getDatabase().getEntryDao().getPagesDataSourceAll();
        } else {
            if (is_category) {
                // A missing cat_id reads as 0 and is still used as the category id.
                int catId = args.getInt("cat_id");
                // load by category id
                factory = repository.getDatabase().getEntryDao()
                        .getPagesDataSourceById(catId);
            } else if (feed_id > 0) {
                // load by feed id
                factory = repository.getDatabase().getEntryDao().getPagesDataSource(feed_id);
            } else
                // load all posts
                factory = repository.getDatabase()
                        .getEntryDao().getPagesDataSourceDefault();
        }

        // Pages of 20, fetched on the network executor.
        return new LivePagedListBuilder<>(factory, 20)
                .setFetchExecutor(executor.getNetworkExecutor()).build();
    }

    public LiveData<List<WorkInfo>>
    getWorkInfoByTag(String tag) {
        return workManager.getWorkInfosByTagLiveData(tag);
    }

    public void loadFeed(Bundle args) {
        LiveData<PagedList<PagePosition>> source =
                createFeedPagedList(args);
        // Each call adds a new source built from these arguments in place of the earlier one.
        if (feedSource != null) {
            feedItems.removeSource(feedSource);
        }
        feedSource = source;
        // postValue delivers each emitted list on the main thread.
        feedItems.addSource(source, feedItems::postValue);
    }

    public void syncFeed(int catId, boolean is_category) {
        // Passes catId and is_category to the worker unchanged; nothing here checks them.
        FeedSyncWorker.enqueueCategorySync(
                getApplication().getApplicationContext(), catId, is_category
        );
    }

    public void resyncFeed(int feedId) {
        // Enqueues a sync for a single feed id.
        FeedSyncWorker.enqueueFeedSync(
                getApplication().getApplicationContext(), feedId
        );
    }
}
