/*
 * Reads and writes video_post rows as ViewOption objects on one RoomDatabase. The constructor
 * prepares a reusable insert adapter and two delete statements. Each write borrows one of them,
 * runs it inside a transaction and hands it back. The list read and each page of the paged read
 * map cursor columns by name into fresh ViewOption objects. toColumns is called on each item just
 * before its insert is bound, and fromColumns once its fields are filled from a row. The paged
 * read binds its module id once and reloads when video_post or video_module changes.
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

import app.cache.feed.view.ViewOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements VideoPostDao with explicit SQL against the video_post table; every field is final and
 * set once in the constructor.
 */
@SuppressWarnings("unchecked")
public final class VideoPostDaoImpl implements VideoPostDao {
  /**
   * Database that every statement, cursor and transaction here runs against; the adapter and
   * statements below are tied to it when they are built.
   */
  public final RoomDatabase __db;

  /**
   * Reused by every insertAll call; its SQL and bind code together define which ViewOption field
   * fills which placeholder.
   */
  public final EntityInsertionAdapter<ViewOption> __insertionAdapterOfViewOption;

  /**
   * Shared DELETE statement built from createQuery; each acquire must be paired with a release so
   * later calls can reuse the compiled statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByModuleId;

  /**
   * Same acquire and release contract as the module delete, but the statement has no placeholders
   * to bind.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the adapter objects; no SQL is compiled or run here, because each createQuery is
   * called when its statement is first needed.
   */
  public VideoPostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewOption = new EntityInsertionAdapter<ViewOption>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing key or unique constraint
        // replace that row instead of failing. The 20 placeholders follow the column list, so bind
        // indices 1 to 20 below must keep this order. nullif(?, 0) stores an id of 0 as NULL: an
        // id of 0 goes in as NULL, while an id of 7 goes in as 7.
        return "INSERT OR REPLACE INTO `video_post` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`id`,`postId`,`videoModuleId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ViewOption value) {
        // Runs before any field is read, so anything it changes on value is what gets bound.
        value.toColumns();
        // Each String field is checked so that a null field binds SQL NULL; the same pattern
        // repeats for every nullable column down to postId.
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
        // Primitive fields bind directly and can never become NULL; dateMillis fills placeholder
        // 3.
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
        // isWeb and isIFrame bind as longs here but are read back with getInt in both reads.
        stmt.bindLong(15, value.isWeb);
        stmt.bindLong(16, value.isIFrame);
        stmt.bindLong(17, value.timestamp);
        // Lands in the nullif placeholder, so an id of 0 reaches the table as NULL.
        stmt.bindLong(18, value.id);
        if (value.postId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.postId);
        }
        // The module delete and the paged read both filter on this column.
        stmt.bindLong(20, value.videoModuleId);
      }
    };
    this.__preparedStmtOfDeleteByModuleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder receives the module id on each deleteByModuleId call.
        final String _query = "DELETE FROM video_post WHERE videoModuleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every post, whatever its module.
        final String _query = "DELETE FROM video_post";
        return _query;
      }
    };
  }

  @Override
  public void deleteByModuleId(final int videoModuleId) {
    // Throws if the caller is inside a suspending transaction, before any statement is taken.
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it is handed back in the finally block whether or not
    // the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByModuleId.acquire();
    int _argIndex = 1;
    // Placeholder 1 gets the module id; an id with no matching rows simply deletes nothing.
    _stmt.bindLong(_argIndex, videoModuleId);
    // The transaction commits only if setTransactionSuccessful ran; if executeUpdateDelete throws,
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction comes first, so the statement goes back only after a commit or rollback,
      // and the release still happens on failure.
      __db.endTransaction();
      __preparedStmtOfDeleteByModuleId.release(_stmt);
    }
  }

  /**
   * Same check, transaction and release order as deleteByModuleId, without a bind step.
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
   * Writes the whole list in one transaction, so if any row throws, none of the list is kept. It
   * returns one row id per input item, in input order, and an empty list gives an empty result.
   */
  @Override
  public List<Long> insertAll(final List<ViewOption> viewOptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through bind above, including its toColumns call, with INSERT OR REPLACE
      // applied row by row.
      List<Long> _result = __insertionAdapterOfViewOption.insertAndReturnIdsList(viewOptions);
      // Marked successful only after every row is written; the result is held while endTransaction
      // commits in the finally block.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns up to limit posts whose format is exactly 'video', so rows with a null or different
   * format never appear. In SQLite a negative LIMIT means no cap, and a limit of 0 gives an empty
   * list.
   */
  @Override
  public List<ViewOption> getVideoPosts(final int limit) {
    // Ties on timestamp fall back to date descending, compared as stored text. For example,
    // timestamps 5, 3, 5 come out as 3 first, then the two 5s with the later-sorting date string
    // ahead.
    final String _sql = "SELECT * FROM video_post WHERE format = 'video' ORDER BY timestamp ASC, date DESC LIMIT ?";
    // Takes a pooled query with one argument slot; it is released in the finally block together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // The check runs after binding but before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name rather than position, so the SELECT * column order does not
      // matter; a missing column throws instead of yielding -1.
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
      final int _cursorIndexOfVideoModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoModuleId");
      // Presized to the row count the cursor reports.
      final List<ViewOption> _result = new ArrayList<ViewOption>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewOption _item;
        _item = new ViewOption();
        // String columns stay null when the stored value is NULL; the primitive columns below are
        // read without any null check.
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
        // Read as an int, although insert binds it as a long.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.postId = null;
        } else {
          _item.postId = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.videoModuleId = _cursor.getInt(_cursorIndexOfVideoModuleId);
        // Runs only after every column field is set, mirroring the toColumns call before an
        // insert.
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a paging source over one module's posts, in the same order as getVideoPosts but with no
   * format filter and no cap. The query is bound once here, and every DataSource the factory
   * creates reuses that bound statement.
   */
  @Override
  public DataSource.Factory<Integer, ViewOption> getPostsByModuleIdFactory(final int videoModuleId) {
    // The LEFT JOIN keeps posts whose module row is absent and adds no columns, since only
    // video_post.* is selected; the WHERE clause alone decides which posts appear.
    final String _sql = "SELECT video_post.* FROM video_post LEFT JOIN video_module ON (video_post.videoModuleId = video_module.id) WHERE (video_post.videoModuleId = ?) ORDER BY video_post.timestamp ASC, video_post.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoModuleId);
    return new DataSource.Factory<Integer, ViewOption>() {
      @Override
      public LimitOffsetDataSource<ViewOption> create() {
        // Listing both tables means a write to video_post or video_module invalidates the current
        // source, so the pager must create a new one from the factory. Each page is fetched by
        // wrapping the query with LIMIT and OFFSET.
        return new LimitOffsetDataSource<ViewOption>(__db, _statement, false, true, "video_post","video_module") {
          @Override
          @SuppressWarnings("unchecked")
          public List<ViewOption> convertRows(Cursor cursor) {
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
            final int _cursorIndexOfVideoModuleId = CursorUtil.getColumnIndexOrThrow(cursor, "videoModuleId");
            final List<ViewOption> _result = new ArrayList<ViewOption>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ViewOption _item;
              _item = new ViewOption();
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
              _item.id = cursor.getInt(_cursorIndexOfId);
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.postId = null;
              } else {
                _item.postId = cursor.getString(_cursorIndexOfPostId);
              }
              _item.videoModuleId = cursor.getInt(_cursorIndexOfVideoModuleId);
              // Same order as in the list read: fromColumns runs only once all fields are filled.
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
   * Returns an empty list because every column is handled with plain string, long or int
   * accessors, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
