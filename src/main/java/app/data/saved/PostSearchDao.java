/*
 * Room data access code for the muv_post_search table, which stores FilterBase rows as 18 columns.
 * insertAll writes a list in one transaction with INSERT OR REPLACE, and deleteAll empties the
 * table. getPagedItems pages every row by ascending timestamp, while loadPage reads a capped list
 * of rows whose format is 'video'. Each write calls toColumns() on the item before its fields are
 * bound, and each read calls fromColumns() after all fields are filled. Because of this,
 * FilterBase's column fields and those two methods must stay in step with the column list used
 * here.
 */
package app.data.saved;

import android.database.Cursor;

import app.cache.feed.filter.FilterBase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements ItemDao, so callers work with FilterBase items and never see the SQL. All state is
 * set in the constructor and shared by every call on one instance.
 */
public final class PostSearchDao implements ItemDao {

  /**
   * Every method runs its statements and transactions on this one database, and the paging data
   * source registers its table observer on it.
   */
  public final RoomDatabase database;

  /**
   * Built once and reused for every insertAll call. Each item is bound through bind() below before
   * the insert runs.
   */
  public final EntityInsertionAdapter<FilterBase> insertionAdapter;

  /**
   * Holds one compiled DELETE statement that deleteAll borrows with acquire() and returns with
   * release(), so the SQL is not compiled again on each call.
   */
  public final SharedSQLiteStatement deleteAdapter;

  public PostSearchDao(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FilterBase>(database) {
      @Override
      public String createQuery() {
        // The 18 placeholders match bind indices 1 to 18 in this column order, so adding or moving
        // a column means changing the column list, the placeholders and the bind indices together.
        // OR REPLACE means a row that clashes with an existing row on a key or unique constraint
        // replaces that row instead of failing the batch.
        return "INSERT OR REPLACE INTO `muv_post_search` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement  statement, FilterBase value) {
        // Runs before any field is read, so whatever it writes into the column fields is what gets
        // stored.
        value.toColumns();
        // Each nullable string column follows this pattern: a null field is stored as SQL NULL,
        // and anything else is stored as text.
        if (value.title == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.title);
        }
        if (value.date == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.date);
        }
        // dateMillis is a primitive, so it is bound with no null check, and an unset value is
        // stored as 0.
        statement.bindLong(3, value.dateMillis);
        if (value.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.content);
        }
        if (value.format == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.format);
        }
        if (value.duration == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.duration);
        }
        if (value.posta == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.posta);
        }
        if (value.thumb == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.thumb);
        }
        if (value.thumbFull == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.thumbFull);
        }
        if (value.videoUrl == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.videoUrl);
        }
        if (value.streamData == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.streamData);
        }
        if (value.url == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.url);
        }
        if (value.categories == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.categories);
        }
        if (value.tags == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.tags);
        }
        // isWeb and isIFrame are ints widened to long. For example, 1 is stored as the integer 1
        // and read back with getInt in the queries below.
        statement.bindLong(15, value.isWeb);
        statement.bindLong(16, value.isIFrame);
        // Both read queries order by this column, so it sets where an item appears in paged and
        // loaded results.
        statement.bindLong(17, value.timestamp);
        // The field filterValue goes into the postId column at index 18, and the reads map postId
        // back into filterValue.
        if (value.filterValue == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.filterValue);
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed, video and non-video alike.
        final String query = "DELETE FROM muv_post_search";
        return query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<FilterBase> items) {
    // The order here is assertNotSuspendingTransaction(), then beginTransaction(), then the insert.
    // setTransactionSuccessful() is reached only when insertAndReturnIdsList(items) returns without throwing.
    // endTransaction() runs on every path, so a failure partway through leaves setTransactionSuccessful()
    // uncalled.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns one row id per item, in the same order as the input list.
      List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(items);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is taken from deleteAdapter before beginTransaction(). It is handed back through
    // release() in finally, after endTransaction(), so it is returned even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
    this.database.beginTransaction();
    try {
      // The count of deleted rows is returned by executeUpdateDelete() but not used, so the caller
      // cannot tell an empty table from a full one.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAdapter.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, FilterBase> getPagedItems() {
    // Unlike loadPage, this query has no format filter, so rows of every format are paged.
    final String _sql = "SELECT * FROM muv_post_search ORDER BY timestamp ASC";
    // The query takes 0 bind arguments. Every data source this factory creates shares this one
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, FilterBase>() {
      @Override
      public LimitOffsetDataSource<FilterBase> create() {
        // The arguments are false for running the count and page queries outside a transaction,
        // and true for registering the table observer right away. The table name lets Room
        // invalidate the data source after writes to muv_post_search, so the pager reloads after
        // insertAll or deleteAll.
        return new LimitOffsetDataSource<FilterBase>(PostSearchDao.this.database, _statement, false, true, "muv_post_search") {
          @Override
          public List<FilterBase> convertRows(Cursor cursor) {
            // Each lookup throws if the column is missing from the result, so renaming a column in
            // the schema without changing it here fails on the first page load rather than
            // returning wrong data.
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
            // The postId column is read into filterValue, which mirrors index 18 in bind().
            final int _cursorIndexOfFilterValue = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
            // Sized to the number of rows in this page's cursor, so the list does not grow while
            // rows are added.
            final List<FilterBase> _result = new ArrayList<FilterBase>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FilterBase _item;
              _item = new FilterBase();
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
              // dateMillis is read with no null check, so on the Android cursor a NULL here reads
              // as 0.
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
              if (cursor.isNull(_cursorIndexOfFilterValue)) {
                _item.filterValue = null;
              } else {
                _item.filterValue = cursor.getString(_cursorIndexOfFilterValue);
              }
              // Runs only after every column field is set, mirroring toColumns() in bind(), so any
              // values it derives see the complete row.
              _item.fromColumns();
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<FilterBase> loadPage(final int limit) {
    // Only rows whose format equals exactly 'video' are matched, so rows with a NULL format or any
    // other spelling are left out. For example, with limit 20 and 50 video rows, this returns the
    // 20 rows with the smallest timestamps.
    final String _sql = "SELECT * FROM muv_post_search WHERE format = 'video' ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Index 1 is the only placeholder, which is the LIMIT value.
    _statement.bindLong(_argIndex, limit);
    this.database.assertNotSuspendingTransaction();
    // Passing false asks DBUtil for the cursor directly rather than a copy, and null means no
    // cancellation signal. Because of this, the cursor must be closed here once the rows are read.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final int _cursorIndexOfFilterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      // Sized to the row count, which cannot exceed limit because of the SQL LIMIT.
      final List<FilterBase> _result = new ArrayList<FilterBase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterBase _item;
        _item = new FilterBase();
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
        // dateMillis is a primitive, so a NULL would read as 0 rather than null.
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
        if (_cursor.isNull(_cursorIndexOfFilterValue)) {
          _item.filterValue = null;
        } else {
          _item.filterValue = _cursor.getString(_cursorIndexOfFilterValue);
        }
        // Called only once the row's fields are all filled, matching the read path in
        // getPagedItems.
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps sit in finally, so the cursor is closed and the pooled query is released even
      // when a column lookup throws. Releasing the statement hands it back to Room's shared query
      // pool, so it must not be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list is returned because every column maps to a String, int or long, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
