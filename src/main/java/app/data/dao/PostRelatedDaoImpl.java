package app.data.dao;

import android.database.Cursor;

import c.a0.b1.b_2;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;
import c.c0.a.f_2;

import app.cache.feed.FeedItemDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the post_related table. The postId column is written from and read back into
 * the item's detail field, not a field named postId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostRelatedDaoImpl implements PlaylistDao {
  public final q0 __db;

  public final e0<FeedItemDetail> __insertionAdapterOfFeedItemDetail;

  public final x0 __preparedStmtOfDeleteAll;

  public PostRelatedDaoImpl(q0 __db) {
    this.__db = __db;
    // Each item goes in through INSERT OR REPLACE. A row that collides on a unique or primary key
    // replaces the stored row instead of raising a conflict.
    this.__insertionAdapterOfFeedItemDetail = new e0<FeedItemDetail>(__db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `post_related` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind indexes are 1-based and must follow the column list in d() exactly. Adding, dropping
      // or reordering a column means shifting every index after it. Null strings are bound as SQL
      // NULL. dateMillis, isWeb, isIFrame and timestamp are bound with no null check.
      @Override
      public void g(f_2 stmt, FeedItemDetail value) {
        if (value.title == null) {
          stmt.F4(1);
        } else {
          stmt.c3(1, value.title);
        }
        if (value.date == null) {
          stmt.F4(2);
        } else {
          stmt.c3(2, value.date);
        }
        stmt.H3(3, value.dateMillis);
        if (value.content == null) {
          stmt.F4(4);
        } else {
          stmt.c3(4, value.content);
        }
        if (value.format == null) {
          stmt.F4(5);
        } else {
          stmt.c3(5, value.format);
        }
        if (value.duration == null) {
          stmt.F4(6);
        } else {
          stmt.c3(6, value.duration);
        }
        if (value.posta == null) {
          stmt.F4(7);
        } else {
          stmt.c3(7, value.posta);
        }
        if (value.thumb == null) {
          stmt.F4(8);
        } else {
          stmt.c3(8, value.thumb);
        }
        if (value.thumbFull == null) {
          stmt.F4(9);
        } else {
          stmt.c3(9, value.thumbFull);
        }
        if (value.videoUrl == null) {
          stmt.F4(10);
        } else {
          stmt.c3(10, value.videoUrl);
        }
        if (value.streamData == null) {
          stmt.F4(11);
        } else {
          stmt.c3(11, value.streamData);
        }
        if (value.url == null) {
          stmt.F4(12);
        } else {
          stmt.c3(12, value.url);
        }
        if (value.categories == null) {
          stmt.F4(13);
        } else {
          stmt.c3(13, value.categories);
        }
        if (value.tags == null) {
          stmt.F4(14);
        } else {
          stmt.c3(14, value.tags);
        }
        stmt.H3(15, value.isWeb);
        stmt.H3(16, value.isIFrame);
        stmt.H3(17, value.timestamp);
        // Index 18 is the postId column, filled from detail.
        if (value.detail == null) {
          stmt.F4(18);
        } else {
          stmt.c3(18, value.detail);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM post_related";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(List<FeedItemDetail> items) {
    // B() is reached only when l() returns for every item. g() runs in all cases, including when
    // l() throws.
    __db.b();
    __db.c();
    try {
      final List<Long> _result = __insertionAdapterOfFeedItemDetail.l(items);
      __db.B();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public c.w.d_2.a<Integer, FeedItemDetail> getPagingBySubModuleId(String postId) {
    // This excludes the row whose postId equals the argument. With a null argument the subquery is
    // empty, so every row comes back, including rows with a null postId. With a non-null argument,
    // rows with a null postId are dropped, because NULL NOT IN a non-empty set is not true. Ties
    // on timestamp break on the date string, not on dateMillis.
    final String _sql = "SELECT * FROM post_related WHERE postId NOT IN (SELECT postId FROM post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    if (postId == null) {
      _statement.F4(_argIndex);
    } else {
      _statement.c3(_argIndex, postId);
    }
    // Every data source this factory creates shares the one bound statement, so the argument is
    // fixed when this method is called.
    return new c.w.d_2.a<Integer, FeedItemDetail>() {
      @Override
      public c.a0.a1.a<FeedItemDetail> a() {
        return new c.a0.a1.a<FeedItemDetail>(__db, _statement, false, true, "post_related") {
          @Override
          public List<FeedItemDetail> m(Cursor cursor) {
            // Column positions are looked up by name once per load, before the row loop.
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
            final int _cursorIndexOfDetail = b_2.e(cursor, "postId");
            final List<FeedItemDetail> _result = new ArrayList<FeedItemDetail>(cursor.getCount());
            while (cursor.moveToNext()) {
              final FeedItemDetail _item;
              _item = new FeedItemDetail();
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
              if (cursor.isNull(_cursorIndexOfDetail)) {
                _item.detail = null;
              } else {
                _item.detail = cursor.getString(_cursorIndexOfDetail);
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
  public void deleteAll() {
    __db.b();
    // The statement is taken before the c()/B()/g() bracket. It is handed back through f() in
    // finally, after g(), so it is returned even when l0() throws.
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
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
  public List<FeedItemDetail> getAllItems() {
    // LIMIT 1 yields at most one row, whatever the method name says. That row is the first in the
    // same order as the paging query. An empty table gives an empty list.
    final String _sql = "SELECT * FROM post_related ORDER BY timestamp ASC, date DESC LIMIT 1";
    final t0 _statement = t0.a(_sql, 0);
    __db.b();
    final Cursor _cursor = c.a0.b1.c_2.b(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfDetail = b_2.e(_cursor, "postId");
      final List<FeedItemDetail> _result = new ArrayList<FeedItemDetail>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedItemDetail _item;
        _item = new FeedItemDetail();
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
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _item.detail = null;
        } else {
          _item.detail = _cursor.getString(_cursorIndexOfDetail);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before o() is called on the statement, on both normal and exceptional
      // exit.
      _cursor.close();
      _statement.o();
    }
  }

  // Every column is a string or a number, so no converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
