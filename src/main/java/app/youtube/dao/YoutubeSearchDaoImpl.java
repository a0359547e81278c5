/*
 * Stores FeedItemHeader search results in the youtube_search table of a Room database and serves
 * them back page by page. The constructor builds an insertion adapter and a shared delete
 * statement once. insertAll and deleteAll each run inside their own transaction, so a failing
 * batch leaves the table unchanged. pagingSource returns a factory whose data sources read every
 * row and reload when youtube_search changes. The entity field headerText is kept in the videoId
 * column.
 */
package app.youtube.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.item.FeedItemHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class YoutubeSearchDaoImpl implements YoutubeSearchDao {
  // Supplies the transactions, statements and invalidation observer used by every method.
  private final RoomDatabase __db;

  // Binds each FeedItemHeader into the INSERT OR IGNORE statement.
  private final EntityInsertionAdapter<FeedItemHeader> __insertionAdapterOfFeedItemHeader;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public YoutubeSearchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedItemHeader = new EntityInsertionAdapter<FeedItemHeader>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that breaks a uniqueness constraint and keeps the stored
        // one, so re-inserting a known result changes nothing. There is no id column; headerText
        // fills videoId.
        return "INSERT OR IGNORE INTO `youtube_search` (`title`,`channel`,`date`,`dateMillis`,`duration`,`views`,`thumbUrl`,`videoId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedItemHeader value) {
        // toColumns() runs before any field is read, so whatever it sets on the entity is what
        // gets bound.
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
        // headerText is written to the videoId column, the last of the eight placeholders.
        if (value.headerText == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.headerText);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM youtube_search";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<FeedItemHeader> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert returns no ids, and skipped duplicates raise no error, so the caller cannot tell
      // how many rows were added.
      __insertionAdapterOfFeedItemHeader.insert(items);
      // Reached only when every insert succeeded; otherwise endTransaction rolls the whole batch
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, even when the delete throws.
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

  @Override
  public DataSource.Factory<Integer, FeedItemHeader> pagingSource() {
    // There is no WHERE or ORDER BY, so every stored row is paged in the order SQLite returns it.
    final String _sql = "SELECT * FROM youtube_search";
    // There are 0 arguments to bind. This one statement is shared by every data source the factory
    // creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, FeedItemHeader>() {
      @Override
      public LimitOffsetDataSource<FeedItemHeader> create() {
        // Only youtube_search is observed, so insertAll or deleteAll invalidate open sources and
        // the pager reloads from a fresh one.
        return new LimitOffsetDataSource<FeedItemHeader>(__db, _statement, false, true, "youtube_search") {
          @Override
          protected List<FeedItemHeader> convertRows(Cursor cursor) {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(cursor, "channel");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(cursor, "views");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
            // The list is pre-sized to the page's row count. moveToNext walks each row once,
            // starting from before the first.
            final List<FeedItemHeader> _result = new ArrayList<FeedItemHeader>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FeedItemHeader _item;
              _item = new FeedItemHeader();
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
              // The videoId column is read back into headerText, mirroring the binding done on
              // insert.
              if (cursor.isNull(_cursorIndexOfVideoId)) {
                _item.headerText = null;
              } else {
                _item.headerText = cursor.getString(_cursorIndexOfVideoId);
              }
              // fromColumns() runs after all fields are set and before the item is added.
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
