/*
 * Stores and reads Feed rows in the feed table through a Room RoomDatabase, serving the FeedDao
 * interface. Writes go through two objects built once in the constructor: an insertion adapter
 * that binds a Feed's sixteen fields to an INSERT OR REPLACE, and a shared DELETE statement, each
 * run inside a database transaction. Each read method acquires a pooled RoomSQLiteQuery, runs it
 * through DBUtil.query, copies every cursor row column by column into a new Feed, calls
 * fromColumns() on it, and closes the cursor and releases the query in a finally block. On the way
 * in, toColumns() runs on each Feed before its fields are bound, so the two hooks bracket the
 * stored columns.
 */
package app.cache.dao.category;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.cache.model.category.Feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Apart from __db, its only state is the insertion adapter and the shared delete statement, both
 * created once per instance and reused by every insertAll and deleteAll call; the read methods
 * build their queries fresh on each call.
 */
public final class FeedDaoImpl implements FeedDao {
    /**
     * Database that every statement, query and transaction in this class runs against; set once by
     * the constructor and never reassigned.
     */
    public final RoomDatabase __db;

    /**
     * Built once in the constructor; insertAll hands it the whole list in a single call.
     */
    public final EntityInsertionAdapter<Feed> __insertionAdapterOfFeed;

    /**
     * Wraps the one parameterless DELETE statement; acquire() and release() in deleteAll let the
     * compiled statement be reused across calls instead of being prepared again each time.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the adapter and the statement wrapper; their SQL text is supplied through the
     * createQuery() overrides below, which the Room base classes call when they compile a
     * statement.
     */
    public FeedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFeed = new EntityInsertionAdapter<Feed>(__db) {
            @Override
            public String createQuery() {
                // Sixteen placeholders map in order to the sixteen listed columns, matching bind
                // indices 1 to 16 in bind(). nullif(?, 0) sends an id of 0 as SQL NULL, while an
                // id of 5 passes through as 5; if id is an INTEGER PRIMARY KEY, SQLite then
                // assigns a fresh rowid for the NULL case. OR REPLACE makes a row that collides on
                // a key or unique column replace the stored row instead of failing the insert.
                return "INSERT OR REPLACE INTO `feed` (`id`,`categoryId`,`title`,`feedUrl`,`siteUrl`,`googleBlogId`,`orderBy`,`iconUrl`,`maxResults`,`hasIcon`,`isJson`,`isFetch`,`isNotify`,`isSearch`,`isShowInHome`,`isVisitWebsite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by the adapter for each Feed in the list; every index from 1 to 16 is bound
            // on every call, so no value is left over from the previous Feed on the reused
            // statement.
            @Override
            public void bind(SupportSQLiteStatement stmt, Feed value) {
                // Runs before the first field is read, so whatever toColumns() leaves in the
                // fields below is what gets written; moving it after the binds would store the
                // values as they were before the call.
                value.toColumns();
                // Bound as the raw number; the nullif in the SQL, not this code, decides whether 0
                // becomes NULL.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.categoryId);
                // Each text field gets an explicit bindNull when it is null, so the column holds
                // SQL NULL rather than a string; the same branch repeats for indices 3 through 8.
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.feedUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.feedUrl);
                }
                if (value.siteUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.siteUrl);
                }
                if (value.googleBlogId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.googleBlogId);
                }
                if (value.orderBy == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.orderBy);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.iconUrl);
                }
                // Indices 9 to 16 go through bindLong with no null branch, so each of these eight
                // values is stored as an SQLite integer.
                stmt.bindLong(9, value.maxResults);
                stmt.bindLong(10, value.hasIcon);
                stmt.bindLong(11, value.isJson);
                stmt.bindLong(12, value.isFetch);
                stmt.bindLong(13, value.isNotify);
                stmt.bindLong(14, value.isSearch);
                stmt.bindLong(15, value.isShowInHome);
                stmt.bindLong(16, value.isVisitWebsite);
            }
        };
        // Shared statement used only by deleteAll; its SQL has no placeholders, so nothing is
        // bound before it runs.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row of feed is removed.
                final String _query = "DELETE FROM feed";
                return _query;
            }
        };
    }

    /**
     * The whole list goes through one call between beginTransaction() and endTransaction().
     * setTransactionSuccessful() is reached only if that call returns without throwing. endTransaction() runs
     * on every path.
     */
    @Override
    public long[] insertAll(final List<Feed> feed) {
        // Room check that throws when this blocking call is made from inside a suspending
        // transaction, before any transaction is opened here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned array comes straight from the adapter call. An empty list still passes
            // through the same beginTransaction()/setTransactionSuccessful()/endTransaction() sequence.
            final long[] _result = __insertionAdapterOfFeed.insertAndReturnIdsArray(feed);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same ordering rule as insertAll: setTransactionSuccessful() only after executeUpdateDelete() returns
     * normally, endTransaction() always.
     */
    @Override
    public void deleteAll() {
        // Same check as in insertAll, done before the shared statement is taken.
        __db.assertNotSuspendingTransaction();
        // The statement is obtained before beginTransaction() and is handed back to release() in the finally
        // block, so it goes back even when executeUpdateDelete() or setTransactionSuccessful() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The row count returned by executeUpdateDelete() is dropped; deleting from an already
            // empty table commits the same way.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction(), so the statement returns to the shared slot only
            // once the transaction has closed.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns only rows whose isSearch equals 1, sorted by ascending id; rows holding 0, 2 or NULL
     * in isSearch are left out, since NULL = 1 is not true in SQL.
     */
    @Override
    public List<Feed> getAll() {
        final String _sql = "SELECT * FROM feed WHERE isSearch = 1 ORDER BY id";
        // Pooled query object acquired for zero arguments; it has to be handed back with
        // release(), which the finally block does even when mapping throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument asks for the live cursor without copying it first, and null passes no
        // cancellation signal; rows are read straight from that cursor, which is why it is closed
        // in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so SELECT * may list
            // columns in any order; a column missing from the table makes getColumnIndexOrThrow
            // throw before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // getCount() presizes the list; when no row matches, the loop never runs and an empty
            // list, not null, is returned.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext() both advances and ends the
            // loop once rows run out.
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                // Each text column is checked with isNull first so SQL NULL becomes a Java null;
                // the same check repeats for all six string fields.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _item.feedUrl = null;
                } else {
                    _item.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _item.siteUrl = null;
                } else {
                    _item.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _item.googleBlogId = null;
                } else {
                    _item.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _item.iconUrl = null;
                } else {
                    _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                // The eight numeric columns are read with getInt and no isNull check, in the same
                // order they are bound on insert.
                _item.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _item.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _item.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _item.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _item.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _item.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Runs only after all sixteen fields are filled, so fromColumns() sees the
                // complete row; it is the read-side counterpart of the toColumns() call in bind().
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on the normal path and
            // when an exception leaves the try block.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Selects rows whose isNotify equals 1 with no ORDER BY, so the order of the returned list is
     * not fixed by the query. The mapping is the same column-by-column copy as in getAll.
     */
    @Override
    public List<Feed> getBookmarked() {
        final String _sql = "SELECT * FROM feed WHERE isNotify = 1";
        // Zero arguments, as the SQL has no placeholder; released in the finally block like every
        // other read here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // An empty table or no row with isNotify = 1 yields an empty list.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _item.feedUrl = null;
                } else {
                    _item.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _item.siteUrl = null;
                } else {
                    _item.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _item.googleBlogId = null;
                } else {
                    _item.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _item.iconUrl = null;
                } else {
                    _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                _item.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _item.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _item.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _item.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _item.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _item.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Applied to each row here as in getAll, so both methods return Feeds in the same
                // post-processed state.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same close-then-release order as getAll.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Selects rows whose isFetch equals 1, again without ORDER BY; apart from the WHERE clause the
     * body matches getBookmarked step for step.
     */
    @Override
    public List<Feed> getUnread() {
        final String _sql = "SELECT * FROM feed WHERE isFetch = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // No matching rows gives an empty list rather than null.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _item.feedUrl = null;
                } else {
                    _item.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _item.siteUrl = null;
                } else {
                    _item.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _item.googleBlogId = null;
                } else {
                    _item.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _item.iconUrl = null;
                } else {
                    _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                _item.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _item.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _item.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _item.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _item.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _item.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Each row is finished with fromColumns() before it is added, as in the other list
                // queries.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and query are both given back even if a getColumnIndexOrThrow call above
            // threw.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The argument is compared with categoryId, not id, and rows must also have isFetch = 1; a
     * call with 3 returns every isFetch = 1 row whose categoryId is 3, which can be many rows or
     * none.
     */
    @Override
    public List<Feed> getByFeedId(final int feedId) {
        final String _sql = "SELECT * FROM feed WHERE categoryId = ? AND isFetch = 1";
        // Acquired with room for one argument, matching the single placeholder in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bind positions are 1-based; the int argument is widened to long by bindLong.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, feedId);
        // The check runs after binding but before the query executes, so a rejected call never
        // touches the cursor.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // With no ORDER BY, the list follows whatever order SQLite returns the matching rows
            // in.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _item.feedUrl = null;
                } else {
                    _item.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _item.siteUrl = null;
                } else {
                    _item.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _item.googleBlogId = null;
                } else {
                    _item.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _item.iconUrl = null;
                } else {
                    _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                _item.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _item.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _item.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _item.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _item.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _item.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Same post-read hook as the other queries, run once per row.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Close and release happen whether or not the list was built.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Here the argument is matched against id together with isFetch = 1; the list holds the rows
     * with that id, and is empty when no row has that id or its isFetch is not 1.
     */
    @Override
    public List<Feed> getUnreadByFeedId(final int feedId) {
        final String _sql = "SELECT * FROM feed WHERE id = ? AND isFetch = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound exactly as in getByFeedId; only the column in the WHERE clause differs.
        _statement.bindLong(_argIndex, feedId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // Sized from getCount(), which is 0 when the id is absent or the row is filtered out
            // by isFetch.
            final List<Feed> _result = new ArrayList<Feed>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Feed _item;
                _item = new Feed();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _item.feedUrl = null;
                } else {
                    _item.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _item.siteUrl = null;
                } else {
                    _item.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _item.googleBlogId = null;
                } else {
                    _item.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _item.orderBy = null;
                } else {
                    _item.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _item.iconUrl = null;
                } else {
                    _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                _item.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _item.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _item.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _item.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _item.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _item.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Row is post-processed before being added to the list, as in the other methods.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Same cleanup order as the other read methods.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a feed by its exact feedUrl and returns at most one Feed, or null when nothing
     * matches.
     */
    @Override
    public Feed findByUrl(final String url) {
        // LIMIT 1 stops at the first matching row; with no ORDER BY, which row that is when
        // several share a feedUrl is not fixed by the query.
        final String _sql = "SELECT * FROM feed WHERE feedUrl = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url is bound as SQL NULL, and feedUrl = NULL is never true in SQL, so a null
        // argument matches no row and the method returns null.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        // The Room thread check again precedes the query.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFeedUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedUrl");
            final int _cursorIndexOfSiteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "siteUrl");
            final int _cursorIndexOfGoogleBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleBlogId");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfMaxResults = CursorUtil.getColumnIndexOrThrow(_cursor, "maxResults");
            final int _cursorIndexOfHasIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "hasIcon");
            final int _cursorIndexOfIsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "isJson");
            final int _cursorIndexOfIsFetch = CursorUtil.getColumnIndexOrThrow(_cursor, "isFetch");
            final int _cursorIndexOfIsNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotify");
            final int _cursorIndexOfIsSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isSearch");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // Single-row form of the mapping: moveToFirst() decides between building a filled Feed
            // and returning null.
            final Feed _result;
            // Returns false on an empty result, which is the only way the else branch is reached.
            if (_cursor.moveToFirst()) {
                _result = new Feed();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfFeedUrl)) {
                    _result.feedUrl = null;
                } else {
                    _result.feedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
                }
                if (_cursor.isNull(_cursorIndexOfSiteUrl)) {
                    _result.siteUrl = null;
                } else {
                    _result.siteUrl = _cursor.getString(_cursorIndexOfSiteUrl);
                }
                if (_cursor.isNull(_cursorIndexOfGoogleBlogId)) {
                    _result.googleBlogId = null;
                } else {
                    _result.googleBlogId = _cursor.getString(_cursorIndexOfGoogleBlogId);
                }
                if (_cursor.isNull(_cursorIndexOfOrderBy)) {
                    _result.orderBy = null;
                } else {
                    _result.orderBy = _cursor.getString(_cursorIndexOfOrderBy);
                }
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _result.iconUrl = null;
                } else {
                    _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                _result.maxResults = _cursor.getInt(_cursorIndexOfMaxResults);
                _result.hasIcon = _cursor.getInt(_cursorIndexOfHasIcon);
                _result.isJson = _cursor.getInt(_cursorIndexOfIsJson);
                _result.isFetch = _cursor.getInt(_cursorIndexOfIsFetch);
                _result.isNotify = _cursor.getInt(_cursorIndexOfIsNotify);
                _result.isSearch = _cursor.getInt(_cursorIndexOfIsSearch);
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // Runs only when a row was found, after every field is set.
                _result.fromColumns();
            } else {
                // No matching row gives null, not an empty Feed, so callers have to check the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            // Cursor and query are released before the Feed or null is handed back.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns Collections.emptyList(), which is immutable, so adding to the returned list throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> getRequiredClasses() {
        return Collections.emptyList();
    }
}
