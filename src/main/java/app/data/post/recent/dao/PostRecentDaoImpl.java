package app.data.post.recent.dao;

import android.database.Cursor;

import app.cache.feed.sort.SortByDate;

import c.a0.d0;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.c0.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps rows of mub_post_recent to SortByDate objects and back. Every statement here uses the same
 * 18 columns, and the fields a through r follow the column order of the INSERT list: a is title, b
 * is date, c is dateMillis, and so on up to r, which is postId. Adding, removing or reordering a
 * column means changing both bind methods, both SQL strings and all three cursor mappings
 * together.
 */
public final class PostRecentDaoImpl implements ModuleDao {
    public final q0 database;

    public final e0<SortByDate> insertionAdapter;

    public final d0<SortByDate> updateAdapter;

    public PostRecentDaoImpl(q0 __db) {
        this.database = __db;
        this.insertionAdapter = new e0<SortByDate>(__db) {
            @Override
            public void g(f_2 statement, SortByDate entity) {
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
                if (entity.r == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, entity.r);
                }
            }

            @Override
            public String d() {
                // With OR REPLACE, a row that clashes with an existing one on a unique or primary
                // key is deleted and this one is written in its place. A repeated insert therefore
                // overwrites instead of failing.
                return "INSERT OR REPLACE INTO `mub_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateAdapter = new d0<SortByDate>(__db) {
            @Override
            public void g(f_2 statement, SortByDate entity) {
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
                if (entity.r == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, entity.r);
                }
                // postId again, for the WHERE clause
                if (entity.r == null) {
                    statement.F4(19);
                } else {
                    statement.c3(19, entity.r);
                }
            }

            @Override
            public String d() {
                // The row is found by the postId it already has, and postId is also set to that
                // same value, so this update never moves a row to a new key. With OR ABORT, a
                // constraint clash stops this statement and undoes its changes.
                return "UPDATE OR ABORT `mub_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }
        };
    }

    /**
     * Static access to the database for the anonymous paging source built in getModulesFactory.
     */
    public static q0 getDatabase(PostRecentDaoImpl dao) {
        return dao.database;
    }

    /**
     * Empty because every mapped field is a String or a number read straight from the cursor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * B() is reached only when j(item) returns without throwing. g() runs in finally either way,
     * so a failed insert reaches g() without B(). B() must stay between the write and the return.
     */
    @Override
    public long insert(SortByDate item) {
        this.database.b();
        this.database.c();
        try {
            // The value comes straight from the insertion adapter and is handed back unchanged.
            long _id = this.insertionAdapter.j(item);
            this.database.B();
            return _id;
        } finally {
            this.database.g();
        }
    }

    /**
     * Follows the same c(), B(), g() order as insert. _total holds the single result of h(item),
     * because only one item is passed.
     */
    @Override
    public int update(SortByDate item) {
        int _total = 0;
        this.database.b();
        this.database.c();
        try {
            _total += this.updateAdapter.h(item);
            this.database.B();
            return _total;
        } finally {
            this.database.g();
        }
    }

    /**
     * Returns rows with the newest timestamp first. When the table is empty the result is an empty
     * list, never null.
     */
    @Override
    public List<SortByDate> getAll() {
        final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
        // The count passed matches the number of '?' in the SQL. It is 0 here, and 1 in getById,
        // which has one placeholder.
        final t0 _statement = t0.a(_sql, 0);
        this.database.b();
        final Cursor _cursor = c.a0.b1.c_2.b(this.database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so the physical column
            // order of the table does not matter to this mapping.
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
            // Sized to the row count so the list does not grow while rows are added.
            final List<SortByDate> _result = new ArrayList<SortByDate>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SortByDate _item;
                _item = new SortByDate();
                // Text columns are checked with isNull before reading, so a NULL stays null on the
                // object. dateMillis, isWeb, isIFrame and timestamp are read without that check.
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
            // The cursor and the statement are both released here even when reading a row throws.
            // The cursor is closed first.
            _cursor.close();
            _statement.o();
        }
    }

    @Override
    public void deleteByIds(List<String> ids) {
        this.database.b();
        final StringBuilder _stringBuilder = c.a0.b1.g_2.b();
        _stringBuilder.append("DELETE FROM mub_post_recent WHERE postId IN (");
        final int _inputSize = ids.size();
        // Receives ids.size(), and the loop below fills bind indexes 1 through ids.size(). The
        // text appended here must therefore hold exactly that many placeholders. For example,
        // three ids must give three placeholders bound at 1, 2 and 3.
        c.a0.b1.g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before c(). Only the execution with l0() runs
        // between c() and g().
        final f_2 _stmt = this.database.d(_sql);
        int _argIndex = 1;
        // Indexes start at 1 and rise in the iteration order of ids. A null element takes the F4
        // branch instead of c3.
        for (String _item : ids) {
            if (_item == null) {
                _stmt.F4(_argIndex);
            } else {
                _stmt.c3(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.c();
        try {
            _stmt.l0();
            this.database.B();
        } finally {
            this.database.g();
        }
    }

    /**
     * Every call to a() on the returned factory builds a new paged source. All of those sources
     * share the single _statement created here and use the same newest-first query as getAll.
     */
    @Override
    public c.w.d_2.a<Integer, SortByDate> getModulesFactory() {
        final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
        final t0 _statement = t0.a(_sql, 0);
        return new c.w.d_2.a<Integer, SortByDate>() {
            @Override
            public c.a0.a1.a<SortByDate> a() {
                // The table name passed last ties this source to mub_post_recent. It must change
                // together with the SQL if the table is renamed.
                return new c.a0.a1.a<SortByDate>(PostRecentDaoImpl.getDatabase(PostRecentDaoImpl.this), _statement, false, true, "mub_post_recent") {
                    @Override
                    public List<SortByDate> m(Cursor cursor) {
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
                        final int _cursorIndexOfPostId = c.a0.b1.b_2.e(cursor, "postId");
                        final List<SortByDate> _result = new ArrayList<SortByDate>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final SortByDate _item;
                            _item = new SortByDate();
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
                            _item.o = cursor.getInt(_cursorIndexOfIsWeb);
                            _item.p = cursor.getInt(_cursorIndexOfIsIFrame);
                            _item.q = cursor.getLong(_cursorIndexOfTimestamp);
                            if (cursor.isNull(_cursorIndexOfPostId)) {
                                _item.r = null;
                            } else {
                                _item.r = cursor.getString(_cursorIndexOfPostId);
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
     * Looks up one row by postId. Returns null when no row matches.
     */
    @Override
    public SortByDate getById(String id) {
        final String _sql = "SELECT * FROM mub_post_recent WHERE postId = ?";
        final t0 _statement = t0.a(_sql, 1);
        // A null id goes through F4 instead of c3, so the null check here is what keeps c3 from
        // receiving null.
        if (id == null) {
            _statement.F4(1);
        } else {
            _statement.c3(1, id);
        }
        this.database.b();
        final Cursor _cursor = c.a0.b1.c_2.b(this.database, _statement, false, null);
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
            final SortByDate _result;
            // Only the first row is read, and any further rows are ignored. When the result is
            // empty, moveToFirst is false, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new SortByDate();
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
            _cursor.close();
            _statement.o();
        }
    }
}
