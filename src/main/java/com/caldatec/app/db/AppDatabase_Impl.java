/*
 * Defines a Room database over SQLite with tables for feeds, categories and entries, a full-text
 * index over entries, video, YouTube, mub and muv module tables with their post caches, and
 * per-post start positions. createOpenHelper gives Room a delegate that creates, drops, migrates,
 * opens and validates this schema. On open, the delegate stores the connection and turns on
 * foreign keys, so the ON DELETE CASCADE clauses take effect. Each DAO getter builds its
 * implementation once with this database and caches it in a volatile field under double-checked
 * locking. clearAllTables empties all 28 tables in one transaction. createInvalidationTracker and
 * getRequiredTypeConverters give Room the table list and the converter needs of the DAOs.
 */
package com.caldatec.app.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import app.cache.dao.Clearable;
import app.cache.dao.DummyTableDao;
import app.cache.dao.category.CategoryDao;
import app.cache.dao.category.CategoryDaoImpl;
import app.cache.dao.category.EntryDaoImpl;
import app.cache.dao.category.FeedDao;
import app.cache.dao.category.FeedDaoImpl;
import app.cache.dao.category.PageDao;
import app.cache.dao.category.SearchEntryDaoImpl;
import app.data.dao.ChannelDao;
import app.data.dao.ChannelDaoImpl;
import app.data.dao.ModuleDaoImpl;
import app.data.dao.PlaylistDao;
import app.data.dao.RecentWatchedDao;
import app.data.dao.RecentWatchedDaoImpl;
import app.data.dao.VideoModuleDaoImpl;
import app.data.post.recent.dao.ItemDao;
import app.data.post.recent.dao.ModuleDao;
import app.data.post.recent.dao.PostDao;
import app.data.post.recent.dao.PostDao2;
import app.data.post.recent.dao.PostDaoImpl;
import app.data.post.recent.dao.PostRecentDao;
import app.data.post.recent.dao.PostRecentDaoImpl;
import app.data.post.recent.dao.PostRelatedDaoImpl;
import app.data.post.recent.dao.PostSearchDaoImpl;
import app.data.post.recent.dao.SavedPostDaoImpl;
import app.data.saved.FeedItemDao;
import app.data.saved.MuvModuleDao;
import app.data.saved.MuvPostDao;
import app.data.saved.MuvPostDaoImpl;
import app.data.saved.PostItemDao;
import app.data.saved.PostSearchDao;
import app.data.saved.RecentPostDaoImpl;
import app.data.saved.RelatedPostDaoImpl;
import app.video.dao.VideoItemDao;
import app.video.dao.VideoItemDao2;
import app.video.dao.VideoModuleDao;
import app.video.dao.VideoPostCacheDao;
import app.video.dao.VideoPostDao;
import app.video.dao.VideoPostDaoImpl;
import app.video.dao.VideoPostRecentDaoImpl;
import app.video.dao.VideoPostSavedDaoImpl;
import app.video.dao.VideoPostSearchDaoImpl;
import app.video.dao.VideoRelatedDaoImpl;
import app.youtube.dao.VideoDao;
import app.youtube.dao.VideoDaoImpl;
import app.youtube.dao.YoutubeSearchDao;
import app.youtube.dao.YoutubeSearchDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Extends AppDatabase and keeps 27 lazily built DAO instances in public volatile fields. Field
 * names often differ from the type and getter they serve; for example, feedDao holds a
 * CategoryDao. Trace each field through the getter that assigns it, not by its name. The class
 * also writes mDatabase and reads mCallbacks, state that comes from RoomDatabase through
 * AppDatabase, from inside the anonymous open-helper delegate.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the CategoryDao that getFeedDao builds as a CategoryDaoImpl, and is null until that
   * first call. volatile lets the unlocked first check in the getter see the instance only after
   * its constructor has finished.
   */
  public volatile CategoryDao feedDao;

  /**
   * Filled by getMainDao, not by getRecentWatchedDao, with a DummyTableDao typed as Clearable. It
   * stays null until getMainDao runs.
   */
  public volatile Clearable recentWatchedDao;

  /**
   * Filled by getCategoryDao with a FeedDaoImpl typed as FeedDao. The field name and the held type
   * are swapped relative to feedDao.
   */
  public volatile FeedDao categoryDao;

  /**
   * Filled by getEntryDao with an EntryDaoImpl typed as PageDao.
   */
  public volatile PageDao entryDao;

  /**
   * Filled by getEntrySearchDao with a SearchEntryDaoImpl. The type is written in full because the
   * simple name ItemDao is already imported from app.data.post.recent.dao.
   */
  public volatile app.cache.dao.category.ItemDao entrySearchDao;

  /**
   * Filled by getRecentWatchedDao with a VideoModuleDaoImpl. The type app.data.dao.ItemDao is
   * spelled out for the same ItemDao name clash.
   */
  public volatile app.data.dao.ItemDao videoModuleDao;

  /**
   * Filled by getMuvPostDao with a VideoPostDaoImpl typed as VideoPostDao.
   */
  public volatile VideoPostDao muvPostDao;

  /**
   * Filled by getMuvPostRelatedDao with a VideoRelatedDaoImpl typed as VideoPostCacheDao.
   */
  public volatile VideoPostCacheDao muvPostRelatedDao;

  /**
   * Filled by getMuvPostSearchDao with a VideoPostSearchDaoImpl typed as VideoItemDao2.
   */
  public volatile VideoItemDao2 muvPostSearchDao;

  /**
   * Filled by getMuvPostSavedDao with a VideoPostSavedDaoImpl typed as VideoItemDao.
   */
  public volatile VideoItemDao muvPostSavedDao;

  /**
   * Filled by getMuvPostRecentDao with a VideoPostRecentDaoImpl typed as VideoModuleDao.
   */
  public volatile VideoModuleDao muvPostRecentDao;

  /**
   * Filled by getVideoDao with a VideoDaoImpl. This is one of the few fields whose name, type and
   * getter agree.
   */
  public volatile VideoDao videoDao;

  /**
   * Filled by getDummyDao with a YoutubeSearchDaoImpl typed as YoutubeSearchDao.
   */
  public volatile YoutubeSearchDao dummyDao;

  /**
   * Filled by getVideoPostDao with a ModuleDaoImpl. The type is written as app.data.dao.ModuleDao
   * because the simple name ModuleDao refers to the app.data.post.recent.dao interface here.
   */
  public volatile app.data.dao.ModuleDao videoPostDao;

  /**
   * Filled by getVideoPostRelatedDao with the app.data.post.recent.dao PostDaoImpl, typed as
   * PostDao.
   */
  public volatile PostDao videoPostRelatedDao;

  /**
   * Filled by getVideoPostSearchDao with the app.data.post.recent.dao PostRelatedDaoImpl, typed as
   * PostRecentDao.
   */
  public volatile PostRecentDao videoPostSearchDao;

  /**
   * Filled by getVideoPostSavedDao with a PostSearchDaoImpl, typed as the imported
   * app.data.post.recent.dao ItemDao.
   */
  public volatile ItemDao videoPostSavedDao;

  /**
   * Filled by getVideoPostRecentDao with a SavedPostDaoImpl typed as PostDao2.
   */
  public volatile PostDao2 videoPostRecentDao;

  /**
   * Filled by getYoutubeVideoDao with a PostRecentDaoImpl, typed as the imported
   * app.data.post.recent.dao ModuleDao.
   */
  public volatile ModuleDao youtubeVideoDao;

  /**
   * Filled by getYoutubeSearchDao with a ChannelDaoImpl typed as ChannelDao.
   */
  public volatile ChannelDao youtubeSearchDao;

  /**
   * Filled by getMubModuleDao with a MuvPostDaoImpl typed as MuvPostDao.
   */
  public volatile MuvPostDao mubModuleDao;

  /**
   * Filled by getMubPostDao with a RelatedPostDaoImpl typed as FeedItemDao.
   */
  public volatile FeedItemDao mubPostDao;

  /**
   * Filled by getMubPostRelatedDao with an instance of the class PostSearchDao, typed as
   * app.data.saved.ItemDao.
   */
  public volatile app.data.saved.ItemDao mubPostRelatedDao;

  /**
   * Filled by getMubPostSearchDao with app.data.saved.PostDaoImpl. It is named in full there
   * because the simple name PostDaoImpl is imported from app.data.post.recent.dao.
   */
  public volatile PostItemDao mubPostSearchDao;

  /**
   * Filled by getMubPostSavedDao with a RecentPostDaoImpl typed as MuvModuleDao.
   */
  public volatile MuvModuleDao mubPostSavedDao;

  /**
   * Filled by getMubPostRecentDao with a RecentWatchedDaoImpl typed as RecentWatchedDao.
   */
  public volatile RecentWatchedDao mubPostRecentDao;

  /**
   * Filled by getMuvModuleDao with app.data.dao.PostRelatedDaoImpl, which is fully qualified
   * because the imported PostRelatedDaoImpl comes from app.data.post.recent.dao.
   */
  public volatile PlaylistDao muvModuleDao;

  /**
   * Builds the open helper. The anonymous callback holds every schema step for this database: createAllTables
   * creates, dropAllTables drops, onOpen runs on open, onPostMigrate restores the FTS triggers and
   * onValidateSchema checks the shape on disk.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version this delegate reports. The two strings after
    // the delegate are the identity hash and a second, legacy hash. On open, RoomOpenHelper reads
    // identity_hash from room_master_table and accepts the file only if it equals one of them.
    // createAllTables therefore writes the same string as the first argument. Changing the SQL
    // here without keeping both copies of the hash in step makes the open fail.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Creates the full schema on an empty file. Every statement uses IF NOT EXISTS, so objects
      // already present are skipped instead of failing. An existing object with a different shape
      // is therefore left as it is, and only the check in onValidateSchema reports it.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT, `feedUrl` TEXT, `siteUrl` TEXT, `googleBlogId` TEXT, `orderBy` TEXT, `iconUrl` TEXT, `maxResults` INTEGER NOT NULL, `hasIcon` INTEGER NOT NULL, `isJson` INTEGER NOT NULL, `isFetch` INTEGER NOT NULL, `isNotify` INTEGER NOT NULL, `isSearch` INTEGER NOT NULL, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, FOREIGN KEY(`categoryId`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on the foreign key column. It lets the cascade from category, and
        // lookups by categoryId, avoid scanning feed. onValidateSchema expects it by this exact
        // name with unique set to false.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_feed_categoryId` ON `feed` (`categoryId`)");
        // A second feed with the same feedUrl violates this unique index. feedUrl is nullable, and
        // SQLite treats NULLs as distinct in a unique index, so several feeds may have no URL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_feedUrl` ON `feed` (`feedUrl`)");
        // title is NOT NULL here, unlike most TEXT columns in this schema. An insert without a
        // title is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `isExpanded` INTEGER NOT NULL, `orderNum` INTEGER NOT NULL)");
        // Two categories cannot share a title. Since title can't be NULL, the NULL exemption that
        // applies to feedUrl does not apply here.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_category_title` ON `category` (`title`)");
        // id is declared last but is still an INTEGER PRIMARY KEY, so it is the rowid alias. The
        // FTS triggers below key entries_fts by rowid, so each docid in the index equals the
        // entry's id. Entries cascade away with their feed through feedId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entries` (`feedId` INTEGER NOT NULL, `postId` TEXT, `title` TEXT, `author` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `url` TEXT, `thumbUrl` TEXT, `content` TEXT, `excerpt` TEXT, `isUnread` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL, `feedTitle` TEXT, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`feedId`) REFERENCES `feed`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes feedId so that a feed delete's cascade, and per-feed queries, can find the
        // matching entries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_entries_feedId` ON `entries` (`feedId`)");
        // Same columns as entries plus timeStamp, and the same cascade from feed. No FTS table or
        // trigger is attached to entry_search, so its rows are not full-text indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entry_search` (`feedId` INTEGER NOT NULL, `postId` TEXT, `title` TEXT, `author` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `url` TEXT, `thumbUrl` TEXT, `content` TEXT, `excerpt` TEXT, `isUnread` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL, `feedTitle` TEXT, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, FOREIGN KEY(`feedId`) REFERENCES `feed`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same role as index_entries_feedId, for the cascade from feed into entry_search.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_entry_search_feedId` ON `entry_search` (`feedId`)");
        // External-content FTS4 table: it stores only the index, and it reads title and content
        // back from entries by rowid. It is kept in step only by the four triggers that follow.
        // The text must match the string checked in onValidateSchema character for character.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `entries_fts` USING FTS4(`title` TEXT, `content` TEXT, content=`entries`)");
        // Removes the old index row while entries still holds the old title and content. An
        // external-content FTS4 table needs those old values to remove the old tokens, which is
        // why this runs BEFORE the update and not after.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_UPDATE BEFORE UPDATE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        // Same as the update case: the index row for the entry goes while the row is still
        // readable. Without this trigger a deleted entry would keep matching searches.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_DELETE BEFORE DELETE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        // Paired with the BEFORE UPDATE trigger. Updating the title of the entry whose rowid is 7
        // first removes docid 7, then this inserts docid 7 again with the new title and content.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_UPDATE AFTER UPDATE ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        // Runs AFTER INSERT because the new rowid is known only once the row exists. Each new
        // entry is indexed under docid equal to its id.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_INSERT AFTER INSERT ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        // Module table with subModuleId, a column that mub_module and muv_module lack. It is the
        // parent of both video_post and youtube_video, so deleting a row here cascades into both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subModuleId` TEXT)");
        // Enforces one video_module row per uniqueId. Rows with a NULL uniqueId are not limited by
        // it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_video_module_uniqueId` ON `video_module` (`uniqueId`)");
        // The first 17 columns are shared by every post table in this schema. This table adds an
        // autoincrement id, a nullable postId and videoModuleId. postId is not unique here, so the
        // same post can appear under several modules or more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `videoModuleId` INTEGER NOT NULL, FOREIGN KEY(`videoModuleId`) REFERENCES `video_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on videoModuleId that serves the cascade from video_module and module-scoped
        // queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_post_videoModuleId` ON `video_post` (`videoModuleId`)");
        // Cache table keyed by postId instead of a numeric id, with no foreign key, so its rows
        // outlive the module they came from. Writing a second row with the same postId conflicts
        // with the primary key. A TEXT primary key is not a rowid alias, so SQLite also keeps a
        // hidden rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same 18-column layout as video_post_related. It stays a separate table so that clearing
        // or replacing one list leaves the others as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same layout again; one row per postId. Nothing links it to video_post, so deleting a
        // module leaves saved rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same layout keyed by postId, so re-adding a post already present hits the primary-key
        // conflict instead of creating a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // kindId references video_module, not a separate YouTube module table. Deleting a
        // video_module row removes its youtube_video rows as well as its video_post rows. videoId
        // is nullable and not unique here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_video` (`title` TEXT, `channel` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumbUrl` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kindId` INTEGER NOT NULL, `videoId` TEXT, FOREIGN KEY(`kindId`) REFERENCES `video_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on kindId, used by the cascade from video_module and by per-module queries.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_youtube_video_kindId` ON `youtube_video` (`kindId`)");
        // Unlike youtube_video, rows are keyed by a NOT NULL videoId and have no module link. A
        // video appears at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_search` (`title` TEXT, `channel` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumbUrl` TEXT, `videoId` TEXT NOT NULL, PRIMARY KEY(`videoId`))");
        // mub_module carries isLinear, which the other module tables lack. Its check in onValidateSchema
        // expects exactly 8 columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLinear` INTEGER NOT NULL)");
        // One mub_module row per non-NULL uniqueId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mub_module_uniqueId` ON `mub_module` (`uniqueId`)");
        // Same post layout as video_post, with mubModuleId pointing at mub_module. Deleting a
        // mub_module row cascades to its posts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `mubModuleId` INTEGER NOT NULL, FOREIGN KEY(`mubModuleId`) REFERENCES `mub_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the mub_post foreign key column, expected by name in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_mub_post_mubModuleId` ON `mub_post` (`mubModuleId`)");
        // Keyed by postId with no foreign key, like the video_post_* caches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same postId-keyed layout; independent of mub_post and mub_module.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same postId-keyed layout; rows are not removed when a mub module is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Same postId-keyed layout; one row per postId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mub_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Module table with 7 columns: it has neither subModuleId nor isLinear. Adding either
        // column requires the matching entry in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique uniqueId, as for the other two module tables.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_muv_module_uniqueId` ON `muv_module` (`uniqueId`)");
        // Same post layout, with muvModuleId referencing muv_module under ON DELETE CASCADE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `muvModuleId` INTEGER NOT NULL, FOREIGN KEY(`muvModuleId`) REFERENCES `muv_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on muvModuleId for the cascade and for module-scoped reads.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_muv_post_muvModuleId` ON `muv_post` (`muvModuleId`)");
        // Keyed by postId, no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Keyed by postId, no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Keyed by postId, no foreign key; rows survive module deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Keyed by postId, no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muv_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // One row per postId holding startWindow, startPosition and timestamp, all NOT NULL. It
        // has no foreign key, so a row stays even when no post table holds that postId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_watched` (`postId` TEXT NOT NULL, `startWindow` INTEGER NOT NULL, `startPosition` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`postId`))");
        // Same postId-keyed post layout as the module caches, without a module prefix.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // Single NOT NULL text column that is also the primary key, so each mDummy value can
        // appear only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dummy_table` (`mDummy` TEXT NOT NULL, PRIMARY KEY(`mDummy`))");
        // room_master_table holds a single hash row. It is not in the drop list of dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id makes OR REPLACE overwrite the one row instead of adding another, so
        // running createAllTables again leaves a single hash row. The string must equal the
        // identity hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44006d30153c062ffca5c71a6badcea4')");
      }

      // Drops every table that createAllTables creates. The four entries_fts triggers go with entries,
      // because SQLite drops a table's triggers along with it. room_master_table stays and is overwritten
      // when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each DROP uses IF EXISTS, so a partly built file, missing some of these tables, still
        // drops without error.
        _db.execSQL("DROP TABLE IF EXISTS `feed`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `entries`");
        _db.execSQL("DROP TABLE IF EXISTS `entry_search`");
        // The FTS table is its own object and does not go with entries. Dropping it also removes
        // the shadow tables that FTS4 keeps for its index.
        _db.execSQL("DROP TABLE IF EXISTS `entries_fts`");
        _db.execSQL("DROP TABLE IF EXISTS `video_module`");
        _db.execSQL("DROP TABLE IF EXISTS `video_post`");
        _db.execSQL("DROP TABLE IF EXISTS `video_post_related`");
        _db.execSQL("DROP TABLE IF EXISTS `video_post_search`");
        _db.execSQL("DROP TABLE IF EXISTS `video_post_saved`");
        _db.execSQL("DROP TABLE IF EXISTS `video_post_recent`");
        _db.execSQL("DROP TABLE IF EXISTS `youtube_video`");
        _db.execSQL("DROP TABLE IF EXISTS `youtube_search`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_module`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_post`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_post_related`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_post_search`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_post_saved`");
        _db.execSQL("DROP TABLE IF EXISTS `mub_post_recent`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_module`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_post`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_post_related`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_post_search`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_post_saved`");
        _db.execSQL("DROP TABLE IF EXISTS `muv_post_recent`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_watched`");
        _db.execSQL("DROP TABLE IF EXISTS `post_related`");
        // The callbacks run after the last DROP, so a listener sees the database with all 28
        // tables gone.
        _db.execSQL("DROP TABLE IF EXISTS `dummy_table`");
        // mCallbacks may be null; each entry is cast to RoomDatabase.Callback before it is called. The size
        // is read once before the loop, so entries must not be added or removed while it runs.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards to each entry of mCallbacks and changes no schema itself.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls createAllTables before this, so the tables already exist when the
        // callbacks run, and a callback can insert initial rows.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Runs on every open. It stores the connection on the instance first, then enables foreign
      // keys, then calls internalInitInvalidationTracker and the mCallbacks entries, which all run after the
      // connection is set.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        // foreign_keys is a per-connection setting that SQLite leaves off by default. It is set on
        // every open; otherwise the ON DELETE CASCADE clauses in createAllTables would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Lets the InvalidationTracker from createInvalidationTracker prepare its change tracking
        // on this connection. This needs mDatabase to be set, which is why the assignment comes
        // first.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Re-issues the four entries_fts triggers with IF NOT EXISTS. Where they already exist this
      // does nothing; where one is missing it is restored. The SQL must stay the same as the
      // trigger statements in createAllTables, or the two paths would build different triggers.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // These four statements are the same SQL as in createAllTables. If a migration recreated
        // entries, its triggers went with it, and they come back here.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_UPDATE BEFORE UPDATE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_DELETE BEFORE DELETE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_UPDATE AFTER UPDATE ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_INSERT AFTER INSERT ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
      }

      // Runs before migrations. DBUtil.dropFtsSyncTriggers removes the room_fts_content_sync_
      // triggers, so migration steps can rewrite entries without the FTS index reacting.
      // onPostMigrate then creates all four again.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the 28 tables one after another, each by building the expected shape and comparing
      // it with the shape read from disk. It returns a failed result at the first mismatch, and a
      // passing result only after every check has matched.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns of feed, keyed by name, so the put order does not matter to the
        // comparison. In each Column, the third argument is the NOT NULL flag and the fourth is
        // the position in the primary key: 0 for none, 1 for the first key column. The 16 entries
        // match the 16 columns in the CREATE TABLE for feed.
        final HashMap<String, TableInfo.Column> _columnsFeed = new HashMap<String, TableInfo.Column>(16);
        // true and 1: id is NOT NULL and is the only primary key column, as declared in INTEGER
        // PRIMARY KEY AUTOINCREMENT NOT NULL.
        _columnsFeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFeed.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        // Nullable TEXT columns pass false. A nullable column on disk made NOT NULL, or the
        // reverse, fails the check.
        _columnsFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFeed.put("feedUrl", new TableInfo.Column("feedUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("siteUrl", new TableInfo.Column("siteUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("googleBlogId", new TableInfo.Column("googleBlogId", "TEXT", false, 0, null, 1));
        _columnsFeed.put("orderBy", new TableInfo.Column("orderBy", "TEXT", false, 0, null, 1));
        _columnsFeed.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("maxResults", new TableInfo.Column("maxResults", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("hasIcon", new TableInfo.Column("hasIcon", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isJson", new TableInfo.Column("isJson", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isFetch", new TableInfo.Column("isFetch", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isNotify", new TableInfo.Column("isNotify", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isSearch", new TableInfo.Column("isSearch", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isShowInHome", new TableInfo.Column("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isVisitWebsite", new TableInfo.Column("isVisitWebsite", "INTEGER", true, 0, null, 1));
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, then the
        // child and parent column lists. CASCADE and NO ACTION mirror the clause in the CREATE
        // TABLE. A key with another action on disk makes equals return false.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeed = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysFeed.add(new TableInfo.ForeignKey("category", "CASCADE", "NO ACTION",
            Arrays.asList("categoryId"), Arrays.asList("id")));
        // Index takes the name, the unique flag and the column list. index_feed_feedUrl is the
        // unique one, as in its CREATE UNIQUE INDEX.
        final HashSet<TableInfo.Index> _indicesFeed = new HashSet<TableInfo.Index>(2);
        _indicesFeed.add(new TableInfo.Index("index_feed_categoryId", false, Arrays.asList("categoryId")));
        _indicesFeed.add(new TableInfo.Index("index_feed_feedUrl", true, Arrays.asList("feedUrl")));
        final TableInfo _infoFeed = new TableInfo("feed", _columnsFeed, _foreignKeysFeed, _indicesFeed);
        // TableInfo.read fetches the table as it really is in the file, so equals compares the
        // declared shape with the one on disk.
        final TableInfo _existingFeed = TableInfo.read(_db, "feed");
        // On a mismatch the method returns at once, and later tables go unchecked. The text names
        // the table, its entity class, and the expected and found shapes. RoomOpenHelper raises an
        // exception with that text instead of accepting the file.
        if (!_infoFeed.equals(_existingFeed)) {
          return new RoomOpenHelper.ValidationResult(false, "feed(com.caldatec.app.db.entity.feed.FeedEntity).\n"
              + " Expected:\n" + _infoFeed + "\n"
              + " Found:\n" + _existingFeed);
        }
        // category has four columns and no foreign keys, so its key set is created empty with
        // capacity 0.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCategory.put("isExpanded", new TableInfo.Column("isExpanded", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("orderNum", new TableInfo.Column("orderNum", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        // true marks the title index unique, matching index_category_title in createAllTables.
        _indicesCategory.add(new TableInfo.Index("index_category_title", true, Arrays.asList("title")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.caldatec.app.db.entity.feed.CategoryEntity).\n"
              + " Expected:\n" + _infoCategory + "\n"
              + " Found:\n" + _existingCategory);
        }
        // Declares id last, as the CREATE TABLE does. Because columns are matched by name, this
        // order is not what the comparison relies on.
        final HashMap<String, TableInfo.Column> _columnsEntries = new HashMap<String, TableInfo.Column>(16);
        _columnsEntries.put("feedId", new TableInfo.Column("feedId", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsEntries.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsEntries.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsEntries.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsEntries.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsEntries.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsEntries.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsEntries.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
        _columnsEntries.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("feedTitle", new TableInfo.Column("feedTitle", "TEXT", false, 0, null, 1));
        _columnsEntries.put("isShowInHome", new TableInfo.Column("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("isVisitWebsite", new TableInfo.Column("isVisitWebsite", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // Mirrors FOREIGN KEY(feedId) REFERENCES feed(id) ON DELETE CASCADE from the CREATE
        // statement for entries.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntries = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEntries.add(new TableInfo.ForeignKey("feed", "CASCADE", "NO ACTION",
            Arrays.asList("feedId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEntries = new HashSet<TableInfo.Index>(1);
        _indicesEntries.add(new TableInfo.Index("index_entries_feedId", false, Arrays.asList("feedId")));
        final TableInfo _infoEntries = new TableInfo("entries", _columnsEntries, _foreignKeysEntries, _indicesEntries);
        final TableInfo _existingEntries = TableInfo.read(_db, "entries");
        if (!_infoEntries.equals(_existingEntries)) {
          return new RoomOpenHelper.ValidationResult(false, "entries(com.caldatec.app.db.entity.feed.EntryEntity).\n"
              + " Expected:\n" + _infoEntries + "\n"
              + " Found:\n" + _existingEntries);
        }
        // 17 columns: the entries layout plus timeStamp, which has a capital S here. The name must
        // match the CREATE TABLE text exactly.
        final HashMap<String, TableInfo.Column> _columnsEntrySearch = new HashMap<String, TableInfo.Column>(17);
        _columnsEntrySearch.put("feedId", new TableInfo.Column("feedId", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("feedTitle", new TableInfo.Column("feedTitle", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("isShowInHome", new TableInfo.Column("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("isVisitWebsite", new TableInfo.Column("isVisitWebsite", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEntrySearch.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        // entry_search carries the same cascading key on feedId as entries.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntrySearch = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEntrySearch.add(new TableInfo.ForeignKey("feed", "CASCADE", "NO ACTION",
            Arrays.asList("feedId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEntrySearch = new HashSet<TableInfo.Index>(1);
        _indicesEntrySearch.add(new TableInfo.Index("index_entry_search_feedId", false, Arrays.asList("feedId")));
        final TableInfo _infoEntrySearch = new TableInfo("entry_search", _columnsEntrySearch, _foreignKeysEntrySearch, _indicesEntrySearch);
        final TableInfo _existingEntrySearch = TableInfo.read(_db, "entry_search");
        if (!_infoEntrySearch.equals(_existingEntrySearch)) {
          return new RoomOpenHelper.ValidationResult(false, "entry_search(com.caldatec.app.db.entity.feed.EntrySearchEntity).\n"
              + " Expected:\n" + _infoEntrySearch + "\n"
              + " Found:\n" + _existingEntrySearch);
        }
        // The FTS table is checked by its column names together with the CREATE VIRTUAL TABLE
        // text. Keep this string the same as the statement in createAllTables, or the check reports a
        // mismatch even though the table is unchanged.
        final HashSet<String> _columnsEntriesFts = new HashSet<String>(2);
        _columnsEntriesFts.add("title");
        _columnsEntriesFts.add("content");
        final FtsTableInfo _infoEntriesFts = new FtsTableInfo("entries_fts", _columnsEntriesFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `entries_fts` USING FTS4(`title` TEXT, `content` TEXT, content=`entries`)");
        // FtsTableInfo.read reads the virtual table's columns and its stored CREATE statement from
        // the file, so both have to match what is built above.
        final FtsTableInfo _existingEntriesFts = FtsTableInfo.read(_db, "entries_fts");
        if (!_infoEntriesFts.equals(_existingEntriesFts)) {
          return new RoomOpenHelper.ValidationResult(false, "entries_fts(com.caldatec.app.db.entity.feed.EntrySearchEntityFts).\n"
              + " Expected:\n" + _infoEntriesFts + "\n"
              + " Found:\n" + _existingEntriesFts);
        }
        // 8 columns, including subModuleId, and a single unique index on uniqueId. The table has
        // no foreign key of its own.
        final HashMap<String, TableInfo.Column> _columnsVideoModule = new HashMap<String, TableInfo.Column>(8);
        _columnsVideoModule.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("orderBy", new TableInfo.Column("orderBy", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("orderNum", new TableInfo.Column("orderNum", "INTEGER", true, 0, null, 1));
        _columnsVideoModule.put("isChannel", new TableInfo.Column("isChannel", "INTEGER", true, 0, null, 1));
        _columnsVideoModule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideoModule.put("subModuleId", new TableInfo.Column("subModuleId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoModule = new HashSet<TableInfo.Index>(1);
        _indicesVideoModule.add(new TableInfo.Index("index_video_module_uniqueId", true, Arrays.asList("uniqueId")));
        final TableInfo _infoVideoModule = new TableInfo("video_module", _columnsVideoModule, _foreignKeysVideoModule, _indicesVideoModule);
        final TableInfo _existingVideoModule = TableInfo.read(_db, "video_module");
        if (!_infoVideoModule.equals(_existingVideoModule)) {
          return new RoomOpenHelper.ValidationResult(false, "video_module(com.caldatec.app.db.entity.modules.ModuleVideoEntity).\n"
              + " Expected:\n" + _infoVideoModule + "\n"
              + " Found:\n" + _existingVideoModule);
        }
        // 20 columns: the 17 shared post columns, then id as primary key position 1, the nullable
        // postId and the NOT NULL videoModuleId.
        final HashMap<String, TableInfo.Column> _columnsVideoPost = new HashMap<String, TableInfo.Column>(20);
        _columnsVideoPost.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideoPost.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("videoModuleId", new TableInfo.Column("videoModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPost = new HashSet<TableInfo.ForeignKey>(1);
        // Child column videoModuleId against parent id in video_module, with CASCADE on delete.
        _foreignKeysVideoPost.add(new TableInfo.ForeignKey("video_module", "CASCADE", "NO ACTION",
            Arrays.asList("videoModuleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVideoPost = new HashSet<TableInfo.Index>(1);
        _indicesVideoPost.add(new TableInfo.Index("index_video_post_videoModuleId", false, Arrays.asList("videoModuleId")));
        final TableInfo _infoVideoPost = new TableInfo("video_post", _columnsVideoPost, _foreignKeysVideoPost, _indicesVideoPost);
        final TableInfo _existingVideoPost = TableInfo.read(_db, "video_post");
        if (!_infoVideoPost.equals(_existingVideoPost)) {
          return new RoomOpenHelper.ValidationResult(false, "video_post(com.caldatec.app.db.entity.modules.video.VideoPostEntity).\n"
              + " Expected:\n" + _infoVideoPost + "\n"
              + " Found:\n" + _existingVideoPost);
        }
        // 18 columns: the 17 shared ones plus postId, which is NOT NULL and primary key position
        // 1. No foreign keys and no indices are expected.
        final HashMap<String, TableInfo.Column> _columnsVideoPostRelated = new HashMap<String, TableInfo.Column>(18);
        _columnsVideoPostRelated.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPostRelated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPostRelated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPostRelated = new TableInfo("video_post_related", _columnsVideoPostRelated, _foreignKeysVideoPostRelated, _indicesVideoPostRelated);
        final TableInfo _existingVideoPostRelated = TableInfo.read(_db, "video_post_related");
        if (!_infoVideoPostRelated.equals(_existingVideoPostRelated)) {
          return new RoomOpenHelper.ValidationResult(false, "video_post_related(com.caldatec.app.db.entity.modules.video.VideoPostRelatedEntity).\n"
              + " Expected:\n" + _infoVideoPostRelated + "\n"
              + " Found:\n" + _existingVideoPostRelated);
        }
        // Same expected shape as video_post_related; only the table name and entity class in the
        // message differ.
        final HashMap<String, TableInfo.Column> _columnsVideoPostSearch = new HashMap<String, TableInfo.Column>(18);
        _columnsVideoPostSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPostSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPostSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPostSearch = new TableInfo("video_post_search", _columnsVideoPostSearch, _foreignKeysVideoPostSearch, _indicesVideoPostSearch);
        final TableInfo _existingVideoPostSearch = TableInfo.read(_db, "video_post_search");
        if (!_infoVideoPostSearch.equals(_existingVideoPostSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "video_post_search(com.caldatec.app.db.entity.modules.video.VideoPostSearchEntity).\n"
              + " Expected:\n" + _infoVideoPostSearch + "\n"
              + " Found:\n" + _existingVideoPostSearch);
        }
        // Same postId-keyed shape, checked against video_post_saved.
        final HashMap<String, TableInfo.Column> _columnsVideoPostSaved = new HashMap<String, TableInfo.Column>(18);
        _columnsVideoPostSaved.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPostSaved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPostSaved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPostSaved = new TableInfo("video_post_saved", _columnsVideoPostSaved, _foreignKeysVideoPostSaved, _indicesVideoPostSaved);
        final TableInfo _existingVideoPostSaved = TableInfo.read(_db, "video_post_saved");
        if (!_infoVideoPostSaved.equals(_existingVideoPostSaved)) {
          return new RoomOpenHelper.ValidationResult(false, "video_post_saved(com.caldatec.app.db.entity.modules.video.VideoPostSavedEntity).\n"
              + " Expected:\n" + _infoVideoPostSaved + "\n"
              + " Found:\n" + _existingVideoPostSaved);
        }
        // Same postId-keyed shape, checked against video_post_recent.
        final HashMap<String, TableInfo.Column> _columnsVideoPostRecent = new HashMap<String, TableInfo.Column>(18);
        _columnsVideoPostRecent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPostRecent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPostRecent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPostRecent = new TableInfo("video_post_recent", _columnsVideoPostRecent, _foreignKeysVideoPostRecent, _indicesVideoPostRecent);
        final TableInfo _existingVideoPostRecent = TableInfo.read(_db, "video_post_recent");
        if (!_infoVideoPostRecent.equals(_existingVideoPostRecent)) {
          return new RoomOpenHelper.ValidationResult(false, "video_post_recent(com.caldatec.app.db.entity.modules.video.VideoPostRecentEntity).\n"
              + " Expected:\n" + _infoVideoPostRecent + "\n"
              + " Found:\n" + _existingVideoPostRecent);
        }
        // 10 columns. id is the key, and kindId is NOT NULL because it always points at a
        // video_module row.
        final HashMap<String, TableInfo.Column> _columnsYoutubeVideo = new HashMap<String, TableInfo.Column>(10);
        _columnsYoutubeVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsYoutubeVideo.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsYoutubeVideo.put("kindId", new TableInfo.Column("kindId", "INTEGER", true, 0, null, 1));
        _columnsYoutubeVideo.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYoutubeVideo = new HashSet<TableInfo.ForeignKey>(1);
        // kindId maps to video_module.id with CASCADE, the second child of video_module after
        // video_post.
        _foreignKeysYoutubeVideo.add(new TableInfo.ForeignKey("video_module", "CASCADE", "NO ACTION",
            Arrays.asList("kindId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesYoutubeVideo = new HashSet<TableInfo.Index>(1);
        _indicesYoutubeVideo.add(new TableInfo.Index("index_youtube_video_kindId", false, Arrays.asList("kindId")));
        final TableInfo _infoYoutubeVideo = new TableInfo("youtube_video", _columnsYoutubeVideo, _foreignKeysYoutubeVideo, _indicesYoutubeVideo);
        final TableInfo _existingYoutubeVideo = TableInfo.read(_db, "youtube_video");
        if (!_infoYoutubeVideo.equals(_existingYoutubeVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "youtube_video(com.caldatec.app.db.entity.modules.youtube.YoutubeVideoEntity).\n"
              + " Expected:\n" + _infoYoutubeVideo + "\n"
              + " Found:\n" + _existingYoutubeVideo);
        }
        // 8 columns with videoId as the NOT NULL primary key, and no index or foreign key.
        final HashMap<String, TableInfo.Column> _columnsYoutubeSearch = new HashMap<String, TableInfo.Column>(8);
        _columnsYoutubeSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsYoutubeSearch.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYoutubeSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYoutubeSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYoutubeSearch = new TableInfo("youtube_search", _columnsYoutubeSearch, _foreignKeysYoutubeSearch, _indicesYoutubeSearch);
        final TableInfo _existingYoutubeSearch = TableInfo.read(_db, "youtube_search");
        if (!_infoYoutubeSearch.equals(_existingYoutubeSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "youtube_search(com.caldatec.app.db.entity.modules.youtube.YoutubeSearchEntity).\n"
              + " Expected:\n" + _infoYoutubeSearch + "\n"
              + " Found:\n" + _existingYoutubeSearch);
        }
        // The seven shared module columns plus isLinear, which is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsMubModule = new HashMap<String, TableInfo.Column>(8);
        _columnsMubModule.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("orderBy", new TableInfo.Column("orderBy", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("orderNum", new TableInfo.Column("orderNum", "INTEGER", true, 0, null, 1));
        _columnsMubModule.put("isChannel", new TableInfo.Column("isChannel", "INTEGER", true, 0, null, 1));
        _columnsMubModule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMubModule.put("isLinear", new TableInfo.Column("isLinear", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMubModule = new HashSet<TableInfo.Index>(1);
        _indicesMubModule.add(new TableInfo.Index("index_mub_module_uniqueId", true, Arrays.asList("uniqueId")));
        final TableInfo _infoMubModule = new TableInfo("mub_module", _columnsMubModule, _foreignKeysMubModule, _indicesMubModule);
        final TableInfo _existingMubModule = TableInfo.read(_db, "mub_module");
        if (!_infoMubModule.equals(_existingMubModule)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_module(com.caldatec.app.db.entity.modules.ModuleMubEntity).\n"
              + " Expected:\n" + _infoMubModule + "\n"
              + " Found:\n" + _existingMubModule);
        }
        // Same 20-column post shape as video_post, with mubModuleId as the foreign key column.
        final HashMap<String, TableInfo.Column> _columnsMubPost = new HashMap<String, TableInfo.Column>(20);
        _columnsMubPost.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMubPost.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("mubModuleId", new TableInfo.Column("mubModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubPost = new HashSet<TableInfo.ForeignKey>(1);
        // mubModuleId references mub_module.id with CASCADE on delete.
        _foreignKeysMubPost.add(new TableInfo.ForeignKey("mub_module", "CASCADE", "NO ACTION",
            Arrays.asList("mubModuleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMubPost = new HashSet<TableInfo.Index>(1);
        _indicesMubPost.add(new TableInfo.Index("index_mub_post_mubModuleId", false, Arrays.asList("mubModuleId")));
        final TableInfo _infoMubPost = new TableInfo("mub_post", _columnsMubPost, _foreignKeysMubPost, _indicesMubPost);
        final TableInfo _existingMubPost = TableInfo.read(_db, "mub_post");
        if (!_infoMubPost.equals(_existingMubPost)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_post(com.caldatec.app.db.entity.modules.mub.MubPostEntity).\n"
              + " Expected:\n" + _infoMubPost + "\n"
              + " Found:\n" + _existingMubPost);
        }
        // Same postId-keyed 18-column shape as the video caches.
        final HashMap<String, TableInfo.Column> _columnsMubPostRelated = new HashMap<String, TableInfo.Column>(18);
        _columnsMubPostRelated.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubPostRelated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMubPostRelated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMubPostRelated = new TableInfo("mub_post_related", _columnsMubPostRelated, _foreignKeysMubPostRelated, _indicesMubPostRelated);
        final TableInfo _existingMubPostRelated = TableInfo.read(_db, "mub_post_related");
        if (!_infoMubPostRelated.equals(_existingMubPostRelated)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_post_related(com.caldatec.app.db.entity.modules.mub.MubPostRelatedEntity).\n"
              + " Expected:\n" + _infoMubPostRelated + "\n"
              + " Found:\n" + _existingMubPostRelated);
        }
        // Same postId-keyed shape for mub_post_search.
        final HashMap<String, TableInfo.Column> _columnsMubPostSearch = new HashMap<String, TableInfo.Column>(18);
        _columnsMubPostSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubPostSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMubPostSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMubPostSearch = new TableInfo("mub_post_search", _columnsMubPostSearch, _foreignKeysMubPostSearch, _indicesMubPostSearch);
        final TableInfo _existingMubPostSearch = TableInfo.read(_db, "mub_post_search");
        if (!_infoMubPostSearch.equals(_existingMubPostSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_post_search(com.caldatec.app.db.entity.modules.mub.MubPostSearchEntity).\n"
              + " Expected:\n" + _infoMubPostSearch + "\n"
              + " Found:\n" + _existingMubPostSearch);
        }
        // Same postId-keyed shape for mub_post_saved.
        final HashMap<String, TableInfo.Column> _columnsMubPostSaved = new HashMap<String, TableInfo.Column>(18);
        _columnsMubPostSaved.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubPostSaved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMubPostSaved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMubPostSaved = new TableInfo("mub_post_saved", _columnsMubPostSaved, _foreignKeysMubPostSaved, _indicesMubPostSaved);
        final TableInfo _existingMubPostSaved = TableInfo.read(_db, "mub_post_saved");
        if (!_infoMubPostSaved.equals(_existingMubPostSaved)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_post_saved(com.caldatec.app.db.entity.modules.mub.MubPostSavedEntity).\n"
              + " Expected:\n" + _infoMubPostSaved + "\n"
              + " Found:\n" + _existingMubPostSaved);
        }
        // Same postId-keyed shape for mub_post_recent.
        final HashMap<String, TableInfo.Column> _columnsMubPostRecent = new HashMap<String, TableInfo.Column>(18);
        _columnsMubPostRecent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMubPostRecent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMubPostRecent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMubPostRecent = new TableInfo("mub_post_recent", _columnsMubPostRecent, _foreignKeysMubPostRecent, _indicesMubPostRecent);
        final TableInfo _existingMubPostRecent = TableInfo.read(_db, "mub_post_recent");
        if (!_infoMubPostRecent.equals(_existingMubPostRecent)) {
          return new RoomOpenHelper.ValidationResult(false, "mub_post_recent(com.caldatec.app.db.entity.modules.mub.MubPostRecentEntity).\n"
              + " Expected:\n" + _infoMubPostRecent + "\n"
              + " Found:\n" + _existingMubPostRecent);
        }
        // 7 columns, which is one fewer than video_module and mub_module. A file where this table
        // carries an eighth column fails here.
        final HashMap<String, TableInfo.Column> _columnsMuvModule = new HashMap<String, TableInfo.Column>(7);
        _columnsMuvModule.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("orderBy", new TableInfo.Column("orderBy", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("orderNum", new TableInfo.Column("orderNum", "INTEGER", true, 0, null, 1));
        _columnsMuvModule.put("isChannel", new TableInfo.Column("isChannel", "INTEGER", true, 0, null, 1));
        _columnsMuvModule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuvModule = new HashSet<TableInfo.Index>(1);
        _indicesMuvModule.add(new TableInfo.Index("index_muv_module_uniqueId", true, Arrays.asList("uniqueId")));
        final TableInfo _infoMuvModule = new TableInfo("muv_module", _columnsMuvModule, _foreignKeysMuvModule, _indicesMuvModule);
        final TableInfo _existingMuvModule = TableInfo.read(_db, "muv_module");
        if (!_infoMuvModule.equals(_existingMuvModule)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_module(com.caldatec.app.db.entity.modules.ModuleMuvEntity).\n"
              + " Expected:\n" + _infoMuvModule + "\n"
              + " Found:\n" + _existingMuvModule);
        }
        // Same 20-column post shape, with muvModuleId as the foreign key column.
        final HashMap<String, TableInfo.Column> _columnsMuvPost = new HashMap<String, TableInfo.Column>(20);
        _columnsMuvPost.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMuvPost.put("postId", new TableInfo.Column("postId", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("muvModuleId", new TableInfo.Column("muvModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvPost = new HashSet<TableInfo.ForeignKey>(1);
        // muvModuleId references muv_module.id with CASCADE on delete.
        _foreignKeysMuvPost.add(new TableInfo.ForeignKey("muv_module", "CASCADE", "NO ACTION",
            Arrays.asList("muvModuleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMuvPost = new HashSet<TableInfo.Index>(1);
        _indicesMuvPost.add(new TableInfo.Index("index_muv_post_muvModuleId", false, Arrays.asList("muvModuleId")));
        final TableInfo _infoMuvPost = new TableInfo("muv_post", _columnsMuvPost, _foreignKeysMuvPost, _indicesMuvPost);
        final TableInfo _existingMuvPost = TableInfo.read(_db, "muv_post");
        if (!_infoMuvPost.equals(_existingMuvPost)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_post(com.caldatec.app.db.entity.modules.muv.MuvPostEntity).\n"
              + " Expected:\n" + _infoMuvPost + "\n"
              + " Found:\n" + _existingMuvPost);
        }
        // Same postId-keyed shape for muv_post_related.
        final HashMap<String, TableInfo.Column> _columnsMuvPostRelated = new HashMap<String, TableInfo.Column>(18);
        _columnsMuvPostRelated.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvPostRelated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuvPostRelated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMuvPostRelated = new TableInfo("muv_post_related", _columnsMuvPostRelated, _foreignKeysMuvPostRelated, _indicesMuvPostRelated);
        final TableInfo _existingMuvPostRelated = TableInfo.read(_db, "muv_post_related");
        if (!_infoMuvPostRelated.equals(_existingMuvPostRelated)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_post_related(com.caldatec.app.db.entity.modules.muv.MuvPostRelatedEntity).\n"
              + " Expected:\n" + _infoMuvPostRelated + "\n"
              + " Found:\n" + _existingMuvPostRelated);
        }
        // Same postId-keyed shape for muv_post_search.
        final HashMap<String, TableInfo.Column> _columnsMuvPostSearch = new HashMap<String, TableInfo.Column>(18);
        _columnsMuvPostSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvPostSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuvPostSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMuvPostSearch = new TableInfo("muv_post_search", _columnsMuvPostSearch, _foreignKeysMuvPostSearch, _indicesMuvPostSearch);
        final TableInfo _existingMuvPostSearch = TableInfo.read(_db, "muv_post_search");
        if (!_infoMuvPostSearch.equals(_existingMuvPostSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_post_search(com.caldatec.app.db.entity.modules.muv.MuvPostSearchEntity).\n"
              + " Expected:\n" + _infoMuvPostSearch + "\n"
              + " Found:\n" + _existingMuvPostSearch);
        }
        // Same postId-keyed shape for muv_post_saved.
        final HashMap<String, TableInfo.Column> _columnsMuvPostSaved = new HashMap<String, TableInfo.Column>(18);
        _columnsMuvPostSaved.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvPostSaved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuvPostSaved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMuvPostSaved = new TableInfo("muv_post_saved", _columnsMuvPostSaved, _foreignKeysMuvPostSaved, _indicesMuvPostSaved);
        final TableInfo _existingMuvPostSaved = TableInfo.read(_db, "muv_post_saved");
        if (!_infoMuvPostSaved.equals(_existingMuvPostSaved)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_post_saved(com.caldatec.app.db.entity.modules.muv.MuvPostSavedEntity).\n"
              + " Expected:\n" + _infoMuvPostSaved + "\n"
              + " Found:\n" + _existingMuvPostSaved);
        }
        // Same postId-keyed shape for muv_post_recent.
        final HashMap<String, TableInfo.Column> _columnsMuvPostRecent = new HashMap<String, TableInfo.Column>(18);
        _columnsMuvPostRecent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuvPostRecent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuvPostRecent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMuvPostRecent = new TableInfo("muv_post_recent", _columnsMuvPostRecent, _foreignKeysMuvPostRecent, _indicesMuvPostRecent);
        final TableInfo _existingMuvPostRecent = TableInfo.read(_db, "muv_post_recent");
        if (!_infoMuvPostRecent.equals(_existingMuvPostRecent)) {
          return new RoomOpenHelper.ValidationResult(false, "muv_post_recent(com.caldatec.app.db.entity.modules.muv.MuvPostRecentEntity).\n"
              + " Expected:\n" + _infoMuvPostRecent + "\n"
              + " Found:\n" + _existingMuvPostRecent);
        }
        // Four columns, all NOT NULL, with postId as the only key column.
        final HashMap<String, TableInfo.Column> _columnsRecentWatched = new HashMap<String, TableInfo.Column>(4);
        _columnsRecentWatched.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        _columnsRecentWatched.put("startWindow", new TableInfo.Column("startWindow", "INTEGER", true, 0, null, 1));
        _columnsRecentWatched.put("startPosition", new TableInfo.Column("startPosition", "INTEGER", true, 0, null, 1));
        _columnsRecentWatched.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentWatched = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentWatched = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentWatched = new TableInfo("recent_watched", _columnsRecentWatched, _foreignKeysRecentWatched, _indicesRecentWatched);
        final TableInfo _existingRecentWatched = TableInfo.read(_db, "recent_watched");
        if (!_infoRecentWatched.equals(_existingRecentWatched)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_watched(com.caldatec.app.db.entity.modules.RecentWatchedEntity).\n"
              + " Expected:\n" + _infoRecentWatched + "\n"
              + " Found:\n" + _existingRecentWatched);
        }
        // Same postId-keyed 18-column shape as the module caches.
        final HashMap<String, TableInfo.Column> _columnsPostRelated = new HashMap<String, TableInfo.Column>(18);
        _columnsPostRelated.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("dateMillis", new TableInfo.Column("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("format", new TableInfo.Column("format", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("posta", new TableInfo.Column("posta", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("thumbFull", new TableInfo.Column("thumbFull", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("streamData", new TableInfo.Column("streamData", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("isWeb", new TableInfo.Column("isWeb", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("isIFrame", new TableInfo.Column("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostRelated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostRelated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostRelated = new TableInfo("post_related", _columnsPostRelated, _foreignKeysPostRelated, _indicesPostRelated);
        final TableInfo _existingPostRelated = TableInfo.read(_db, "post_related");
        if (!_infoPostRelated.equals(_existingPostRelated)) {
          return new RoomOpenHelper.ValidationResult(false, "post_related(com.caldatec.app.db.entity.modules.PostRelatedEntity).\n"
              + " Expected:\n" + _infoPostRelated + "\n"
              + " Found:\n" + _existingPostRelated);
        }
        // One column, NOT NULL, and primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsDummyTable = new HashMap<String, TableInfo.Column>(1);
        _columnsDummyTable.put("mDummy", new TableInfo.Column("mDummy", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDummyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDummyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDummyTable = new TableInfo("dummy_table", _columnsDummyTable, _foreignKeysDummyTable, _indicesDummyTable);
        final TableInfo _existingDummyTable = TableInfo.read(_db, "dummy_table");
        if (!_infoDummyTable.equals(_existingDummyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "dummy_table(com.caldatec.app.db.entity.DummyEntity).\n"
              + " Expected:\n" + _infoDummyTable + "\n"
              + " Found:\n" + _existingDummyTable);
        }
        // Reached only after all 28 comparisons have matched; null means there is no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "44006d30153c062ffca5c71a6badcea4", "29f223490b03d69146757fec0179a4dc");
    // The callback carrying the schema steps above is attached to this configuration. The helper
    // that config.sqliteOpenHelperFactory builds from it is the value this method returns.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration Room was built with. The helper it creates is
    // returned unopened; the callback's steps run once a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction. Foreign keys are checked only at commit, so the order
   * of the deletes does not matter.
   */
  @Override
  public void clearAllTables() {
    // RoomDatabase.assertNotMainThread throws on the main thread unless the builder allowed
    // main-thread queries. The deletes and VACUUM below must therefore run on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses RoomDatabase's own transaction methods, paired with setTransactionSuccessful and
      // endTransaction below, so the whole clear commits or rolls back as one unit.
      super.beginTransaction();
      // SQLite switches defer_foreign_keys off again at each COMMIT or ROLLBACK, so it has to be
      // set inside this transaction on every call. Without it, deleting a parent before its
      // children could fail part-way.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, deleting feed rows also cascades to their entries and entry_search
      // rows right away. Deferral delays only the constraint checks, not the cascade actions. The
      // entries delete then fires the FTS triggers.
      _db.execSQL("DELETE FROM `feed`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `entries`");
      _db.execSQL("DELETE FROM `entry_search`");
      // Empties the full-text index directly as well, so the index is cleared here whatever the
      // triggers have removed before.
      _db.execSQL("DELETE FROM `entries_fts`");
      // Cascades to video_post and youtube_video, so the two later DELETEs on those tables may
      // find them already empty.
      _db.execSQL("DELETE FROM `video_module`");
      _db.execSQL("DELETE FROM `video_post`");
      _db.execSQL("DELETE FROM `video_post_related`");
      _db.execSQL("DELETE FROM `video_post_search`");
      _db.execSQL("DELETE FROM `video_post_saved`");
      _db.execSQL("DELETE FROM `video_post_recent`");
      _db.execSQL("DELETE FROM `youtube_video`");
      _db.execSQL("DELETE FROM `youtube_search`");
      // Cascades to mub_post before its own DELETE runs.
      _db.execSQL("DELETE FROM `mub_module`");
      _db.execSQL("DELETE FROM `mub_post`");
      _db.execSQL("DELETE FROM `mub_post_related`");
      _db.execSQL("DELETE FROM `mub_post_search`");
      _db.execSQL("DELETE FROM `mub_post_saved`");
      _db.execSQL("DELETE FROM `mub_post_recent`");
      // Cascades to muv_post in the same way.
      _db.execSQL("DELETE FROM `muv_module`");
      _db.execSQL("DELETE FROM `muv_post`");
      _db.execSQL("DELETE FROM `muv_post_related`");
      _db.execSQL("DELETE FROM `muv_post_search`");
      _db.execSQL("DELETE FROM `muv_post_saved`");
      _db.execSQL("DELETE FROM `muv_post_recent`");
      // recent_watched and the postId-keyed caches have no parent, so each one is emptied only by
      // its own statement.
      _db.execSQL("DELETE FROM `recent_watched`");
      _db.execSQL("DELETE FROM `post_related`");
      _db.execSQL("DELETE FROM `dummy_table`");
      // Reached only if every DELETE succeeded. If any statement throws, this is skipped and
      // endTransaction rolls the whole clear back.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed even when a DELETE fails.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called inside an outer
      // transaction, that transaction is still open after endTransaction, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes are given back and the file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Pairs entries_fts with its content table entries. The view map is empty because this schema
   * has no views. The names listed are the same 28 tables that dropAllTables drops, so a new table has to be
   * added here, in createAllTables, in dropAllTables and in onValidateSchema.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Maps each FTS table to its content table. entries_fts is the only FTS table, hence capacity
    // 1.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    // InvalidationTracker gives entries_fts the same tracking slot as entries. An observer of the
    // FTS table is therefore notified when entries changes, which is how the triggers update the
    // index.
    _shadowTablesMap.put("entries_fts", "entries");
    // This schema defines no views, so no view depends on any table.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the SQL table names exactly. A table left out here is never reported to
    // observers, even though DAOs can write to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed","category","entries","entry_search","entries_fts","video_module","video_post","video_post_related","video_post_search","video_post_saved","video_post_recent","youtube_video","youtube_search","mub_module","mub_post","mub_post_related","mub_post_search","mub_post_saved","mub_post_recent","muv_module","muv_post","muv_post_related","muv_post_search","muv_post_saved","muv_post_recent","recent_watched","post_related","dummy_table");
  }

  /**
   * Double-checked locking. The unlocked read returns quickly once the field is set. Otherwise the
   * method locks on this and checks again, so two threads that both saw null build only one
   * CategoryDaoImpl. All 27 getters lock the same monitor, so first calls to different getters
   * wait for each other briefly. The result is never null once the method returns.
   */
  @Override
  public CategoryDao getFeedDao() {
    if (feedDao != null) {
      return feedDao;
    } else {
      synchronized(this) {
        // Second check under the lock: a thread that waited on the monitor finds the instance
        // another thread just built and reuses it.
        if(feedDao == null) {
          feedDao = new CategoryDaoImpl(this);
        }
        return feedDao;
      }
    }
  }

  /**
   * getMainDao fills recentWatchedDao, not a field named after it, with a DummyTableDao that is
   * returned typed as Clearable.
   */
  @Override
  public Clearable getMainDao() {
    if (recentWatchedDao != null) {
      return recentWatchedDao;
    } else {
      synchronized(this) {
        if(recentWatchedDao == null) {
          recentWatchedDao = new DummyTableDao(this);
        }
        return recentWatchedDao;
      }
    }
  }

  /**
   * Returns a FeedDaoImpl as FeedDao, cached in the field named categoryDao.
   */
  @Override
  public FeedDao getCategoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new FeedDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  /**
   * Returns an EntryDaoImpl as PageDao, cached in entryDao, with the same locking as getFeedDao.
   */
  @Override
  public PageDao getEntryDao() {
    if (entryDao != null) {
      return entryDao;
    } else {
      synchronized(this) {
        if(entryDao == null) {
          entryDao = new EntryDaoImpl(this);
        }
        return entryDao;
      }
    }
  }

  /**
   * Returns a SearchEntryDaoImpl as the cache package's ItemDao, cached in entrySearchDao.
   */
  @Override
  public app.cache.dao.category.ItemDao getEntrySearchDao() {
    if (entrySearchDao != null) {
      return entrySearchDao;
    } else {
      synchronized(this) {
        if(entrySearchDao == null) {
          entrySearchDao = new SearchEntryDaoImpl(this);
        }
        return entrySearchDao;
      }
    }
  }

  /**
   * getRecentWatchedDao returns a VideoModuleDaoImpl, typed as app.data.dao.ItemDao and cached in
   * videoModuleDao. It does not return the instance from getMubPostRecentDao.
   */
  @Override
  public app.data.dao.ItemDao getRecentWatchedDao() {
    if (videoModuleDao != null) {
      return videoModuleDao;
    } else {
      synchronized(this) {
        if(videoModuleDao == null) {
          videoModuleDao = new VideoModuleDaoImpl(this);
        }
        return videoModuleDao;
      }
    }
  }

  /**
   * Returns a VideoPostDaoImpl as VideoPostDao, cached in muvPostDao.
   */
  @Override
  public VideoPostDao getMuvPostDao() {
    if (muvPostDao != null) {
      return muvPostDao;
    } else {
      synchronized(this) {
        if(muvPostDao == null) {
          muvPostDao = new VideoPostDaoImpl(this);
        }
        return muvPostDao;
      }
    }
  }

  /**
   * Returns a VideoRelatedDaoImpl as VideoPostCacheDao, cached in muvPostRelatedDao.
   */
  @Override
  public VideoPostCacheDao getMuvPostRelatedDao() {
    if (muvPostRelatedDao != null) {
      return muvPostRelatedDao;
    } else {
      synchronized(this) {
        if(muvPostRelatedDao == null) {
          muvPostRelatedDao = new VideoRelatedDaoImpl(this);
        }
        return muvPostRelatedDao;
      }
    }
  }

  /**
   * Returns a VideoPostSearchDaoImpl as VideoItemDao2, cached in muvPostSearchDao.
   */
  @Override
  public VideoItemDao2 getMuvPostSearchDao() {
    if (muvPostSearchDao != null) {
      return muvPostSearchDao;
    } else {
      synchronized(this) {
        if(muvPostSearchDao == null) {
          muvPostSearchDao = new VideoPostSearchDaoImpl(this);
        }
        return muvPostSearchDao;
      }
    }
  }

  /**
   * Returns a VideoPostSavedDaoImpl as VideoItemDao, cached in muvPostSavedDao.
   */
  @Override
  public VideoItemDao getMuvPostSavedDao() {
    if (muvPostSavedDao != null) {
      return muvPostSavedDao;
    } else {
      synchronized(this) {
        if(muvPostSavedDao == null) {
          muvPostSavedDao = new VideoPostSavedDaoImpl(this);
        }
        return muvPostSavedDao;
      }
    }
  }

  /**
   * Returns a VideoPostRecentDaoImpl as VideoModuleDao, cached in muvPostRecentDao.
   */
  @Override
  public VideoModuleDao getMuvPostRecentDao() {
    if (muvPostRecentDao != null) {
      return muvPostRecentDao;
    } else {
      synchronized(this) {
        if(muvPostRecentDao == null) {
          muvPostRecentDao = new VideoPostRecentDaoImpl(this);
        }
        return muvPostRecentDao;
      }
    }
  }

  /**
   * Returns a VideoDaoImpl as VideoDao, cached in videoDao.
   */
  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  /**
   * getDummyDao returns a YoutubeSearchDaoImpl as YoutubeSearchDao, cached in dummyDao. It does
   * not return the DummyTableDao, which comes from getMainDao.
   */
  @Override
  public YoutubeSearchDao getDummyDao() {
    if (dummyDao != null) {
      return dummyDao;
    } else {
      synchronized(this) {
        if(dummyDao == null) {
          dummyDao = new YoutubeSearchDaoImpl(this);
        }
        return dummyDao;
      }
    }
  }

  /**
   * Returns the app.data.dao ModuleDaoImpl as app.data.dao.ModuleDao, cached in videoPostDao.
   */
  @Override
  public app.data.dao.ModuleDao getVideoPostDao() {
    if (videoPostDao != null) {
      return videoPostDao;
    } else {
      synchronized(this) {
        if(videoPostDao == null) {
          videoPostDao = new ModuleDaoImpl(this);
        }
        return videoPostDao;
      }
    }
  }

  /**
   * Returns the app.data.post.recent.dao PostDaoImpl as PostDao, cached in videoPostRelatedDao.
   */
  @Override
  public PostDao getVideoPostRelatedDao() {
    if (videoPostRelatedDao != null) {
      return videoPostRelatedDao;
    } else {
      synchronized(this) {
        if(videoPostRelatedDao == null) {
          videoPostRelatedDao = new PostDaoImpl(this);
        }
        return videoPostRelatedDao;
      }
    }
  }

  /**
   * Returns the app.data.post.recent.dao PostRelatedDaoImpl as PostRecentDao, cached in
   * videoPostSearchDao.
   */
  @Override
  public PostRecentDao getVideoPostSearchDao() {
    if (videoPostSearchDao != null) {
      return videoPostSearchDao;
    } else {
      synchronized(this) {
        if(videoPostSearchDao == null) {
          videoPostSearchDao = new PostRelatedDaoImpl(this);
        }
        return videoPostSearchDao;
      }
    }
  }

  /**
   * Returns a PostSearchDaoImpl as the app.data.post.recent.dao ItemDao, cached in
   * videoPostSavedDao.
   */
  @Override
  public ItemDao getVideoPostSavedDao() {
    if (videoPostSavedDao != null) {
      return videoPostSavedDao;
    } else {
      synchronized(this) {
        if(videoPostSavedDao == null) {
          videoPostSavedDao = new PostSearchDaoImpl(this);
        }
        return videoPostSavedDao;
      }
    }
  }

  /**
   * Returns a SavedPostDaoImpl as PostDao2, cached in videoPostRecentDao.
   */
  @Override
  public PostDao2 getVideoPostRecentDao() {
    if (videoPostRecentDao != null) {
      return videoPostRecentDao;
    } else {
      synchronized(this) {
        if(videoPostRecentDao == null) {
          videoPostRecentDao = new SavedPostDaoImpl(this);
        }
        return videoPostRecentDao;
      }
    }
  }

  /**
   * Returns a PostRecentDaoImpl as the app.data.post.recent.dao ModuleDao, cached in
   * youtubeVideoDao.
   */
  @Override
  public ModuleDao getYoutubeVideoDao() {
    if (youtubeVideoDao != null) {
      return youtubeVideoDao;
    } else {
      synchronized(this) {
        if(youtubeVideoDao == null) {
          youtubeVideoDao = new PostRecentDaoImpl(this);
        }
        return youtubeVideoDao;
      }
    }
  }

  /**
   * Returns a ChannelDaoImpl as ChannelDao, cached in youtubeSearchDao.
   */
  @Override
  public ChannelDao getYoutubeSearchDao() {
    if (youtubeSearchDao != null) {
      return youtubeSearchDao;
    } else {
      synchronized(this) {
        if(youtubeSearchDao == null) {
          youtubeSearchDao = new ChannelDaoImpl(this);
        }
        return youtubeSearchDao;
      }
    }
  }

  /**
   * Returns a MuvPostDaoImpl as MuvPostDao, cached in mubModuleDao.
   */
  @Override
  public MuvPostDao getMubModuleDao() {
    if (mubModuleDao != null) {
      return mubModuleDao;
    } else {
      synchronized(this) {
        if(mubModuleDao == null) {
          mubModuleDao = new MuvPostDaoImpl(this);
        }
        return mubModuleDao;
      }
    }
  }

  /**
   * Returns a RelatedPostDaoImpl as FeedItemDao, cached in mubPostDao.
   */
  @Override
  public FeedItemDao getMubPostDao() {
    if (mubPostDao != null) {
      return mubPostDao;
    } else {
      synchronized(this) {
        if(mubPostDao == null) {
          mubPostDao = new RelatedPostDaoImpl(this);
        }
        return mubPostDao;
      }
    }
  }

  /**
   * Constructs the class PostSearchDao directly and returns it as app.data.saved.ItemDao, cached
   * in mubPostRelatedDao.
   */
  @Override
  public app.data.saved.ItemDao getMubPostRelatedDao() {
    if (mubPostRelatedDao != null) {
      return mubPostRelatedDao;
    } else {
      synchronized(this) {
        if(mubPostRelatedDao == null) {
          mubPostRelatedDao = new PostSearchDao(this);
        }
        return mubPostRelatedDao;
      }
    }
  }

  /**
   * Returns the app.data.saved PostDaoImpl as PostItemDao, cached in mubPostSearchDao. The
   * qualified name keeps it apart from the imported post.recent PostDaoImpl.
   */
  @Override
  public PostItemDao getMubPostSearchDao() {
    if (mubPostSearchDao != null) {
      return mubPostSearchDao;
    } else {
      synchronized(this) {
        if(mubPostSearchDao == null) {
          mubPostSearchDao = new app.data.saved.PostDaoImpl(this);
        }
        return mubPostSearchDao;
      }
    }
  }

  /**
   * Returns a RecentPostDaoImpl as MuvModuleDao, cached in mubPostSavedDao.
   */
  @Override
  public MuvModuleDao getMubPostSavedDao() {
    if (mubPostSavedDao != null) {
      return mubPostSavedDao;
    } else {
      synchronized(this) {
        if(mubPostSavedDao == null) {
          mubPostSavedDao = new RecentPostDaoImpl(this);
        }
        return mubPostSavedDao;
      }
    }
  }

  /**
   * Returns a RecentWatchedDaoImpl as RecentWatchedDao, cached in mubPostRecentDao.
   */
  @Override
  public RecentWatchedDao getMubPostRecentDao() {
    if (mubPostRecentDao != null) {
      return mubPostRecentDao;
    } else {
      synchronized(this) {
        if(mubPostRecentDao == null) {
          mubPostRecentDao = new RecentWatchedDaoImpl(this);
        }
        return mubPostRecentDao;
      }
    }
  }

  /**
   * Returns the app.data.dao PostRelatedDaoImpl as PlaylistDao, cached in muvModuleDao.
   */
  @Override
  public PlaylistDao getMuvModuleDao() {
    if (muvModuleDao != null) {
      return muvModuleDao;
    } else {
      synchronized(this) {
        if(muvModuleDao == null) {
          muvModuleDao = new app.data.dao.PostRelatedDaoImpl(this);
        }
        return muvModuleDao;
      }
    }
  }

  /**
   * Builds a new map on each call, keyed by DAO interface. Each value is the list from a static
   * method on the class that the matching getter constructs. The 27 keys match the 27 getters.
   * Each key is the declared return type of a getter, so Room can look up the converter needs of
   * any DAO it hands out.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // CategoryDaoImpl supplies its list through getRequiredTables, and FeedDaoImpl and
    // RelatedPostDaoImpl through getRequiredClasses. The method names differ, but each returns the
    // List<Class<?>> that put expects.
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredTables());
    _typeConvertersMap.put(FeedDao.class, FeedDaoImpl.getRequiredClasses());
    // EntryDaoImpl's list comes from emptyClassList; it is still stored under PageDao like the
    // other entries.
    _typeConvertersMap.put(PageDao.class, EntryDaoImpl.emptyClassList());
    _typeConvertersMap.put(app.cache.dao.category.ItemDao.class, SearchEntryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.data.dao.ItemDao.class, VideoModuleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoPostDao.class, VideoPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoPostCacheDao.class, VideoRelatedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoItemDao2.class, VideoPostSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoItemDao.class, VideoPostSavedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoModuleDao.class, VideoPostRecentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(YoutubeSearchDao.class, YoutubeSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.data.dao.ModuleDao.class, ModuleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostRecentDao.class, PostRelatedDaoImpl.getRequiredConverters());
    // ItemDao here is the imported app.data.post.recent.dao interface, kept apart from the two
    // fully qualified ItemDao keys in this map.
    _typeConvertersMap.put(ItemDao.class, PostSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao2.class, SavedPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ModuleDao.class, PostRecentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChannelDao.class, ChannelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MuvPostDao.class, MuvPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemDao.class, RelatedPostDaoImpl.getRequiredClasses());
    // The value comes from a static method on PostSearchDao itself, the class that
    // getMubPostRelatedDao constructs.
    _typeConvertersMap.put(app.data.saved.ItemDao.class, PostSearchDao.getRequiredConverters());
    _typeConvertersMap.put(PostItemDao.class, app.data.saved.PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MuvModuleDao.class, RecentPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentWatchedDao.class, RecentWatchedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, app.data.dao.PostRelatedDaoImpl.getRequiredConverters());
    // Clearable, the type getMainDao returns, gets its list from DummyTableDao.getRequiredTables,
    // the class that getter builds.
    _typeConvertersMap.put(Clearable.class, DummyTableDao.getRequiredTables());
    return _typeConvertersMap;
  }
}
