/*
 * Stores, updates, deletes and reads SortByRating posts in the mub_post_saved SQLite table through
 * a Room database object. The constructor builds three reusable statements: an INSERT OR REPLACE
 * and an UPDATE OR ABORT that each bind eighteen columns in one fixed order, and a DELETE keyed by
 * postId. Writes run inside a transaction on __db, so an exception before the commit point rolls
 * the change back. Reads map each cursor row, column by column, into a new SortByRating. Every
 * bind first calls toColumns on the entity and every read ends with fromColumns, so those two
 * calls bracket the column fields. Full lists and the paging factory both return rows with the
 * highest timestamp first.
 */
package app.data.post.recent.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.sort.SortByRating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method blocks the calling thread until SQLite answers, except getPostsFactory, whose data
 * sources query later as pages are requested.
 */
public final class SavedPostDaoImpl implements PostDao2 {
  /**
   * Database that all adapters and queries run against; it owns the transactions begun below and
   * supplies the invalidation tracking the paged source relies on.
   */
  public final RoomDatabase __db;

  /**
   * Reusable insert statement; insertAndReturnId binds one entity, executes it and hands back the
   * row id SQLite reports.
   */
  public final EntityInsertionAdapter<SortByRating> __insertionAdapterOfSortByRating;

  /**
   * Reusable update statement; handle binds one entity, executes it and returns how many rows the
   * UPDATE changed.
   */
  public final EntityDeletionOrUpdateAdapter<SortByRating> __updateAdapterOfSortByRating;

  /**
   * Shared DELETE statement; acquire hands out the cached compiled statement when it is free, so
   * every acquire must be paired with a release.
   */
  public final SharedSQLiteStatement __deleteAdapterOfSortByRating;

  /**
   * Only builds the statement holders; no SQL is compiled or run until a method first acquires one
   * of them.
   */
  public SavedPostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSortByRating = new EntityInsertionAdapter<SortByRating>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a unique or primary key
        // replace it instead of failing; the placeholders are numbered in the order the columns
        // are listed here.
        return "INSERT OR REPLACE INTO `mub_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortByRating value) {
        // Runs before any field is read, so whatever toColumns writes into the column fields is
        // what gets bound.
        value.toColumns();
        // Absent strings go through bindNull because bindString does not accept null; for example,
        // a post with no title binds NULL at position 1.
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
        // Primitive fields cannot be null, so they are bound directly; position 3 must stay
        // dateMillis to match the column list above.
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
        // The two flag fields are bound as SQLite integers here, and the readers below fetch them
        // back with getInt.
        stmt.bindLong(15, value.isWeb);
        stmt.bindLong(16, value.isIFrame);
        stmt.bindLong(17, value.timestamp);
        // postId is bound last, at 18, matching its place at the end of the column list.
        if (value.postId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.postId);
        }
      }
    };
    this.__updateAdapterOfSortByRating = new EntityDeletionOrUpdateAdapter<SortByRating>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice, once among the SET columns and once in WHERE, so the row is found
        // by the entity's own postId; OR ABORT makes a constraint clash throw and undo this
        // statement.
        return "UPDATE OR ABORT `mub_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortByRating value) {
        // As for inserts, toColumns runs before any binding, and positions 1 to 18 mirror the
        // insert binding exactly.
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
        // Position 18 sets postId to the same value it matches at 19, so this update can never
        // change a post's key. A post whose postId is null binds NULL at 19 and updates nothing,
        // since NULL = NULL is not true in SQL.
        if (value.postId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.postId);
        }
        if (value.postId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.postId);
        }
      }
    };
    this.__deleteAdapterOfSortByRating = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parameter is bound per call in deletePost; a null postId matches no row because
        // postId = NULL is never true.
        return "DELETE FROM mub_post_saved WHERE postId = ?";
      }
    };
  }

  @Override
  public long insertPost(SortByRating post) {
    // Room rejects this blocking call when the thread is inside a suspending transaction, and the
    // check comes before any work starts.
    __db.assertNotSuspendingTransaction();
    // The transaction lets a throw from insertAndReturnId roll back, because
    // setTransactionSuccessful is then never reached.
    __db.beginTransaction();
    try {
      // The returned id is the row id SQLite reports for the row just written, including when OR
      // REPLACE removed an older clashing row.
      long _result = __insertionAdapterOfSortByRating.insertAndReturnId(post);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs; it commits only if setTransactionSuccessful was called and otherwise rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public int updatePost(SortByRating post) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, so the result is 0 when no stored row has this
      // postId; an OR ABORT failure throws instead and the transaction rolls back.
      _total += __updateAdapterOfSortByRating.handle(post);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePost(String postId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released only after it ends, so it
    // stays with this call for the whole delete.
    SupportSQLiteStatement _stmt = __deleteAdapterOfSortByRating.acquire();
    if (postId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, postId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a postId that is not stored completes
      // quietly with no effect.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the shared statement goes back
      // even if the delete throws.
      __deleteAdapterOfSortByRating.release(_stmt);
    }
  }

  @Override
  public SortByRating getPost(String postId) {
    // The query object is pooled; it is acquired with room for one argument and must be released
    // in the finally below.
    final String _sql = "SELECT * FROM mub_post_saved WHERE postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name once per query, so the column order of SELECT * does
      // not matter; a missing column throws before any row is read.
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
      final SortByRating _result;
      // Only the first row is mapped. If no row has this postId the method returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        _result = new SortByRating();
        // Text columns are checked with isNull so that a stored NULL stays null on the entity.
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
        // Numeric columns are read straight into primitive fields with no null check.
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
          _result.postId = null;
        } else {
          _result.postId = _cursor.getString(_cursorIndexOfPostId);
        }
        // Runs after every column field is set, so fromColumns sees the complete row.
        _result.fromColumns();
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SortByRating> getAllPosts() {
    // Newest first: rows with timestamps 100, 300 and 200 come back as 300, 200, 100, and rows
    // with equal timestamps have no defined order.
    final String _sql = "SELECT * FROM mub_post_saved ORDER BY timestamp DESC";
    // The query takes zero arguments, so nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<SortByRating> _result = new ArrayList<SortByRating>(_cursor.getCount());
      // moveToNext starts from the cursor's initial before-first position, so every row is visited
      // once in query order.
      while(_cursor.moveToNext()) {
        final SortByRating _item;
        _item = new SortByRating();
        // Each NULL text column leaves its field null, the same mapping getPost uses.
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
        // Flags and timestamp are primitive reads with no null check, as in getPost.
        _item.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
        _item.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.postId = null;
        } else {
          _item.postId = _cursor.getString(_cursorIndexOfPostId);
        }
        // Runs on each item before it is added, so every post in the list has had fromColumns
        // applied.
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, SortByRating> getPostsFactory() {
    // Uses the same ordering as getAllPosts, so paged and full lists agree on each row's position.
    final String _sql = "SELECT * FROM mub_post_saved ORDER BY timestamp DESC";
    // Acquired once when the factory is built and shared by every data source this factory
    // creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SortByRating>() {
      @Override
      public LimitOffsetDataSource<SortByRating> create() {
        // LimitOffsetDataSource runs the query with LIMIT and OFFSET for each page and is
        // invalidated when mub_post_saved changes, after which the pager calls create again for a
        // fresh source.
        return new LimitOffsetDataSource<SortByRating>(__db, _statement, false, true, "mub_post_saved") {
          @Override
          public List<SortByRating> convertRows(Cursor cursor) {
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
            // A page with no rows gives an empty list.
            final List<SortByRating> _result = new ArrayList<SortByRating>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SortByRating _item;
              _item = new SortByRating();
              // A NULL text column stays null on the paged item, as in the other two readers.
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
              // Primitive columns are copied without null checks, matching the non-paged readers.
              _item.isWeb = cursor.getInt(_cursorIndexOfIsWeb);
              _item.isIFrame = cursor.getInt(_cursorIndexOfIsIFrame);
              _item.timestamp = cursor.getLong(_cursorIndexOfTimestamp);
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.postId = null;
              } else {
                _item.postId = cursor.getString(_cursorIndexOfPostId);
              }
              // fromColumns runs on each paged item after its fields are filled, just as in the
              // other readers.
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
   * Returns an empty list because every column is bound and read as a plain string or number, so
   * no type converter class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
