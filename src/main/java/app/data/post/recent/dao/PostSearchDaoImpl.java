package app.data.post.recent.dao;

import android.database.Cursor;

import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;
import c.a0.b1.b_2;
import c.a0.b1.c_2;
import c.c0.a.f_2;

import app.cache.feed.sort.SortBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PostSearchDaoImpl implements ItemDao {
  public final q0 database;

  public final e0<SortBase> insertionAdapter;

  public final x0 deleteStatement;

  public PostSearchDaoImpl(q0 __db) {
    this.database = __db;
    // Because of INSERT OR REPLACE, a row that clashes on a unique key overwrites the stored row
    // instead of failing the insert. Every column of the old row is replaced, including ones bound
    // as NULL here.
    this.insertionAdapter = new e0<SortBase>(__db) {
      @Override
      public String d() {
        // Placeholder positions follow this column list. The binder below fills ? number 1 with
        // title through ? number 18 with postId, so adding, removing or reordering a column means
        // renumbering every bind after it.
        return "INSERT OR REPLACE INTO `mub_post_search` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(f_2 statement, SortBase entity) {
        // Each nullable string is bound as SQL NULL when the field is null, so a null field is
        // stored as NULL rather than as text. dateMillis, isWeb, isIFrame and timestamp are
        // primitives and are always bound as numbers.
        if (entity.title == null) {
          statement.F4(1);
        } else {
          statement.c3(1, entity.title);
        }
        if (entity.date == null) {
          statement.F4(2);
        } else {
          statement.c3(2, entity.date);
        }
        statement.H3(3, entity.dateMillis);
        if (entity.content == null) {
          statement.F4(4);
        } else {
          statement.c3(4, entity.content);
        }
        if (entity.format == null) {
          statement.F4(5);
        } else {
          statement.c3(5, entity.format);
        }
        if (entity.duration == null) {
          statement.F4(6);
        } else {
          statement.c3(6, entity.duration);
        }
        if (entity.posta == null) {
          statement.F4(7);
        } else {
          statement.c3(7, entity.posta);
        }
        if (entity.thumb == null) {
          statement.F4(8);
        } else {
          statement.c3(8, entity.thumb);
        }
        if (entity.thumbFull == null) {
          statement.F4(9);
        } else {
          statement.c3(9, entity.thumbFull);
        }
        if (entity.videoUrl == null) {
          statement.F4(10);
        } else {
          statement.c3(10, entity.videoUrl);
        }
        if (entity.streamData == null) {
          statement.F4(11);
        } else {
          statement.c3(11, entity.streamData);
        }
        if (entity.url == null) {
          statement.F4(12);
        } else {
          statement.c3(12, entity.url);
        }
        if (entity.categories == null) {
          statement.F4(13);
        } else {
          statement.c3(13, entity.categories);
        }
        if (entity.tags == null) {
          statement.F4(14);
        } else {
          statement.c3(14, entity.tags);
        }
        statement.H3(15, entity.isWeb);
        statement.H3(16, entity.isIFrame);
        statement.H3(17, entity.timestamp);
        // The postId column is filled from sortKey, not from any field named postId. Reads map
        // postId back into sortKey, so both sides must change together if either is renamed.
        if (entity.sortKey == null) {
          statement.F4(18);
        } else {
          statement.c3(18, entity.sortKey);
        }
      }
    };
    this.deleteStatement = new x0(__db) {
      @Override
      public String d() {
        return "DELETE FROM mub_post_search";
      }
    };
  }

  @Override
  public List<SortBase> loadPage(final int limit) {
    // Only rows whose format is exactly 'video' are returned, oldest timestamp first. With limit
    // 20 at most 20 rows come back. With limit 0 the list is empty. SQLite treats a negative LIMIT
    // as no limit.
    final String _sql = "SELECT * FROM mub_post_search WHERE format = 'video' ORDER BY timestamp ASC LIMIT ?";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    _statement.H3(_argIndex, limit);
    database.b();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the column order that SELECT * returns.
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfDate = b_2.e(_cursor, "date");
      final int _cursorIndexOfDateMillis = b_2.e(_cursor, "dateMillis");
      final int _cursorIndexOfContent = b_2.e(_cursor, "content");
      final int _cursorIndexOfFormat = b_2.e(_cursor, "format");
      final int _cursorIndexOfDuration = b_2.e(_cursor, "duration");
      final int _cursorIndexOfPosta = b_2.e(_cursor, "posta");
      final int _cursorIndexOfThumb = b_2.e(_cursor, "thumb");
      final int _cursorIndexOfThumbFull = b_2.e(_cursor, "thumbFull");
      final int _cursorIndexOfVideoUrl = b_2.e(_cursor, "videoUrl");
      final int _cursorIndexOfStreamData = b_2.e(_cursor, "streamData");
      final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
      final int _cursorIndexOfCategories = b_2.e(_cursor, "categories");
      final int _cursorIndexOfTags = b_2.e(_cursor, "tags");
      final int _cursorIndexOfIsWeb = b_2.e(_cursor, "isWeb");
      final int _cursorIndexOfIsIFrame = b_2.e(_cursor, "isIFrame");
      final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
      final int _cursorIndexOfSortKey = b_2.e(_cursor, "postId");
      // The list is sized to the row count up front, so no resizing happens while rows are added.
      final List<SortBase> _result = new ArrayList<SortBase>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SortBase _item;
        _item = new SortBase();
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
        if (_cursor.isNull(_cursorIndexOfSortKey)) {
          _item.sortKey = null;
        } else {
          _item.sortKey = _cursor.getString(_cursorIndexOfSortKey);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public c.w.d_2.a<Integer, SortBase> getAllPagedItems() {
    // Unlike loadPage, this query has no format filter and no limit. It pages over every row,
    // oldest timestamp first.
    final String _sql = "SELECT * FROM mub_post_search ORDER BY timestamp ASC";
    // The query has no placeholders, so the statement is created with zero arguments.
    final t0 _statement = t0.a(_sql, 0);
    return new c.w.d_2.a<Integer, SortBase>() {
      @Override
      public c.a0.a1.a<SortBase> a() {
        // The table name is passed with the query so the paged source is tied to mub_post_search.
        return new c.a0.a1.a<SortBase>(database, _statement, false, true, "mub_post_search") {
          @Override
          public List<SortBase> m(Cursor cursor) {
            final int _cursorIndexOfTitle = b_2.e(cursor, "title");
            final int _cursorIndexOfDate = b_2.e(cursor, "date");
            final int _cursorIndexOfDateMillis = b_2.e(cursor, "dateMillis");
            final int _cursorIndexOfContent = b_2.e(cursor, "content");
            final int _cursorIndexOfFormat = b_2.e(cursor, "format");
            final int _cursorIndexOfDuration = b_2.e(cursor, "duration");
            final int _cursorIndexOfPosta = b_2.e(cursor, "posta");
            final int _cursorIndexOfThumb = b_2.e(cursor, "thumb");
            final int _cursorIndexOfThumbFull = b_2.e(cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = b_2.e(cursor, "videoUrl");
            final int _cursorIndexOfStreamData = b_2.e(cursor, "streamData");
            final int _cursorIndexOfUrl = b_2.e(cursor, "url");
            final int _cursorIndexOfCategories = b_2.e(cursor, "categories");
            final int _cursorIndexOfTags = b_2.e(cursor, "tags");
            final int _cursorIndexOfIsWeb = b_2.e(cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = b_2.e(cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = b_2.e(cursor, "timestamp");
            final int _cursorIndexOfSortKey = b_2.e(cursor, "postId");
            final List<SortBase> _result = new ArrayList<SortBase>(cursor.getCount());
            while (cursor.moveToNext()) {
              final SortBase _item;
              _item = new SortBase();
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
              if (cursor.isNull(_cursorIndexOfSortKey)) {
                _item.sortKey = null;
              } else {
                _item.sortKey = cursor.getString(_cursorIndexOfSortKey);
              }
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<SortBase> items) {
    // c() is called before the try, and g() runs in finally whether the inserts return or throw.
    // B() is reached only when l(items) returns normally, so a throwing batch skips it.
    database.b();
    database.c();
    try {
      // The whole list goes through the single insertion adapter inside one c()/g() pair rather
      // than one call per item.
      List<Long> _result = insertionAdapter.l(items);
      database.B();
      return _result;
    } finally {
      database.g();
    }
  }

  @Override
  public void deleteAll() {
    database.b();
    // The delete statement is obtained before c(). It is handed back through f() only after g()
    // has run, and that happens on both the normal and the throwing path.
    final f_2 _stmt = deleteStatement.a();
    database.c();
    try {
      // The delete has no WHERE clause, so it empties the whole table, video and non-video rows
      // alike.
      _stmt.l0();
      database.B();
    } finally {
      database.g();
      deleteStatement.f(_stmt);
    }
  }

  /**
   * Every column is read and written as a plain string, int or long, so no converter classes are
   * listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
