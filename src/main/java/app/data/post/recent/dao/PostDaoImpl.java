/*
 * Reads and writes SortOption rows in the mub_post table through a RoomDatabase. Writes go through
 * an insertion adapter or shared DELETE statements, and each write runs in its own transaction
 * that commits only if the statement finishes without throwing. Reads map the same columns back
 * onto SortOption fields and then call fromColumns, while insert calls toColumns before binding,
 * so both directions pass through that pair of hooks. The paged read returns a factory whose data
 * sources watch mub_post and mub_module, so a change to either table invalidates loaded pages.
 * Every method checks first that it is not inside a suspending transaction.
 */
package app.data.post.recent.dao;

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

import app.cache.feed.sort.SortOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDaoImpl implements PostDao {
  // Database that every statement in this class runs against; it also provides the begin, success
  // and end transaction calls that wrap each write.
  public final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and binds one SortOption per row; only insertPosts uses
  // it.
  public final EntityInsertionAdapter<SortOption> __insertionAdapterOfSortOption;

  // Reusable compiled DELETE; each call acquires it, binds the module id and must release it so a
  // later call can reuse it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModuleId;

  // Same acquire and release pattern as the module delete, but with no argument to bind.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSortOption = new EntityInsertionAdapter<SortOption>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that hits a uniqueness or key conflict replace the existing row
        // instead of failing. nullif(?, 0) turns a bound 0 into NULL for the id column, so sortKey
        // 0 stores NULL while sortKey 7 stores 7.
        return "INSERT OR REPLACE INTO `mub_post` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`id`,`postId`,`mubModuleId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SortOption value) {
        // Runs before any field is read, so whatever toColumns sets on the object is what gets
        // bound.
        value.toColumns();
        // Nullable string fields are never passed to bindString; a null field is bound as SQL NULL
        // instead, and the same split repeats for every string column below.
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
        // Primitive fields are bound as they are, so these columns always receive a number and
        // never NULL.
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
        // Positions 18 to 20 map sortKey to id, label to postId and weight to mubModuleId; both
        // read methods use the same mapping in reverse.
        stmt.bindLong(18, value.sortKey);
        if (value.label == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.label);
        }
        stmt.bindLong(20, value.weight);
      }
    };
    this.__preparedStmtOfDeleteByModuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mub_post WHERE mubModuleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mub_post";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertPosts(List<SortOption> posts) {
    // Throws if this blocking call is made inside a transaction opened by Room's suspending
    // transaction API.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so either every post is written or, if any insert
    // throws, none are.
    __db.beginTransaction();
    try {
      // The returned row ids follow the order of the input list, one id per post.
      List<Long> _result = __insertionAdapterOfSortOption.insertAndReturnIdsList(posts);
      // Without this call endTransaction rolls back, which is what happens when the insert above
      // throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByModuleId(final int moduleId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be released in the finally block below,
    // whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleId.acquire();
    int _argIndex = 1;
    // Arguments are bound before the transaction opens; the statement keeps them until it runs.
    _stmt.bindLong(_argIndex, moduleId);
    __db.beginTransaction();
    try {
      // Removes every post whose mubModuleId matches; when no row matches, nothing changes and no
      // error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the statement goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteByModuleId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Clears every row of mub_post in one statement; mub_module is left untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, SortOption> getPostsByModuleFactory(final int moduleId) {
    // The LEFT JOIN keeps only post columns (mub_post.*) and drops no rows. Rows sort by timestamp
    // ascending, and ties sort by date descending: timestamps 0, 1, 1 with dates "a", "b", "a"
    // come out as (0,"a"), (1,"b"), (1,"a").
    final String _sql = "SELECT mub_post.* FROM mub_post "
            + "LEFT JOIN mub_module ON (mub_post.mubModuleId = mub_module.id) "
            + "WHERE (mub_post.mubModuleId = ?) "
            + "ORDER BY mub_post.timestamp ASC, mub_post.date DESC";
    // Acquired and bound once, then shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, moduleId);
    return new DataSource.Factory<Integer, SortOption>() {
      @Override
      public LimitOffsetDataSource<SortOption> create() {
        // The table names listed here are the ones the data source observes; a write to mub_post
        // or mub_module invalidates it, so the pager builds a fresh one through create().
        return new LimitOffsetDataSource<SortOption>(__db, _statement, false, true, "mub_post","mub_module") {
          @Override
          public List<SortOption> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page. A missing column throws at
            // this point rather than yielding bad data.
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
            // The id, postId and mubModuleId columns fill sortKey, label and weight, the reverse
            // of the bind mapping in the constructor.
            final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(cursor, "mubModuleId");
            // The list is sized from the cursor's row count, so it holds exactly one item per row.
            final List<SortOption> _result = new ArrayList<SortOption>(cursor.getCount());
            while(cursor.moveToNext()) {
              final SortOption _item;
              _item = new SortOption();
              // Each string column is checked for NULL first, so a NULL column leaves the field
              // null rather than reading a value.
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
              // Numeric columns are read without a NULL check, unlike the string columns.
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
              _item.sortKey = cursor.getInt(_cursorIndexOfSortKey);
              if (cursor.isNull(_cursorIndexOfLabel)) {
                _item.label = null;
              } else {
                _item.label = cursor.getString(_cursorIndexOfLabel);
              }
              _item.weight = cursor.getInt(_cursorIndexOfWeight);
              // Runs only after every column field is filled, as the read-side counterpart to
              // toColumns in bind.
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
  public List<SortOption> getVideoPosts(int limit) {
    // Only rows whose format equals 'video' exactly are returned, in the same order the paging
    // query uses, and at most limit of them.
    final String _sql = "SELECT * FROM mub_post WHERE format = 'video' ORDER BY timestamp ASC, date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With limit 3 and five video rows, only the first three in sort order come back; with limit 0
    // the result is empty.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, outside any transaction, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same per-name column lookup and field mapping as the paging path, but it runs once
      // over the whole result.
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
      final int _cursorIndexOfSortKey = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "mubModuleId");
      final List<SortOption> _result = new ArrayList<SortOption>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SortOption _item;
        _item = new SortOption();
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
        _item.sortKey = _cursor.getInt(_cursorIndexOfSortKey);
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.weight = _cursor.getInt(_cursorIndexOfWeight);
        // Called once each row's fields are filled, as in the paging path.
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are freed in finally, so a mapping error does not
      // leak them.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column here binds and reads as a plain string or number,
  // with no type converters involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
