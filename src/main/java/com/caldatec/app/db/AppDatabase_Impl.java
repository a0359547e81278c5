package com.caldatec.app.db;

import c.a0.b0;
import c.a0.i0;
import c.a0.q0;
import c.a0.s0;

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
import app.core.local.db.dao.data.recent.ItemDao;
import app.core.local.db.dao.data.recent.ModuleDao;
import app.data.post.recent.dao.PostDao;
import app.data.post.recent.dao.PostDao2;
import app.core.local.db.dao.data.recent.PostDaoImpl;
import app.data.post.recent.dao.PostRecentDao;
import app.data.post.recent.dao.PostRecentDaoImpl;
import app.core.local.db.dao.data.recent.PostRelatedDaoImpl;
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

/**
 * Database implementation that creates, drops and checks the SQLite schema and hands out one
 * lazily built DAO per getter. Each DAO field is volatile so that the double-checked getters below
 * publish a fully built instance across threads.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is filled only by the getter that returns its declared type; go by that type
   * and getter, not the field name. This one holds the CategoryDao from getFeedDao and stays null
   * until that first call.
   */
  public volatile CategoryDao feedDao;

  /**
   * Holds the Clearable built as DummyTableDao by getMainDao.
   */
  public volatile Clearable recentWatchedDao;

  public volatile FeedDao categoryDao;

  public volatile PageDao entryDao;

  public volatile app.core.local.db.dao.category.ItemDao entrySearchDao;

  /**
   * Holds the data-package ItemDao built as VideoModuleDaoImpl by getRecentWatchedDao.
   */
  public volatile app.core.local.db.dao.data.ItemDao videoModuleDao;

  public volatile VideoPostDao muvPostDao;

  public volatile VideoPostCacheDao muvPostRelatedDao;

  public volatile VideoItemDao2 muvPostSearchDao;

  public volatile VideoItemDao muvPostSavedDao;

  public volatile VideoModuleDao muvPostRecentDao;

  public volatile VideoDao videoDao;

  public volatile YoutubeSearchDao dummyDao;

  public volatile app.core.local.db.dao.data.ModuleDao videoPostDao;

  public volatile PostDao videoPostRelatedDao;

  public volatile PostRecentDao videoPostSearchDao;

  public volatile ItemDao videoPostSavedDao;

  public volatile PostDao2 videoPostRecentDao;

  public volatile ModuleDao youtubeVideoDao;

  public volatile ChannelDao youtubeSearchDao;

  public volatile MuvPostDao mubModuleDao;

  public volatile FeedItemDao mubPostDao;

  public volatile app.core.local.db.dao.data.saved.ItemDao mubPostRelatedDao;

  public volatile PostItemDao mubPostSearchDao;

  public volatile MuvModuleDao mubPostSavedDao;

  public volatile RecentWatchedDao mubPostRecentDao;

  public volatile PlaylistDao muvModuleDao;

  /**
   * Builds the open helper. The anonymous callback holds every schema step for this database: a
   * creates, b drops, d runs on open, e restores the FTS triggers and g checks the shape on disk.
   */
  @Override
  public c.c0.a.c_2 f(b0 config) {
    final s0 _openCallback = new s0(config, new s0.a(1) {
      // Creates the full schema on an empty file. Every statement uses IF NOT EXISTS, so objects
      // already present are skipped instead of failing. An existing object with a different shape
      // is therefore left as it is, and only the check in g reports it.
      @Override
      public void a(c.c0.a.b_2 _db) {
        // A feed row belongs to a category, and categoryId must name an existing category id or
        // the insert fails. With foreign keys on, deleting a category deletes its feeds and,
        // through them, their entries and entry_search rows.
        _db.g0("CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT, `feedUrl` TEXT, `siteUrl` TEXT, `googleBlogId` TEXT, `orderBy` TEXT, `iconUrl` TEXT, `maxResults` INTEGER NOT NULL, `hasIcon` INTEGER NOT NULL, `isJson` INTEGER NOT NULL, `isFetch` INTEGER NOT NULL, `isNotify` INTEGER NOT NULL, `isSearch` INTEGER NOT NULL, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, FOREIGN KEY(`categoryId`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the child key so cascading deletes and lookups by categoryId do not scan the
        // whole feed table.
        _db.g0("CREATE INDEX IF NOT EXISTS `index_feed_categoryId` ON `feed` (`categoryId`)");
        // A second feed with the same non-null feedUrl violates this index. feedUrl is nullable
        // and SQLite treats NULLs as distinct in a unique index, so any number of feeds without a
        // URL can exist.
        _db.g0("CREATE UNIQUE INDEX IF NOT EXISTS `index_feed_feedUrl` ON `feed` (`feedUrl`)");
        // category.title is NOT NULL and unique through the next index, so two categories cannot
        // share a title. With AUTOINCREMENT, ids of deleted categories are never issued again, so
        // an old categoryId cannot land on a new category.
        _db.g0("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `isExpanded` INTEGER NOT NULL, `orderNum` INTEGER NOT NULL)");
        _db.g0("CREATE UNIQUE INDEX IF NOT EXISTS `index_category_title` ON `category` (`title`)");
        // id is INTEGER PRIMARY KEY, which makes it the rowid alias. The FTS triggers use rowid,
        // so an entries_fts docid equals the entry id. postId has no unique constraint, so the
        // schema allows the same post more than once.
        _db.g0("CREATE TABLE IF NOT EXISTS `entries` (`feedId` INTEGER NOT NULL, `postId` TEXT, `title` TEXT, `author` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `url` TEXT, `thumbUrl` TEXT, `content` TEXT, `excerpt` TEXT, `isUnread` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL, `feedTitle` TEXT, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`feedId`) REFERENCES `feed`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on feedId so the cascade from feed and lookups by feed avoid a full scan.
        _db.g0("CREATE INDEX IF NOT EXISTS `index_entries_feedId` ON `entries` (`feedId`)");
        // entry_search repeats the entries columns plus timeStamp and cascades from feed in the
        // same way. It has no FTS table, so full-text search covers entries only.
        _db.g0("CREATE TABLE IF NOT EXISTS `entry_search` (`feedId` INTEGER NOT NULL, `postId` TEXT, `title` TEXT, `author` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `url` TEXT, `thumbUrl` TEXT, `content` TEXT, `excerpt` TEXT, `isUnread` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL, `feedTitle` TEXT, `isShowInHome` INTEGER NOT NULL, `isVisitWebsite` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, FOREIGN KEY(`feedId`) REFERENCES `feed`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.g0("CREATE INDEX IF NOT EXISTS `index_entry_search_feedId` ON `entry_search` (`feedId`)");
        // External-content FTS4 table. It stores only the index and reads title and content from
        // entries by docid. Only the four triggers below keep it in step with entries; writing to
        // entries_fts directly or losing a trigger lets search results drift from the table.
        _db.g0("CREATE VIRTUAL TABLE IF NOT EXISTS `entries_fts` USING FTS4(`title` TEXT, `content` TEXT, content=`entries`)");
        // The BEFORE triggers remove the old index terms while the old row is still present in
        // entries. FTS4 with external content needs the old values readable to remove them, so
        // these two must stay BEFORE and not move to AFTER.
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_UPDATE BEFORE UPDATE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_DELETE BEFORE DELETE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        // The AFTER triggers index the new row under docid equal to its rowid. With the BEFORE
        // UPDATE trigger, an update becomes a removal of the old terms followed by an insert of
        // the new ones. Only title and content are indexed.
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_UPDATE AFTER UPDATE ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_INSERT AFTER INSERT ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        // uniqueId is unique but nullable: many modules may lack one, while two with the same
        // value collide. Both video_post and youtube_video cascade from this table.
        _db.g0("CREATE TABLE IF NOT EXISTS `video_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subModuleId` TEXT)");
        _db.g0("CREATE UNIQUE INDEX IF NOT EXISTS `index_video_module_uniqueId` ON `video_module` (`uniqueId`)");
        // video_post rows are deleted with their video_module. Here postId is neither required nor
        // unique, unlike the related, search, saved and recent tables that are keyed on postId.
        _db.g0("CREATE TABLE IF NOT EXISTS `video_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `videoModuleId` INTEGER NOT NULL, FOREIGN KEY(`videoModuleId`) REFERENCES `video_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.g0("CREATE INDEX IF NOT EXISTS `index_video_post_videoModuleId` ON `video_post` (`videoModuleId`)");
        // This and the next three tables share the post columns but use postId as a NOT NULL text
        // primary key. Each therefore holds at most one row per postId, and none is linked to a
        // module, so deleting a module leaves them in place.
        _db.g0("CREATE TABLE IF NOT EXISTS `video_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `video_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `video_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `video_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // kindId points at video_module, so deleting a video_module row also removes its
        // youtube_video rows.
        _db.g0("CREATE TABLE IF NOT EXISTS `youtube_video` (`title` TEXT, `channel` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumbUrl` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kindId` INTEGER NOT NULL, `videoId` TEXT, FOREIGN KEY(`kindId`) REFERENCES `video_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.g0("CREATE INDEX IF NOT EXISTS `index_youtube_video_kindId` ON `youtube_video` (`kindId`)");
        // Keyed by videoId, so there is one row per video and no module link.
        _db.g0("CREATE TABLE IF NOT EXISTS `youtube_search` (`title` TEXT, `channel` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumbUrl` TEXT, `videoId` TEXT NOT NULL, PRIMARY KEY(`videoId`))");
        // mub_module carries isLinear, which the other module tables lack. Its check in g expects
        // exactly 8 columns.
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLinear` INTEGER NOT NULL)");
        _db.g0("CREATE UNIQUE INDEX IF NOT EXISTS `index_mub_module_uniqueId` ON `mub_module` (`uniqueId`)");
        // mub_post cascades from mub_module the same way video_post does from video_module.
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `mubModuleId` INTEGER NOT NULL, FOREIGN KEY(`mubModuleId`) REFERENCES `mub_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.g0("CREATE INDEX IF NOT EXISTS `index_mub_post_mubModuleId` ON `mub_post` (`mubModuleId`)");
        // Same one-row-per-postId shape as the video post variants, with no link to mub_module.
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `mub_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // muv_module has 7 columns, without isLinear or subModuleId.
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_module` (`uniqueId` TEXT, `title` TEXT, `url` TEXT, `orderBy` TEXT, `orderNum` INTEGER NOT NULL, `isChannel` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.g0("CREATE UNIQUE INDEX IF NOT EXISTS `index_muv_module_uniqueId` ON `muv_module` (`uniqueId`)");
        // muv_post cascades from muv_module; its index on muvModuleId serves that cascade.
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_post` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `muvModuleId` INTEGER NOT NULL, FOREIGN KEY(`muvModuleId`) REFERENCES `muv_module`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.g0("CREATE INDEX IF NOT EXISTS `index_muv_post_muvModuleId` ON `muv_post` (`muvModuleId`)");
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_post_search` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_post_saved` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        _db.g0("CREATE TABLE IF NOT EXISTS `muv_post_recent` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // One row per postId holding a start window, a start position and a timestamp. There is no
        // foreign key, so rows outlive the post they name.
        _db.g0("CREATE TABLE IF NOT EXISTS `recent_watched` (`postId` TEXT NOT NULL, `startWindow` INTEGER NOT NULL, `startPosition` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`postId`))");
        // post_related uses the shared 18-column post shape keyed on postId, with no module link.
        _db.g0("CREATE TABLE IF NOT EXISTS `post_related` (`title` TEXT, `date` TEXT, `dateMillis` INTEGER NOT NULL, `content` TEXT, `format` TEXT, `duration` TEXT, `posta` TEXT, `thumb` TEXT, `thumbFull` TEXT, `videoUrl` TEXT, `streamData` TEXT, `url` TEXT, `categories` TEXT, `tags` TEXT, `isWeb` INTEGER NOT NULL, `isIFrame` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `postId` TEXT NOT NULL, PRIMARY KEY(`postId`))");
        // A single primary-key column. It is created, dropped and checked like every other table.
        _db.g0("CREATE TABLE IF NOT EXISTS `dummy_table` (`mDummy` TEXT NOT NULL, PRIMARY KEY(`mDummy`))");
        // room_master_table holds a single hash row. It is not in the drop list of b.
        _db.g0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id means INSERT OR REPLACE overwrites the single hash row on a rerun instead
        // of adding a second one. The hash literal must be the same string as the first one passed
        // after this callback, and both change together whenever any table, index or trigger
        // changes.
        _db.g0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44006d30153c062ffca5c71a6badcea4')");
      }

      // Drops every table that a creates. The four entries_fts triggers go with entries, because
      // SQLite drops a table's triggers along with it. room_master_table stays and is overwritten
      // when a runs again.
      @Override
      public void b(c.c0.a.b_2 _db) {
        _db.g0("DROP TABLE IF EXISTS `feed`");
        _db.g0("DROP TABLE IF EXISTS `category`");
        _db.g0("DROP TABLE IF EXISTS `entries`");
        _db.g0("DROP TABLE IF EXISTS `entry_search`");
        _db.g0("DROP TABLE IF EXISTS `entries_fts`");
        _db.g0("DROP TABLE IF EXISTS `video_module`");
        _db.g0("DROP TABLE IF EXISTS `video_post`");
        _db.g0("DROP TABLE IF EXISTS `video_post_related`");
        _db.g0("DROP TABLE IF EXISTS `video_post_search`");
        _db.g0("DROP TABLE IF EXISTS `video_post_saved`");
        _db.g0("DROP TABLE IF EXISTS `video_post_recent`");
        _db.g0("DROP TABLE IF EXISTS `youtube_video`");
        _db.g0("DROP TABLE IF EXISTS `youtube_search`");
        _db.g0("DROP TABLE IF EXISTS `mub_module`");
        _db.g0("DROP TABLE IF EXISTS `mub_post`");
        _db.g0("DROP TABLE IF EXISTS `mub_post_related`");
        _db.g0("DROP TABLE IF EXISTS `mub_post_search`");
        _db.g0("DROP TABLE IF EXISTS `mub_post_saved`");
        _db.g0("DROP TABLE IF EXISTS `mub_post_recent`");
        _db.g0("DROP TABLE IF EXISTS `muv_module`");
        _db.g0("DROP TABLE IF EXISTS `muv_post`");
        _db.g0("DROP TABLE IF EXISTS `muv_post_related`");
        _db.g0("DROP TABLE IF EXISTS `muv_post_search`");
        _db.g0("DROP TABLE IF EXISTS `muv_post_saved`");
        _db.g0("DROP TABLE IF EXISTS `muv_post_recent`");
        _db.g0("DROP TABLE IF EXISTS `recent_watched`");
        _db.g0("DROP TABLE IF EXISTS `post_related`");
        _db.g0("DROP TABLE IF EXISTS `dummy_table`");
        // h may be null; each entry is cast to q0.b_2 before it is called. The size is read once
        // before the loop, so entries must not be added or removed while it runs.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((q0.b_2) AppDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      // Forwards to each entry of h and changes no schema itself.
      @Override
      public void c(c.c0.a.b_2 _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((q0.b_2) AppDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      // Runs on every open. It stores the connection on the instance first, then enables foreign
      // keys, then calls r and the h entries, which all run after the connection is set.
      @Override
      public void d(c.c0.a.b_2 _db) {
        AppDatabase_Impl.this.a_4 = _db;
        // SQLite keeps foreign_keys off by default and sets it per connection, so it has to be
        // issued on every open, not only when the file is first created. Without it none of the ON
        // DELETE CASCADE clauses fire, and deleting a category, feed or module leaves its child
        // rows behind.
        _db.g0("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.r(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((q0.b_2) AppDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      // Re-issues the four entries_fts triggers with IF NOT EXISTS. Where they already exist this
      // does nothing; where one is missing it is restored. The SQL must stay the same as the
      // trigger statements in a, or the two paths would build different triggers.
      @Override
      public void e(c.c0.a.b_2 _db) {
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_UPDATE BEFORE UPDATE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_DELETE BEFORE DELETE ON `entries` BEGIN DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_UPDATE AFTER UPDATE ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
        _db.g0("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_INSERT AFTER INSERT ON `entries` BEGIN INSERT INTO `entries_fts`(`docid`, `title`, `content`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`content`); END");
      }

      @Override
      public void f(c.c0.a.b_2 _db) {
        c.a0.b1.c_2.a(_db);
      }

      // Compares each table on disk with the shape declared here and returns false with an
      // Expected/Found message at the first mismatch. Tables after the failing one are not
      // checked. Only when all 28 pass does it reach the final true. Any change to a CREATE
      // statement in a needs the matching change here, or the check fails.
      @Override
      public s0.b_2 g(c.c0.a.b_2 _db) {
        // The capacity 16 equals the 16 feed columns and is only a size hint. In each column entry
        // the boolean mirrors NOT NULL in the DDL, and the fourth argument is 1 only on the
        // primary-key column.
        final HashMap<String, c.a0.b1.h_2.a> _columnsFeed = new HashMap<String, c.a0.b1.h_2.a>(16);
        _columnsFeed.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsFeed.put("categoryId", new c.a0.b1.h_2.a("categoryId", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsFeed.put("feedUrl", new c.a0.b1.h_2.a("feedUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("siteUrl", new c.a0.b1.h_2.a("siteUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("googleBlogId", new c.a0.b1.h_2.a("googleBlogId", "TEXT", false, 0, null, 1));
        _columnsFeed.put("orderBy", new c.a0.b1.h_2.a("orderBy", "TEXT", false, 0, null, 1));
        _columnsFeed.put("iconUrl", new c.a0.b1.h_2.a("iconUrl", "TEXT", false, 0, null, 1));
        _columnsFeed.put("maxResults", new c.a0.b1.h_2.a("maxResults", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("hasIcon", new c.a0.b1.h_2.a("hasIcon", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isJson", new c.a0.b1.h_2.a("isJson", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isFetch", new c.a0.b1.h_2.a("isFetch", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isNotify", new c.a0.b1.h_2.a("isNotify", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isSearch", new c.a0.b1.h_2.a("isSearch", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isShowInHome", new c.a0.b1.h_2.a("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsFeed.put("isVisitWebsite", new c.a0.b1.h_2.a("isVisitWebsite", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysFeed = new HashSet<c.a0.b1.h_2.b_2>(1);
        // Argument order is parent table, ON DELETE action, ON UPDATE action, child columns,
        // parent columns. CASCADE and NO ACTION must match the clause in the feed DDL.
        _foreignKeysFeed.add(new c.a0.b1.h_2.b_2("category", "CASCADE", "NO ACTION",
            Arrays.asList("categoryId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesFeed = new HashSet<c.a0.b1.h_2.d_2>(2);
        // false marks a plain index and true a unique one. Names and uniqueness must match the
        // CREATE INDEX statements for feed.
        _indicesFeed.add(new c.a0.b1.h_2.d_2("index_feed_categoryId", false, Arrays.asList("categoryId")));
        _indicesFeed.add(new c.a0.b1.h_2.d_2("index_feed_feedUrl", true, Arrays.asList("feedUrl")));
        final c.a0.b1.h_2 _infoFeed = new c.a0.b1.h_2("feed", _columnsFeed, _foreignKeysFeed, _indicesFeed);
        final c.a0.b1.h_2 _existingFeed = c.a0.b1.h_2.a(_db, "feed");
        if (!_infoFeed.equals(_existingFeed)) {
          // The message names the table and its entity class, then prints both shapes, so a log
          // shows which column, key or index differs.
          return new s0.b_2(false, "feed(com.caldatec.app.db.entity.feed.FeedEntity).\n"
              + " Expected:\n" + _infoFeed + "\n"
              + " Found:\n" + _existingFeed);
        }
        // category has four columns, no foreign keys and one unique index on title; the empty set
        // has to match a table with no keys.
        final HashMap<String, c.a0.b1.h_2.a> _columnsCategory = new HashMap<String, c.a0.b1.h_2.a>(4);
        _columnsCategory.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("title", new c.a0.b1.h_2.a("title", "TEXT", true, 0, null, 1));
        _columnsCategory.put("isExpanded", new c.a0.b1.h_2.a("isExpanded", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("orderNum", new c.a0.b1.h_2.a("orderNum", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysCategory = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesCategory = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesCategory.add(new c.a0.b1.h_2.d_2("index_category_title", true, Arrays.asList("title")));
        final c.a0.b1.h_2 _infoCategory = new c.a0.b1.h_2("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final c.a0.b1.h_2 _existingCategory = c.a0.b1.h_2.a(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new s0.b_2(false, "category(com.caldatec.app.db.entity.feed.CategoryEntity).\n"
              + " Expected:\n" + _infoCategory + "\n"
              + " Found:\n" + _existingCategory);
        }
        // 16 columns, with id as the primary key. Map order is irrelevant because a HashMap keeps
        // none; only names and attributes are compared.
        final HashMap<String, c.a0.b1.h_2.a> _columnsEntries = new HashMap<String, c.a0.b1.h_2.a>(16);
        _columnsEntries.put("feedId", new c.a0.b1.h_2.a("feedId", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", false, 0, null, 1));
        _columnsEntries.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsEntries.put("author", new c.a0.b1.h_2.a("author", "TEXT", false, 0, null, 1));
        _columnsEntries.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsEntries.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsEntries.put("thumbUrl", new c.a0.b1.h_2.a("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsEntries.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsEntries.put("excerpt", new c.a0.b1.h_2.a("excerpt", "TEXT", false, 0, null, 1));
        _columnsEntries.put("isUnread", new c.a0.b1.h_2.a("isUnread", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("isBookmarked", new c.a0.b1.h_2.a("isBookmarked", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("feedTitle", new c.a0.b1.h_2.a("feedTitle", "TEXT", false, 0, null, 1));
        _columnsEntries.put("isShowInHome", new c.a0.b1.h_2.a("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("isVisitWebsite", new c.a0.b1.h_2.a("isVisitWebsite", "INTEGER", true, 0, null, 1));
        _columnsEntries.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysEntries = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysEntries.add(new c.a0.b1.h_2.b_2("feed", "CASCADE", "NO ACTION",
            Arrays.asList("feedId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesEntries = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesEntries.add(new c.a0.b1.h_2.d_2("index_entries_feedId", false, Arrays.asList("feedId")));
        final c.a0.b1.h_2 _infoEntries = new c.a0.b1.h_2("entries", _columnsEntries, _foreignKeysEntries, _indicesEntries);
        final c.a0.b1.h_2 _existingEntries = c.a0.b1.h_2.a(_db, "entries");
        if (!_infoEntries.equals(_existingEntries)) {
          return new s0.b_2(false, "entries(com.caldatec.app.db.entity.feed.EntryEntity).\n"
              + " Expected:\n" + _infoEntries + "\n"
              + " Found:\n" + _existingEntries);
        }
        // 17 columns. The extra one is timeStamp with a capital S, spelled as in its DDL, unlike
        // the timestamp columns of the post tables.
        final HashMap<String, c.a0.b1.h_2.a> _columnsEntrySearch = new HashMap<String, c.a0.b1.h_2.a>(17);
        _columnsEntrySearch.put("feedId", new c.a0.b1.h_2.a("feedId", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("author", new c.a0.b1.h_2.a("author", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("thumbUrl", new c.a0.b1.h_2.a("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("excerpt", new c.a0.b1.h_2.a("excerpt", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("isUnread", new c.a0.b1.h_2.a("isUnread", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("isBookmarked", new c.a0.b1.h_2.a("isBookmarked", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("feedTitle", new c.a0.b1.h_2.a("feedTitle", "TEXT", false, 0, null, 1));
        _columnsEntrySearch.put("isShowInHome", new c.a0.b1.h_2.a("isShowInHome", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("isVisitWebsite", new c.a0.b1.h_2.a("isVisitWebsite", "INTEGER", true, 0, null, 1));
        _columnsEntrySearch.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsEntrySearch.put("timeStamp", new c.a0.b1.h_2.a("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysEntrySearch = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysEntrySearch.add(new c.a0.b1.h_2.b_2("feed", "CASCADE", "NO ACTION",
            Arrays.asList("feedId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesEntrySearch = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesEntrySearch.add(new c.a0.b1.h_2.d_2("index_entry_search_feedId", false, Arrays.asList("feedId")));
        final c.a0.b1.h_2 _infoEntrySearch = new c.a0.b1.h_2("entry_search", _columnsEntrySearch, _foreignKeysEntrySearch, _indicesEntrySearch);
        final c.a0.b1.h_2 _existingEntrySearch = c.a0.b1.h_2.a(_db, "entry_search");
        if (!_infoEntrySearch.equals(_existingEntrySearch)) {
          return new s0.b_2(false, "entry_search(com.caldatec.app.db.entity.feed.EntrySearchEntity).\n"
              + " Expected:\n" + _infoEntrySearch + "\n"
              + " Found:\n" + _existingEntrySearch);
        }
        // The FTS table is checked by its column names together with the CREATE VIRTUAL TABLE
        // text. Keep this string the same as the statement in a, or the check reports a mismatch
        // even though the table is unchanged.
        final HashSet<String> _columnsEntriesFts = new HashSet<String>(2);
        _columnsEntriesFts.add("title");
        _columnsEntriesFts.add("content");
        final c.a0.b1.e_2 _infoEntriesFts = new c.a0.b1.e_2("entries_fts", _columnsEntriesFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `entries_fts` USING FTS4(`title` TEXT, `content` TEXT, content=`entries`)");
        final c.a0.b1.e_2 _existingEntriesFts = c.a0.b1.e_2.b(_db, "entries_fts");
        if (!_infoEntriesFts.equals(_existingEntriesFts)) {
          return new s0.b_2(false, "entries_fts(com.caldatec.app.db.entity.feed.EntrySearchEntityFts).\n"
              + " Expected:\n" + _infoEntriesFts + "\n"
              + " Found:\n" + _existingEntriesFts);
        }
        // 8 columns including subModuleId, and a unique index on uniqueId.
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoModule = new HashMap<String, c.a0.b1.h_2.a>(8);
        _columnsVideoModule.put("uniqueId", new c.a0.b1.h_2.a("uniqueId", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("orderBy", new c.a0.b1.h_2.a("orderBy", "TEXT", false, 0, null, 1));
        _columnsVideoModule.put("orderNum", new c.a0.b1.h_2.a("orderNum", "INTEGER", true, 0, null, 1));
        _columnsVideoModule.put("isChannel", new c.a0.b1.h_2.a("isChannel", "INTEGER", true, 0, null, 1));
        _columnsVideoModule.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsVideoModule.put("subModuleId", new c.a0.b1.h_2.a("subModuleId", "TEXT", false, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoModule = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoModule = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesVideoModule.add(new c.a0.b1.h_2.d_2("index_video_module_uniqueId", true, Arrays.asList("uniqueId")));
        final c.a0.b1.h_2 _infoVideoModule = new c.a0.b1.h_2("video_module", _columnsVideoModule, _foreignKeysVideoModule, _indicesVideoModule);
        final c.a0.b1.h_2 _existingVideoModule = c.a0.b1.h_2.a(_db, "video_module");
        if (!_infoVideoModule.equals(_existingVideoModule)) {
          return new s0.b_2(false, "video_module(com.caldatec.app.db.entity.modules.ModuleVideoEntity).\n"
              + " Expected:\n" + _infoVideoModule + "\n"
              + " Found:\n" + _existingVideoModule);
        }
        // 20 columns. id is the key and postId is nullable (false, 0). There is one foreign key to
        // video_module plus its index.
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoPost = new HashMap<String, c.a0.b1.h_2.a>(20);
        _columnsVideoPost.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPost.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsVideoPost.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", false, 0, null, 1));
        _columnsVideoPost.put("videoModuleId", new c.a0.b1.h_2.a("videoModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoPost = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysVideoPost.add(new c.a0.b1.h_2.b_2("video_module", "CASCADE", "NO ACTION",
            Arrays.asList("videoModuleId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoPost = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesVideoPost.add(new c.a0.b1.h_2.d_2("index_video_post_videoModuleId", false, Arrays.asList("videoModuleId")));
        final c.a0.b1.h_2 _infoVideoPost = new c.a0.b1.h_2("video_post", _columnsVideoPost, _foreignKeysVideoPost, _indicesVideoPost);
        final c.a0.b1.h_2 _existingVideoPost = c.a0.b1.h_2.a(_db, "video_post");
        if (!_infoVideoPost.equals(_existingVideoPost)) {
          return new s0.b_2(false, "video_post(com.caldatec.app.db.entity.modules.video.VideoPostEntity).\n"
              + " Expected:\n" + _infoVideoPost + "\n"
              + " Found:\n" + _existingVideoPost);
        }
        // The 18-column variant: postId is NOT NULL and the key (true, 1). The foreign-key and
        // index sets are empty and must match a table that has none.
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoPostRelated = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsVideoPostRelated.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostRelated.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRelated.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoPostRelated = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoPostRelated = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoVideoPostRelated = new c.a0.b1.h_2("video_post_related", _columnsVideoPostRelated, _foreignKeysVideoPostRelated, _indicesVideoPostRelated);
        final c.a0.b1.h_2 _existingVideoPostRelated = c.a0.b1.h_2.a(_db, "video_post_related");
        if (!_infoVideoPostRelated.equals(_existingVideoPostRelated)) {
          return new s0.b_2(false, "video_post_related(com.caldatec.app.db.entity.modules.video.VideoPostRelatedEntity).\n"
              + " Expected:\n" + _infoVideoPostRelated + "\n"
              + " Found:\n" + _existingVideoPostRelated);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoPostSearch = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsVideoPostSearch.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostSearch.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSearch.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoPostSearch = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoPostSearch = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoVideoPostSearch = new c.a0.b1.h_2("video_post_search", _columnsVideoPostSearch, _foreignKeysVideoPostSearch, _indicesVideoPostSearch);
        final c.a0.b1.h_2 _existingVideoPostSearch = c.a0.b1.h_2.a(_db, "video_post_search");
        if (!_infoVideoPostSearch.equals(_existingVideoPostSearch)) {
          return new s0.b_2(false, "video_post_search(com.caldatec.app.db.entity.modules.video.VideoPostSearchEntity).\n"
              + " Expected:\n" + _infoVideoPostSearch + "\n"
              + " Found:\n" + _existingVideoPostSearch);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoPostSaved = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsVideoPostSaved.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostSaved.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostSaved.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoPostSaved = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoPostSaved = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoVideoPostSaved = new c.a0.b1.h_2("video_post_saved", _columnsVideoPostSaved, _foreignKeysVideoPostSaved, _indicesVideoPostSaved);
        final c.a0.b1.h_2 _existingVideoPostSaved = c.a0.b1.h_2.a(_db, "video_post_saved");
        if (!_infoVideoPostSaved.equals(_existingVideoPostSaved)) {
          return new s0.b_2(false, "video_post_saved(com.caldatec.app.db.entity.modules.video.VideoPostSavedEntity).\n"
              + " Expected:\n" + _infoVideoPostSaved + "\n"
              + " Found:\n" + _existingVideoPostSaved);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsVideoPostRecent = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsVideoPostRecent.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsVideoPostRecent.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsVideoPostRecent.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysVideoPostRecent = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesVideoPostRecent = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoVideoPostRecent = new c.a0.b1.h_2("video_post_recent", _columnsVideoPostRecent, _foreignKeysVideoPostRecent, _indicesVideoPostRecent);
        final c.a0.b1.h_2 _existingVideoPostRecent = c.a0.b1.h_2.a(_db, "video_post_recent");
        if (!_infoVideoPostRecent.equals(_existingVideoPostRecent)) {
          return new s0.b_2(false, "video_post_recent(com.caldatec.app.db.entity.modules.video.VideoPostRecentEntity).\n"
              + " Expected:\n" + _infoVideoPostRecent + "\n"
              + " Found:\n" + _existingVideoPostRecent);
        }
        // kindId is a cascading foreign key to video_module and has its own index.
        final HashMap<String, c.a0.b1.h_2.a> _columnsYoutubeVideo = new HashMap<String, c.a0.b1.h_2.a>(10);
        _columnsYoutubeVideo.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("channel", new c.a0.b1.h_2.a("channel", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsYoutubeVideo.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("views", new c.a0.b1.h_2.a("views", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("thumbUrl", new c.a0.b1.h_2.a("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsYoutubeVideo.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsYoutubeVideo.put("kindId", new c.a0.b1.h_2.a("kindId", "INTEGER", true, 0, null, 1));
        _columnsYoutubeVideo.put("videoId", new c.a0.b1.h_2.a("videoId", "TEXT", false, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysYoutubeVideo = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysYoutubeVideo.add(new c.a0.b1.h_2.b_2("video_module", "CASCADE", "NO ACTION",
            Arrays.asList("kindId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesYoutubeVideo = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesYoutubeVideo.add(new c.a0.b1.h_2.d_2("index_youtube_video_kindId", false, Arrays.asList("kindId")));
        final c.a0.b1.h_2 _infoYoutubeVideo = new c.a0.b1.h_2("youtube_video", _columnsYoutubeVideo, _foreignKeysYoutubeVideo, _indicesYoutubeVideo);
        final c.a0.b1.h_2 _existingYoutubeVideo = c.a0.b1.h_2.a(_db, "youtube_video");
        if (!_infoYoutubeVideo.equals(_existingYoutubeVideo)) {
          return new s0.b_2(false, "youtube_video(com.caldatec.app.db.entity.modules.youtube.YoutubeVideoEntity).\n"
              + " Expected:\n" + _infoYoutubeVideo + "\n"
              + " Found:\n" + _existingYoutubeVideo);
        }
        // videoId is the primary key; there are no foreign keys or indexes.
        final HashMap<String, c.a0.b1.h_2.a> _columnsYoutubeSearch = new HashMap<String, c.a0.b1.h_2.a>(8);
        _columnsYoutubeSearch.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("channel", new c.a0.b1.h_2.a("channel", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsYoutubeSearch.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("views", new c.a0.b1.h_2.a("views", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("thumbUrl", new c.a0.b1.h_2.a("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsYoutubeSearch.put("videoId", new c.a0.b1.h_2.a("videoId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysYoutubeSearch = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesYoutubeSearch = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoYoutubeSearch = new c.a0.b1.h_2("youtube_search", _columnsYoutubeSearch, _foreignKeysYoutubeSearch, _indicesYoutubeSearch);
        final c.a0.b1.h_2 _existingYoutubeSearch = c.a0.b1.h_2.a(_db, "youtube_search");
        if (!_infoYoutubeSearch.equals(_existingYoutubeSearch)) {
          return new s0.b_2(false, "youtube_search(com.caldatec.app.db.entity.modules.youtube.YoutubeSearchEntity).\n"
              + " Expected:\n" + _infoYoutubeSearch + "\n"
              + " Found:\n" + _existingYoutubeSearch);
        }
        // 8 columns including isLinear, and a unique index on uniqueId.
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubModule = new HashMap<String, c.a0.b1.h_2.a>(8);
        _columnsMubModule.put("uniqueId", new c.a0.b1.h_2.a("uniqueId", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("orderBy", new c.a0.b1.h_2.a("orderBy", "TEXT", false, 0, null, 1));
        _columnsMubModule.put("orderNum", new c.a0.b1.h_2.a("orderNum", "INTEGER", true, 0, null, 1));
        _columnsMubModule.put("isChannel", new c.a0.b1.h_2.a("isChannel", "INTEGER", true, 0, null, 1));
        _columnsMubModule.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsMubModule.put("isLinear", new c.a0.b1.h_2.a("isLinear", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubModule = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubModule = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesMubModule.add(new c.a0.b1.h_2.d_2("index_mub_module_uniqueId", true, Arrays.asList("uniqueId")));
        final c.a0.b1.h_2 _infoMubModule = new c.a0.b1.h_2("mub_module", _columnsMubModule, _foreignKeysMubModule, _indicesMubModule);
        final c.a0.b1.h_2 _existingMubModule = c.a0.b1.h_2.a(_db, "mub_module");
        if (!_infoMubModule.equals(_existingMubModule)) {
          return new s0.b_2(false, "mub_module(com.caldatec.app.db.entity.modules.ModuleMubEntity).\n"
              + " Expected:\n" + _infoMubModule + "\n"
              + " Found:\n" + _existingMubModule);
        }
        // Same 20-column shape as video_post, keyed to mub_module through mubModuleId.
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubPost = new HashMap<String, c.a0.b1.h_2.a>(20);
        _columnsMubPost.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPost.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsMubPost.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", false, 0, null, 1));
        _columnsMubPost.put("mubModuleId", new c.a0.b1.h_2.a("mubModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubPost = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysMubPost.add(new c.a0.b1.h_2.b_2("mub_module", "CASCADE", "NO ACTION",
            Arrays.asList("mubModuleId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubPost = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesMubPost.add(new c.a0.b1.h_2.d_2("index_mub_post_mubModuleId", false, Arrays.asList("mubModuleId")));
        final c.a0.b1.h_2 _infoMubPost = new c.a0.b1.h_2("mub_post", _columnsMubPost, _foreignKeysMubPost, _indicesMubPost);
        final c.a0.b1.h_2 _existingMubPost = c.a0.b1.h_2.a(_db, "mub_post");
        if (!_infoMubPost.equals(_existingMubPost)) {
          return new s0.b_2(false, "mub_post(com.caldatec.app.db.entity.modules.mub.MubPostEntity).\n"
              + " Expected:\n" + _infoMubPost + "\n"
              + " Found:\n" + _existingMubPost);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubPostRelated = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMubPostRelated.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostRelated.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostRelated.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubPostRelated = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubPostRelated = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMubPostRelated = new c.a0.b1.h_2("mub_post_related", _columnsMubPostRelated, _foreignKeysMubPostRelated, _indicesMubPostRelated);
        final c.a0.b1.h_2 _existingMubPostRelated = c.a0.b1.h_2.a(_db, "mub_post_related");
        if (!_infoMubPostRelated.equals(_existingMubPostRelated)) {
          return new s0.b_2(false, "mub_post_related(com.caldatec.app.db.entity.modules.mub.MubPostRelatedEntity).\n"
              + " Expected:\n" + _infoMubPostRelated + "\n"
              + " Found:\n" + _existingMubPostRelated);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubPostSearch = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMubPostSearch.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostSearch.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostSearch.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubPostSearch = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubPostSearch = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMubPostSearch = new c.a0.b1.h_2("mub_post_search", _columnsMubPostSearch, _foreignKeysMubPostSearch, _indicesMubPostSearch);
        final c.a0.b1.h_2 _existingMubPostSearch = c.a0.b1.h_2.a(_db, "mub_post_search");
        if (!_infoMubPostSearch.equals(_existingMubPostSearch)) {
          return new s0.b_2(false, "mub_post_search(com.caldatec.app.db.entity.modules.mub.MubPostSearchEntity).\n"
              + " Expected:\n" + _infoMubPostSearch + "\n"
              + " Found:\n" + _existingMubPostSearch);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubPostSaved = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMubPostSaved.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostSaved.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostSaved.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubPostSaved = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubPostSaved = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMubPostSaved = new c.a0.b1.h_2("mub_post_saved", _columnsMubPostSaved, _foreignKeysMubPostSaved, _indicesMubPostSaved);
        final c.a0.b1.h_2 _existingMubPostSaved = c.a0.b1.h_2.a(_db, "mub_post_saved");
        if (!_infoMubPostSaved.equals(_existingMubPostSaved)) {
          return new s0.b_2(false, "mub_post_saved(com.caldatec.app.db.entity.modules.mub.MubPostSavedEntity).\n"
              + " Expected:\n" + _infoMubPostSaved + "\n"
              + " Found:\n" + _existingMubPostSaved);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMubPostRecent = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMubPostRecent.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMubPostRecent.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMubPostRecent.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMubPostRecent = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMubPostRecent = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMubPostRecent = new c.a0.b1.h_2("mub_post_recent", _columnsMubPostRecent, _foreignKeysMubPostRecent, _indicesMubPostRecent);
        final c.a0.b1.h_2 _existingMubPostRecent = c.a0.b1.h_2.a(_db, "mub_post_recent");
        if (!_infoMubPostRecent.equals(_existingMubPostRecent)) {
          return new s0.b_2(false, "mub_post_recent(com.caldatec.app.db.entity.modules.mub.MubPostRecentEntity).\n"
              + " Expected:\n" + _infoMubPostRecent + "\n"
              + " Found:\n" + _existingMubPostRecent);
        }
        // 7 columns, and a unique index on uniqueId.
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvModule = new HashMap<String, c.a0.b1.h_2.a>(7);
        _columnsMuvModule.put("uniqueId", new c.a0.b1.h_2.a("uniqueId", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("orderBy", new c.a0.b1.h_2.a("orderBy", "TEXT", false, 0, null, 1));
        _columnsMuvModule.put("orderNum", new c.a0.b1.h_2.a("orderNum", "INTEGER", true, 0, null, 1));
        _columnsMuvModule.put("isChannel", new c.a0.b1.h_2.a("isChannel", "INTEGER", true, 0, null, 1));
        _columnsMuvModule.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvModule = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvModule = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesMuvModule.add(new c.a0.b1.h_2.d_2("index_muv_module_uniqueId", true, Arrays.asList("uniqueId")));
        final c.a0.b1.h_2 _infoMuvModule = new c.a0.b1.h_2("muv_module", _columnsMuvModule, _foreignKeysMuvModule, _indicesMuvModule);
        final c.a0.b1.h_2 _existingMuvModule = c.a0.b1.h_2.a(_db, "muv_module");
        if (!_infoMuvModule.equals(_existingMuvModule)) {
          return new s0.b_2(false, "muv_module(com.caldatec.app.db.entity.modules.ModuleMuvEntity).\n"
              + " Expected:\n" + _infoMuvModule + "\n"
              + " Found:\n" + _existingMuvModule);
        }
        // Same 20-column shape, keyed to muv_module through muvModuleId.
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvPost = new HashMap<String, c.a0.b1.h_2.a>(20);
        _columnsMuvPost.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPost.put("id", new c.a0.b1.h_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsMuvPost.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", false, 0, null, 1));
        _columnsMuvPost.put("muvModuleId", new c.a0.b1.h_2.a("muvModuleId", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvPost = new HashSet<c.a0.b1.h_2.b_2>(1);
        _foreignKeysMuvPost.add(new c.a0.b1.h_2.b_2("muv_module", "CASCADE", "NO ACTION",
            Arrays.asList("muvModuleId"), Arrays.asList("id")));
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvPost = new HashSet<c.a0.b1.h_2.d_2>(1);
        _indicesMuvPost.add(new c.a0.b1.h_2.d_2("index_muv_post_muvModuleId", false, Arrays.asList("muvModuleId")));
        final c.a0.b1.h_2 _infoMuvPost = new c.a0.b1.h_2("muv_post", _columnsMuvPost, _foreignKeysMuvPost, _indicesMuvPost);
        final c.a0.b1.h_2 _existingMuvPost = c.a0.b1.h_2.a(_db, "muv_post");
        if (!_infoMuvPost.equals(_existingMuvPost)) {
          return new s0.b_2(false, "muv_post(com.caldatec.app.db.entity.modules.muv.MuvPostEntity).\n"
              + " Expected:\n" + _infoMuvPost + "\n"
              + " Found:\n" + _existingMuvPost);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvPostRelated = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMuvPostRelated.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostRelated.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRelated.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvPostRelated = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvPostRelated = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMuvPostRelated = new c.a0.b1.h_2("muv_post_related", _columnsMuvPostRelated, _foreignKeysMuvPostRelated, _indicesMuvPostRelated);
        final c.a0.b1.h_2 _existingMuvPostRelated = c.a0.b1.h_2.a(_db, "muv_post_related");
        if (!_infoMuvPostRelated.equals(_existingMuvPostRelated)) {
          return new s0.b_2(false, "muv_post_related(com.caldatec.app.db.entity.modules.muv.MuvPostRelatedEntity).\n"
              + " Expected:\n" + _infoMuvPostRelated + "\n"
              + " Found:\n" + _existingMuvPostRelated);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvPostSearch = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMuvPostSearch.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostSearch.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSearch.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvPostSearch = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvPostSearch = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMuvPostSearch = new c.a0.b1.h_2("muv_post_search", _columnsMuvPostSearch, _foreignKeysMuvPostSearch, _indicesMuvPostSearch);
        final c.a0.b1.h_2 _existingMuvPostSearch = c.a0.b1.h_2.a(_db, "muv_post_search");
        if (!_infoMuvPostSearch.equals(_existingMuvPostSearch)) {
          return new s0.b_2(false, "muv_post_search(com.caldatec.app.db.entity.modules.muv.MuvPostSearchEntity).\n"
              + " Expected:\n" + _infoMuvPostSearch + "\n"
              + " Found:\n" + _existingMuvPostSearch);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvPostSaved = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMuvPostSaved.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostSaved.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostSaved.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvPostSaved = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvPostSaved = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMuvPostSaved = new c.a0.b1.h_2("muv_post_saved", _columnsMuvPostSaved, _foreignKeysMuvPostSaved, _indicesMuvPostSaved);
        final c.a0.b1.h_2 _existingMuvPostSaved = c.a0.b1.h_2.a(_db, "muv_post_saved");
        if (!_infoMuvPostSaved.equals(_existingMuvPostSaved)) {
          return new s0.b_2(false, "muv_post_saved(com.caldatec.app.db.entity.modules.muv.MuvPostSavedEntity).\n"
              + " Expected:\n" + _infoMuvPostSaved + "\n"
              + " Found:\n" + _existingMuvPostSaved);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsMuvPostRecent = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsMuvPostRecent.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsMuvPostRecent.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMuvPostRecent.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysMuvPostRecent = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesMuvPostRecent = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoMuvPostRecent = new c.a0.b1.h_2("muv_post_recent", _columnsMuvPostRecent, _foreignKeysMuvPostRecent, _indicesMuvPostRecent);
        final c.a0.b1.h_2 _existingMuvPostRecent = c.a0.b1.h_2.a(_db, "muv_post_recent");
        if (!_infoMuvPostRecent.equals(_existingMuvPostRecent)) {
          return new s0.b_2(false, "muv_post_recent(com.caldatec.app.db.entity.modules.muv.MuvPostRecentEntity).\n"
              + " Expected:\n" + _infoMuvPostRecent + "\n"
              + " Found:\n" + _existingMuvPostRecent);
        }
        // Four columns with postId as the key; no keys to other tables.
        final HashMap<String, c.a0.b1.h_2.a> _columnsRecentWatched = new HashMap<String, c.a0.b1.h_2.a>(4);
        _columnsRecentWatched.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        _columnsRecentWatched.put("startWindow", new c.a0.b1.h_2.a("startWindow", "INTEGER", true, 0, null, 1));
        _columnsRecentWatched.put("startPosition", new c.a0.b1.h_2.a("startPosition", "INTEGER", true, 0, null, 1));
        _columnsRecentWatched.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysRecentWatched = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesRecentWatched = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoRecentWatched = new c.a0.b1.h_2("recent_watched", _columnsRecentWatched, _foreignKeysRecentWatched, _indicesRecentWatched);
        final c.a0.b1.h_2 _existingRecentWatched = c.a0.b1.h_2.a(_db, "recent_watched");
        if (!_infoRecentWatched.equals(_existingRecentWatched)) {
          return new s0.b_2(false, "recent_watched(com.caldatec.app.db.entity.modules.RecentWatchedEntity).\n"
              + " Expected:\n" + _infoRecentWatched + "\n"
              + " Found:\n" + _existingRecentWatched);
        }
        final HashMap<String, c.a0.b1.h_2.a> _columnsPostRelated = new HashMap<String, c.a0.b1.h_2.a>(18);
        _columnsPostRelated.put("title", new c.a0.b1.h_2.a("title", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("date", new c.a0.b1.h_2.a("date", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("dateMillis", new c.a0.b1.h_2.a("dateMillis", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("content", new c.a0.b1.h_2.a("content", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("format", new c.a0.b1.h_2.a("format", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("duration", new c.a0.b1.h_2.a("duration", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("posta", new c.a0.b1.h_2.a("posta", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("thumb", new c.a0.b1.h_2.a("thumb", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("thumbFull", new c.a0.b1.h_2.a("thumbFull", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("videoUrl", new c.a0.b1.h_2.a("videoUrl", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("streamData", new c.a0.b1.h_2.a("streamData", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("url", new c.a0.b1.h_2.a("url", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("categories", new c.a0.b1.h_2.a("categories", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("tags", new c.a0.b1.h_2.a("tags", "TEXT", false, 0, null, 1));
        _columnsPostRelated.put("isWeb", new c.a0.b1.h_2.a("isWeb", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("isIFrame", new c.a0.b1.h_2.a("isIFrame", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("timestamp", new c.a0.b1.h_2.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsPostRelated.put("postId", new c.a0.b1.h_2.a("postId", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysPostRelated = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesPostRelated = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoPostRelated = new c.a0.b1.h_2("post_related", _columnsPostRelated, _foreignKeysPostRelated, _indicesPostRelated);
        final c.a0.b1.h_2 _existingPostRelated = c.a0.b1.h_2.a(_db, "post_related");
        if (!_infoPostRelated.equals(_existingPostRelated)) {
          return new s0.b_2(false, "post_related(com.caldatec.app.db.entity.modules.PostRelatedEntity).\n"
              + " Expected:\n" + _infoPostRelated + "\n"
              + " Found:\n" + _existingPostRelated);
        }
        // One column, mDummy, as NOT NULL primary key.
        final HashMap<String, c.a0.b1.h_2.a> _columnsDummyTable = new HashMap<String, c.a0.b1.h_2.a>(1);
        _columnsDummyTable.put("mDummy", new c.a0.b1.h_2.a("mDummy", "TEXT", true, 1, null, 1));
        final HashSet<c.a0.b1.h_2.b_2> _foreignKeysDummyTable = new HashSet<c.a0.b1.h_2.b_2>(0);
        final HashSet<c.a0.b1.h_2.d_2> _indicesDummyTable = new HashSet<c.a0.b1.h_2.d_2>(0);
        final c.a0.b1.h_2 _infoDummyTable = new c.a0.b1.h_2("dummy_table", _columnsDummyTable, _foreignKeysDummyTable, _indicesDummyTable);
        final c.a0.b1.h_2 _existingDummyTable = c.a0.b1.h_2.a(_db, "dummy_table");
        if (!_infoDummyTable.equals(_existingDummyTable)) {
          return new s0.b_2(false, "dummy_table(com.caldatec.app.db.entity.DummyEntity).\n"
              + " Expected:\n" + _infoDummyTable + "\n"
              + " Found:\n" + _existingDummyTable);
        }
        // Reached only when every table and the FTS table match.
        return new s0.b_2(true, null);
      }
    }, "44006d30153c062ffca5c71a6badcea4", "29f223490b03d69146757fec0179a4dc");
    // The callback carrying the schema steps above is attached to this configuration. The helper
    // that config.a builds from it is the value this method returns.
    final c.c0.a.c_2.b_2 _sqliteConfig = c.c0.a.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final c.c0.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Pairs entries_fts with its content table entries. The view map is empty because this schema
   * has no views. The names listed are the same 28 tables that b drops, so a new table has to be
   * added here, in a, in b and in g.
   */
  @Override
  public i0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("entries_fts", "entries");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new i0(this, _shadowTablesMap, _viewTables, "feed","category","entries","entry_search","entries_fts","video_module","video_post","video_post_related","video_post_search","video_post_saved","video_post_recent","youtube_video","youtube_search","mub_module","mub_post","mub_post_related","mub_post_search","mub_post_saved","mub_post_recent","muv_module","muv_post","muv_post_related","muv_post_search","muv_post_saved","muv_post_recent","recent_watched","post_related","dummy_table");
  }

  /**
   * Double-checked lazy init. The unlocked read returns the cached DAO once it exists, without
   * taking a lock. The second check under the lock stops two threads that both saw null from
   * building two instances. This only holds because the field is volatile, which guarantees a
   * fully built DAO is visible to other threads. The lock is the database instance itself and is
   * shared by every getter here, so first calls to different getters wait on each other.
   */
  @Override
  public CategoryDao getFeedDao() {
    if (feedDao != null) {
      return feedDao;
    } else {
      // The first call from any thread lands here. The lock is held only until the field is set.
      synchronized(this) {
        // Rechecked under the lock, because another thread may have built the DAO between the
        // unlocked read and entering this block.
        if(feedDao == null) {
          feedDao = new CategoryDaoImpl(this);
        }
        return feedDao;
      }
    }
  }

  /**
   * Same pattern as getFeedDao; caches the Clearable built as DummyTableDao.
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
   * Same pattern; caches the FeedDao built as FeedDaoImpl in categoryDao.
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
   * Same pattern; caches the PageDao built as EntryDaoImpl.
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
   * Same pattern; caches the category ItemDao built as SearchEntryDaoImpl.
   */
  @Override
  public app.core.local.db.dao.category.ItemDao getEntrySearchDao() {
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
   * Same pattern; caches the data ItemDao built as VideoModuleDaoImpl in videoModuleDao.
   */
  @Override
  public app.core.local.db.dao.data.ItemDao getRecentWatchedDao() {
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
   * Same pattern; caches the VideoPostDao built as VideoPostDaoImpl in muvPostDao.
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
   * Same pattern; caches the VideoPostCacheDao built as VideoRelatedDaoImpl.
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
   * Same pattern; caches the VideoItemDao2 built as VideoPostSearchDaoImpl.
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
   * Same pattern; caches the VideoItemDao built as VideoPostSavedDaoImpl.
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
   * Same pattern; caches the VideoModuleDao built as VideoPostRecentDaoImpl.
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
   * Same pattern; caches the VideoDao built as VideoDaoImpl.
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
   * Same pattern; caches the YoutubeSearchDao built as YoutubeSearchDaoImpl in dummyDao.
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
   * Same pattern; caches the data ModuleDao built as ModuleDaoImpl in videoPostDao.
   */
  @Override
  public app.core.local.db.dao.data.ModuleDao getVideoPostDao() {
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
   * Same pattern; caches the PostDao built as the recent-package PostDaoImpl.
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
   * Same pattern; caches the PostRecentDao built as the recent-package PostRelatedDaoImpl.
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
   * Same pattern; caches the recent ItemDao built as PostSearchDaoImpl.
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
   * Same pattern; caches the PostDao2 built as SavedPostDaoImpl.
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
   * Same pattern; caches the recent ModuleDao built as PostRecentDaoImpl.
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
   * Same pattern; caches the ChannelDao built as ChannelDaoImpl.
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
   * Same pattern; caches the MuvPostDao built as MuvPostDaoImpl in mubModuleDao.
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
   * Same pattern; caches the FeedItemDao built as RelatedPostDaoImpl.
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
   * Same pattern; caches the saved ItemDao built from PostSearchDao.
   */
  @Override
  public app.core.local.db.dao.data.saved.ItemDao getMubPostRelatedDao() {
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
   * Same pattern; caches the PostItemDao built as the saved-package PostDaoImpl, a different class
   * from the recent-package PostDaoImpl.
   */
  @Override
  public PostItemDao getMubPostSearchDao() {
    if (mubPostSearchDao != null) {
      return mubPostSearchDao;
    } else {
      synchronized(this) {
        if(mubPostSearchDao == null) {
          mubPostSearchDao = new app.core.local.db.dao.data.saved.PostDaoImpl(this);
        }
        return mubPostSearchDao;
      }
    }
  }

  /**
   * Same pattern; caches the MuvModuleDao built as RecentPostDaoImpl.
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
   * Same pattern; caches the RecentWatchedDao built as RecentWatchedDaoImpl.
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
   * Same pattern; caches the PlaylistDao built as the data-package PostRelatedDaoImpl.
   */
  @Override
  public PlaylistDao getMuvModuleDao() {
    if (muvModuleDao != null) {
      return muvModuleDao;
    } else {
      synchronized(this) {
        if(muvModuleDao == null) {
          muvModuleDao = new app.core.local.db.dao.data.PostRelatedDaoImpl(this);
        }
        return muvModuleDao;
      }
    }
  }

  /**
   * Maps each DAO interface to the list its implementation class reports. There are 27 keys, one
   * per DAO field. The four ItemDao and two ModuleDao keys come from different packages and are
   * distinct classes, so none overwrites another in the HashMap.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> l() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are interfaces and values come from static methods on the matching implementation
    // class, so each key and value pair must name the same DAO as its getter above.
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredTables());
    _typeConvertersMap.put(FeedDao.class, FeedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PageDao.class, EntryDaoImpl.emptyClassList());
    _typeConvertersMap.put(app.core.local.db.dao.category.ItemDao.class, SearchEntryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.core.local.db.dao.data.ItemDao.class, VideoModuleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoPostDao.class, VideoPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoPostCacheDao.class, VideoRelatedDaoImpl.emptyClasses());
    _typeConvertersMap.put(VideoItemDao2.class, VideoPostSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoItemDao.class, VideoPostSavedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoModuleDao.class, VideoPostRecentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoDao.class, VideoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(YoutubeSearchDao.class, YoutubeSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.core.local.db.dao.data.ModuleDao.class, ModuleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostRecentDao.class, PostRelatedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, PostSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDao2.class, SavedPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ModuleDao.class, PostRecentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChannelDao.class, ChannelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MuvPostDao.class, MuvPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FeedItemDao.class, RelatedPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(app.core.local.db.dao.data.saved.ItemDao.class, PostSearchDao.getRequiredConverters());
    _typeConvertersMap.put(PostItemDao.class, app.core.local.db.dao.data.saved.PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MuvModuleDao.class, RecentPostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentWatchedDao.class, RecentWatchedDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, app.core.local.db.dao.data.PostRelatedDaoImpl.getRequiredConverters());
    // Clearable closes the list, matching the DummyTableDao that getMainDao builds.
    _typeConvertersMap.put(Clearable.class, DummyTableDao.getRequiredTables());
    return _typeConvertersMap;
  }
}
