package app.data.saved;

import android.database.Cursor;

import app.cache.feed.filter.FilterBase;

import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes FilterBase rows in muv_post_search. It offers a bulk insert-or-replace, a
 * delete of every row, a paged source ordered by timestamp, and a capped list of video rows.
 */
public final class PostSearchDao implements ItemDao {

  public final q0 database;

  public final e0<FilterBase> insertionAdapter;

  public final x0 deleteAdapter;

  public PostSearchDao(q0 database) {
    this.database = database;
    this.insertionAdapter = new e0<FilterBase>(database) {
      @Override
      public String d() {
        // There are eighteen columns and eighteen placeholders. The bind indices below are 1-based
        // and follow this column order, so adding or moving a column means renumbering every bind.
        // OR REPLACE makes a row that clashes on a unique or primary key replace the stored row
        // instead of failing.
        return "INSERT OR REPLACE INTO `muv_post_search` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.c0.a.f_2  statement, FilterBase value) {
        // A missing string field is bound as SQL NULL. The readers below map NULL back to null, so
        // null round-trips.
        if (value.title == null) {
          statement.F4(1);
        } else {
          statement.c3(1, value.title);
        }
        if (value.date == null) {
          statement.F4(2);
        } else {
          statement.c3(2, value.date);
        }
        // The dateMillis, isWeb, isIFrame and timestamp values are bound directly, with no null
        // branch.
        statement.H3(3, value.dateMillis);
        if (value.content == null) {
          statement.F4(4);
        } else {
          statement.c3(4, value.content);
        }
        if (value.format == null) {
          statement.F4(5);
        } else {
          statement.c3(5, value.format);
        }
        if (value.duration == null) {
          statement.F4(6);
        } else {
          statement.c3(6, value.duration);
        }
        if (value.posta == null) {
          statement.F4(7);
        } else {
          statement.c3(7, value.posta);
        }
        if (value.thumb == null) {
          statement.F4(8);
        } else {
          statement.c3(8, value.thumb);
        }
        if (value.thumbFull == null) {
          statement.F4(9);
        } else {
          statement.c3(9, value.thumbFull);
        }
        if (value.videoUrl == null) {
          statement.F4(10);
        } else {
          statement.c3(10, value.videoUrl);
        }
        if (value.streamData == null) {
          statement.F4(11);
        } else {
          statement.c3(11, value.streamData);
        }
        if (value.url == null) {
          statement.F4(12);
        } else {
          statement.c3(12, value.url);
        }
        if (value.categories == null) {
          statement.F4(13);
        } else {
          statement.c3(13, value.categories);
        }
        if (value.tags == null) {
          statement.F4(14);
        } else {
          statement.c3(14, value.tags);
        }
        statement.H3(15, value.isWeb);
        statement.H3(16, value.isIFrame);
        statement.H3(17, value.timestamp);
        // Index 18 is the postId column in the insert list, and it is filled from filterValue.
        if (value.filterValue == null) {
          statement.F4(18);
        } else {
          statement.c3(18, value.filterValue);
        }
      }
    };
    this.deleteAdapter = new x0(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM muv_post_search";
        return query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<FilterBase> items) {
    // The order here is b(), then c(), then the insert. B() is reached only when l(items) returns
    // without throwing. g() runs on every path, so a failure partway through leaves B() uncalled.
    this.database.b();
    this.database.c();
    try {
      List<Long> _result = this.insertionAdapter.l(items);
      this.database.B();
      return _result;
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteAll() {
    this.database.b();
    // The statement is taken from deleteAdapter before c(). It is handed back through f() in
    // finally, after g(), so it is returned even when l0() throws.
    final c.c0.a.f_2 _stmt = this.deleteAdapter.a();
    this.database.c();
    try {
      // This removes every row in muv_post_search, because the statement has no WHERE clause.
      _stmt.l0();
      this.database.B();
    } finally {
      this.database.g();
      this.deleteAdapter.f(_stmt);
    }
  }

  @Override
  public c.w.d_2.a<Integer, FilterBase> getPagedItems() {
    // Rows come with the oldest timestamp first. Unlike loadPage, there is no format filter and no
    // limit, and the statement takes no arguments.
    final String _sql = "SELECT * FROM muv_post_search ORDER BY timestamp ASC";
    final t0 _statement = t0.a(_sql, 0);
    return new c.w.d_2.a<Integer, FilterBase>() {
      @Override
      public c.a0.a1.a<FilterBase> a() {
        return new c.a0.a1.a<FilterBase>(PostSearchDao.this.database, _statement, false, true, "muv_post_search") {
          @Override
          public List<FilterBase> m(Cursor cursor) {
            // Each column position is fetched once from the column's name, before the row loop.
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
            // The postId column is read into filterValue. If either name is renamed, this pairing
            // must be kept, along with the matching bind at index 18 in the insert.
            final int _cursorIndexOfFilterValue = c.a0.b1.b_2.e(cursor, "postId");
            // getCount() only presizes the list. Rows are added one per moveToNext, and an empty
            // cursor yields an empty list.
            final List<FilterBase> _result = new ArrayList<FilterBase>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FilterBase _item;
              _item = new FilterBase();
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
              // The numeric columns are read with no isNull check, unlike the string columns.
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
              if (cursor.isNull(_cursorIndexOfFilterValue)) {
                _item.filterValue = null;
              } else {
                _item.filterValue = cursor.getString(_cursorIndexOfFilterValue);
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
  public List<FilterBase> loadPage(final int limit) {
    // Only rows whose format is exactly 'video' are returned, with the oldest timestamp first. In
    // SQLite a negative limit sets no upper bound, and a limit of 0 gives an empty list.
    final String _sql = "SELECT * FROM muv_post_search WHERE format = 'video' ORDER BY timestamp ASC LIMIT ?";
    final t0 _statement = t0.a(_sql, 1);
    int _argIndex = 1;
    _statement.H3(_argIndex, limit);
    this.database.b();
    final Cursor _cursor = c.a0.b1.c_2.b(database, _statement, false, null);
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
      final int _cursorIndexOfFilterValue = c.a0.b1.b_2.e(_cursor, "postId");
      // getCount() only presizes the list. Each row read adds one item, and no rows gives an empty
      // list.
      final List<FilterBase> _result = new ArrayList<FilterBase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterBase _item;
        _item = new FilterBase();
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
        if (_cursor.isNull(_cursorIndexOfFilterValue)) {
          _item.filterValue = null;
        } else {
          _item.filterValue = _cursor.getString(_cursorIndexOfFilterValue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * This returns an empty list. Every field mapped here is read and bound directly through the
   * cursor and statement calls above, with no conversion step.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
