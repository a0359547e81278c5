package app.video.dao;

import android.database.Cursor;

import c.a0.d0;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;

import app.cache.feed.view.ViewGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the video_post_recent table as ViewGrid entities. The ViewGrid field viewMode
 * is written to and read from the postId column, so a postId value always travels in viewMode.
 */
public final class VideoPostRecentDaoImpl implements VideoModuleDao {
  public final q0 __db;

  public final e0<ViewGrid> __insertionAdapterOfViewRecent;

  public final d0<ViewGrid> __updateAdapterOfViewRecent;

  public VideoPostRecentDaoImpl(final q0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfViewRecent = new e0<ViewGrid>(__db) {
      @Override
      public String d() {
        // Eighteen placeholders, in the same column order as the positions bound in g below; a
        // column added here needs a matching position there. On a uniqueness conflict, OR REPLACE
        // removes the existing row and inserts the new one, so the insert does not fail.
        return "INSERT OR REPLACE INTO `video_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final c.c0.a.f_2 statement, final ViewGrid entity) {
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
        // Position 18 is the postId column, and it takes viewMode.
        if (entity.viewMode == null) {
          statement.F4(18);
        } else {
          statement.c3(18, entity.viewMode);
        }
      }
    };
    this.__updateAdapterOfViewRecent = new d0<ViewGrid>(__db) {
      @Override
      public String d() {
        // Nineteen placeholders: 18 SET values, then the WHERE key. If a constraint is violated,
        // OR ABORT stops the statement and undoes its changes.
        return "UPDATE OR ABORT `video_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
      }

      @Override
      public void g(final c.c0.a.f_2 statement, final ViewGrid entity) {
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
        // Positions 18 and 19 both take viewMode, so postId is set to the same value it is matched
        // on. For example, the row with postId "a" is rewritten with postId "a". The WHERE value
        // must stay last, at 19.
        if (entity.viewMode == null) {
          statement.F4(18);
        } else {
          statement.c3(18, entity.viewMode);
        }
        // Binds the WHERE `postId` = ? argument
        if (entity.viewMode == null) {
          statement.F4(19);
        } else {
          statement.c3(19, entity.viewMode);
        }
      }
    };
  }

  /**
   * The list is empty. Every column is read with getString, getLong or getInt.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final ViewGrid viewRecent) {
    __db.b();
    __db.c();
    try {
      final long _result = __insertionAdapterOfViewRecent.j(viewRecent);
      __db.B();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int delete(final ViewGrid viewRecent) {
    // Same b, c, B, g ordering as insert. The returned count comes from h of the update adapter,
    // which runs the UPDATE OR ABORT statement keyed on postId.
    __db.b();
    __db.c();
    try {
      final int _total = __updateAdapterOfViewRecent.h(viewRecent);
      __db.B();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public c.w.d_2.a<Integer, ViewGrid> getAllFactory() {
    // The largest timestamp comes first. Rows with equal timestamps have no defined order relative
    // to each other.
    final String _sql = "SELECT * FROM video_post_recent ORDER BY timestamp DESC";
    final t0 _statement = t0.a(_sql, 0);
    return new c.w.d_2.a<Integer, ViewGrid>() {
      @Override
      public c.a0.a1.a<ViewGrid> a() {
        return new c.a0.a1.a<ViewGrid>(__db, _statement, false, true, "video_post_recent") {
          @Override
          public List<ViewGrid> m(final Cursor cursor) {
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
            // The postId column is read into viewMode, mirroring how viewMode is bound to postId
            // on write.
            final int _cursorIndexOfViewMode = c.a0.b1.b_2.e(cursor, "postId");
            // Capacity is the cursor's full row count, even if reading starts partway through.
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
              // dateMillis, isWeb, isIFrame and timestamp are read without an isNull check, unlike
              // the String fields.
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
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<ViewGrid> getAll() {
    // Same order and column mapping as getAllFactory, but everything is read in one pass and
    // returned as a single list.
    final String _sql = "SELECT * FROM video_post_recent ORDER BY timestamp DESC";
    final t0 _statement = t0.a(_sql, 0);
    __db.b();
    // This read is not wrapped in c, B and g the way the writes are.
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
      final int _cursorIndexOfViewMode = c.a0.b1.b_2.e(_cursor, "postId");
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before o is called on the statement. Both calls run even when a read
      // above throws.
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public ViewGrid getByKey(final String viewMode) {
    // With a null key, the WHERE clause becomes postId = NULL. In SQL that matches no row, so the
    // method returns null.
    final String _sql = "SELECT * FROM video_post_recent WHERE postId = ?";
    final t0 _statement = t0.a(_sql, 1);
    if (viewMode == null) {
      _statement.F4(1);
    } else {
      _statement.c3(1, viewMode);
    }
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
      final int _cursorIndexOfViewMode = c.a0.b1.b_2.e(_cursor, "postId");
      final ViewGrid _result;
      // Only the first matching row is read. Any further rows are ignored, and no row at all gives
      // null.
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
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  @Override
  public void deleteByKeys(final List<String> viewModes) {
    __db.b();
    final StringBuilder _stringBuilder = c.a0.b1.g_2.b();
    _stringBuilder.append("DELETE FROM video_post_recent WHERE postId IN (");
    c.a0.b1.g_2.a(_stringBuilder, viewModes.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final c.c0.a.f_2 _stmt = __db.d(_sql);
    // SQL parameters are 1-based, so the first key goes to position 1.
    int _argIndex = 1;
    for (String _item : viewModes) {
      if (_item == null) {
        _stmt.F4(_argIndex);
      } else {
        _stmt.c3(_argIndex, _item);
      }
      _argIndex++;
    }
    // All binding happens before c, so only l0 runs between c and B. g in finally is reached even
    // when l0 throws.
    __db.c();
    try {
      _stmt.l0();
      __db.B();
    } finally {
      __db.g();
    }
  }
}
