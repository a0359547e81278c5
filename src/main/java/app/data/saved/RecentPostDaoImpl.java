/*
 * Stores and reads FilterByType entities in the SQLite table muv_post_recent through a
 * RoomDatabase. Each entity field maps to the column of the same name, except filterValue, which
 * is the postId column. Writes pass through two statement adapters built once in the constructor.
 * Each adapter calls toColumns() on the entity before binding, and every read calls fromColumns()
 * after filling the fields from a cursor. Single-row and list reads run on the calling thread,
 * while the paged read hands out data sources that load pages on demand over the same
 * timestamp-descending query. Each write runs in its own transaction, which is marked successful
 * only after its statement returns.
 */
package app.data.saved;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.filter.FilterByType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MuvModuleDao against one database; an instance holds no state besides the database
 * and the two reusable adapters.
 */
@SuppressWarnings("unchecked")
public final class RecentPostDaoImpl implements MuvModuleDao {
   /**
    * Shared by every method for checks, queries, statement compilation and transactions, and
    * handed to the paged data sources so they can watch the table for changes.
    */
   public final RoomDatabase database;

   /**
    * Built once and reused by insert(); it binds 18 values in the column order of its INSERT text.
    */
   public final EntityInsertionAdapter<FilterByType> __insertionAdapterOfFilterByType;

   /**
    * Built once and reused by update(); it binds 19 values, the last being the WHERE key.
    */
   public final EntityDeletionOrUpdateAdapter<FilterByType> __updateAdapterOfFilterByType;

   public RecentPostDaoImpl(RoomDatabase __db) {
      this.database = __db;
      // With INSERT OR REPLACE, an insert that breaks a uniqueness constraint deletes the
      // conflicting row and writes the new one instead of failing. Inserting the same unique value
      // twice therefore leaves one row holding the later values.
      this.__insertionAdapterOfFilterByType = new EntityInsertionAdapter<FilterByType>(__db) {
         @Override
         public String createQuery() {
            // The column list and the bind indexes below must stay in step: index 1 is title, 3 is
            // dateMillis and 18 is postId. Moving a column here without renumbering the binds
            // would store values in the wrong columns.
            return "INSERT OR REPLACE INTO `muv_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, FilterByType value) {
            // Called before any field is read, so whatever it sets on the entity is what gets
            // written; the read paths call fromColumns() as the matching step.
            value.toColumns();
            // Each nullable string is checked first so that a null field becomes SQL NULL;
            // bindString is never given null.
            if (value.title == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.title);
            }
            if (value.date == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.date);
            }
            // Primitive fields cannot be null, so they are bound directly with no null branch.
            stmt.bindLong(3, value.dateMillis);
            if (value.content == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.content);
            }
            if (value.format == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.format);
            }
            if (value.duration == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.duration);
            }
            if (value.posta == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.posta);
            }
            if (value.thumb == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.thumb);
            }
            if (value.thumbFull == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.thumbFull);
            }
            if (value.videoUrl == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.videoUrl);
            }
            if (value.streamData == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.streamData);
            }
            if (value.url == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.url);
            }
            if (value.categories == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.categories);
            }
            if (value.tags == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, value.tags);
            }
            // The int flags widen to long for binding, so a value of 1 is stored as the integer 1.
            stmt.bindLong(15, value.isWeb);
            stmt.bindLong(16, value.isIFrame);
            stmt.bindLong(17, value.timestamp);
            // The postId column is filled from filterValue; the entity has no field named postId
            // in this mapping.
            if (value.filterValue == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.filterValue);
            }
         }
      };
      // UPDATE OR ABORT makes a constraint violation abort this statement and throw. That leaves
      // the transaction in update() unmarked, so the change rolls back.
      this.__updateAdapterOfFilterByType = new EntityDeletionOrUpdateAdapter<FilterByType>(__db) {
         @Override
         public String createQuery() {
            // Nineteen placeholders: eighteen for the SET list, in the same order as the insert,
            // then one for the WHERE key.
            return "UPDATE OR ABORT `muv_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, FilterByType value) {
            // Same pre-bind step as the insert path, so both writes store identical column values
            // for the same entity state.
            value.toColumns();
            if (value.title == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.title);
            }
            if (value.date == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.date);
            }
            stmt.bindLong(3, value.dateMillis);
            if (value.content == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.content);
            }
            if (value.format == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.format);
            }
            if (value.duration == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.duration);
            }
            if (value.posta == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.posta);
            }
            if (value.thumb == null) {
               stmt.bindNull(8);
            } else {
               stmt.bindString(8, value.thumb);
            }
            if (value.thumbFull == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindString(9, value.thumbFull);
            }
            if (value.videoUrl == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.videoUrl);
            }
            if (value.streamData == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindString(11, value.streamData);
            }
            if (value.url == null) {
               stmt.bindNull(12);
            } else {
               stmt.bindString(12, value.url);
            }
            if (value.categories == null) {
               stmt.bindNull(13);
            } else {
               stmt.bindString(13, value.categories);
            }
            if (value.tags == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, value.tags);
            }
            stmt.bindLong(15, value.isWeb);
            stmt.bindLong(16, value.isIFrame);
            stmt.bindLong(17, value.timestamp);
            // filterValue is bound twice, as the new postId and as the WHERE key, so the matched
            // row keeps its key. A null filterValue binds NULL to the WHERE key, and postId = NULL
            // is never true in SQL, so no row changes and update() returns 0.
            if (value.filterValue == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindString(18, value.filterValue);
            }
            if (value.filterValue == null) {
               stmt.bindNull(19);
            } else {
               stmt.bindString(19, value.filterValue);
            }
         }
      };
   }

   /**
    * Looks up one row by postId on the calling thread and returns it as an entity, or null when no
    * row matches; if several rows match, only the first cursor row is read.
    */
   @Override
   public FilterByType getModuleById(String postId) {
      final String _sql = "SELECT * FROM muv_post_recent WHERE postId = ?";
      // Pooled query object with one argument slot; it must be released in the finally block below
      // so the pool can reuse it.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null id binds NULL, and postId = NULL matches nothing, so the method then returns null
      // rather than throwing.
      if (postId == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, postId);
      }
      // Room check that throws when the caller is inside a suspending transaction on this
      // database, before any query runs.
      this.database.assertNotSuspendingTransaction();
      // Runs the query synchronously; the returned cursor is owned here and closed in the finally
      // block.
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         // Indexes are resolved by column name once, before any row is read; a missing column
         // throws IllegalArgumentException instead of reading the wrong column.
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
         final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
         final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
         final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(_cursor, "posta");
         final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
         final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbFull");
         final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
         final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(_cursor, "streamData");
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
         final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
         final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
         final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
         final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
         final FilterByType _result;
         // moveToFirst() is false on an empty result, which is the only path that yields null.
         if (_cursor.moveToFirst()) {
            _result = new FilterByType();
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _result.title = null;
            } else {
               _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
               _result.date = null;
            } else {
               _result.date = _cursor.getString(_cursorIndexOfDate);
            }
            // dateMillis, isWeb, isIFrame and timestamp go straight into primitive fields, without
            // the isNull check the string columns get.
            _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
            if (_cursor.isNull(_cursorIndexOfContent)) {
               _result.content = null;
            } else {
               _result.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfFormat)) {
               _result.format = null;
            } else {
               _result.format = _cursor.getString(_cursorIndexOfFormat);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
               _result.duration = null;
            } else {
               _result.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfPosta)) {
               _result.posta = null;
            } else {
               _result.posta = _cursor.getString(_cursorIndexOfPosta);
            }
            if (_cursor.isNull(_cursorIndexOfThumb)) {
               _result.thumb = null;
            } else {
               _result.thumb = _cursor.getString(_cursorIndexOfThumb);
            }
            if (_cursor.isNull(_cursorIndexOfThumbFull)) {
               _result.thumbFull = null;
            } else {
               _result.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
            }
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
               _result.videoUrl = null;
            } else {
               _result.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            if (_cursor.isNull(_cursorIndexOfStreamData)) {
               _result.streamData = null;
            } else {
               _result.streamData = _cursor.getString(_cursorIndexOfStreamData);
            }
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _result.url = null;
            } else {
               _result.url = _cursor.getString(_cursorIndexOfUrl);
            }
            if (_cursor.isNull(_cursorIndexOfCategories)) {
               _result.categories = null;
            } else {
               _result.categories = _cursor.getString(_cursorIndexOfCategories);
            }
            if (_cursor.isNull(_cursorIndexOfTags)) {
               _result.tags = null;
            } else {
               _result.tags = _cursor.getString(_cursorIndexOfTags);
            }
            _result.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
            _result.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
            _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            if (_cursor.isNull(_cursorIndexOfPostId)) {
               _result.filterValue = null;
            } else {
               // The postId column is read back into filterValue, mirroring how the write adapters
               // fill that column.
               _result.filterValue = _cursor.getString(_cursorIndexOfPostId);
            }
            // Runs only after every column field is set, so it sees the complete row; it pairs
            // with toColumns() on the write side.
            _result.fromColumns();
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Reads every row on the calling thread, newest timestamp first; an empty table yields an empty
    * list, never null.
    */
   @Override
   public List<FilterByType> getAllModules() {
      final String _sql = "SELECT * FROM muv_post_recent ORDER BY timestamp DESC";
      // The query takes no arguments, so the pooled query is acquired with zero slots.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
      try {
         final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
         final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
         final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
         final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
         final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(_cursor, "posta");
         final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
         final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbFull");
         final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
         final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(_cursor, "streamData");
         final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
         final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
         final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
         final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
         final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
         final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
         // Sized from the row count so adding items does not regrow the list; for example, 40 rows
         // give an initial capacity of 40.
         final List<FilterByType> _result = new ArrayList<FilterByType>(_cursor.getCount());
         // A fresh cursor sits before the first row, so moveToNext() lands on row 1 on the first
         // pass and returns false once all rows are read.
         while (_cursor.moveToNext()) {
            final FilterByType _item;
            _item = new FilterByType();
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _item.title = null;
            } else {
               _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
               _item.date = null;
            } else {
               _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
            if (_cursor.isNull(_cursorIndexOfContent)) {
               _item.content = null;
            } else {
               _item.content = _cursor.getString(_cursorIndexOfContent);
            }
            if (_cursor.isNull(_cursorIndexOfFormat)) {
               _item.format = null;
            } else {
               _item.format = _cursor.getString(_cursorIndexOfFormat);
            }
            if (_cursor.isNull(_cursorIndexOfDuration)) {
               _item.duration = null;
            } else {
               _item.duration = _cursor.getString(_cursorIndexOfDuration);
            }
            if (_cursor.isNull(_cursorIndexOfPosta)) {
               _item.posta = null;
            } else {
               _item.posta = _cursor.getString(_cursorIndexOfPosta);
            }
            if (_cursor.isNull(_cursorIndexOfThumb)) {
               _item.thumb = null;
            } else {
               _item.thumb = _cursor.getString(_cursorIndexOfThumb);
            }
            if (_cursor.isNull(_cursorIndexOfThumbFull)) {
               _item.thumbFull = null;
            } else {
               _item.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
            }
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
               _item.videoUrl = null;
            } else {
               _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            if (_cursor.isNull(_cursorIndexOfStreamData)) {
               _item.streamData = null;
            } else {
               _item.streamData = _cursor.getString(_cursorIndexOfStreamData);
            }
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _item.url = null;
            } else {
               _item.url = _cursor.getString(_cursorIndexOfUrl);
            }
            if (_cursor.isNull(_cursorIndexOfCategories)) {
               _item.categories = null;
            } else {
               _item.categories = _cursor.getString(_cursorIndexOfCategories);
            }
            if (_cursor.isNull(_cursorIndexOfTags)) {
               _item.tags = null;
            } else {
               _item.tags = _cursor.getString(_cursorIndexOfTags);
            }
            _item.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
            _item.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            if (_cursor.isNull(_cursorIndexOfPostId)) {
               _item.filterValue = null;
            } else {
               _item.filterValue = _cursor.getString(_cursorIndexOfPostId);
            }
            // Each item is finished with fromColumns() before it is added, so the list holds only
            // entities that have had that step.
            _item.fromColumns();
            _result.add(_item);
         }
         // Returned before the finally block runs, which still closes the cursor and releases the
         // query.
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Writes one entity in its own transaction and returns the row id reported by the insertion
    * adapter.
    */
   @Override
   public long insert(FilterByType module) {
      // Checked before beginTransaction(), so a call from inside a suspending transaction fails
      // before any transaction is opened.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         final long _result = this.__insertionAdapterOfFilterByType.insertAndReturnId(module);
         // Reached only if the insert did not throw; otherwise endTransaction() in finally closes
         // the transaction unmarked and the insert is rolled back.
         this.database.setTransactionSuccessful();
         return _result;
      } finally {
        this.database.endTransaction();
      }
   }

   /**
    * Returns a factory rather than rows; each DataSource it creates loads pages on demand, keyed
    * by Integer positions, over the newest-first query.
    */
   @Override
   public DataSource.Factory<Integer, FilterByType> getModulesPaged() {
      final String _sql = "SELECT * FROM muv_post_recent ORDER BY timestamp DESC";
      // Acquired once when the factory is built and shared by every data source the factory
      // creates.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      return new DataSource.Factory<Integer, FilterByType>() {
         @Override
         public LimitOffsetDataSource<FilterByType> create() {
            // The data source windows the query with LIMIT and OFFSET and watches muv_post_recent.
            // A write to that table invalidates it, and the pager then asks this factory for a new
            // one.
            return new LimitOffsetDataSource<FilterByType>(RecentPostDaoImpl.this.database, _statement, false, true, "muv_post_recent") {
               @Override
               protected List<FilterByType> convertRows(Cursor cursor) {
                  final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                  final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                  final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
                  final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                  final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(cursor, "format");
                  final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                  final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(cursor, "posta");
                  final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
                  final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(cursor, "thumbFull");
                  final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
                  final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(cursor, "streamData");
                  final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                  final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                  final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                  final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(cursor, "isWeb");
                  final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(cursor, "isIFrame");
                  final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                  final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
                  // Capacity comes from the page's cursor count, so a page of 20 rows starts at
                  // capacity 20.
                  final List<FilterByType> _result = new ArrayList<FilterByType>(cursor.getCount());
                  while (cursor.moveToNext()) {
                     final FilterByType _item;
                     _item = new FilterByType();
                     if (cursor.isNull(_cursorIndexOfTitle)) {
                       _item.title = null;
                     } else {
                       _item.title = cursor.getString(_cursorIndexOfTitle);
                     }
                     if (cursor.isNull(_cursorIndexOfDate)) {
                       _item.date = null;
                     } else {
                       _item.date = cursor.getString(_cursorIndexOfDate);
                     }
                     _item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
                     if (cursor.isNull(_cursorIndexOfContent)) {
                       _item.content = null;
                     } else {
                       _item.content = cursor.getString(_cursorIndexOfContent);
                     }
                     if (cursor.isNull(_cursorIndexOfFormat)) {
                       _item.format = null;
                     } else {
                       _item.format = cursor.getString(_cursorIndexOfFormat);
                     }
                     if (cursor.isNull(_cursorIndexOfDuration)) {
                       _item.duration = null;
                     } else {
                       _item.duration = cursor.getString(_cursorIndexOfDuration);
                     }
                     if (cursor.isNull(_cursorIndexOfPosta)) {
                       _item.posta = null;
                     } else {
                       _item.posta = cursor.getString(_cursorIndexOfPosta);
                     }
                     if (cursor.isNull(_cursorIndexOfThumb)) {
                       _item.thumb = null;
                     } else {
                       _item.thumb = cursor.getString(_cursorIndexOfThumb);
                     }
                     if (cursor.isNull(_cursorIndexOfThumbFull)) {
                       _item.thumbFull = null;
                     } else {
                       _item.thumbFull = cursor.getString(_cursorIndexOfThumbFull);
                     }
                     if (cursor.isNull(_cursorIndexOfVideoUrl)) {
                       _item.videoUrl = null;
                     } else {
                       _item.videoUrl = cursor.getString(_cursorIndexOfVideoUrl);
                     }
                     if (cursor.isNull(_cursorIndexOfStreamData)) {
                       _item.streamData = null;
                     } else {
                       _item.streamData = cursor.getString(_cursorIndexOfStreamData);
                     }
                     if (cursor.isNull(_cursorIndexOfUrl)) {
                       _item.url = null;
                     } else {
                       _item.url = cursor.getString(_cursorIndexOfUrl);
                     }
                     if (cursor.isNull(_cursorIndexOfCategories)) {
                       _item.categories = null;
                     } else {
                       _item.categories = cursor.getString(_cursorIndexOfCategories);
                     }
                     if (cursor.isNull(_cursorIndexOfTags)) {
                       _item.tags = null;
                     } else {
                       _item.tags = cursor.getString(_cursorIndexOfTags);
                     }
                     _item.isWeb = cursor.getInt(_cursorIndexOfIsWeb);
                     _item.isIFrame = cursor.getInt(_cursorIndexOfIsIFrame);
                     _item.timestamp = cursor.getLong(_cursorIndexOfTimestamp);
                     if (cursor.isNull(_cursorIndexOfPostId)) {
                       _item.filterValue = null;
                     } else {
                       _item.filterValue = cursor.getString(_cursorIndexOfPostId);
                     }
                     // Same fromColumns() step as the other read paths, so paged items match those
                     // from getAllModules().
                     _item.fromColumns();
                     _result.add(_item);
                  }
                  return _result;
               }
            };
         }
      };
   }

   /**
    * Deletes every row whose postId is in the given list, in one statement and one transaction; a
    * null list throws NullPointerException at size().
    */
   @Override
   public void deleteModulesByIds(List<String> postIds) {
      this.database.assertNotSuspendingTransaction();
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("DELETE FROM muv_post_recent WHERE postId IN (");
      // One placeholder per id: with three ids the SQL becomes DELETE FROM muv_post_recent WHERE
      // postId IN (?,?,?). An empty list gives IN (), which SQLite accepts and which deletes
      // nothing.
      final int _inputSize = postIds.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      // Compiled on each call, because the SQL text depends on how many ids were passed.
      final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
      // SQLite bind indexes start at 1, so the counter starts there and advances once per element,
      // null or not, keeping each id in its own slot.
      int _argIndex = 1;
      for (String _item : postIds) {
         // A null id binds NULL, which never equals any postId, so it deletes nothing while still
         // taking its slot.
         if (_item == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, _item);
         }
         _argIndex++;
      }
      // The statement is fully bound before the transaction opens, so only execution runs inside
      // it; a failure there leaves the transaction unmarked and rolls back the delete.
      this.database.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Updates the row or rows whose postId equals the entity's filterValue and returns how many
    * rows changed, which is 0 when no row has that key.
    */
   @Override
   public int update(FilterByType module) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();
      try {
         // The adapter's handle() binds the entity, executes the UPDATE and returns the
         // affected-row count.
         int _total = this.__updateAdapterOfFilterByType.handle(module) + 0;
         this.database.setTransactionSuccessful();
         return _total;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Reports no type converters, since every column is bound and read as a plain string or number.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

}
