/*
 * Room data access for the recent_watched table, mapping FetchState to its four columns: key to
 * postId, retryCount to startWindow, startTime to startPosition and endTime to timestamp. Inserts
 * go through one INSERT OR REPLACE adapter built in the constructor, while deletes build their SQL
 * on each call. Each write runs in its own transaction. Both readers use the same column-to-field
 * mapping as the insert, so changing one side means changing the others.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.FetchState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentWatchedDaoImpl implements RecentWatchedDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FetchState> __insertionAdapterOfFetchState;

  public RecentWatchedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFetchState = new EntityInsertionAdapter<FetchState>(__db) {
      @Override
      public String createQuery() {
        // Placeholders take key, retryCount, startTime and endTime in that order; a row that
        // collides on a unique or primary key is replaced.
        return "INSERT OR REPLACE INTO `recent_watched` (`postId`,`startWindow`,`startPosition`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FetchState value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        stmt.bindLong(2, value.retryCount);
        stmt.bindLong(3, value.startTime);
        stmt.bindLong(4, value.endTime);
      }
    };
  }

  // The IN list is sized to the ids given: three ids yield DELETE FROM recent_watched WHERE postId
  // IN (?,?,?). id must not be null, since size() is called on it. A null element binds NULL,
  // which matches no row because postId = NULL is never true.
  @Override
  public void deleteByPostIds(List<String> id) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM recent_watched WHERE postId IN (");
    final int _inputSize = id.size();
    // one "?" placeholder per id
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text changes with the list length, so the statement is compiled on every call
    // instead of being shared.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : id) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only execution is inside the transaction; building the SQL and binding happen before it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row insert in its own transaction; no row id is returned.
  @Override
  public void insert(FetchState item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFetchState.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row in no defined order, since the query has no ORDER BY; an empty table gives
  // an empty list.
  @Override
  public List<FetchState> getAll() {
    final String _sql = "SELECT * FROM recent_watched";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "startWindow");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<FetchState> _result = new ArrayList<FetchState>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FetchState _item;
        _item = new FetchState();
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfPostId);
        }
        // startWindow is read into retryCount as an int, startPosition into startTime and
        // timestamp into endTime, matching the insert binding.
        _item.retryCount = _cursor.getInt(_cursorIndexOfKey);
        _item.startTime = _cursor.getLong(_cursorIndexOfRetryCount);
        _item.endTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no row has the given postId. A null key binds NULL, and because postId =
  // NULL is never true, a null key always returns null.
  @Override
  public FetchState getById(String key) {
    final String _sql = "SELECT * FROM recent_watched WHERE postId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "startWindow");
      final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "startPosition");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final FetchState _result;
      if(_cursor.moveToFirst()) {
        _result = new FetchState();
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfPostId);
        }
        _result.retryCount = _cursor.getInt(_cursorIndexOfKey);
        _result.startTime = _cursor.getLong(_cursorIndexOfRetryCount);
        _result.endTime = _cursor.getLong(_cursorIndexOfStartTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every field is bound and read as a string or an integer, so no converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
