/*
 * Maps PageTimestamp objects to and from rows of the entry_search table through Room. The
 * constructor builds three reusable pieces from the given database: an insert-or-replace adapter,
 * an update-by-id adapter and a shared delete-all statement. The write methods run these inside a
 * transaction that is marked successful only after the write returns, so a thrown error rolls the
 * whole batch back. Read methods bind arguments into a pooled query, copy cursor columns into
 * fields by name, and release cursor and query in finally blocks. Writes call toColumns() on each
 * object before binding, and reads call fromColumns() after filling it.
 */
package app.cache.dao.category;

import android.database.Cursor;

import app.cache.model.category.PageTimestamp;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

public final class SearchEntryDaoImpl implements ItemDao {
    /**
     * Has no parameters, so one compiled copy serves every clearItems call; each acquire must be
     * paired with a release so the shared statement can be handed out again.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Every adapter, statement and query in this class runs against this database, and it is also
     * handed to paging data sources through use().
     */
    public final RoomDatabase __db;

    /**
     * Performs INSERT OR REPLACE, so a row that clashes with an existing one on a unique or
     * primary key constraint replaces that row instead of failing the insert.
     */
    public final EntityInsertionAdapter<PageTimestamp> __insertionAdapterOfPageTimestamp;

    /**
     * Rewrites every column of an existing row, finding it through the id column, whose value is
     * taken from the object's position field.
     */
    public final EntityDeletionOrUpdateAdapter<PageTimestamp> __updateAdapterOfPageTimestamp;

    /**
     * Only builds the adapters and the statement; no SQL runs until one of the DAO methods is
     * called.
     */
    public SearchEntryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Insert adapter. The slot numbers bound in bind() must follow the column order in the INSERT
        // text. Adding a column means changing both places together.
        this.__insertionAdapterOfPageTimestamp = new EntityInsertionAdapter<PageTimestamp>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a position of 0 bound in slot 16 into NULL for the id column,
                // so an object with no position set is never stored with a literal id of 0; any
                // other value, for example 42, is written unchanged.
                return "INSERT OR REPLACE INTO `entry_search` (`feedId`,`postId`,`title`,`author`,`date`,`dateMillis`,`url`,`thumbUrl`,`content`,`excerpt`,`isUnread`,`isBookmarked`,`feedTitle`,`isShowInHome`,`isVisitWebsite`,`id`,`timeStamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageTimestamp value) {
                // Called before any field is read, so whatever it sets on the object is what gets
                // bound below.
                value.toColumns();
                stmt.bindLong(1, value.feedId);
                // String fields are bound as an explicit NULL when absent, because bindString does
                // not accept null; the int and long fields are primitives and are bound directly.
                if (value.postId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.postId);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.author);
                }
                if (value.date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.date);
                }
                stmt.bindLong(6, value.dateMillis);
                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }
                if (value.thumbUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.thumbUrl);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.excerpt == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.excerpt);
                }
                stmt.bindLong(11, value.isUnread);
                stmt.bindLong(12, value.isBookmarked);
                if (value.feedTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.feedTitle);
                }
                stmt.bindLong(14, value.isShowInHome);
                stmt.bindLong(15, value.isVisitWebsite);
                // position fills the id slot, and a value of 0 reaches the table as NULL through
                // the nullif in the INSERT text.
                stmt.bindLong(16, value.position);
                stmt.bindLong(17, value.timeStamp);
            }
        };
        this.__updateAdapterOfPageTimestamp = new EntityDeletionOrUpdateAdapter<PageTimestamp>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation on any row throw, which leaves the
                // transaction in updateItems unmarked and therefore rolled back for the whole
                // list.
                return "UPDATE OR ABORT `entry_search` SET `feedId` = ?,`postId` = ?,`title` = ?,`author` = ?,`date` = ?,`dateMillis` = ?,`url` = ?,`thumbUrl` = ?,`content` = ?,`excerpt` = ?,`isUnread` = ?,`isBookmarked` = ?,`feedTitle` = ?,`isShowInHome` = ?,`isVisitWebsite` = ?,`id` = ?,`timeStamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageTimestamp value) {
                // Same preparation as the insert path, so both adapters bind the same field
                // values.
                value.toColumns();
                stmt.bindLong(1, value.feedId);
                if (value.postId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.postId);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.author == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.author);
                }
                if (value.date == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.date);
                }
                stmt.bindLong(6, value.dateMillis);
                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }
                if (value.thumbUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.thumbUrl);
                }
                if (value.content == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.content);
                }
                if (value.excerpt == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.excerpt);
                }
                stmt.bindLong(11, value.isUnread);
                stmt.bindLong(12, value.isBookmarked);
                if (value.feedTitle == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.feedTitle);
                }
                stmt.bindLong(14, value.isShowInHome);
                stmt.bindLong(15, value.isVisitWebsite);
                // Slot 16 writes position back into id, so for a matched row the id column keeps
                // its value.
                stmt.bindLong(16, value.position);
                stmt.bindLong(17, value.timeStamp);
                // Slot 18 is the WHERE id = ? key; an object whose position matches no row changes
                // nothing and adds 0 to the total.
                stmt.bindLong(18, value.position);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM entry_search";
            }
        };
    }

    /**
     * Static accessor for the database, used by the paging data sources built in
     * getItemsDataSource so they query and observe the same database as this DAO.
     */
    public static RoomDatabase use(final SearchEntryDaoImpl searchEntryDao) {
        return searchEntryDao.__db;
    }

    /**
     * Returns an empty list because every column is bound and read as a plain string or number,
     * with no type converter involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public List<Long> insertItems(final List<PageTimestamp> listArticle) {
        // Fails fast if called inside a suspending transaction, before this method opens its own.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each id is the row id of the row this call inserted, in the same order as
            // listArticle.
            final List<Long> __result = this.__insertionAdapterOfPageTimestamp.insertAndReturnIdsList(listArticle);
            // Reached only after every insert returns; an exception skips it, so endTransaction
            // rolls back the entire list instead of keeping a partial batch.
            this.__db.setTransactionSuccessful();
            return __result;
        } finally {
            // Always closes the transaction, committing only if the success flag was set above.
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateItems(final List<PageTimestamp> pageTimestamps) {
        // handleMultiple returns the number of rows changed across the whole list, so three
        // objects of which one matches no row give a total of 2.
        int _total = 0;
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            _total +=__updateAdapterOfPageTimestamp.handleMultiple(pageTimestamps);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void replaceItemTags(final int isUnread, final List<String> ids) {
        this.__db.assertNotSuspendingTransaction();
        // SQL is built per call because the IN list needs one placeholder per id; three ids give
        // UPDATE entry_search SET isUnread = ? WHERE url IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE entry_search SET isUnread = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE url IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled here rather than cached, since the placeholder count changes with ids.size().
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // Slot 1 holds isUnread and the urls take slots 2 onward, matching their order in the SQL
        // text; with three ids they fill slots 2, 3 and 4.
        _stmt.bindLong(_argIndex, isUnread);
        _argIndex = 2;
        for (String _item : ids) {
            // A null id is bound as NULL, which never equals any url under IN, so it matches no
            // row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Binding is complete before the transaction starts; only the execution runs inside it.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void clearItems() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public int countItems(final int feedId, final String title, final String date) {
        // Title and date are compared with =, so passing null for either binds NULL and the count
        // is 0, because NULL never equals anything in SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND title = ? AND date = ?", 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, feedId);
        _argIndex = 2;
        if (title == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, title);
        }
        _argIndex = 3;
        if (date == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, date);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs outside any transaction opened here; false asks for no copied cursor and null
        // supplies no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            // COUNT(*) always yields one row, so the default of 0 only stands if the cursor has no
            // row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both happen in finally, so neither
            // is held if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countItemsByIdAndName(final int feedId, final String url) {
        // A null url makes the test url = NULL, which matches nothing, so the method returns 0 for
        // any feedId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM entry_search WHERE feedId = ? AND url = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, feedId);
        _argIndex = 2;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PageTimestamp getItemByIdAndName(final int feedId, final String url) {
        // LIMIT 1 keeps a single row; if several rows share feedId and url, which one comes back
        // is not fixed, because the query has no ORDER BY.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entry_search WHERE feedId = ? AND url = ? LIMIT 1", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, feedId);
        _argIndex = 2;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter, but a
            // column missing from the table throws instead of reading the wrong slot.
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
            final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            // The id column is read back into position, the reverse of how both adapters write
            // position into id.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final PageTimestamp _result;
            // When no row matches, the method returns null rather than an empty object.
            if (_cursor.moveToFirst()) {
                _result = new PageTimestamp();
                _result.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                // String columns are checked for NULL and copied as null; numeric columns are read
                // straight into their primitive fields.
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
                _result.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                _result.position = _cursor.getInt(_cursorIndexOfId);
                _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                // Called only after every column has been copied in, the read-side counterpart of
                // the toColumns call on the insert and update path.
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

    @Override
    public PageTimestamp getItemByName(final String url) {
        // Matches on url alone across all feeds; with several rows sharing a url and no ORDER BY,
        // the row returned is not fixed by the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entry_search WHERE url = ? LIMIT 1", 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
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
            final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowInHome");
            final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisitWebsite");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            final PageTimestamp _result;
            // Returns null when no row has this url.
            if (_cursor.moveToFirst()) {
                _result = new PageTimestamp();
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
                _result.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
                _result.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                if (_cursor.isNull(_cursorIndexOfFeedTitle)) {
                    _result.feedTitle = null;
                } else {
                    _result.feedTitle = _cursor.getString(_cursorIndexOfFeedTitle);
                }
                _result.isShowInHome = _cursor.getInt(_cursorIndexOfIsShowInHome);
                _result.isVisitWebsite = _cursor.getInt(_cursorIndexOfIsVisitWebsite);
                // id again lands in position, the same mapping the other readers use.
                _result.position = _cursor.getInt(_cursorIndexOfId);
                _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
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

    @Override
    public DataSource.Factory<Integer, PageTimestamp> getItemsDataSource() {
        // GROUP BY url keeps one row per url, with the other columns taken from some row of each
        // group, and the groups are then sorted by timeStamp in ascending order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entry_search GROUP BY url ORDER BY timeStamp", 0);
        // The query is acquired once, outside create(), and shared by every data source this
        // factory produces.
        return new DataSource.Factory<Integer, PageTimestamp>() {
            @Override
            public LimitOffsetDataSource<PageTimestamp> create() {
                // Naming entry_search lets the data source be invalidated when that table changes,
                // so paging asks the factory for a new one after inserts, updates or clears.
                return new LimitOffsetDataSource<PageTimestamp>(SearchEntryDaoImpl.use(SearchEntryDaoImpl.this), _statement, false, true, "entry_search") {
                    @Override
                    public List<PageTimestamp> convertRows(Cursor cursor) {
                        final int _cursorIndexOfFeedId = CursorUtil.getColumnIndexOrThrow(cursor, "feedId");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(cursor, "author");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
                        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                        final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(cursor, "excerpt");
                        final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(cursor, "isUnread");
                        final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(cursor, "isBookmarked");
                        final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(cursor, "feedTitle");
                        final int _cursorIndexOfIsShowInHome = CursorUtil.getColumnIndexOrThrow(cursor, "isShowInHome");
                        final int _cursorIndexOfIsVisitWebsite = CursorUtil.getColumnIndexOrThrow(cursor, "isVisitWebsite");
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
                        // Sized to the page's row count, so the list does not have to grow while
                        // it is filled.
                        final List<PageTimestamp> _result = new ArrayList<PageTimestamp>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final PageTimestamp _item;
                            _item = new PageTimestamp();
                            _item.feedId = cursor.getInt(_cursorIndexOfFeedId);
                            if (cursor.isNull(_cursorIndexOfPostId)) {
                                _item.postId = null;
                            } else {
                                _item.postId = cursor.getString(_cursorIndexOfPostId);
                            }
                            if (cursor.isNull(_cursorIndexOfTitle)) {
                                _item.title = null;
                            } else {
                                _item.title = cursor.getString(_cursorIndexOfTitle);
                            }
                            if (cursor.isNull(_cursorIndexOfAuthor)) {
                                _item.author = null;
                            } else {
                                _item.author = cursor.getString(_cursorIndexOfAuthor);
                            }
                            if (cursor.isNull(_cursorIndexOfDate)) {
                                _item.date = null;
                            } else {
                                _item.date = cursor.getString(_cursorIndexOfDate);
                            }
                            _item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
                            if (cursor.isNull(_cursorIndexOfUrl)) {
                                _item.url = null;
                            } else {
                                _item.url = cursor.getString(_cursorIndexOfUrl);
                            }
                            if (cursor.isNull(_cursorIndexOfThumbUrl)) {
                                _item.thumbUrl = null;
                            } else {
                                _item.thumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
                            }
                            if (cursor.isNull(_cursorIndexOfContent)) {
                                _item.content = null;
                            } else {
                                _item.content = cursor.getString(_cursorIndexOfContent);
                            }
                            if (cursor.isNull(_cursorIndexOfExcerpt)) {
                                _item.excerpt = null;
                            } else {
                                _item.excerpt = cursor.getString(_cursorIndexOfExcerpt);
                            }
                            _item.isUnread = cursor.getInt(_cursorIndexOfIsUnread);
                            _item.isBookmarked = cursor.getInt(_cursorIndexOfIsBookmarked);
                            if (cursor.isNull(_cursorIndexOfFeedTitle)) {
                                _item.feedTitle = null;
                            } else {
                                _item.feedTitle = cursor.getString(_cursorIndexOfFeedTitle);
                            }
                            _item.isShowInHome = cursor.getInt(_cursorIndexOfIsShowInHome);
                            _item.isVisitWebsite = cursor.getInt(_cursorIndexOfIsVisitWebsite);
                            _item.position = cursor.getInt(_cursorIndexOfId);
                            _item.timeStamp = cursor.getLong(_cursorIndexOfTimeStamp);
                            // Each item gets the same fromColumns call as the single-row readers
                            // before it is added.
                            _item.fromColumns();
                            _result.add(_item);
                        }
                        return _result;
                    }
                };
            }
        };
    }
}
