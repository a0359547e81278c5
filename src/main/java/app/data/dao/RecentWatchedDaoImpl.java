package app.data.dao;

import android.database.Cursor;

import c.a0.b1.b_2;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.c0.a.f_2;

import app.cache.feed.FetchState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column names and FetchState fields differ: postId holds key, startWindow holds retryCount,
 * startPosition holds startTime and timestamp holds endTime. The cursor index variables in the
 * readers are named one column off, but each index is read into the same field it was written
 * from.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentWatchedDaoImpl implements RecentWatchedDao {
  public final q0 __db;

  public final e0<FetchState> __insertionAdapterOfFetchState;

  public RecentWatchedDaoImpl(q0 __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a row colliding on a unique or primary key is overwritten rather than
    // rejected.
    this.__insertionAdapterOfFetchState = new e0<FetchState>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `recent_watched` (`postId`,`startWindow`,`startPosition`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, FetchState value) {
        if (value.key == null) {
          stmt.F4(1);
        } else {
          stmt.c3(1, value.key);
        }
        stmt.H3(2, value.retryCount);
        stmt.H3(3, value.startTime);
        stmt.H3(4, value.endTime);
      }
    };
  }

  // id must not be null, since size() is called on it. An empty list gives IN (), which SQLite
  // accepts and which deletes nothing. A null entry binds NULL and matches no row. A list longer
  // than SQLite's host-parameter limit makes compiling the statement fail.
  @Override
  public void deleteByPostIds(List<String> id) {
    __db.b();
    StringBuilder _stringBuilder = c.a0.b1.g_2.b();
    _stringBuilder.append("DELETE FROM recent_watched WHERE postId IN (");
    final int _inputSize = id.size();
    // one "?" placeholder per id
    c.a0.b1.g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final f_2 _stmt = __db.d(_sql);
    int _argIndex = 1;
    for (String _item : id) {
      if (_item == null) {
        _stmt.F4(_argIndex);
      } else {
        _stmt.c3(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.c();
    try {
      _stmt.l0();
      __db.B();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insert(FetchState item) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfFetchState.i(item);
      __db.B();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<FetchState> getAll() {
    // There is no ORDER BY, so rows come back in no defined order.
    final String _sql = "SELECT * FROM recent_watched";
    final t0 _statement = t0.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c.a0.b1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPostId = b_2.e(_cursor, "postId");
      final int _cursorIndexOfKey = b_2.e(_cursor, "startWindow");
      final int _cursorIndexOfRetryCount = b_2.e(_cursor, "startPosition");
      final int _cursorIndexOfStartTime = b_2.e(_cursor, "timestamp");
      final List<FetchState> _result = new ArrayList<FetchState>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FetchState _item;
        _item = new FetchState();
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.retryCount = _cursor.getInt(_cursorIndexOfKey);
        _item.startTime = _cursor.getLong(_cursorIndexOfRetryCount);
        _item.endTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public FetchState getById(String key) {
    // A null key binds NULL, and postId = NULL matches nothing, so the result is null, the same as
    // when no row matches.
    final String _sql = "SELECT * FROM recent_watched WHERE postId = ? LIMIT 1";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.F4(_argIndex);
    } else {
      _statement.c3(_argIndex, key);
    }
    __db.b();
    final Cursor _cursor = c.a0.b1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPostId = b_2.e(_cursor, "postId");
      final int _cursorIndexOfKey = b_2.e(_cursor, "startWindow");
      final int _cursorIndexOfRetryCount = b_2.e(_cursor, "startPosition");
      final int _cursorIndexOfStartTime = b_2.e(_cursor, "timestamp");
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
      _statement.o();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
