/*
 * Stores and reads FeedItemFooter rows in the youtube_video table through the Room database handed
 * to the constructor. The constructor builds the write adapters and shared delete statements once.
 * Each write method runs its work in its own transaction, so a failing batch is rolled back as a
 * whole. Lookups bind their arguments into pooled RoomSQLiteQuery objects and map cursor columns
 * back onto fields. The two paging methods return factories whose data sources reload when
 * youtube_video or video_module changes. The table's id, kindId and videoId columns travel in the
 * entity fields footerCount, footerFlags and footerText.
 */
package app.youtube.dao;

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

import app.cache.feed.item.FeedItemFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoDaoImpl implements VideoDao {
  // Supplies the transactions, statements and invalidation tracking used by every method below.
  private final RoomDatabase __db;

  // Binds each FeedItemFooter into the INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<FeedItemFooter> __insertionAdapterOfFeedItemFooter;

  // Binds each FeedItemFooter into the UPDATE that matches rows by id.
  private final EntityDeletionOrUpdateAdapter<FeedItemFooter> __updateAdapterOfFeedItemFooter;

  // Compiled delete statements shared across calls; each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKind;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all write templates once, each tied to the same database.
  public VideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedItemFooter = new EntityInsertionAdapter<FeedItemFooter>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any stored row that conflicts on a uniqueness constraint and
        // inserts the new one instead of failing. nullif(?, 0) turns a footerCount of 0 into NULL
        // for id, so 0 is written as NULL while 7 is written as 7.
        return "INSERT OR REPLACE INTO `youtube_video` (`title`,`channel`,`date`,`dateMillis`,`duration`,`views`,`thumbUrl`,`id`,`kindId`,`videoId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemFooter value) {
        // toColumns() runs before any field is read, so whatever it sets on the entity is what
        // gets bound. Bind positions follow the column order in the query.
        value.toColumns();
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.channel == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.channel);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        // dateMillis, footerCount and footerFlags are bound with bindLong and have no null branch,
        // unlike the string fields.
        stmt.bindLong(4, value.dateMillis);
        if (value.duration == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.duration);
        }
        if (value.views == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.views);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.thumbUrl);
        }
        // footerCount fills the id placeholder that is wrapped in nullif. footerFlags goes to
        // kindId and footerText goes to videoId.
        stmt.bindLong(8, value.footerCount);
        stmt.bindLong(9, value.footerFlags);
        if (value.footerText == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.footerText);
        }
      }
    };
    this.__updateAdapterOfFeedItemFooter = new EntityDeletionOrUpdateAdapter<FeedItemFooter>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only, and the SET clause also rewrites id itself. On a constraint
        // conflict, OR ABORT makes the statement throw, and the surrounding transaction then ends
        // without committing.
        return "UPDATE OR ABORT `youtube_video` SET `title` = ?,`channel` = ?,`date` = ?,`dateMillis` = ?,`duration` = ?,`views` = ?,`thumbUrl` = ?,`id` = ?,`kindId` = ?,`videoId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemFooter value) {
        // As with inserts, toColumns() must run before the fields are read.
        value.toColumns();
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.channel == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.channel);
        }
        if (value.date == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.date);
        }
        stmt.bindLong(4, value.dateMillis);
        if (value.duration == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.duration);
        }
        if (value.views == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.views);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.thumbUrl);
        }
        // Here footerCount is bound to id directly, without the nullif used for inserts, so an
        // item with footerCount 0 sets id to 0.
        stmt.bindLong(8, value.footerCount);
        stmt.bindLong(9, value.footerFlags);
        if (value.footerText == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.footerText);
        }
        // The WHERE id argument reuses footerCount. An item whose footerCount matches no stored id
        // changes nothing and adds 0 to the update count.
        stmt.bindLong(11, value.footerCount);
      }
    };
    // The kind is bound per call. The compiled statement is reused between calls.
    this.__preparedStmtOfDeleteByKind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM youtube_video WHERE kindId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM youtube_video";
        return _query;
      }
    };
  }

  // Inserts every item in one transaction and returns the row ids in list order, so three items
  // give an array of length three. If any insert throws, setTransactionSuccessful is skipped and
  // endTransaction rolls all of them back.
  @Override
  public long[] insertAll(final List<FeedItemFooter> items) {
    // Room rejects this blocking call when it is made inside a suspending transaction, before any
    // work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfFeedItemFooter.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each item by its id and returns the total number of rows changed. Items with unknown
  // ids add 0, so the result can be smaller than the list size.
  @Override
  public int updateAll(final List<FeedItemFooter> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total =0;
      // handleMultiple runs the update once per item and sums the affected row counts.
      _total += __updateAdapterOfFeedItemFooter.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every row of the given kind in one transaction. The kind is bound before the
  // transaction begins.
  @Override
  public void deleteByKind(final int kind) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKind.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, kind);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release runs after endTransaction inside finally, so the shared statement is returned
      // even when the delete throws.
      __preparedStmtOfDeleteByKind.release(_stmt);
    }
  }

  // Empties youtube_video with a single statement, using the same acquire, transaction and release
  // order as deleteByKind.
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

  // Returns the first row matching both kind and video id, or null when there is none. A null
  // itemId binds SQL NULL, and videoId = NULL is never true, so a null itemId always yields null.
  @Override
  public FeedItemFooter findByKindAndVideoId(final int kind, final String itemId) {
    final String _sql = "SELECT * FROM youtube_video WHERE kindId = ? AND videoId = ? LIMIT 1";
    // The pooled query is sized for 2 arguments and must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 2;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name. If the cursor lacks one of these columns,
      // getColumnIndexOrThrow throws instead of reading the wrong column.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      // The id, kindId and videoId columns land in footerCount, footerFlags and footerText,
      // mirroring the mapping used when binding.
      final int _cursorIndexOfFooterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFooterFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "kindId");
      final int _cursorIndexOfFooterText = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
      final FeedItemFooter _result;
      // LIMIT 1 allows at most one row. moveToFirst returns false on an empty result, which gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new FeedItemFooter();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _result.channel = null;
        } else {
          _result.channel = _cursor.getString(_cursorIndexOfChannel);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _result.duration = null;
        } else {
          _result.duration = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _result.views = null;
        } else {
          _result.views = _cursor.getString(_cursorIndexOfViews);
        }
        if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
          _result.thumbUrl = null;
        } else {
          _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        }
        // The id and kindId columns are read with getInt.
        _result.footerCount = _cursor.getInt(_cursorIndexOfFooterCount);
        _result.footerFlags = _cursor.getInt(_cursorIndexOfFooterFlags);
        if (_cursor.isNull(_cursorIndexOfFooterText)) {
          _result.footerText = null;
        } else {
          _result.footerText = _cursor.getString(_cursorIndexOfFooterText);
        }
        // fromColumns() runs only after every field is filled, so it sees the complete row.
        _result.fromColumns();
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows with this kind and video id. For the same NULL comparison reason as
  // findByKindAndVideoId, a null itemId gives 0.
  @Override
  public int countByKindAndVideoId(final int kind, final String itemId) {
    final String _sql = "SELECT COUNT(*) FROM youtube_video WHERE kindId = ? AND videoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    _argIndex = 2;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) produces exactly one row, so the value is read from column 0 of the first row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a factory of offset-based page sources over the rows of one kind. Rows are ordered by
  // ascending id, so each offset maps to the same row while the data is unchanged.
  @Override
  public DataSource.Factory<Integer, FeedItemFooter> pagingByKind(final int kind) {
    // The LEFT JOIN keeps rows whose kindId has no video_module match. Only youtube_video columns
    // are selected, so the mapping below needs no joined columns.
    final String _sql = "SELECT youtube_video.* FROM youtube_video LEFT JOIN video_module ON (youtube_video.kindId = video_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The statement is bound once here and shared by every data source the factory creates.
    _statement.bindLong(_argIndex, kind);
    return new DataSource.Factory<Integer, FeedItemFooter>() {
      @Override
      public LimitOffsetDataSource<FeedItemFooter> create() {
        // false means pages are not loaded inside a transaction, and true means the invalidation
        // observer is registered at once. Because both tables are listed, a write to either one
        // invalidates the source, and the pager then asks the factory for a fresh one.
        return new LimitOffsetDataSource<FeedItemFooter>(__db, _statement, false, true, "youtube_video", "video_module") {
          @Override
          protected List<FeedItemFooter> convertRows(Cursor cursor) {
            // Column indexes are looked up again on each page's cursor.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
            final int _cursorIndexOfFooterCount = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfFooterFlags = CursorUtil.getColumnIndexOrThrow(cursor, "kindId");
            final int _cursorIndexOfFooterText = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            // The list is pre-sized to the page's row count. The cursor starts before the first
            // row, so moveToNext visits each row once.
            final List<FeedItemFooter> _result = new ArrayList<FeedItemFooter>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FeedItemFooter _item;
              _item = new FeedItemFooter();
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _item.title = null;
              } else {
                _item.title = cursor.getString(_cursorIndexOfTitle);
              }
              if (cursor.isNull(_cursorIndexOfChannel)) {
                _item.channel = null;
              } else {
                _item.channel = cursor.getString(_cursorIndexOfChannel);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.date = null;
              } else {
                _item.date = cursor.getString(_cursorIndexOfDate);
              }
              _item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              if (cursor.isNull(_cursorIndexOfDuration)) {
                _item.duration = null;
              } else {
                _item.duration = cursor.getString(_cursorIndexOfDuration);
              }
              if (cursor.isNull(_cursorIndexOfViews)) {
                _item.views = null;
              } else {
                _item.views = cursor.getString(_cursorIndexOfViews);
              }
              if (cursor.isNull(_cursorIndexOfThumbUrl)) {
                _item.thumbUrl = null;
              } else {
                _item.thumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
              }
              // Same column-to-field mapping as findByKindAndVideoId: id goes to footerCount,
              // kindId to footerFlags and videoId to footerText.
              _item.footerCount = cursor.getInt(_cursorIndexOfFooterCount);
              _item.footerFlags = cursor.getInt(_cursorIndexOfFooterFlags);
              if (cursor.isNull(_cursorIndexOfFooterText)) {
                _item.footerText = null;
              } else {
                _item.footerText = cursor.getString(_cursorIndexOfFooterText);
              }
              // fromColumns() completes each item before it is added to the page.
              _item.fromColumns();
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Uses the same query, binding and row mapping as pagingByKind. Each call builds its own
  // statement and factory.
  @Override
  public DataSource.Factory<Integer, FeedItemFooter> pagingSourceByKind(final int kind) {
    final String _sql = "SELECT youtube_video.* FROM youtube_video LEFT JOIN video_module ON (youtube_video.kindId = video_module.id) WHERE (youtube_video.kindId = ?) ORDER BY youtube_video.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    return new DataSource.Factory<Integer, FeedItemFooter>() {
      @Override
      public LimitOffsetDataSource<FeedItemFooter> create() {
        // Observes the same two tables as pagingByKind, so writes to either one invalidate these
        // sources too.
        return new LimitOffsetDataSource<FeedItemFooter>(__db, _statement, false, true, "youtube_video", "video_module") {
          @Override
          protected List<FeedItemFooter> convertRows(Cursor cursor) {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
            final int _cursorIndexOfFooterCount = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfFooterFlags = CursorUtil.getColumnIndexOrThrow(cursor, "kindId");
            final int _cursorIndexOfFooterText = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            final List<FeedItemFooter> _result = new ArrayList<FeedItemFooter>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FeedItemFooter _item;
              _item = new FeedItemFooter();
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _item.title = null;
              } else {
                _item.title = cursor.getString(_cursorIndexOfTitle);
              }
              if (cursor.isNull(_cursorIndexOfChannel)) {
                _item.channel = null;
              } else {
                _item.channel = cursor.getString(_cursorIndexOfChannel);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.date = null;
              } else {
                _item.date = cursor.getString(_cursorIndexOfDate);
              }
              _item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
              if (cursor.isNull(_cursorIndexOfDuration)) {
                _item.duration = null;
              } else {
                _item.duration = cursor.getString(_cursorIndexOfDuration);
              }
              if (cursor.isNull(_cursorIndexOfViews)) {
                _item.views = null;
              } else {
                _item.views = cursor.getString(_cursorIndexOfViews);
              }
              if (cursor.isNull(_cursorIndexOfThumbUrl)) {
                _item.thumbUrl = null;
              } else {
                _item.thumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
              }
              _item.footerCount = cursor.getInt(_cursorIndexOfFooterCount);
              _item.footerFlags = cursor.getInt(_cursorIndexOfFooterFlags);
              if (cursor.isNull(_cursorIndexOfFooterText)) {
                _item.footerText = null;
              } else {
                _item.footerText = cursor.getString(_cursorIndexOfFooterText);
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

  // Reports the type converter classes this DAO depends on; the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
