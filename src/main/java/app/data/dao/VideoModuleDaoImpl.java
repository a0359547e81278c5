/*
 * Implements ItemDao over the video_module table using Room's runtime classes. The constructor
 * builds three reusable statement holders tied to one RoomDatabase. Insert, update and delete each
 * run their SQL inside one transaction per call. Each read acquires a RoomSQLiteQuery, runs it
 * through DBUtil, copies every column by name into new FeedItemLink objects, and closes the cursor
 * and releases the query in finally. Each public method first calls assertNotSuspendingTransaction
 * on the shared database.
 */
package app.data.dao;

import android.database.Cursor;

import app.cache.feed.FeedItemLink;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoModuleDaoImpl implements ItemDao {
    // The one database that every method here queries and opens transactions on; the three
    // adapters below are bound to it as well.
    public final RoomDatabase __db;

    // Writes each FeedItemLink with INSERT OR REPLACE, so a row that conflicts on a unique key is
    // replaced rather than causing a failure.
    public final EntityInsertionAdapter<FeedItemLink> __insertionAdapterOfFeedItemLink;

    // Rewrites all eight columns of the row whose id equals the item's id; UPDATE OR ABORT makes a
    // constraint conflict throw instead of being skipped.
    public final EntityDeletionOrUpdateAdapter<FeedItemLink> __updateAdapterOfFeedItemLink;

    // Holds the compiled DELETE for reuse; each acquire() must be paired with release() so the
    // statement can be handed out again.
    public final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    // Only builds the adapter objects and supplies their SQL; nothing is executed against the
    // database in the constructor.
    public VideoModuleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeedItemLink = new EntityInsertionAdapter<FeedItemLink>(__db) {
            @Override
            public String createQuery() {
                // Placeholder order must match the bind indexes below: 1 uniqueId through 8
                // subModuleId. nullif(?, 0) turns a bound id of 0 into NULL, so an item with id 0
                // is never written with the literal key 0, while id 42 is written as 42.
                return "INSERT OR REPLACE INTO `video_module` (`uniqueId`,`title`,`url`,`orderBy`,`orderNum`,`isChannel`,`id`,`subModuleId`) VALUES (?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FeedItemLink value) {
                if (value.uniqueId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uniqueId);
                }
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                if (value.orderBy == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.orderBy);
                }
                statement.bindLong(5, value.orderNum);
                statement.bindLong(6, value.isChannel);
                statement.bindLong(7, value.id);
                if (value.subModuleId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.subModuleId);
                }
            }
        };
        this.__updateAdapterOfFeedItemLink = new EntityDeletionOrUpdateAdapter<FeedItemLink>(__db) {
            @Override
            public String createQuery() {
                // Nine placeholders: the first eight set the columns in the same order the insert
                // uses, the ninth selects the row in the WHERE clause.
                return "UPDATE OR ABORT `video_module` SET `uniqueId` = ?,`title` = ?,`url` = ?,`orderBy` = ?,`orderNum` = ?,`isChannel` = ?,`id` = ?,`subModuleId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FeedItemLink value) {
                if (value.uniqueId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uniqueId);
                }
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                if (value.orderBy == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.orderBy);
                }
                statement.bindLong(5, value.orderNum);
                statement.bindLong(6, value.isChannel);
                statement.bindLong(7, value.id);
                if (value.subModuleId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.subModuleId);
                }
                // The WHERE binds the same value.id as index 7, so a row is found by the item's
                // current id and its id is rewritten to itself; an id with no matching row changes
                // nothing.
                statement.bindLong(9, value.id);
            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM video_module WHERE subModuleId = ?";
            }
        };
    }

    // Returns an empty list because every column maps to a String or int and needs no type
    // converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Passes the whole list to the insertion adapter inside a single transaction, so if one item
    // fails, the rows already written in this call are rolled back with it.
    @Override
    public long[] insert(List<FeedItemLink> notifications) {
        // setTransactionSuccessful() is reached only if the adapter call returns without throwing.
        // endTransaction() in finally runs on every path, so each beginTransaction() is always paired with an
        // endTransaction().
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The array holds one row id per item, in list order; an empty list gives an empty
            // array.
            long[] ret = __insertionAdapterOfFeedItemLink.insertAndReturnIdsArray(notifications);
            __db.setTransactionSuccessful();
            return ret;
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the update adapter over the list in one transaction and returns the total number of
    // rows changed. For example, three items, of which two match stored ids, give 2. An ABORT
    // conflict throws, skips setTransactionSuccessful, and so undoes the earlier updates of this
    // batch.
    @Override
    public int update(List<FeedItemLink> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int ret = __updateAdapterOfFeedItemLink.handleMultiple(items);
            __db.setTransactionSuccessful();
            return ret;
        } finally {
            __db.endTransaction();
        }
    }

    // Looks up one row by its integer id. LIMIT 1 caps the result at one row, and the method
    // returns null when no row has that id.
    @Override
    public FeedItemLink getById(int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_module WHERE id = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory first, and null passes no
        // cancellation signal, so the query cannot be cancelled once started.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before any row is read;
            // getColumnIndexOrThrow throws if the table lacks one of these columns, so a schema
            // change fails here rather than silently returning wrong data.
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            final FeedItemLink _result;
            // moveToFirst returns false on an empty result, which is the only path to a null
            // return.
            if (_cursor.moveToFirst()) {
                _result = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.uniqueId = null;
                } else {
                    _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.orderBy = null;
                } else {
                    _result.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _result.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.subModuleId = null;
                } else {
                    _result.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to Room's pool; the statement must
            // not be touched after release().
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FeedItemLink getByName(String uniqueId) {
        // The sub-module is fixed in the SQL to the literal 'sub_module_youtube', so rows with
        // other subModuleId values are never returned. A null argument is bound as NULL, and
        // uniqueId = NULL is never true in SQL, so null yields a null result. With no LIMIT, only
        // the first row the cursor reports is mapped if several match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_module WHERE subModuleId = 'sub_module_youtube' AND uniqueId = ?", 1);
        int _argIndex = 1;
        if (uniqueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uniqueId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            final FeedItemLink _result;
            if (_cursor.moveToFirst()) {
                _result = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _result.uniqueId = null;
                } else {
                    _result.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.orderBy = null;
                } else {
                    _result.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _result.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _result.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _result.subModuleId = null;
                } else {
                    _result.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Despite its name, the parameter orderBy is bound to the subModuleId placeholder, so this
    // returns every row of one sub-module, ascending by orderNum. A null argument matches nothing
    // and gives an empty list. Rows with equal orderNum come back in whatever order SQLite
    // produces.
    @Override
    public List<FeedItemLink> getAllByName(String orderBy) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_module WHERE subModuleId = ? ORDER BY orderNum", 1);
        int _argIndex = 1;
        if (orderBy == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, orderBy);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            // The list is pre-sized to the cursor's row count; an empty result returns an empty
            // list, never null.
            final List<FeedItemLink> _result = new ArrayList<FeedItemLink>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop visits each row exactly once.
            while (_cursor.moveToNext()) {
                final FeedItemLink _item;
                _item = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.uniqueId = null;
                } else {
                    _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.subModuleId = null;
                } else {
                    _item.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
                // A new FeedItemLink is created per row, so list entries never share state.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FeedItemLink> getAll() {
        // Zero bound arguments: returns every row in the table, ascending by orderNum, mapped
        // exactly as in getAllByName.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_module ORDER BY orderNum", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
            final int _cursorIndexOfIsChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSubModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "subModuleId");
            final List<FeedItemLink> _result = new ArrayList<FeedItemLink>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FeedItemLink _item;
                _item = new FeedItemLink();
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _item.uniqueId = null;
                } else {
                    _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                _item.orderNum = _cursor.getInt(_cursorIndexOfOrderNum);
                _item.isChannel = _cursor.getInt(_cursorIndexOfIsChannel);
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSubModuleId)) {
                    _item.subModuleId = null;
                } else {
                    _item.subModuleId = _cursor.getString(_cursorIndexOfSubModuleId);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // The parameter orderBy is bound to the subModuleId placeholder, so this deletes every row of
    // that sub-module. A null argument matches no row because subModuleId = NULL is never true,
    // and nothing is deleted.
    @Override
    public void deleteByName(String orderBy) {
        __db.assertNotSuspendingTransaction();
        // The statement is bound before beginTransaction() and handed back through release() in finally, on
        // success and on failure alike.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
        int _argIndex = 1;
        if (orderBy == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, orderBy);
        }
        __db.beginTransaction();
        try {
            // The count of deleted rows returned here is discarded, since the method is void.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released, so the statement is not
            // handed out again while this transaction is still open.
            __db.endTransaction();
            __preparedStmtOfDeleteByName.release(_stmt);
        }
    }
}
