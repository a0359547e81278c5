/*
 * Stores and reads ViewList rows in the video_post_related table through Room's runtime classes.
 * Writes go through one insertion adapter that turns each item into an INSERT OR REPLACE, reads
 * rebuild items from cursor rows, and a shared DELETE statement clears the table. Every item is
 * flattened with toColumns before binding and restored with fromColumns after reading, so the two
 * must stay inverse. One RoomDatabase serves every method, and each blocking call asserts it is
 * not inside a suspending transaction before touching the database.
 */
package app.video.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.view.ViewList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoRelatedDaoImpl implements VideoPostCacheDao {
  /**
   * Owns the connection, the transactions and the table observers used by every method here.
   */
  public final RoomDatabase database;

  /**
   * Built once in the constructor and reused by every insertAll call; it compiles the insert
   * statement and binds each item to it.
   */
  public final EntityInsertionAdapter<ViewList> __insertionAdapterOfViewList;

  /**
   * One compiled DELETE shared across deleteAll calls; it must be acquired before use and released
   * afterwards, as deleteAll does.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VideoRelatedDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfViewList = new EntityInsertionAdapter<ViewList>(database) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique key is replaced instead of failing the insert; the
        // placeholder order here fixes the indexes used in bind below, 1 for title through 18 for
        // postId.
        return "INSERT OR REPLACE INTO `video_post_related` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ViewList value) {
        // Flattens the item into its column fields before any of them is read; the readers call
        // fromColumns to undo this.
        value.toColumns();
        // A null text field is bound with bindNull, so the row stores SQL NULL rather than a
        // string.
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
        // Primitive fields have no null case and are bound directly as integers.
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
        // isWeb and isIFrame are ints stored as integers; the readers take them back with getInt.
        stmt.bindLong(15, value.isWeb);
        stmt.bindLong(16, value.isIFrame);
        stmt.bindLong(17, value.timestamp);
        // The postId column, placeholder 18, is filled from viewMode; the readers copy postId back
        // into viewMode, so the pairing holds on a round trip.
        if (value.viewMode == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.viewMode);
        }
      }
    };
    // The text is fixed, so the statement can be compiled once and handed to each caller in turn.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_post_related";
        return _query;
      }
    };
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Long> insertAll(final List<ViewList> posts) {
    // Blocking call: it must not run inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    // All items go in one transaction, so either every row is written or, if any insert throws,
    // none is.
    this.database.beginTransaction();
    try {
      // Returns one row id per item in input order; an empty list writes nothing and yields an
      // empty list.
      final List<Long> _result = this.__insertionAdapterOfViewList.insertAndReturnIdsList(posts);
      // Skipped when an insert throws, so endTransaction below rolls back instead of committing.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  // Related posts, without the post with the given id.
  @Override
  public DataSource.Factory<Integer, ViewList> loadPagedByKey(final String postId) {
    // The subquery yields every stored postId equal to the argument, so rows with that id are left
    // out. With id "a" stored, a row whose postId is NULL is left out too, since NULL NOT IN ('a')
    // is not true. With a null argument, or an id that no row has, the subquery is empty and every
    // row is kept. Rows come lowest timestamp first, then by date text in descending order.
    final String _sql = "SELECT * FROM video_post_related WHERE postId NOT IN (SELECT postId FROM video_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
    // Acquires a pooled query with one argument slot; it is bound once here and reused by every
    // data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, which matches no row in the subquery.
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    return new DataSource.Factory<Integer, ViewList>() {
      @Override
      public LimitOffsetDataSource<ViewList> create() {
        // The named table is observed, so a write to video_post_related invalidates this source
        // and paging then asks the factory for a new one.
        return new LimitOffsetDataSource<ViewList>(VideoRelatedDaoImpl.this.database, _statement, false, true, "video_post_related") {
          @Override
          public List<ViewList> convertRows(final Cursor cursor) {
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
            // Sized to the rows in this page's cursor, so the list does not grow while filling.
            final List<ViewList> _result = new ArrayList<ViewList>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ViewList _item;
              _item = new ViewList();
              // Text columns map NULL to a null field; the numeric columns below are read without
              // a null check.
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
              // postId goes into viewMode, matching how bind wrote it.
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.viewMode = null;
              } else {
                _item.viewMode = cursor.getString(_cursorIndexOfPostId);
              }
              // Restores the item's derived state only after every column field is set.
              _item.fromColumns();
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Related posts, without the post with the given id.
  @Override
  public List<ViewList> findAllByKey(final String postId) {
    // Same filter and order as loadPagedByKey, but reads every matching row at once on the calling
    // thread.
    final String _sql = "SELECT * FROM video_post_related WHERE postId NOT IN (SELECT postId FROM video_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (postId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, postId);
    }
    this.database.assertNotSuspendingTransaction();
    // The cursor must be closed in the finally block below, whatever happens while reading.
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
      final List<ViewList> _result = new ArrayList<ViewList>(_cursor.getCount());
      // Each row becomes one new ViewList; an empty result gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final ViewList _item;
        _item = new ViewList();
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
          _item.viewMode = null;
        } else {
          _item.viewMode = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both steps run even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // Blocking call, not allowed inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    // Taken before the transaction starts and handed back after it ends, so another caller can
    // reuse the compiled DELETE.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.database.beginTransaction();
    try {
      // Removes every row; on an empty table it changes nothing and still commits.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released in finally, so the shared statement is returned even if the delete throws.
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
