/*
 * Stores, reads and deletes ViewGrid rows in the video_post_recent table through a Room database
 * handle. Two adapters built in the constructor fill statements from an entity: the insert adapter
 * writes eighteen columns with INSERT OR REPLACE, and the update adapter writes the same eighteen
 * plus a WHERE postId key for UPDATE OR ABORT. Writes call toColumns on the entity before binding,
 * and reads copy each column into a fresh ViewGrid and then call fromColumns on it. insert, update
 * and deleteByKeys run inside a begin, mark-successful, end transaction, while getAll and getByKey
 * query directly and close the cursor and release the statement in finally.
 */
package app.video.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.cache.feed.view.ViewGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The two adapters are created once per instance and reused by every insert or update call on it.
 */
public final class VideoPostRecentDaoImpl implements VideoModuleDao {
  /**
   * Handle given to the constructor and shared by both adapters, every transaction call, the
   * direct queries and the paged data sources, so all work here targets one database.
   */
  public final RoomDatabase __db;

  /**
   * Supplies and binds the INSERT OR REPLACE statement; insert uses it through insertAndReturnId.
   */
  public final EntityInsertionAdapter<ViewGrid> __insertionAdapterOfViewRecent;

  /**
   * Supplies and binds the UPDATE OR ABORT statement; update uses it through handle, which returns
   * the number of rows changed.
   */
  public final EntityDeletionOrUpdateAdapter<ViewGrid> __updateAdapterOfViewRecent;

  /**
   * Only builds the two adapters; the createQuery and bind methods defined below are called by
   * each adapter when insert or update uses it.
   */
  public VideoPostRecentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Pairs the SQL text from createQuery with bind, which fills that statement's eighteen
    // positions from one entity each time the adapter is used.
    this.__insertionAdapterOfViewRecent = new EntityInsertionAdapter<ViewGrid>(__db) {
      @Override
      public String createQuery() {
        // Eighteen placeholders, in the same column order as the positions bound in bind below; a
        // column added here needs a matching position there. On a uniqueness conflict, OR REPLACE
        // removes the existing row and inserts the new one, so the insert does not fail.
        return "INSERT OR REPLACE INTO `video_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 18 follow the column list in createQuery. Each String field goes through a
      // null check, so a null becomes SQL NULL instead of reaching bindString. dateMillis, isWeb,
      // isIFrame and timestamp are bound with bindLong and no check.
      @Override
      public void bind(final SupportSQLiteStatement statement, final ViewGrid entity) {
        // toColumns runs before any field is read, so the values bound below are the fields as
        // they stand after it returns. Moving it after the binds would write the values the fields
        // held before the call.
        entity.toColumns();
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
        // isWeb and isIFrame are written as longs here and read back with getInt in the queries
        // below.
        statement.bindLong(15, entity.isWeb);
        statement.bindLong(16, entity.isIFrame);
        statement.bindLong(17, entity.timestamp);
        // Position 18 is the postId column, filled from the viewMode field. The queries below read
        // postId back into viewMode, so this field and that column stay paired in both directions.
        if (entity.viewMode == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.viewMode);
        }
      }
    };
    this.__updateAdapterOfViewRecent = new EntityDeletionOrUpdateAdapter<ViewGrid>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop this statement with an error instead of
        // replacing a row as the insert does. Positions 1 to 18 set every column, postId included,
        // and position 19 is the key that selects the row.
        return "UPDATE OR ABORT `video_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ViewGrid entity) {
        // As in the insert adapter, toColumns has to run before the fields are read for binding.
        entity.toColumns();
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
        statement.bindLong(15, entity.isWeb);
        statement.bindLong(16, entity.isIFrame);
        statement.bindLong(17, entity.timestamp);
        // Position 18 writes viewMode into postId, and position 19, bound from the same field just
        // below, is the WHERE key. The SET and WHERE values are therefore equal, so an update
        // never changes a row's postId. A null viewMode puts NULL in the WHERE clause, and postId
        // = NULL matches no row, so handle returns 0.
        if (entity.viewMode == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.viewMode);
        }
        // Binds the WHERE `postId` = ? argument
        if (entity.viewMode == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.viewMode);
        }
      }
    };
  }

  /**
   * Returns an empty list because every column here is bound and read as a plain string or
   * integer, with no type converter class involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * insertAndReturnId returns the SQLite row id of the inserted row. The transaction is marked
   * successful only after the insert returns. If the insert throws, endTransaction in finally runs
   * without that mark, the work is rolled back, and the exception propagates to the caller.
   */
  @Override
  public long insert(final ViewGrid viewRecent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfViewRecent.insertAndReturnId(viewRecent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ViewGrid viewRecent) {
    // Same assertNotSuspendingTransaction, beginTransaction, setTransactionSuccessful, endTransaction
    // ordering as insert. The returned count comes from handle of the update adapter, which runs the UPDATE
    // OR ABORT statement keyed on postId.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // _total is 0 when no row has the entity's postId. In that case nothing is written, because
      // an UPDATE never inserts a row.
      final int _total = __updateAdapterOfViewRecent.handle(viewRecent);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a factory for paged reads of all rows, newest timestamp first. The SQL and the
   * RoomSQLiteQuery are created once here, not inside create, so every LimitOffsetDataSource the
   * factory makes runs this same statement. Unlike the other methods, no transaction or
   * assertNotSuspendingTransaction call happens here; the data source runs the query when the
   * paging library asks for a page.
   */
  @Override
  public DataSource.Factory<Integer, ViewGrid> getAllFactory() {
    final String _sql = "SELECT * FROM video_post_recent ORDER BY timestamp DESC";
    // Acquired with zero arguments because the SQL has no placeholders. Each data source built by
    // create below is handed this same object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ViewGrid>() {
      @Override
      public LimitOffsetDataSource<ViewGrid> create() {
        // The table name given here is the one whose changes invalidate the data source. After an
        // insert, update or delete on video_post_recent, the paging library calls create again to
        // get a fresh source.
        return new LimitOffsetDataSource<ViewGrid>(__db, _statement, false, true, "video_post_recent") {
          // Turns one page of cursor rows into ViewGrid objects, using the same column-to-field
          // mapping as getAll and getByKey.
          @Override
          public List<ViewGrid> convertRows(final Cursor cursor) {
            // Indexes are looked up by name once per call, not once per row. getColumnIndexOrThrow
            // throws if a name is absent from the result, so a renamed column fails here instead
            // of being read from the wrong position.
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
            // The postId column is read into the viewMode field, matching position 18 in both
            // adapters' bind methods.
            final int _cursorIndexOfViewMode = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
            // Sized to the cursor's row count, so the list does not have to grow while it is
            // filled.
            final List<ViewGrid> _result = new ArrayList<ViewGrid>(cursor.getCount());
            while (cursor.moveToNext()) {
              final ViewGrid _item;
              _item = new ViewGrid();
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
              if (cursor.isNull(_cursorIndexOfViewMode)) {
                _item.viewMode = null;
              } else {
                _item.viewMode = cursor.getString(_cursorIndexOfViewMode);
              }
              // fromColumns runs after every field is set and before the item joins the result,
              // just as the adapters call toColumns before they bind.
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
   * Reads all rows at once, ordered by timestamp descending. For example, rows with timestamps
   * 100, 300 and 200 come back as 300, 200, 100. An empty table gives an empty list, not null.
   */
  @Override
  public List<ViewGrid> getAll() {
    final String _sql = "SELECT * FROM video_post_recent ORDER BY timestamp DESC";
    // The argument count passed to acquire is 0 because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This read is not wrapped in beginTransaction, setTransactionSuccessful and endTransaction the way the
    // writes are.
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
      final int _cursorIndexOfViewMode = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final List<ViewGrid> _result = new ArrayList<ViewGrid>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ViewGrid _item;
        _item = new ViewGrid();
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
        if (_cursor.isNull(_cursorIndexOfViewMode)) {
          _item.viewMode = null;
        } else {
          _item.viewMode = _cursor.getString(_cursorIndexOfViewMode);
        }
        _item.fromColumns();
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before release is called on the statement. Both calls run even when a read
      // above throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row whose postId equals the given value and fills a ViewGrid from it, or returns
   * null if there is none. Only the first row is read, through moveToFirst, so any further
   * matching rows are ignored.
   */
  @Override
  public ViewGrid getByKey(final String viewMode) {
    final String _sql = "SELECT * FROM video_post_recent WHERE postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null key is bound as SQL NULL. Because postId = NULL is never true in SQL, a null key
    // always leads to a null result.
    if (viewMode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, viewMode);
    }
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
      final int _cursorIndexOfViewMode = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final ViewGrid _result;
      // moveToFirst returns false on an empty result, which sends control to the else branch and
      // its null result.
      if (_cursor.moveToFirst()) {
        _result = new ViewGrid();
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
        if (_cursor.isNull(_cursorIndexOfViewMode)) {
          _result.viewMode = null;
        } else {
          _result.viewMode = _cursor.getString(_cursorIndexOfViewMode);
        }
        _result.fromColumns();
      } else {
        // Reached when no row matched, including every call with a null key.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes each row whose postId is in the list, using one statement with one placeholder per
   * element. For three keys the SQL ends in IN (?,?,?), and the keys are bound at positions 1, 2
   * and 3 in list order. A null element is bound as NULL and matches nothing, since IN never
   * matches NULL. Duplicate keys each get their own placeholder but remove the same rows. The list
   * itself must not be null, because size() is called on it to build the SQL.
   */
  @Override
  public void deleteByKeys(final List<String> viewModes) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM video_post_recent WHERE postId IN (");
    // Writes one question mark per element, separated by commas, so the placeholder count equals
    // the number of positions the loop below binds.
    StringUtil.appendPlaceholders(_stringBuilder, viewModes.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text depends on the list size, so the statement is compiled on every call instead of
    // being held the way the adapters hold theirs.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Bind positions start at 1 because SQLite numbers statement arguments from 1.
    int _argIndex = 1;
    for (String _item : viewModes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // All binding happens before beginTransaction, so only executeUpdateDelete runs between beginTransaction
    // and setTransactionSuccessful. endTransaction in finally is reached even when executeUpdateDelete
    // throws.
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is not used; the method returns
      // nothing to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
