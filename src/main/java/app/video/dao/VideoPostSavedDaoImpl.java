package app.video.dao;

import android.database.Cursor;

import c.a0.d0;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;

import app.cache.feed.view.ViewCompact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes ViewCompact rows in the video_post_saved table. Fields a to r map to the
 * columns in the order title, date, dateMillis, content, format, duration, posta, thumb,
 * thumbFull, videoUrl, streamData, url, categories, tags, isWeb, isIFrame, timestamp, postId.
 * Fields are matched to columns by position when binding and by column name when reading.
 */
@SuppressWarnings("unchecked")
public final class VideoPostSavedDaoImpl implements VideoItemDao {
    public final q0 database;

    public final e0<ViewCompact> insertionAdapter;

    public final d0<ViewCompact> updateAdapter;

    public final x0 deleteStatement;

    public VideoPostSavedDaoImpl(q0 database) {
        this.database = database;
        // Binding positions 1 to 18 follow the column list in d() exactly. Reordering either side
        // without the other writes values into the wrong columns.
        this.insertionAdapter = new e0<ViewCompact>(database) {
            @Override
            public void g(c.c0.a.f_2 statement, ViewCompact value) {
                // A null string field goes through F4 instead of c3. Fields c, o, p and q are
                // bound with no null branch.
                if (value.a == null) {
                    statement.F4(1);
                } else {
                    statement.c3(1, value.a);
                }
                if (value.b == null) {
                    statement.F4(2);
                } else {
                    statement.c3(2, value.b);
                }
                statement.H3(3, value.c);
                if (value.d == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.d);
                }
                if (value.e == null) {
                    statement.F4(5);
                } else {
                    statement.c3(5, value.e);
                }
                if (value.f == null) {
                    statement.F4(6);
                } else {
                    statement.c3(6, value.f);
                }
                if (value.g == null) {
                    statement.F4(7);
                } else {
                    statement.c3(7, value.g);
                }
                if (value.h == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.h);
                }
                if (value.i == null) {
                    statement.F4(9);
                } else {
                    statement.c3(9, value.i);
                }
                if (value.j == null) {
                    statement.F4(10);
                } else {
                    statement.c3(10, value.j);
                }
                if (value.k == null) {
                    statement.F4(11);
                } else {
                    statement.c3(11, value.k);
                }
                if (value.l == null) {
                    statement.F4(12);
                } else {
                    statement.c3(12, value.l);
                }
                if (value.m == null) {
                    statement.F4(13);
                } else {
                    statement.c3(13, value.m);
                }
                if (value.n == null) {
                    statement.F4(14);
                } else {
                    statement.c3(14, value.n);
                }
                statement.H3(15, value.o);
                statement.H3(16, value.p);
                statement.H3(17, value.q);
                if (value.r == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, value.r);
                }
            }

            @Override
            public String d() {
                // INSERT OR REPLACE deletes any row that clashes on a unique key and writes this
                // one in its place, so saving the same post twice does not fail.
                return "INSERT OR REPLACE INTO `video_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same 18 SET positions as the insert, plus position 19 for the WHERE key.
        this.updateAdapter = new d0<ViewCompact>(database) {
            @Override
            public void g(c.c0.a.f_2 statement, ViewCompact value) {
                if (value.a == null) {
                    statement.F4(1);
                } else {
                    statement.c3(1, value.a);
                }
                if (value.b == null) {
                    statement.F4(2);
                } else {
                    statement.c3(2, value.b);
                }
                statement.H3(3, value.c);
                if (value.d == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.d);
                }
                if (value.e == null) {
                    statement.F4(5);
                } else {
                    statement.c3(5, value.e);
                }
                if (value.f == null) {
                    statement.F4(6);
                } else {
                    statement.c3(6, value.f);
                }
                if (value.g == null) {
                    statement.F4(7);
                } else {
                    statement.c3(7, value.g);
                }
                if (value.h == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.h);
                }
                if (value.i == null) {
                    statement.F4(9);
                } else {
                    statement.c3(9, value.i);
                }
                if (value.j == null) {
                    statement.F4(10);
                } else {
                    statement.c3(10, value.j);
                }
                if (value.k == null) {
                    statement.F4(11);
                } else {
                    statement.c3(11, value.k);
                }
                if (value.l == null) {
                    statement.F4(12);
                } else {
                    statement.c3(12, value.l);
                }
                if (value.m == null) {
                    statement.F4(13);
                } else {
                    statement.c3(13, value.m);
                }
                if (value.n == null) {
                    statement.F4(14);
                } else {
                    statement.c3(14, value.n);
                }
                statement.H3(15, value.o);
                statement.H3(16, value.p);
                statement.H3(17, value.q);
                // postId is bound twice, at 18 in SET and at 19 in WHERE, so the row keeps its
                // key. For example, r = "p1" sets postId to p1 on the row whose postId is p1.
                if (value.r == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, value.r);
                }
                // WHERE `postId` = ?
                if (value.r == null) {
                    statement.F4(19);
                } else {
                    statement.c3(19, value.r);
                }
            }

            @Override
            public String d() {
                // UPDATE OR ABORT stops the statement and undoes its changes when it hits a
                // constraint clash. A post whose postId matches no row changes nothing. A null
                // postId never matches, because postId = NULL is never true in SQL.
                return "UPDATE OR ABORT `video_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }
        };
        this.deleteStatement = new x0(database) {
            @Override
            public String d() {
                // With a null id, postId = ? matches no row, so deleteById(null) deletes nothing.
                return "DELETE FROM video_post_saved WHERE postId = ?";
            }
        };
    }

    @Override
    public long insert(ViewCompact post) {
        database.b();
        database.c();
        try {
            long _result = insertionAdapter.j(post);
            // This line is reached only when the write returns normally. A throw skips straight to
            // the finally block.
            database.B();
            return _result;
        } finally {
            // Runs on every path, including after an exception.
            database.g();
        }
    }

    @Override
    public int update(ViewCompact post) {
        // total starts at zero and is added to once, so the method returns the single value from
        // h().
        int total = 0;
        database.b();
        database.c();
        try {
            total += updateAdapter.h(post);
            database.B();
            return total;
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteById(String id) {
        database.b();
        // The statement is taken before binding. It is given back in the finally block after g(),
        // on success and on failure.
        final c.c0.a.f_2 stmt = deleteStatement.a();
        if (id == null) {
            stmt.F4(1);
        } else {
            stmt.c3(1, id);
        }
        database.c();
        try {
            stmt.l0();
            database.B();
        } finally {
            database.g();
            deleteStatement.f(stmt);
        }
    }

    /**
     * Returns the matching row, or null when none matches. A null id never matches, because postId
     * = NULL is not true in SQL.
     */
    @Override
    public ViewCompact getById(String id) {
        final String _sql = "SELECT * FROM video_post_saved WHERE postId = ?";
        final t0 _statement = t0.a(_sql, 1);
        if (id == null) {
            _statement.F4(1);
        } else {
            _statement.c3(1, id);
        }
        database.b();
        final Cursor _cursor = c.a0.b1.c_2.b(database, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, so the mapping does not
            // depend on the order in which SELECT * returns columns.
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
            final int _cursorIndexOfPostId = c.a0.b1.b_2.e(_cursor, "postId");
            final ViewCompact _result;
            // Only the first row is used if several rows share the postId.
            if (_cursor.moveToFirst()) {
                _result = new ViewCompact();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.a = null;
                } else {
                    _result.a = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _result.b = null;
                } else {
                    _result.b = _cursor.getString(_cursorIndexOfDate);
                }
                // dateMillis, isWeb, isIFrame and timestamp are read with no isNull check, so
                // these fields never come back null.
                _result.c = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.d = null;
                } else {
                    _result.d = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfFormat)) {
                    _result.e = null;
                } else {
                    _result.e = _cursor.getString(_cursorIndexOfFormat);
                }
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _result.f = null;
                } else {
                    _result.f = _cursor.getString(_cursorIndexOfDuration);
                }
                if (_cursor.isNull(_cursorIndexOfPosta)) {
                    _result.g = null;
                } else {
                    _result.g = _cursor.getString(_cursorIndexOfPosta);
                }
                if (_cursor.isNull(_cursorIndexOfThumb)) {
                    _result.h = null;
                } else {
                    _result.h = _cursor.getString(_cursorIndexOfThumb);
                }
                if (_cursor.isNull(_cursorIndexOfThumbFull)) {
                    _result.i = null;
                } else {
                    _result.i = _cursor.getString(_cursorIndexOfThumbFull);
                }
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                    _result.j = null;
                } else {
                    _result.j = _cursor.getString(_cursorIndexOfVideoUrl);
                }
                if (_cursor.isNull(_cursorIndexOfStreamData)) {
                    _result.k = null;
                } else {
                    _result.k = _cursor.getString(_cursorIndexOfStreamData);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.l = null;
                } else {
                    _result.l = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _result.m = null;
                } else {
                    _result.m = _cursor.getString(_cursorIndexOfCategories);
                }
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _result.n = null;
                } else {
                    _result.n = _cursor.getString(_cursorIndexOfTags);
                }
                _result.o = _cursor.getInt(_cursorIndexOfIsWeb);
                _result.p = _cursor.getInt(_cursorIndexOfIsIFrame);
                _result.q = _cursor.getLong(_cursorIndexOfTimestamp);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.r = null;
                } else {
                    _result.r = _cursor.getString(_cursorIndexOfPostId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and o() is called on every path, including when mapping throws.
            _cursor.close();
            _statement.o();
        }
    }

    @Override
    public List<ViewCompact> getAll() {
        // Returns the newest timestamp first. The paged source uses the same ORDER BY, so both
        // views list posts in the same order.
        final String _sql = "SELECT * FROM video_post_saved ORDER BY timestamp DESC";
        final t0 _statement = t0.a(_sql, 0);
        database.b();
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
            final int _cursorIndexOfPostId = c.a0.b1.b_2.e(_cursor, "postId");
            // The list is sized to the row count up front. An empty table yields an empty list,
            // never null.
            final List<ViewCompact> _result = new ArrayList<ViewCompact>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ViewCompact _item;
                _item = new ViewCompact();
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
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.r = null;
                } else {
                    _item.r = _cursor.getString(_cursorIndexOfPostId);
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
    public c.w.d_2.a<Integer, ViewCompact> getPaged() {
        // The statement is built once, and every source made by the factory below reuses it.
        final String _sql = "SELECT * FROM video_post_saved ORDER BY timestamp DESC";
        final t0 _statement = t0.a(_sql, 0);
        return new c.w.d_2.a<Integer, ViewCompact>() {
            @Override
            public c.a0.a1.a<ViewCompact> a() {
                // Each call to a() makes a new source over the same statement and passes the table
                // name alongside it.
                return new c.a0.a1.a<ViewCompact>(database,_statement,false,true, "video_post_saved") {
                    @Override
                    public List<ViewCompact> m(final Cursor _cursor) {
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
                        final int _cursorIndexOfPostId = c.a0.b1.b_2.e(_cursor, "postId");
                        final List<ViewCompact> _result = new ArrayList<ViewCompact>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final ViewCompact _item;
                            _item = new ViewCompact();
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
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.r = null;
                            } else {
                                _item.r = _cursor.getString(_cursorIndexOfPostId);
                            }
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * No type converters are needed, because every column is read as a plain string, int or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
