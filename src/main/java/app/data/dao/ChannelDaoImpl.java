/*
 * Stores and loads FeedItemBadge objects as rows of muv_module through Room's low-level classes: a
 * batch insert, a lookup by id, a read of every row ordered by orderNum, and a delete of the whole
 * table. The insertion adapter and the delete statement are built once in the constructor against
 * the same database, and every later call reuses them. Each write runs in its own transaction.
 * Each read gives its cursor and pooled query back in a finally block before it returns.
 */
package app.data.dao;

import android.database.Cursor;

import app.cache.feed.FeedItemBadge;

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

/**
 * Reads and writes FeedItemBadge rows in the muv_module table, in the same way VideoModuleDaoImpl does for
 * video_module.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDaoImpl implements ChannelDao {
    // Database that every method queries and opens transactions on; the adapter and the delete
    // statement are created against it too.
    public final RoomDatabase __db;

    // Holds the insert SQL from createQuery and applies bind to each item of a batch in turn.
    public final EntityInsertionAdapter<FeedItemBadge> __insertionAdapterOfFeedItemBadge;

    // Reused DELETE statement: acquire hands it out and release must follow, which deleteAll does
    // in its finally block.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ChannelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeedItemBadge = new EntityInsertionAdapter<FeedItemBadge>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new row gets the next id. With OR
                // REPLACE, a row that clashes on uniqueId is deleted and replaced.
                return "INSERT OR REPLACE INTO `muv_module` (`uniqueId`,`title`,`url`,`orderBy`,`orderNum`,`isChannel`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FeedItemBadge value) {
                // Runs before any field is read, so the values bound are the fields as toColumns
                // leaves them; the cursor converter calls fromColumns for the opposite direction.
                value.toColumns();
                // Each nullable string gets SQL NULL instead of bindString, since binding a null
                // string throws.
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
                // Int fields have no null case and are bound as they stand.
                statement.bindLong(5, value.orderNum);
                statement.bindLong(6, value.isChannel);
                // Slot 7 feeds nullif(?, 0): an item whose id is still 0 is stored under a new id,
                // while any other id is written as given.
                statement.bindLong(7, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM muv_module";
            }
        };
    }

    // No type converters are needed because every column is read and bound as a string or an int.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long[] insert(List<FeedItemBadge> items) {
        // Room's check that this blocking call is not being made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Gives one row id per item, in list order; if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch,
            // so with three items and a failure on the third, none of them stay.
            long[] ret = __insertionAdapterOfFeedItemBadge.insertAndReturnIdsArray(items);
            __db.setTransactionSuccessful();
            return ret;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public FeedItemBadge getById(int id) {
        // Pooled query with one argument slot, returned to the pool by release in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM muv_module WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Null when no row has this id; otherwise the single row that LIMIT 1 allows.
            return _cursor.moveToFirst() ? __entityCursorConverter(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FeedItemBadge> getAll() {
        // No arguments, so the query is acquired with zero slots; rows with the same orderNum come
        // back in no guaranteed order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM muv_module ORDER BY orderNum", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<FeedItemBadge> _result = new ArrayList<FeedItemBadge>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is released after endTransaction, so it goes back even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row in one statement; the count of deleted rows is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Reads the row under the cursor; string columns may be NULL, int columns may not.
    private FeedItemBadge __entityCursorConverter(Cursor _cursor) {
        final FeedItemBadge _entity = new FeedItemBadge();
        // Columns are found by name, so the order of SELECT * doesn't matter, and a missing column
        // throws instead of reading the wrong value.
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        _entity.uniqueId = _cursor.isNull(_cursorIndexOfUniqueId) ? null : _cursor.getString(_cursorIndexOfUniqueId);
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        _entity.title = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        _entity.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
        final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
        _entity.orderBy = _cursor.isNull(_cursorIndexOfOrderBy) ? null : _cursor.getString(_cursorIndexOfOrderBy);
        _entity.orderNum = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum"));
        _entity.isChannel = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isChannel"));
        _entity.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
        // Called once every column is set, matching the toColumns call in bind.
        _entity.fromColumns();
        return _entity;
    }
}
