/*
 * Stores PagePosition objects as rows of the SQLite table entries through Room's helper classes,
 * and reads them back as single rows, lists, id arrays, counts and paged data sources. Writes use
 * adapters and shared statements built once in the constructor, or statements compiled per call
 * when an IN list varies in length; each write runs inside its own
 * beginTransaction()/endTransaction() bracket. Row-mapping reads look up columns by name, copy
 * them into new PagePosition objects and then call fromColumns(), while the insert and update
 * adapters call toColumns() before binding. The entity field position is written to and read from
 * the id column throughout, and most list queries keep one row per url with GROUP BY url, ordered
 * by dateMillis descending and then by id.
 */
package app.cache.dao.category;

import android.database.Cursor;

import app.cache.model.category.PagePosition;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements PageDao over one RoomDatabase. All five fields are final and set only in the
 * constructor, so every call on an instance reuses the same database handle and the same four
 * statement holders.
 */
public final class EntryDaoImpl implements PageDao {
    /**
     * Database handle used for every transaction, query and statement compile in this class;
     * getDatabase passes it to the paging sources.
     */
    public final RoomDatabase db;
    /**
     * Writes a whole PagePosition with INSERT OR REPLACE; used by insertPage and insertPageList.
     */
    public final EntityInsertionAdapter<PagePosition> insertAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's position; used only by
     * updatePages.
     */
    public final EntityDeletionOrUpdateAdapter<PagePosition> updateAdapter;
    /**
     * Reusable DELETE keyed on feedId, bound and run by deletePageById between acquire() and
     * release().
     */
    public final SharedSQLiteStatement deleteByFeedAdapter;
    /**
     * Reusable DELETE keyed on url, bound and run by deletePageByName between acquire() and
     * release().
     */
    public final SharedSQLiteStatement deleteByUrlAdapter;

    /**
     * Only builds the four holders against db and runs no SQL; each holder reads its createQuery
     * text when it first needs a compiled statement.
     */
    public EntryDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<PagePosition>(db) {

            @Override
            public String createQuery() {
                // Sixteen columns and sixteen placeholders, in the same order as the binds below.
                // OR REPLACE means that if the new row collides with an existing row on a
                // uniqueness constraint, the old row is deleted and the new one is written. The
                // last value passes through nullif(?, 0), so a position of 0 puts NULL into id,
                // while a position of 42 writes id 42.
                return "INSERT OR REPLACE INTO `entries` (`feedId`,`postId`,`title`,`author`,`date`,`dateMillis`,`url`,`thumbUrl`,`content`,`excerpt`,`isUnread`,`isBookmarked`,`feedTitle`,`isShowInHome`,`isVisitWebsite`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PagePosition entity) {
                // toColumns() runs before any field is read, so whatever it sets on the entity is
                // what gets bound; binding first would store the fields as they were before it
                // ran.
                entity.toColumns();
                // Indexes 1 to 16 follow the column list in createQuery one for one. Inserting or
                // moving a column there means renumbering every bind after it, here and in the
                // update adapter.
                stmt.bindLong(1, entity.feedId);
                // Each String field is checked for null and bound with bindNull, because
                // bindString does not accept null; the int and long fields are bound directly and
                // can never be NULL in the row.
                if (entity.postId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.postId);
                }
                if (entity.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.title);
                }
                if (entity.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.author);
                }
                if (entity.date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.date);
                }
                // dateMillis is the only long field, and it is the column every ordered list query
                // sorts on in descending order.
                stmt.bindLong(6, entity.dateMillis);
                if (entity.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url);
                }
                if (entity.thumbUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.thumbUrl);
                }
                if (entity.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.content);
                }
                if (entity.excerpt == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.excerpt);
                }
                // The flag fields are ints bound as longs with no range check. The readers test
                // isUnread for exactly 1 or 0 and test isBookmarked and isShowInHome for exactly
                // 1, so a row only shows up in those queries when it holds one of those exact
                // values.
                stmt.bindLong(11, entity.isUnread);
                stmt.bindLong(12, entity.isBookmarked);
                if (entity.feedTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.feedTitle);
                }
                stmt.bindLong(14, entity.isShowInHome);
                stmt.bindLong(15, entity.isVisitWebsite);
                // The sixteenth value is position and is the only place an insert sets id;
                // together with nullif in the SQL, position 0 binds NULL rather than 0.
                stmt.bindLong(16, entity.position);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PagePosition>(db) {

            @Override
            public String createQuery() {
                // The SET list mirrors the insert's column order, and WHERE id = ? adds a
                // seventeenth placeholder. OR ABORT makes a constraint failure undo this
                // statement's change and throw, which also stops handleMultiple before the
                // remaining elements.
                return "UPDATE OR ABORT `entries` SET `feedId` = ?,`postId` = ?,`title` = ?,`author` = ?,`date` = ?,`dateMillis` = ?,`url` = ?,`thumbUrl` = ?,`content` = ?,`excerpt` = ?,`isUnread` = ?,`isBookmarked` = ?,`feedTitle` = ?,`isShowInHome` = ?,`isVisitWebsite` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PagePosition entity) {
                // Same preparation and binds as the insert for indexes 1 to 16, so any column
                // change must be made in both bind methods and both SQL strings.
                entity.toColumns();
                stmt.bindLong(1, entity.feedId);
                if (entity.postId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.postId);
                }
                if (entity.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.title);
                }
                if (entity.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.author);
                }
                if (entity.date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.date);
                }
                stmt.bindLong(6, entity.dateMillis);
                if (entity.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url);
                }
                if (entity.thumbUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.thumbUrl);
                }
                if (entity.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.content);
                }
                if (entity.excerpt == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.excerpt);
                }
                // Same unchecked flag binding as in the insert; the value written to isBookmarked
                // here is what getAllPageTitles and getPagesDataSourceAll filter on.
                stmt.bindLong(11, entity.isUnread);
                stmt.bindLong(12, entity.isBookmarked);
                if (entity.feedTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.feedTitle);
                }
                stmt.bindLong(14, entity.isShowInHome);
                stmt.bindLong(15, entity.isVisitWebsite);
                // Index 16 writes position into id, and index 17 selects the row by that same
                // value, so the id never changes. For position 7 this runs SET ..., id = 7 WHERE
                // id = 7; an entity whose position matches no row changes nothing.
                stmt.bindLong(16, entity.position);
                stmt.bindLong(17, entity.position);
            }
        };
        this.deleteByFeedAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Every row whose feedId equals the bound value matches, not just one.
                final String _query = "DELETE FROM entries WHERE feedId = ?";
                return _query;
            }
        };
        this.deleteByUrlAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes all rows that share the bound url, not only the first one found.
                final String _query = "DELETE FROM entries WHERE url = ?";
                return _query;
            }
        };
    }

    /**
     * Returns Collections.emptyList(), an immutable list with no elements; trying to add to it
     * throws UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Static accessor that each paging factory's create() calls with EntryDaoImpl.this, so every
     * LimitOffsetDataSource reads through the same database as the DAO.
     */
    public static RoomDatabase getDatabase(EntryDaoImpl _this) {
        return _this.db;
    }

    /**
     * The insert runs between db.beginTransaction() and db.endTransaction(). db.setTransactionSuccessful() is
     * reached only when the insert returns without throwing, and db.endTransaction() runs in finally on every
     * path, so keep the three in this order. The result of insertAdapter.insertAndReturnId is returned
     * unchanged.
     */
    @Override
    public long insertPage(PagePosition position) {
        // db.assertNotSuspendingTransaction() comes before db.beginTransaction() in every write method here,
        // and before the cursor is opened in every read; keep it first.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // insertAndReturnId binds through insertAdapter.bind and returns the rowid SQLite
            // reports for the row it just wrote, including when OR REPLACE removed an older row
            // first.
            long _result = this.insertAdapter.insertAndReturnId(position);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * All positions go through one insertAdapter.insertAndReturnIdsList call inside a single
     * beginTransaction()/endTransaction() bracket. An empty list still opens and closes the bracket, and the
     * list from insertAndReturnIdsList is returned unchanged.
     */
    @Override
    public List<Long> insertPageList(List<PagePosition> positions) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Elements are bound and inserted in list order, and the returned list lines up by
            // index, so result.get(i) belongs to positions.get(i). If any element throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the elements
            // already written, so the list is stored all or nothing.
            List<Long> _result = this.insertAdapter.insertAndReturnIdsList(positions);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Every element is matched by its position against id. The int from updateAdapter.handleMultiple is
     * returned unchanged, and setTransactionSuccessful() is skipped if handleMultiple throws.
     */
    @Override
    public int updatePages(List<PagePosition> positionList) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handleMultiple runs the update once per element and adds up the changed-row counts.
            // An element whose position matches no row adds 0, so three elements with one unknown
            // id return 2. A throw partway through also rolls back the elements already updated.
            int _total = this.updateAdapter.handleMultiple(positionList);
            this.db.setTransactionSuccessful();
            return _total;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes every row whose feedId column equals the argument. A feedId with no rows changes
     * nothing and raises no error.
     */
    @Override
    public void deletePageById(int feedId) {
        this.db.assertNotSuspendingTransaction();
        // The statement is taken from acquire() before the bracket opens and passed to release() in the
        // finally, after endTransaction(). That pairing therefore holds on every path, including a delete
        // that throws.
        SupportSQLiteStatement _stmt = this.deleteByFeedAdapter.acquire();
        _stmt.bindLong(1, feedId);
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, but this method does not
            // pass it on, so callers cannot tell from the call whether anything matched.
            _stmt.executeUpdateDelete();
            // Reached only after the delete returns, so a delete that throws is rolled back by
            // endTransaction.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByFeedAdapter.release(_stmt);
        }
    }

    /**
     * Deletes every row whose url equals pageTitle, using the shared url statement from
     * deleteByUrlAdapter.
     */
    @Override
    public void deletePageByName(String pageTitle) {
        this.db.assertNotSuspendingTransaction();
        // acquire() hands out the holder's compiled statement; the bind below overwrites whatever
        // an earlier call left at index 1.
        SupportSQLiteStatement _stmt = this.deleteByUrlAdapter.acquire();
        // A null pageTitle binds NULL, and url = NULL is never true in SQL, so no row is deleted
        // in that case.
        if (pageTitle == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, pageTitle);
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByUrlAdapter.release(_stmt);
        }
    }

    /**
     * The IN list is sized to pageIds: three ids give DELETE FROM entries WHERE id IN (?,?,?),
     * with the ids bound at indexes 1 to 3. An empty list gives IN (), which SQLite accepts and
     * which matches no row; a null element binds NULL, which matches no id.
     */
    @Override
    public void deletePagesByIds(List<Integer> pageIds) {
        this.db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM entries WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, pageIds.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // A fresh statement is compiled on each call because the number of placeholders changes
        // with the list, unlike the shared statements built in the constructor. A list longer than
        // SQLite's limit on bound parameters makes this compile throw before any transaction
        // starts.
        SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
        // SQLite numbers placeholders from 1. The counter advances once per element, whether the
        // element is null or not, so the binds stay aligned with the ? marks.
        int _argIndex = 1;
        for (Integer _item : pageIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // All binding is done before the bracket opens; only the execute and the success mark run
        // inside it.
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Sets isUnread to value on every row whose url is in names, including rows that share a url.
     * Names [a, b] give UPDATE entries SET isUnread = ? WHERE url IN (?,?), with value at index 1,
     * a at 2 and b at 3.
     */
    @Override
    public void replacePageTags(int value, List<String> names) {
        this.db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE entries SET isUnread = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE url IN (");
        // Placeholders are appended only for names; the single ? for value was appended on its own
        // just above, so it stays first in the text.
        StringUtil.appendPlaceholders(_stringBuilder, names.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
        _stmt.bindLong(1, value);
        // Starts at 2 because index 1 already holds value; starting at 1 would overwrite value
        // with the first url and shift every url by one.
        int _argIndex = 2;
        for (String _item : names) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.beginTransaction();
        try {
            // With an empty names list the statement reads IN (), so no row changes, but the
            // transaction still opens and closes.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Same layout as replacePageTags but writes isBookmarked. Any int is stored as given, and a
     * row set to 2 would then be left out by getAllPageTitles and getPagesDataSourceAll, which
     * only match exactly 1.
     */
    @Override
    public void replaceTagsById(int value, List<String> names) {
        this.db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE entries SET isBookmarked = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE url IN (");
        StringUtil.appendPlaceholders(_stringBuilder, names.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.db.compileStatement(_sql);
        _stmt.bindLong(1, value);
        // Same index offset as in replacePageTags: value sits at 1 and the urls start at 2.
        int _argIndex = 2;
        for (String _item : names) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the url of each row with isBookmarked = 1, one entry per row, so a url stored in two
     * bookmarked rows appears twice. There is no ORDER BY, so the order is whatever SQLite
     * returns.
     */
    @Override
    public List<String> getAllPageTitles() {
        final String _sql = "SELECT url FROM entries WHERE isBookmarked = 1";
        // acquire takes a RoomSQLiteQuery from Room's pool with zero argument slots; the release()
        // in the finally gives it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        // The false and null arguments ask DBUtil.query not to copy the cursor and give it no
        // cancellation signal, so the live cursor is returned and must be closed here.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // getCount() only sets the list's starting capacity; the loop still adds exactly one
            // element per row.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                // A NULL url is kept as a null element rather than skipped, so the list length
                // always equals the row count.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same shape as getAllPageTitles but keeps rows with isUnread = 0; rows holding 1 or any other
     * non-zero value are left out.
     */
    @Override
    public List<String> getPageTitles() {
        final String _sql = "SELECT url FROM entries WHERE isUnread = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose url equals the argument as a PagePosition with every column
     * filled, or null when nothing matches. A null url binds NULL, so the result is null in that
     * case too.
     */
    @Override
    public PagePosition getPageByName(String url) {
        final String _sql = "SELECT * FROM entries WHERE url = ? LIMIT 1";
        // The argument count given to acquire must equal the number of ? marks in the SQL, here
        // one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Indexes are looked up by name once before reading, so the column order of SELECT *
            // does not matter. getColumnIndexOrThrow throws if the cursor lacks a named column.
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // The id column is read into the entity's position field, the reverse of the insert
            // and update binds that write position to id.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final PagePosition _result;
            // moveToFirst is false only on an empty cursor, and that is the only path that returns
            // null.
            if (_cursor.moveToFirst()) {
                _result = new PagePosition();
                // int and long columns are read without an isNull check; each String column is
                // checked with isNull first so that a NULL comes back as null.
                _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.postId = null;
                } else {
                    _result.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _result.date = null;
                } else {
                    _result.date = _cursor.getString(_cursorIndexOfDate);
                }
                _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _result.thumbUrl = null;
                } else {
                    _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _result.excerpt = null;
                } else {
                    _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _result.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                // fromColumns() runs only after every field, including position, is set, so it
                // sees the whole row.
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.release() is called in finally, so both happen even
            // when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by id, with the feedId parameter bound to the id placeholder. There is no
     * LIMIT, but only moveToFirst is used, so at most the first row is read and any others are
     * ignored.
     */
    @Override
    public PagePosition getPageByIdValue(int feedId) {
        final String _sql = "SELECT * FROM entries WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, feedId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final PagePosition _result;
            // An empty cursor gives null; otherwise every column is copied in the same way as in
            // getPageByName.
            if (_cursor.moveToFirst()) {
                _result = new PagePosition();
                _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.postId = null;
                } else {
                    _result.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _result.date = null;
                } else {
                    _result.date = _cursor.getString(_cursorIndexOfDate);
                }
                _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _result.thumbUrl = null;
                } else {
                    _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _result.excerpt = null;
                } else {
                    _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _result.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same id lookup as getPageByIdValue but with LIMIT 1, so SQLite stops after the first match.
     * entryIndex is compared with the id column; it is not used as a row offset.
     */
    @Override
    public PagePosition getPageByIndex(int entryIndex) {
        final String _sql = "SELECT * FROM entries WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, entryIndex);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final PagePosition _result;
            if (_cursor.moveToFirst()) {
                _result = new PagePosition();
                _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.postId = null;
                } else {
                    _result.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _result.date = null;
                } else {
                    _result.date = _cursor.getString(_cursorIndexOfDate);
                }
                _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _result.thumbUrl = null;
                } else {
                    _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _result.excerpt = null;
                } else {
                    _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _result.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches on both feedId and url, so the same url stored under another feedId is not returned,
     * and null comes back when either part fails to match.
     */
    @Override
    public PagePosition getPageByIdAndName(int feedId, String url) {
        final String _sql = "SELECT * FROM entries WHERE feedId = ? AND url = ? LIMIT 1";
        // Two argument slots: feedId at 1 and url at 2, in the order their ? marks appear in the
        // WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, feedId);
        if (url == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, url);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final PagePosition _result;
            if (_cursor.moveToFirst()) {
                _result = new PagePosition();
                _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.postId = null;
                } else {
                    _result.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _result.date = null;
                } else {
                    _result.date = _cursor.getString(_cursorIndexOfDate);
                }
                _result.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _result.thumbUrl = null;
                } else {
                    _result.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _result.excerpt = null;
                } else {
                    _result.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _result.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the url of the row with this id. Null comes back both when no row has the id and
     * when that row's url is NULL, so the result alone does not tell the two cases apart.
     */
    @Override
    public String getPageTitle(int id) {
        final String _sql = "SELECT url FROM entries WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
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

    /**
     * Returns unread rows with isShowInHome = 1, skipping the one url given, newest dateMillis
     * first with id breaking ties. The isUnread argument is bound to the LIMIT placeholder: 20
     * returns at most 20 rows, 0 returns none, and a negative value means no upper bound in
     * SQLite.
     */
    @Override
    public List<PagePosition> getPagesByNameAndId(String url, int isUnread) {
        // NOT IN (?) holds a single placeholder, so exactly one url is excluded. GROUP BY url
        // keeps one row per url, and SQLite fills the columns outside the grouping from one row of
        // each group, which is not necessarily the newest. author, content and excerpt are not
        // selected.
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE isUnread = 1 AND isShowInHome = 1 AND url NOT IN (?) GROUP BY url ORDER BY dateMillis DESC, id LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null url binds NULL, and url NOT IN (NULL) is never true, so the result is then an
        // empty list.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        _statement.bindLong(2, isUnread);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Only the thirteen selected columns are looked up; asking here for author, content or
            // excerpt would throw because the cursor does not have them.
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PagePosition _item;
                _item = new PagePosition();
                _item.position = _cursor.getInt(_cursorIndexOfPosition);
                _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.postId = null;
                } else {
                    _item.postId = _cursor.getString(_cursorIndexOfPostId);
                }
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
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _item.thumbUrl = null;
                } else {
                    _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _item.feedTitle = null;
                } else {
                    _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                // author, content and excerpt still hold whatever a new PagePosition starts with
                // when fromColumns() runs.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same query as getPagesByNameAndId without the isUnread = 1 filter, so read and unread rows
     * both count toward limit. limit 0 gives an empty list, a negative limit gives every match,
     * and a null url again gives none.
     */
    @Override
    public List<PagePosition> getPagesByNameLimit(String url, int limit) {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE isShowInHome = 1 AND url NOT IN (?) GROUP BY url ORDER BY dateMillis DESC, id LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        _statement.bindLong(2, limit);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PagePosition _item;
                _item = new PagePosition();
                _item.position = _cursor.getInt(_cursorIndexOfPosition);
                _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.postId = null;
                } else {
                    _item.postId = _cursor.getString(_cursorIndexOfPostId);
                }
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
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _item.thumbUrl = null;
                } else {
                    _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _item.feedTitle = null;
                } else {
                    _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads full rows for the given ids, one per url, newest first. Five ids give IN (?,?,?,?,?)
     * and five bound values. An empty list gives IN () and an empty result, duplicate ids still
     * return their row only once, and two ids that share a url collapse into one row through GROUP
     * BY url.
     */
    @Override
    public List<PagePosition> getPagesByIds(List<Long> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM entries WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY url ORDER BY dateMillis DESC, id");
        String _sql = _stringBuilder.toString();
        // The SQL has no other placeholders, so the argument count equals the list size; acquire
        // uses it to size the argument slots.
        int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Indexes run from 1 to the list size in list order; a null Long binds NULL, which matches
        // no id.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PagePosition _item_1;
                _item_1 = new PagePosition();
                // Unlike the limited and paged list readers, this query selects every column, so
                // author and content are filled as well.
                _item_1.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item_1.postId = null;
                } else {
                    _item_1.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item_1.title = null;
                } else {
                    _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _item_1.author = null;
                } else {
                    _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _item_1.date = null;
                } else {
                    _item_1.date = _cursor.getString(_cursorIndexOfDate);
                }
                _item_1.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item_1.url = null;
                } else {
                    _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _item_1.thumbUrl = null;
                } else {
                    _item_1.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item_1.content = null;
                } else {
                    _item_1.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _item_1.excerpt = null;
                } else {
                    _item_1.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _item_1.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _item_1.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _item_1.feedTitle = null;
                } else {
                    _item_1.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _item_1.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _item_1.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _item_1.position = _cursor.getInt(_cursorIndexOfPosition);
                _item_1.fromColumns();
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one id per distinct url over the whole table, newest dateMillis first. For a url
     * stored in several rows, the id is the one SQLite takes for that group.
     */
    @Override
    public List<Integer> getAllPageIds() {
        final String _sql = "SELECT id FROM entries GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The argument is bound as categoryId in the subquery on the feed table, so the result covers
     * every feed in that category, one id per url. A category with no feeds gives an empty array.
     */
    @Override
    public int[] getPageIdsById(int feedId) {
        final String _sql = "SELECT id FROM entries WHERE feedId IN (SELECT id FROM feed WHERE categoryId = ?) GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, feedId);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // The array is sized from getCount() before reading and filled from index 0 upward,
            // one id per row. Reading column 0 works because id is the only selected column.
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns ids, not a count: each distinct url among rows with isShowInHome = 1 contributes one
     * id, so the array length is the number of such urls. Three shown rows that hold two urls give
     * an array of length 2.
     */
    @Override
    public int[] getPageIdCounts() {
        final String _sql = "SELECT id FROM entries WHERE isShowInHome = 1 GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds isUnread to the feedId placeholder and returns one id per url of that feed, newest
     * first. Fourteen columns are selected but only column 0 is read, so id must stay first in the
     * select list for the result to hold ids.
     */
    @Override
    public int[] getPageIdsByParent(int isUnread) {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE feedId = ? GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, isUnread);
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows of one feed with exactly this title and date. A null title or date binds
     * NULL, and = NULL is never true, so the count is then 0 even when rows store NULL there.
     */
    @Override
    public int countPages(int feedId, String title, String date) {
        final String _sql = "SELECT COUNT(*) FROM entries WHERE feedId = ? AND title = ? AND date = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, feedId);
        if (title == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, title);
        }
        if (date == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, date);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row, so the fallback of 0 is used only if the cursor
            // comes back with no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows with this feedId and url; a result above 1 means the url is stored more than
     * once under that feed, and a null url always gives 0.
     */
    @Override
    public int countPagesByIdAndName(int feedId, String url) {
        final String _sql = "SELECT COUNT(*) FROM entries WHERE feedId = ? AND url = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, feedId);
        if (url == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, url);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the id of the first row with this url, not a count of rows, or 0 when no row has
     * that url.
     */
    @Override
    public int countPagesByName(String url) {
        final String _sql = "SELECT id FROM entries WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The statement is created and bound once here and captured by every source that create() returns,
     * so all of them run the same query. Only rows with isShowInHome = 1 are included, one per
     * url.
     */
    @Override
    public DataSource.Factory<Integer, PagePosition> getPagesDataSourceDefault() {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE isShowInHome = 1 GROUP BY url ORDER BY dateMillis DESC, id";
        // Zero argument slots, because the isShowInHome filter is fixed in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The paging library calls create() again after each invalidation. Each new source counts
        // and pages the query afresh, so rows written in the meantime move items between pages.
        return new DataSource.Factory<Integer, PagePosition>() {
            @Override
            public LimitOffsetDataSource<PagePosition> create() {
                // The arguments are the database from getDatabase, the shared query, false so that
                // page loads are not wrapped in a transaction, true so that the table observer
                // registers at once, and entries as the table whose changes invalidate this
                // source.
                return new LimitOffsetDataSource<PagePosition>(EntryDaoImpl.getDatabase(EntryDaoImpl.this), _statement, false, true, "entries") {
                    @Override
                    public List<PagePosition> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
                        final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
                        final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
                        final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
                        final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
                        final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
                        final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PagePosition _item;
                            _item = new PagePosition();
                            _item.position = _cursor.getInt(_cursorIndexOfPosition);
                            _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.postId = null;
                            } else {
                                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                            }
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
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _item.url = null;
                            } else {
                                _item.url = _cursor.getString(_cursorIndexOfUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                                _item.thumbUrl = null;
                            } else {
                                _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                                _item.excerpt = null;
                            } else {
                                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                            }
                            _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                            _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                            if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                                _item.feedTitle = null;
                            } else {
                                _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                            }
                            _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                            _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                            // excerpt is read here because this select includes it; author and
                            // content are not selected, so they stay unset on paged items.
                            _item.fromColumns();
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages one row per url of a single feed, with categoryId bound to the feedId placeholder. The
     * binding is fixed when the factory is built, so showing another feed needs a new factory from
     * another call.
     */
    @Override
    public DataSource.Factory<Integer, PagePosition> getPagesDataSource(int categoryId) {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE feedId = ? GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, categoryId);
        return new DataSource.Factory<Integer, PagePosition>() {
            @Override
            public LimitOffsetDataSource<PagePosition> create() {
                // Only entries is observed, the one table this query reads, so changes to any
                // other table do not invalidate the source.
                return new LimitOffsetDataSource<PagePosition>(EntryDaoImpl.getDatabase(EntryDaoImpl.this), _statement, false, true, "entries") {
                    @Override
                    public List<PagePosition> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
                        final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
                        final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
                        final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
                        final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
                        final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
                        final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PagePosition _item;
                            _item = new PagePosition();
                            _item.position = _cursor.getInt(_cursorIndexOfPosition);
                            _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.postId = null;
                            } else {
                                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                            }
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
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _item.url = null;
                            } else {
                                _item.url = _cursor.getString(_cursorIndexOfUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                                _item.thumbUrl = null;
                            } else {
                                _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                                _item.excerpt = null;
                            } else {
                                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                            }
                            _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                            _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                            if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                                _item.feedTitle = null;
                            } else {
                                _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                            }
                            _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                            _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                            _item.fromColumns();
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages one row per url across every feed whose categoryId matches the argument, through a
     * subquery on the feed table.
     */
    @Override
    public DataSource.Factory<Integer, PagePosition> getPagesDataSourceById(int categoryId) {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE feedId IN (SELECT id FROM feed WHERE categoryId = ?) GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, categoryId);
        return new DataSource.Factory<Integer, PagePosition>() {
            @Override
            public LimitOffsetDataSource<PagePosition> create() {
                // Both entries and feed are observed, so moving a feed into or out of the category
                // invalidates the current source, just as editing entries does.
                return new LimitOffsetDataSource<PagePosition>(EntryDaoImpl.getDatabase(EntryDaoImpl.this), _statement, false, true, "entries", "feed") {
                    @Override
                    public List<PagePosition> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
                        final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
                        final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
                        final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
                        final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
                        final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
                        final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PagePosition _item;
                            _item = new PagePosition();
                            _item.position = _cursor.getInt(_cursorIndexOfPosition);
                            _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.postId = null;
                            } else {
                                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                            }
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
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _item.url = null;
                            } else {
                                _item.url = _cursor.getString(_cursorIndexOfUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                                _item.thumbUrl = null;
                            } else {
                                _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                                _item.excerpt = null;
                            } else {
                                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                            }
                            _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                            _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                            if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                                _item.feedTitle = null;
                            } else {
                                _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                            }
                            _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                            _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                            _item.fromColumns();
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Pages rows whose isBookmarked is exactly 1, one per url, newest first; no argument is bound.
     */
    @Override
    public DataSource.Factory<Integer, PagePosition> getPagesDataSourceAll() {
        final String _sql = "SELECT id, feedId, postId, title, date, dateMillis, url, thumbUrl, excerpt, isUnread, isBookmarked, feedTitle, isShowInHome, isVisitWebsite FROM entries WHERE isBookmarked = 1 GROUP BY url ORDER BY dateMillis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, PagePosition>() {
            @Override
            public LimitOffsetDataSource<PagePosition> create() {
                // As in the other factories, only entries is observed, which is enough because the
                // bookmark filter is on that table.
                return new LimitOffsetDataSource<PagePosition>(EntryDaoImpl.getDatabase(EntryDaoImpl.this), _statement, false, true, "entries") {
                    @Override
                    public List<PagePosition> convertRows(Cursor _cursor) {
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
                        final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
                        final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
                        final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
                        final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
                        final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
                        final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
                        final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PagePosition _item;
                            _item = new PagePosition();
                            _item.position = _cursor.getInt(_cursorIndexOfPosition);
                            _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.postId = null;
                            } else {
                                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                            }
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
                            if (_cursor.isNull(_cursorIndexOfUrl)) {
                                _item.url = null;
                            } else {
                                _item.url = _cursor.getString(_cursorIndexOfUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                                _item.thumbUrl = null;
                            } else {
                                _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                            }
                            if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                                _item.excerpt = null;
                            } else {
                                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                            }
                            _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                            _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                            if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                                _item.feedTitle = null;
                            } else {
                                _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                            }
                            _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                            _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                            _item.fromColumns();
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }

    /**
     * Full-text search: the argument is the MATCH expression on entries_fts, joined back to
     * entries by docid = id, so only rows present in entries_fts can be found. Results are one per
     * entries.url and ordered by entries.id ascending, not by date as in the other list queries.
     */
    @Override
    public List<PagePosition> getPagesByName(String title) {
        final String _sql = "SELECT * FROM entries JOIN entries_fts ON (entries.id = entries_fts.docid) WHERE entries_fts MATCH ? GROUP BY entries.url ORDER BY entries.id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (title == null) {
            _statement.bindNull(1);
        } else {
            // The argument reaches MATCH unchanged, so full-text query syntax in it, such as a
            // trailing * for a prefix or OR between words, takes effect.
            _statement.bindString(1, title);
        }
        this.db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedId");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<PagePosition> _result = new ArrayList<PagePosition>(_cursor.getCount());
            // Several matching rows that share a url come back as a single item, because the GROUP
            // BY is applied before this loop sees the rows.
            while (_cursor.moveToNext()) {
                final PagePosition _item;
                _item = new PagePosition();
                _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.postId = null;
                } else {
                    _item.postId = _cursor.getString(_cursorIndexOfPostId);
                }
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _item.author = null;
                } else {
                    _item.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _item.date = null;
                } else {
                    _item.date = _cursor.getString(_cursorIndexOfDate);
                }
                _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
                    _item.thumbUrl = null;
                } else {
                    _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfExcerpt)) {
                    _item.excerpt = null;
                } else {
                    _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                }
                _item.isUnread = _cursor.getInt(_cursorIndexOfUnread);
                _item.isBookmarked = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _item.feedTitle = null;
                } else {
                    _item.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _item.isShowInHome = _cursor.getInt(_cursorIndexOfShowInHome);
                _item.isVisitWebsite = _cursor.getInt(_cursorIndexOfVisitWebsite);
                _item.position = _cursor.getInt(_cursorIndexOfPosition);
                if (_cursor.isNull(_cursorIndexOfTitle_1)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle_1);
                }
                if (_cursor.isNull(_cursorIndexOfContent_1)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent_1);
                }
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
