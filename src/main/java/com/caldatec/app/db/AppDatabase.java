/*
 * Room database kept as one process-wide instance, with a DAO getter for each table group. When
 * the file is first created, it reads four JSON assets on the disk executor, parses them through
 * ContentListParser and inserts the four resulting lists in one transaction. On each open it
 * resets four stored asset version preferences. A schema change with no migration drops the data
 * instead of failing.
 */
package com.caldatec.app.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.cache.ContentListParser;
import app.cache.dao.Clearable;
import app.cache.dao.category.CategoryDao;
import app.cache.dao.category.FeedDao;
import app.cache.dao.category.PageDao;
import app.data.dao.ChannelDao;
import app.data.dao.PlaylistDao;
import app.data.dao.RecentWatchedDao;
import app.data.post.recent.dao.PostDao;
import app.data.post.recent.dao.PostDao2;
import app.data.post.recent.dao.PostRecentDao;
import app.data.post.recent.dao.ItemDao;
import app.data.post.recent.dao.ModuleDao;
import app.data.saved.FeedItemDao;
import app.data.saved.MuvModuleDao;
import app.data.saved.MuvPostDao;
import app.data.saved.PostItemDao;
import app.video.dao.VideoItemDao;
import app.video.dao.VideoItemDao2;
import app.video.dao.VideoModuleDao;
import app.video.dao.VideoPostCacheDao;
import app.video.dao.VideoPostDao;
import app.youtube.dao.VideoDao;
import app.youtube.dao.YoutubeSearchDao;
import app.cache.model.category.Feed;
import app.cache.feed.FeedItemBadge;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FeedItemStats;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TaskExecutors;

import java.util.List;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully built database and not
     * a partly published reference.
     */
    public static volatile AppDatabase instance;

    /**
     * Room generates each of these getters; insertAll uses four of them, and the DAO type returned
     * decides which rows each one handles.
     */
    public abstract CategoryDao getFeedDao();

    public abstract Clearable getMainDao();

    public abstract app.cache.dao.category.ItemDao getEntrySearchDao();

    public abstract PageDao getEntryDao();

    public abstract FeedDao getCategoryDao();

    public abstract app.data.dao.ModuleDao getVideoPostDao();

    public abstract ModuleDao getYoutubeVideoDao();

    public abstract PostRecentDao getVideoPostSearchDao();

    public abstract ItemDao getVideoPostSavedDao();

    public abstract PostDao getVideoPostRelatedDao();

    public abstract PostDao2 getVideoPostRecentDao();

    public abstract ChannelDao getYoutubeSearchDao();

    public abstract FeedItemDao getMubPostDao();

    public abstract MuvModuleDao getMubPostSavedDao();

    public abstract MuvPostDao getMubModuleDao();

    public abstract PostItemDao getMubPostSearchDao();

    public abstract app.data.saved.ItemDao getMubPostRelatedDao();

    public abstract PlaylistDao getMuvModuleDao();

    public abstract RecentWatchedDao getMubPostRecentDao();

    public abstract app.data.dao.ItemDao getRecentWatchedDao();

    public abstract VideoPostDao getMuvPostDao();

    public abstract VideoModuleDao getMuvPostRecentDao();

    public abstract VideoPostCacheDao getMuvPostRelatedDao();

    public abstract VideoItemDao getMuvPostSavedDao();

    public abstract VideoItemDao2 getMuvPostSearchDao();

    public abstract YoutubeSearchDao getDummyDao();

    public abstract VideoDao getVideoDao();

    /**
     * Thin entry point used by the onCreate callback; all the work happens in populateFromAssets.
     */
    public static void seedDatabase(final Context context, final AppDatabase database) {
        populateFromAssets(context, database);
    }

    public static AppDatabase buildDatabase(final Context context,
                                            final TaskExecutors executors) {
        // Room opens the file lazily on first access, so the callbacks below fire then and not
        // during build. fallbackToDestructiveMigration makes a version change that has no
        // migration drop and recreate the tables, and the stored rows are lost.
        return Room.databaseBuilder(context, AppDatabase.class, "my_app_x.db")
                .fallbackToDestructiveMigration()
                .addCallback(new Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // Seeding is deferred to the disk executor so its inserts do not run
                        // inside the open that is still in progress. getInstance returns the
                        // singleton that was assigned once build() returned, and its DAOs do the
                        // writes.
                        executors.getDiskExecutor().execute(() -> {
                            try {
                                // populateFromAssets already catches its own failures, so this
                                // catch only sees errors from getInstance itself.
                                seedDatabase(context, getInstance(context, executors));
                            } catch (Exception e) {
                            }
                        });
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        // Room calls onOpen on every open, including right after onCreate. It
                        // does not seed again: the seed inserts replace rows by their unique
                        // keys, and a replaced category, feed or module takes its entries and
                        // posts with it through the CASCADE foreign keys.
                        executors.getDiskExecutor().execute(() -> {
                            // Runs on every open, including right after onCreate when the file is
                            // new, so these four values are reset in each process that opens the
                            // database.
                            try {
                                // Clear the stored asset versions
                                AppPreferences.setModuleFeedsJsonVersion(context, "");
                                AppPreferences.setVideoJsonVersion(context, "");
                                AppPreferences.setMubJsonVersion(context, "");
                                AppPreferences.setMuvJsonVersion(context, "");
                            } catch (Exception e) {
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * Double-checked locking: the unlocked check makes later calls cheap, and the second check
     * inside the lock stops two racing first callers from each building a database. Only the
     * executors from the call that builds the instance are kept; later arguments are ignored.
     */
    public static AppDatabase getInstance(final Context context,
                                          final TaskExecutors taskExecutors) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is stored instead of the caller's, so the long-lived
                    // singleton does not hold on to an Activity.
                    instance = buildDatabase(context.getApplicationContext(), taskExecutors);
                }
            }
        }
        return instance;
    }

    /**
     * Inserts the four parsed lists: feeds through getCategoryDao, links through
     * getRecentWatchedDao, stats through getVideoPostDao and badges through getYoutubeSearchDao.
     */
    public static void insertAll(final AppDatabase database,
                                 final List<Feed> categoryList,
                                 final List<FeedItemLink> subscriptionList,
                                 final List<FeedItemStats> moduleList,
                                 final List<FeedItemBadge> channelList) {
        // Each insert has its own try, so one failing list does not stop the others. Because the
        // exception is caught inside the body, runInTransaction still marks the transaction
        // successful and commits whichever lists did insert.
        database.runInTransaction(() -> {
            try {
                database.getCategoryDao().insertAll(categoryList);
            } catch (Exception e) {
            }
            try {
                database.getRecentWatchedDao().insert(subscriptionList);
            } catch (Exception e) {
            }
            try {
                database.getVideoPostDao().insert(moduleList);
            } catch (Exception e) {
            }
            try {
                database.getYoutubeSearchDao().insert(channelList);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Reads and parses all four assets before inserting anything, so an exception from any read or
     * parse skips insertAll and nothing from any file is stored. The first two parsers also
     * receive the database.
     */
    public static void populateFromAssets(Context context, AppDatabase database) {
        try {
            String categoryListJson = AppUtils.readAsset(context, "module_feeds.json");
            List<Feed> categories = ContentListParser.parseCategories(database, categoryListJson);
            String youtubeJson = AppUtils.readAsset(context, "module_video.json");
            List<FeedItemLink> youtubeChannels = ContentListParser.parseYoutubeSubscriptions(context, database, youtubeJson);
            String blogJson = AppUtils.readAsset(context, "module_mub.json");
            List<FeedItemStats> modules = ContentListParser.parseBlogs(context, blogJson);
            String popularChannelJson = AppUtils.readAsset(context, "module_muv.json");
            List<FeedItemBadge> channels = ContentListParser.parseFeeds(context, popularChannelJson);
            insertAll(database, categories, youtubeChannels, modules, channels);
        } catch (Exception e) {
        }
    }

}
