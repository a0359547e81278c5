/*
 * Stores and reads rows of the mub_post_search SQLite table through Room, mapping each row to a
 * SortBase object with 18 columns. Writes go through insertAll, which binds every object with
 * INSERT OR REPLACE inside one transaction, and deleteAll, which empties the table; toColumns() is
 * called on each object before its fields are bound. Reads come from loadPage, which returns a
 * bounded list of video rows, and getAllPagedItems, which hands paging a factory over the whole
 * table. Both read paths order by timestamp ascending, copy columns field by field and call
 * fromColumns() on each object after filling it. The postId column is paired with the sortKey
 * field on the write path and on both read paths.
 */
package app.data.post.recent.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.sort.SortBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

/**
 * Implements ItemDao on top of the RoomDatabase passed to the constructor; the insert adapter and
 * the delete statement are built once here and reused by every call.
 */
public final class PostSearchDaoImpl implements ItemDao {
  /**
   * Every query, transaction and paging source in this class runs against this one database
   * instance.
   */
  public final RoomDatabase database;

  /**
   * Binds one SortBase per executed INSERT OR REPLACE, so an incoming row that hits a uniqueness
   * or primary key conflict replaces the stored row instead of failing the batch.
   */
  public final EntityInsertionAdapter<SortBase> insertionAdapter;

  /**
   * Holds a single precompiled DELETE that deleteAll acquires and releases around each use.
   */
  public final SharedSQLiteStatement deleteStatement;

  public PostSearchDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<SortBase>(__db) {
      @Override
      public String createQuery() {
        // The 18 placeholders map by position to bind indexes 1 to 18 below, so adding or
        // reordering a column means changing both this list and the matching bind call.
        return "INSERT OR REPLACE INTO `mub_post_search` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SortBase entity) {
        // Must run before any field is read, so the values bound below are the ones toColumns()
        // leaves on the object.
        entity.toColumns();
        // Each nullable String is checked first so that a null field is stored as SQL NULL rather
        // than being passed to bindString.
        if (entity.title == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.title);
        }
        if (entity.date == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.date);
        }
        // dateMillis is bound with no null branch, so it always stores a number.
        statement.bindLong(3, entity.dateMillis);
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.content);
        }
        if (entity.format == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.format);
        }
        if (entity.duration == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.duration);
        }
        if (entity.posta == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.posta);
        }
        if (entity.thumb == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.thumb);
        }
        if (entity.thumbFull == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.thumbFull);
        }
        if (entity.videoUrl == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.videoUrl);
        }
        if (entity.streamData == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.streamData);
        }
        if (entity.url == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.url);
        }
        if (entity.categories == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.categories);
        }
        if (entity.tags == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.tags);
        }
        // isWeb and isIFrame are stored as integers and read back with getInt; timestamp is the
        // long that both read methods sort on.
        statement.bindLong(15, entity.isWeb);
        statement.bindLong(16, entity.isIFrame);
        statement.bindLong(17, entity.timestamp);
        // The sortKey field fills position 18, which is the postId column in the INSERT list.
        if (entity.sortKey == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.sortKey);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        return "DELETE FROM mub_post_search";
      }
    };
  }

  /**
   * Returns at most limit rows whose format is exactly 'video', oldest timestamp first; with limit
   * 20 and 5 matching rows the list has 5 items, and with limit 0 it is empty.
   */
  @Override
  public List<SortBase> loadPage(final int limit) {
    final String _sql = "SELECT * FROM mub_post_search WHERE format = 'video' ORDER BY timestamp ASC LIMIT ?";
    // The pooled query object is taken with room for one argument and is handed back in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Room checks here that this blocking call is not being made from inside a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the table lacks any expected column.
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
      // The postId column is read into the sortKey field, mirroring bind position 18 on the write
      // path.
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      // The list is sized from the row count so it does not grow while the loop adds items.
      final List<SortBase> _result = new ArrayList<SortBase>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SortBase _item;
        _item = new SortBase();
        // A SQL NULL is copied as a null String, so callers must handle null in every text field.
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
        // getLong has no isNull check here, so a stored NULL would arrive as whatever the cursor
        // returns for it.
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
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _item.sortKey = null;
        } else {
          _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        // Called only after every field is set, so fromColumns() sees the complete row.
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool whether the loop finishes or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, SortBase> getAllPagedItems() {
    // Unlike loadPage, this query has no format filter and no LIMIT, so every row is available to
    // paging, oldest timestamp first.
    final String _sql = "SELECT * FROM mub_post_search ORDER BY timestamp ASC";
    // The query object is acquired once and captured by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, SortBase>() {
      @Override
      public LimitOffsetDataSource<SortBase> create() {
        // The arguments mean the query is not wrapped in a transaction and an observer is
        // registered on mub_post_search, so a change to that table invalidates the source and
        // paging loads a fresh one through create().
        return new LimitOffsetDataSource<SortBase>(database, _statement, false, true, "mub_post_search") {
          @Override
          public List<SortBase> convertRows(Cursor cursor) {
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
            final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
            final List<SortBase> _result = new ArrayList<SortBase>(cursor.getCount());
            // Maps each row with the same null checks and the same postId-to-sortKey pairing as
            // loadPage, then calls fromColumns().
            while (cursor.moveToNext()) {
              final SortBase _item;
              _item = new SortBase();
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
              if (cursor.isNull(_cursorIndexOfSortKey)) {
                _item.sortKey = null;
              } else {
                _item.sortKey = cursor.getString(_cursorIndexOfSortKey);
              }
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
   * Returns one row id per item, in the order of the input list, as produced by
   * insertAndReturnIdsList; an empty input gives an empty list.
   */
  @Override
  public List<Long> insertAll(final List<SortBase> items) {
    // beginTransaction() is called before the try, and endTransaction() runs in finally whether the inserts
    // return or throw. setTransactionSuccessful() is reached only when insertAndReturnIdsList(items) returns
    // normally, so a throwing batch skips it.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list goes through the single insertion adapter inside one
      // beginTransaction()/endTransaction() pair rather than one call per item.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(items);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Empties the table in its own transaction; it uses the shared statement rather than a new query
   * each time.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The delete statement is obtained before beginTransaction(). It is handed back through release() only
    // after endTransaction() has run, and that happens on both the normal and the throwing path.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      // The number of deleted rows returned here is discarded, so callers cannot tell whether the
      // table was already empty.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Lists no type converters, since every column is bound and read directly as a String, long or
   * int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
