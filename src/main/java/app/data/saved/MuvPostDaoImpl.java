package app.data.saved;

import android.database.Cursor;

import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;

import app.cache.feed.filter.FilterOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the muv_post table. The column names are written out in the insert, in both
 * readers and in the bind indexes, so renaming a column means editing all of them together.
 */
public final class MuvPostDaoImpl implements MuvPostDao {
  public final q0 __db;

  public final e0<FilterOption> __insertionAdapterOfFilterOption;

  public final x0 __preparedStmtOfDeleteByModuleId;

  public final x0 __preparedStmtOfDeleteAll;

  public MuvPostDaoImpl(final q0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterOption = new e0<FilterOption>(__db) {
      @Override
      public String d() {
        // With INSERT OR REPLACE, a row that collides on a unique or primary key is deleted and
        // the new one written, so inserting a post again overwrites it instead of failing.
        // Placeholder 18 is wrapped in nullif, so an id of 0 reaches the table as NULL, not 0.
        return "INSERT OR REPLACE INTO `muv_post` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`id`,`postId`,`muvModuleId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      // Bind indexes 1 to 20 follow the column list in order: a title, b date, c dateMillis, d
      // content, e format, f duration, g posta, h thumb, i thumbFull, j videoUrl, k streamData, l
      // url, m categories, n tags, o isWeb, p isIFrame, q timestamp, r id, s postId, t
      // muvModuleId. Adding or moving a column shifts every later index.
      @Override
      public void g(final c.c0.a.f_2 statement, final FilterOption entity) {
        if (entity.a == null) {
          statement.F4(1);
        } else {
          statement.c3(1, entity.a);
        }
        if (entity.b == null) {
          statement.F4(2);
        } else {
          statement.c3(2, entity.b);
        }
        // c, o, p, q, r and t are bound without a null check. Every other field has a separate
        // branch for null.
        statement.H3(3, entity.c);
        if (entity.d == null) {
          statement.F4(4);
        } else {
          statement.c3(4, entity.d);
        }
        if (entity.e == null) {
          statement.F4(5);
        } else {
          statement.c3(5, entity.e);
        }
        if (entity.f == null) {
          statement.F4(6);
        } else {
          statement.c3(6, entity.f);
        }
        if (entity.g == null) {
          statement.F4(7);
        } else {
          statement.c3(7, entity.g);
        }
        if (entity.h == null) {
          statement.F4(8);
        } else {
          statement.c3(8, entity.h);
        }
        if (entity.i == null) {
          statement.F4(9);
        } else {
          statement.c3(9, entity.i);
        }
        if (entity.j == null) {
          statement.F4(10);
        } else {
          statement.c3(10, entity.j);
        }
        if (entity.k == null) {
          statement.F4(11);
        } else {
          statement.c3(11, entity.k);
        }
        if (entity.l == null) {
          statement.F4(12);
        } else {
          statement.c3(12, entity.l);
        }
        if (entity.m == null) {
          statement.F4(13);
        } else {
          statement.c3(13, entity.m);
        }
        if (entity.n == null) {
          statement.F4(14);
        } else {
          statement.c3(14, entity.n);
        }
        statement.H3(15, entity.o);
        statement.H3(16, entity.p);
        statement.H3(17, entity.q);
        // r goes to nullif(?, 0), the only placeholder that rewrites its value.
        statement.H3(18, entity.r);
        if (entity.s == null) {
          statement.F4(19);
        } else {
          statement.c3(19, entity.s);
        }
        statement.H3(20, entity.t);
      }
    };
    this.__preparedStmtOfDeleteByModuleId = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM muv_post WHERE muvModuleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM muv_post";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertPosts(final List<FilterOption> posts) {
    // __db.B() comes after the insert inside try, so it is skipped when the insert throws.
    // __db.g() in finally runs on both paths.
    __db.b();
    __db.c();
    try {
      final List<Long> _result = __insertionAdapterOfFilterOption.l(posts);
      __db.B();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public c.w.d_2.a<Integer, FilterOption> getPostsByModule(final int muvId) {
    // The LEFT JOIN adds no columns, because only muv_post.* is selected, and the WHERE tests
    // muv_post alone. Posts whose module row is missing are still returned. Rows come oldest
    // timestamp first, and ties are broken by date descending.
    final String _sql = "SELECT muv_post.* FROM muv_post LEFT JOIN muv_module ON (muv_post.muvModuleId = muv_module.id) WHERE (muv_post.muvModuleId = ?) ORDER BY muv_post.timestamp ASC, muv_post.date DESC";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    _statement.H3(_argIndex, muvId);
    return new c.w.d_2.a<Integer, FilterOption>() {
      @Override
      public c.a0.a1.a<FilterOption> a() {
        return new c.a0.a1.a<FilterOption>(__db, _statement, false, true, "muv_post","muv_module") {
          @Override
          public List<FilterOption> m(Cursor cursor) {
            final int _cursorIndexOfTitle = c.a0.b1.b_2.e(cursor, "title");
            final int _cursorIndexOfDate = c.a0.b1.b_2.e(cursor, "date");
            final int _cursorIndexOfDateMillis = c.a0.b1.b_2.e(cursor, "dateMillis");
            final int _cursorIndexOfContent = c.a0.b1.b_2.e(cursor, "content");
            final int _cursorIndexOfFormat = c.a0.b1.b_2.e(cursor, "format");
            final int _cursorIndexOfDuration = c.a0.b1.b_2.e(cursor, "duration");
            final int _cursorIndexOfPosta = c.a0.b1.b_2.e(cursor, "posta");
            final int _cursorIndexOfThumb = c.a0.b1.b_2.e(cursor, "thumb");
            final int _cursorIndexOfThumbFull = c.a0.b1.b_2.e(cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = c.a0.b1.b_2.e(cursor, "videoUrl");
            final int _cursorIndexOfStreamData = c.a0.b1.b_2.e(cursor, "streamData");
            final int _cursorIndexOfUrl = c.a0.b1.b_2.e(cursor, "url");
            final int _cursorIndexOfCategories = c.a0.b1.b_2.e(cursor, "categories");
            final int _cursorIndexOfTags = c.a0.b1.b_2.e(cursor, "tags");
            final int _cursorIndexOfIsWeb = c.a0.b1.b_2.e(cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = c.a0.b1.b_2.e(cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = c.a0.b1.b_2.e(cursor, "timestamp");
            final int _cursorIndexOfId = c.a0.b1.b_2.e(cursor, "id");
            final int _cursorIndexOfPostId = c.a0.b1.b_2.e(cursor, "postId");
            final int _cursorIndexOfMuvModuleId = c.a0.b1.b_2.e(cursor, "muvModuleId");
            // The list is sized from the row count. A query with no rows gives an empty list,
            // never null.
            final List<FilterOption> _result = new ArrayList<FilterOption>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FilterOption _item;
              _item = new FilterOption();
              if (cursor.isNull(_cursorIndexOfTitle)) {
                _item.a = null;
              } else {
                _item.a = cursor.getString(_cursorIndexOfTitle);
              }
              if (cursor.isNull(_cursorIndexOfDate)) {
                _item.b = null;
              } else {
                _item.b = cursor.getString(_cursorIndexOfDate);
              }
              _item.c = cursor.getLong(_cursorIndexOfDateMillis);
              if (cursor.isNull(_cursorIndexOfContent)) {
                _item.d = null;
              } else {
                _item.d = cursor.getString(_cursorIndexOfContent);
              }
              if (cursor.isNull(_cursorIndexOfFormat)) {
                _item.e = null;
              } else {
                _item.e = cursor.getString(_cursorIndexOfFormat);
              }
              if (cursor.isNull(_cursorIndexOfDuration)) {
                _item.f = null;
              } else {
                _item.f = cursor.getString(_cursorIndexOfDuration);
              }
              if (cursor.isNull(_cursorIndexOfPosta)) {
                _item.g = null;
              } else {
                _item.g = cursor.getString(_cursorIndexOfPosta);
              }
              if (cursor.isNull(_cursorIndexOfThumb)) {
                _item.h = null;
              } else {
                _item.h = cursor.getString(_cursorIndexOfThumb);
              }
              if (cursor.isNull(_cursorIndexOfThumbFull)) {
                _item.i = null;
              } else {
                _item.i = cursor.getString(_cursorIndexOfThumbFull);
              }
              if (cursor.isNull(_cursorIndexOfVideoUrl)) {
                _item.j = null;
              } else {
                _item.j = cursor.getString(_cursorIndexOfVideoUrl);
              }
              if (cursor.isNull(_cursorIndexOfStreamData)) {
                _item.k = null;
              } else {
                _item.k = cursor.getString(_cursorIndexOfStreamData);
              }
              if (cursor.isNull(_cursorIndexOfUrl)) {
                _item.l = null;
              } else {
                _item.l = cursor.getString(_cursorIndexOfUrl);
              }
              if (cursor.isNull(_cursorIndexOfCategories)) {
                _item.m = null;
              } else {
                _item.m = cursor.getString(_cursorIndexOfCategories);
              }
              if (cursor.isNull(_cursorIndexOfTags)) {
                _item.n = null;
              } else {
                _item.n = cursor.getString(_cursorIndexOfTags);
              }
              // isWeb, isIFrame, timestamp, id and muvModuleId are read without the null check the
              // string columns get.
              _item.o = cursor.getInt(_cursorIndexOfIsWeb);
              _item.p = cursor.getInt(_cursorIndexOfIsIFrame);
              _item.q = cursor.getLong(_cursorIndexOfTimestamp);
              _item.r = cursor.getInt(_cursorIndexOfId);
              if (cursor.isNull(_cursorIndexOfPostId)) {
                _item.s = null;
              } else {
                _item.s = cursor.getString(_cursorIndexOfPostId);
              }
              _item.t = cursor.getInt(_cursorIndexOfMuvModuleId);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public void deleteByModuleId(final int moduleId) {
    __db.b();
    // The module id is bound before the transaction opens. An id with no matching rows deletes
    // nothing and raises no error.
    final c.c0.a.f_2 _stmt = __preparedStmtOfDeleteByModuleId.a();
    int _argIndex = 1;
    _stmt.H3(_argIndex, moduleId);
    __db.c();
    try {
      _stmt.l0();
      __db.B();
    } finally {
      // Both cleanup calls run, in this order, whether the delete succeeds or throws.
      __db.g();
      __preparedStmtOfDeleteByModuleId.f(_stmt);
    }
  }

  /**
   * This empties muv_post only; rows in muv_module are left as they are.
   */
  @Override
  public void deleteAll() {
    __db.b();
    final c.c0.a.f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.l0();
      __db.B();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public List<FilterOption> loadVideoPosts(final int limit) {
    // format must equal 'video' exactly, and SQLite compares text case-sensitively by default, so
    // 'Video' is left out. In SQLite a negative limit means no limit, and a limit of 0 returns no
    // rows. The ordering matches getPostsByModule, but this query spans all modules.
    final String _sql = "SELECT * FROM muv_post WHERE format = 'video' ORDER BY timestamp ASC, date DESC LIMIT ?";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    _statement.H3(_argIndex, limit);
    __db.b();
    final Cursor _cursor = c.a0.b1.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTitle = c.a0.b1.b_2.e(_cursor, "title");
      final int _cursorIndexOfDate = c.a0.b1.b_2.e(_cursor, "date");
      final int _cursorIndexOfDateMillis = c.a0.b1.b_2.e(_cursor, "dateMillis");
      final int _cursorIndexOfContent = c.a0.b1.b_2.e(_cursor, "content");
      final int _cursorIndexOfFormat = c.a0.b1.b_2.e(_cursor, "format");
      final int _cursorIndexOfDuration = c.a0.b1.b_2.e(_cursor, "duration");
      final int _cursorIndexOfPosta = c.a0.b1.b_2.e(_cursor, "posta");
      final int _cursorIndexOfThumb = c.a0.b1.b_2.e(_cursor, "thumb");
      final int _cursorIndexOfThumbFull = c.a0.b1.b_2.e(_cursor, "thumbFull");
      final int _cursorIndexOfVideoUrl = c.a0.b1.b_2.e(_cursor, "videoUrl");
      final int _cursorIndexOfStreamData = c.a0.b1.b_2.e(_cursor, "streamData");
      final int _cursorIndexOfUrl = c.a0.b1.b_2.e(_cursor, "url");
      final int _cursorIndexOfCategories = c.a0.b1.b_2.e(_cursor, "categories");
      final int _cursorIndexOfTags = c.a0.b1.b_2.e(_cursor, "tags");
      final int _cursorIndexOfIsWeb = c.a0.b1.b_2.e(_cursor, "isWeb");
      final int _cursorIndexOfIsIFrame = c.a0.b1.b_2.e(_cursor, "isIFrame");
      final int _cursorIndexOfTimestamp = c.a0.b1.b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfId = c.a0.b1.b_2.e(_cursor, "id");
      final int _cursorIndexOfPostId = c.a0.b1.b_2.e(_cursor, "postId");
      final int _cursorIndexOfMuvModuleId = c.a0.b1.b_2.e(_cursor, "muvModuleId");
      // An empty result gives an empty list, never null.
      final List<FilterOption> _result = new ArrayList<FilterOption>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterOption _item;
        _item = new FilterOption();
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.a = null;
        } else {
          _item.a = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _item.b = null;
        } else {
          _item.b = _cursor.getString(_cursorIndexOfDate);
        }
        _item.c = _cursor.getLong(_cursorIndexOfDateMillis);
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.d = null;
        } else {
          _item.d = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfFormat)) {
          _item.e = null;
        } else {
          _item.e = _cursor.getString(_cursorIndexOfFormat);
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.f = null;
        } else {
          _item.f = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfPosta)) {
          _item.g = null;
        } else {
          _item.g = _cursor.getString(_cursorIndexOfPosta);
        }
        if (_cursor.isNull(_cursorIndexOfThumb)) {
          _item.h = null;
        } else {
          _item.h = _cursor.getString(_cursorIndexOfThumb);
        }
        if (_cursor.isNull(_cursorIndexOfThumbFull)) {
          _item.i = null;
        } else {
          _item.i = _cursor.getString(_cursorIndexOfThumbFull);
        }
        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
          _item.j = null;
        } else {
          _item.j = _cursor.getString(_cursorIndexOfVideoUrl);
        }
        if (_cursor.isNull(_cursorIndexOfStreamData)) {
          _item.k = null;
        } else {
          _item.k = _cursor.getString(_cursorIndexOfStreamData);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.l = null;
        } else {
          _item.l = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _item.m = null;
        } else {
          _item.m = _cursor.getString(_cursorIndexOfCategories);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _item.n = null;
        } else {
          _item.n = _cursor.getString(_cursorIndexOfTags);
        }
        _item.o = _cursor.getInt(_cursorIndexOfIsWeb);
        _item.p = _cursor.getInt(_cursorIndexOfIsIFrame);
        _item.q = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.r = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfPostId)) {
          _item.s = null;
        } else {
          _item.s = _cursor.getString(_cursorIndexOfPostId);
        }
        _item.t = _cursor.getInt(_cursorIndexOfMuvModuleId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is freed even if mapping a row throws.
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * This list is empty because every column maps straight to a String, int or long field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
