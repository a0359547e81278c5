package app.data.dao;

import android.database.Cursor;

import app.cache.feed.FeedItemLink;

import c.a0.d0;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;
import c.a0.b1.b_2;
import c.a0.b1.c_2;
import c.c0.a.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoModuleDaoImpl implements ItemDao {
    public final q0 __db;

    public final e0<FeedItemLink> __insertionAdapterOfFeedItemLink;

    public final d0<FeedItemLink> __updateAdapterOfFeedItemLink;

    public final x0 __preparedStmtOfDeleteByName;

    public VideoModuleDaoImpl(q0 __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeedItemLink = new e0<FeedItemLink>(__db) {
            @Override
            public String d() {
                // Parameter positions follow the column list: a..d at 1-4, e, f and g at 5-7, and
                // h at 8. nullif turns a g of 0 into NULL, so an id of 0 is never written. With OR
                // REPLACE, a row that clashes on a unique key is deleted and replaced rather than
                // failing the insert.
                return "INSERT OR REPLACE INTO `video_module` (`uniqueId`,`title`,`url`,`orderBy`,`orderNum`,`isChannel`,`id`,`subModuleId`) VALUES (?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void g(f_2 statement, FeedItemLink value) {
                // The four string fields and h use one call when null and another when set. The
                // int fields e, f and g at 5-7 have no null case.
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
                if (value.c == null) {
                    statement.F4(3);
                } else {
                    statement.c3(3, value.c);
                }
                if (value.d == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.d);
                }
                statement.H3(5, value.e);
                statement.H3(6, value.f);
                statement.H3(7, value.g);
                if (value.h == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.h);
                }
            }
        };
        this.__updateAdapterOfFeedItemLink = new d0<FeedItemLink>(__db) {
            @Override
            public String d() {
                // g is bound both as the new id (7) and as the match key (9), so a row's id never
                // changes here. An item whose g matches no row updates nothing. OR ABORT stops the
                // statement on a constraint clash.
                return "UPDATE OR ABORT `video_module` SET `uniqueId` = ?,`title` = ?,`url` = ?,`orderBy` = ?,`orderNum` = ?,`isChannel` = ?,`id` = ?,`subModuleId` = ? WHERE `id` = ?";
            }

            @Override
            public void g(f_2 statement, FeedItemLink value) {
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
                if (value.c == null) {
                    statement.F4(3);
                } else {
                    statement.c3(3, value.c);
                }
                if (value.d == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.d);
                }
                statement.H3(5, value.e);
                statement.H3(6, value.f);
                statement.H3(7, value.g);
                if (value.h == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.h);
                }
                // Position 9 is the WHERE key and must stay g so that it addresses the row being
                // rewritten.
                statement.H3(9, value.g);
            }
        };
        this.__preparedStmtOfDeleteByName = new x0(__db) {
            @Override
            public String d() {
                return "DELETE FROM video_module WHERE subModuleId = ?";
            }
        };
    }

    // No type converters are needed because every column is read and bound as a string or an int.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long[] insert(List<FeedItemLink> notifications) {
        // B() is reached only if the adapter call returns without throwing. g() in finally runs on
        // every path, so each c() is always paired with a g().
        __db.b();
        __db.c();
        try {
            long[] ret = __insertionAdapterOfFeedItemLink.k(notifications);
            __db.B();
            return ret;
        } finally {
            __db.g();
        }
    }

    @Override
    public int update(List<FeedItemLink> items) {
        // This uses the same pairing as insert. The returned count covers only items whose g
        // matched a row.
        __db.b();
        __db.c();
        try {
            int ret = __updateAdapterOfFeedItemLink.i(items);
            __db.B();
            return ret;
        } finally {
            __db.g();
        }
    }

    @Override
    public FeedItemLink getById(int id) {
        // LIMIT 1 with moveToFirst yields at most one item, or null when no row has this id.
        final t0 _statement = t0.a("SELECT * FROM video_module WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.H3(_argIndex, id);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfOrderBy = b_2.e(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = b_2.e(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = b_2.e(_cursor, "isChannel");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfSubModuleId = b_2.e(_cursor, "subModuleId");
            final FeedItemLink _result;
            if (_cursor.moveToFirst()) {
                _result = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.a = null;
                } else {
                    _result.a = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.b = null;
                } else {
                    _result.b = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.c = null;
                } else {
                    _result.c = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.d = null;
                } else {
                    _result.d = _cursor.getString(_cursorIndexOfOrderBy);
                }
                // orderNum, isChannel and id are read without a null check, unlike the string
                // columns.
                _result.e = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.f = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.g = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.h = null;
                } else {
                    _result.h = _cursor.getString(_cursorIndexOfSubModuleId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on both the found and
            // not-found paths.
            _cursor.close();
            _statement.o();
        }
    }

    @Override
    public FeedItemLink getByName(String uniqueId) {
        // Only rows whose subModuleId is the fixed 'sub_module_youtube' can match, whatever
        // uniqueId is stored. A null uniqueId binds NULL, and '= NULL' is never true in SQL, so a
        // null argument always returns null.
        final t0 _statement = t0.a("SELECT * FROM video_module WHERE subModuleId = 'sub_module_youtube' AND uniqueId = ?", 1);
        int _argIndex = 1;
        if (uniqueId == null) {
            _statement.F4(_argIndex);
        } else {
            _statement.c3(_argIndex, uniqueId);
        }
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfOrderBy = b_2.e(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = b_2.e(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = b_2.e(_cursor, "isChannel");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfSubModuleId = b_2.e(_cursor, "subModuleId");
            final FeedItemLink _result;
            // If several rows share the uniqueId, only the first one returned is used. The query
            // has no ORDER BY, so which row that is is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.a = null;
                } else {
                    _result.a = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.b = null;
                } else {
                    _result.b = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.c = null;
                } else {
                    _result.c = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.d = null;
                } else {
                    _result.d = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _result.e = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.f = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.g = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.h = null;
                } else {
                    _result.h = _cursor.getString(_cursorIndexOfSubModuleId);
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
    public List<FeedItemLink> getAllByName(String orderBy) {
        // The argument is compared with subModuleId, not with orderBy. A null argument matches no
        // row and yields an empty list. Rows with equal orderNum come back in no fixed order.
        final t0 _statement = t0.a("SELECT * FROM video_module WHERE subModuleId = ? ORDER BY orderNum", 1);
        int _argIndex = 1;
        if (orderBy == null) {
            _statement.F4(_argIndex);
        } else {
            _statement.c3(_argIndex, orderBy);
        }
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfOrderBy = b_2.e(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = b_2.e(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = b_2.e(_cursor, "isChannel");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfSubModuleId = b_2.e(_cursor, "subModuleId");
            // The list is presized to the row count. An empty result gives an empty list, never
            // null.
            final List<FeedItemLink> _result = new ArrayList<FeedItemLink>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeedItemLink _item;
                _item = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.a = null;
                } else {
                    _item.a = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.b = null;
                } else {
                    _item.b = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.c = null;
                } else {
                    _item.c = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.d = null;
                } else {
                    _item.d = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.e = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.f = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.g = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.h = null;
                } else {
                    _item.h = _cursor.getString(_cursorIndexOfSubModuleId);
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
    public List<FeedItemLink> getAll() {
        // This returns every row of every sub-module, sorted only by orderNum, so rows of
        // different sub-modules interleave.
        final t0 _statement = t0.a("SELECT * FROM video_module ORDER BY orderNum", 0);
        __db.b();
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = b_2.e(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfOrderBy = b_2.e(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = b_2.e(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = b_2.e(_cursor, "isChannel");
            final int _cursorIndexOfId = b_2.e(_cursor, "id");
            final int _cursorIndexOfSubModuleId = b_2.e(_cursor, "subModuleId");
            final List<FeedItemLink> _result = new ArrayList<FeedItemLink>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeedItemLink _item;
                _item = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.a = null;
                } else {
                    _item.a = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.b = null;
                } else {
                    _item.b = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.c = null;
                } else {
                    _item.c = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.d = null;
                } else {
                    _item.d = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.e = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.f = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.g = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.h = null;
                } else {
                    _item.h = _cursor.getString(_cursorIndexOfSubModuleId);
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
    public void deleteByName(String orderBy) {
        __db.b();
        // The statement is bound before c() and handed back through f() in finally, on success and
        // on failure alike.
        final f_2 _stmt = __preparedStmtOfDeleteByName.a();
        int _argIndex = 1;
        // A null argument binds NULL, which no row's subModuleId equals, so nothing is deleted.
        if (orderBy == null) {
            _stmt.F4(_argIndex);
        } else {
            _stmt.c3(_argIndex, orderBy);
        }
        __db.c();
        try {
            // Naming a sub-module with no rows affects nothing and is not an SQL error.
            _stmt.l0();
            __db.B();
        } finally {
            __db.g();
            __preparedStmtOfDeleteByName.f(_stmt);
        }
    }
}
