/*
 * Implements MuvPostDao on a RoomDatabase, storing FilterOption objects as rows of the muv_post
 * table. Writes go through one insertion adapter and two shared delete statements built in the
 * constructor, and each write runs in its own transaction that commits only when the statement
 * finishes without throwing. Reads turn cursor rows back into FilterOption objects field by field.
 * loadVideoPosts does this all at once, and getPostsByModule does it page by page through a
 * DataSource.Factory that also watches muv_module. Entities pass through toColumns() before
 * binding and fromColumns() after reading, so the bind indexes and the cursor reads must stay in
 * step.
 */
package app.data.saved;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.cache.feed.filter.FilterOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MuvPostDaoImpl implements MuvPostDao {
  /**
   * Database that every statement, transaction and cursor in this class runs against; it is also
   * the source of table invalidation for the paged query.
   */
  public final RoomDatabase __db;

  /**
   * Inserts FilterOption rows; built once in the constructor and reused by every insertPosts call.
   */
  public final EntityInsertionAdapter<FilterOption> __insertionAdapterOfFilterOption;

  /**
   * Pooled DELETE by muvModuleId; acquire() hands out a compiled statement that must be released
   * after use so that later calls can take it again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModuleId;

  /**
   * Pooled DELETE of the whole muv_post table, acquired and released the same way as the module
   * delete.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MuvPostDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterOption = new EntityInsertionAdapter<FilterOption>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key and
        // then writes the new one, so inserting the same post again overwrites it. nullif(?, 0)
        // turns a bound 0 into NULL: filterValue 0 writes NULL into id, while filterValue 7 writes
        // 7.
        return "INSERT OR REPLACE INTO `muv_post` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`id`,`postId`,`muvModuleId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FilterOption entity) {
        // toColumns() runs before any field is read, so the values bound are those the entity
        // holds after that call. The 20 indexes below follow the column order in createQuery one
        // for one, so adding or moving a column means renumbering here.
        entity.toColumns();
        // A null string field binds NULL instead of going to bindString, which rejects null.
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
        // dateMillis and the other primitive fields bind with bindLong and never write NULL on
        // their own.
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
        // isWeb and isIFrame go in as numbers and come back through getInt on the read paths.
        statement.bindLong(15, entity.isWeb);
        statement.bindLong(16, entity.isIFrame);
        statement.bindLong(17, entity.timestamp);
        // filterValue, label and weight feed the id, postId and muvModuleId columns. Both read
        // paths map them back the same way, and deleteByModuleId matches on the column that weight
        // lands in.
        statement.bindLong(18, entity.filterValue);
        if (entity.label == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.label);
        }
        statement.bindLong(20, entity.weight);
      }
    };
    // The single ? is bound on each call to deleteByModuleId after acquire().
    this.__preparedStmtOfDeleteByModuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM muv_post WHERE muvModuleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM muv_post";
        return _query;
      }
    };
  }

  /**
   * Returns one row id per post, in list order, from insertAndReturnIdsList. The whole list
   * commits together or not at all: if the third of five inserts throws, none of the five remain.
   */
  @Override
  public List<Long> insertPosts(final List<FilterOption> posts) {
    // __db.setTransactionSuccessful() comes after the insert inside try, so it is skipped when the insert throws.
    // __db.endTransaction() in finally runs on both paths.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfFilterOption.insertAndReturnIdsList(posts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, FilterOption> getPostsByModule(final int muvId) {
    // LEFT JOIN keeps posts whose muvModuleId has no muv_module row, and muv_post.* limits the
    // result to the columns the converter reads. Rows come in timestamp order, ascending:
    // timestamps 10, 20, 10 come out as 10, 10, 20. The two rows at 10 are then ordered by the
    // date text, larger first.
    final String _sql = "SELECT muv_post.* FROM muv_post LEFT JOIN muv_module ON (muv_post.muvModuleId = muv_module.id) WHERE (muv_post.muvModuleId = ?) ORDER BY muv_post.timestamp ASC, muv_post.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, muvId);
    return new DataSource.Factory<Integer, FilterOption>() {
      @Override
      public LimitOffsetDataSource<FilterOption> create() {
        // false means pages are not loaded inside a transaction, and true registers the
        // invalidation observer right away. A write to either muv_post or muv_module invalidates
        // the source, so the paging layer builds a fresh one from this factory.
        return new LimitOffsetDataSource<FilterOption>(__db, _statement, false, true, "muv_post","muv_module") {
          @Override
          public List<FilterOption> convertRows(Cursor cursor) {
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
            final int _cursorIndexOfMuvModuleId = CursorUtil.getColumnIndexOrThrow(cursor, "muvModuleId");
            // Presized to the page's row count; a page with no rows yields an empty list.
            final List<FilterOption> _result = new ArrayList<FilterOption>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FilterOption _item;
              _item = new FilterOption();
              // String columns keep SQL NULL as null. The numeric columns below are read without a
              // null check, so a NULL there comes back as 0.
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
              // Reads mirror bind: id goes into filterValue, postId into label and muvModuleId
              // into weight.
              _item.filterValue = cursor.getInt(_cursorIndexOfId);
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.label = null;
              } else {
                _item.label = cursor.getString(_cursorIndexOfPostId);
              }
              _item.weight = cursor.getInt(_cursorIndexOfMuvModuleId);
              // fromColumns() runs only after every field is filled, the counterpart of
              // toColumns() at the start of bind.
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
   * Removes every post whose muvModuleId equals moduleId. When no row matches, nothing is deleted
   * and no error is raised, and the affected-row count is discarded.
   */
  @Override
  public void deleteByModuleId(final int moduleId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens. It is released in finally after
    // endTransaction, so a failing delete still returns it to the pool.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, moduleId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByModuleId.release(_stmt);
    }
  }

  /**
   * Clears muv_post only; muv_module rows stay. The paged query's observer still sees the muv_post
   * change and invalidates.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Runs on the calling thread and returns a plain list rather than a paged source.
   */
  @Override
  public List<FilterOption> loadVideoPosts(final int limit) {
    // Matches only rows whose format is exactly 'video', across all modules, in the same order as
    // getPostsByModule. LIMIT caps the count: limit 3 over five matches returns the first three,
    // and 0 returns an empty list. SQLite treats a negative limit as no cap.
    final String _sql = "SELECT * FROM muv_post WHERE format = 'video' ORDER BY timestamp ASC, date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal is passed. This
    // single read opens no transaction.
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfMuvModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "muvModuleId");
      // Column lookup and row conversion repeat the paged converter field for field, so a column
      // change must be made in both places.
      final List<FilterOption> _result = new ArrayList<FilterOption>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterOption _item;
        _item = new FilterOption();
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
        _item.filterValue = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.weight = _cursor.getInt(_cursorIndexOfMuvModuleId);
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to a String or a number read directly, so these queries need
   * no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
