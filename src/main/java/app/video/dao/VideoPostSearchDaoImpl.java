/*
 * Stores video post search results in the video_post_search table of a Room database and reads
 * them back. Each row maps to and from a ViewBase. Writes go through insertAll, which adds or
 * replaces rows in one transaction, and clear, which empties the table. Reads come either as a
 * paged DataSource factory over every row or as one bounded list of video-format rows, both
 * ordered by ascending timestamp. Every write calls toColumns on the entity before binding, and
 * every read fills a fresh ViewBase and then calls fromColumns on it.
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

import app.cache.feed.view.ViewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements VideoItemDao2 against a single table. The insert adapter and the delete statement are
 * built once in the constructor and reused on every call.
 */
public final class VideoPostSearchDaoImpl implements VideoItemDao2 {
  /**
   * Database that owns the table; every method opens its transactions and cursors through it.
   */
  public final RoomDatabase db;
  /**
   * Builds and binds the INSERT OR REPLACE statement for one ViewBase at a time; insertAll drives
   * it over a whole list.
   */
  public final EntityInsertionAdapter<ViewBase> insertionAdapter;
  /**
   * Reusable compiled DELETE; clear must acquire it and release it again after use.
   */
  public final SharedSQLiteStatement deleteStatement;

  public VideoPostSearchDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // The SQL column order and the bind indexes below must stay in step: index n fills the n-th
    // column listed in createQuery.
    this.insertionAdapter = new EntityInsertionAdapter<ViewBase>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is deleted and the new
        // row is inserted, so re-inserting the same post overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `video_post_search` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ViewBase entity) {
        // Runs before any field is read, so the bound values are the entity's fields as they stand
        // after toColumns.
        entity.toColumns();
        // Each nullable String is bound as SQL NULL when absent, because bindString does not take
        // null.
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
        // dateMillis is a primitive, so it is always bound and has no null branch.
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
        // isWeb and isIFrame are ints widened to long by bindLong; for example, an isWeb of 1 is
        // stored as the integer 1.
        statement.bindLong(15, entity.isWeb);
        statement.bindLong(16, entity.isIFrame);
        statement.bindLong(17, entity.timestamp);
        // The postId column, at index 18, takes its value from viewMode; convertRows and getPage
        // read it back into viewMode, so the two sides agree.
        if (entity.viewMode == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.viewMode);
        }
      }
    };
    // Empties the whole table with no WHERE clause, so every cached search row goes, whatever its
    // format.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video_post_search";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<ViewBase> items) {
    // Room's guard that rejects this blocking call inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(items);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed and a thrown
      // exception never leaves it open.
      db.endTransaction();
    }
  }

  @Override
  public void clear() {
    db.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = deleteStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Releases the shared statement only after the transaction ends, so a later clear can reuse
      // it even if this one threw.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, ViewBase> getPagedItems() {
    final String _sql = "SELECT * FROM video_post_search ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ViewBase>() {
      @Override
      public LimitOffsetDataSource<ViewBase> create() {
        // The arguments are: not wrapped in a transaction, register the observer immediately, and
        // watch video_post_search. Any write to that table, such as insertAll or clear,
        // invalidates the source, so the pager builds a fresh one from create.
        return new LimitOffsetDataSource<ViewBase>(db, _statement, false, true, "video_post_search") {
          @Override
          public List<ViewBase> convertRows(Cursor cursor) {
            // Indexes are looked up by column name once per cursor, so the column order of SELECT
            // * does not matter. A renamed or missing column throws here, before any row is read.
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
            // Presized to the page's row count; the loop then walks the cursor from its current
            // position to the end.
            final List<ViewBase> _result = new ArrayList<ViewBase>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ViewBase _item;
              _item = new ViewBase();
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
              // Primitive fields are read straight from the cursor, without an isNull check.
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
              // The postId column is copied into viewMode, matching bind, which writes viewMode
              // into postId.
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.viewMode = null;
              } else {
                _item.viewMode = cursor.getString(_cursorIndexOfPostId);
              }
              // Called only after every field is set, so it sees the complete row.
              _item.fromColumns();
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Oldest video-format posts first, at most limit rows.
  @Override
  public List<ViewBase> getPage(final int limit) {
    // Matches only rows whose format is exactly the string video; under SQLite's default binary
    // comparison, other spellings or casing are left out.
    final String _sql = "SELECT * FROM video_post_search WHERE format = 'video' ORDER BY timestamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Fills the single LIMIT placeholder. A limit of 0 yields an empty list, and in SQLite a
    // negative LIMIT means no limit, so every video row comes back.
    _statement.bindLong(_argIndex, limit);
    db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The false argument means no cancellation signal is
    // kept open for the cursor.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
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
      // Never null: when no rows match, the empty presized list is returned.
      final List<ViewBase> _result = new ArrayList<ViewBase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ViewBase _item;
        _item = new ViewBase();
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
          // Same postId-to-viewMode mapping as the paged reader, so both read paths fill ViewBase
          // the same way.
          _item.viewMode = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column is bound and read directly as a String or an integer, so no type
   * converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
