/*
 * Stores SortByDate objects in the mub_post_recent table and reads them back, working directly
 * against Room's RoomDatabase, statement adapters and cursors. Writes go through the two adapters
 * built in the constructor: each bind first calls toColumns() on the entity and then copies its
 * fields into positional parameters. Every read fills a fresh SortByDate field by field from a
 * cursor and finishes with fromColumns(). The database field is the one piece of shared state.
 * insert, update and deleteByIds wrap their write in a transaction, while getAll and getById
 * release their acquired query in a finally block; the paged factory instead keeps its query for
 * every data source it creates.
 */
package app.data.post.recent.dao;

import android.database.Cursor;

import app.cache.feed.sort.SortByDate;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * Maps rows of mub_post_recent to SortByDate objects and back. Every statement here uses the same
 * 18 columns, and the fields are named after them in the order of the INSERT list, up to sortKey,
 * which holds postId. Adding, removing or reordering a
 * column means changing both bind methods, both SQL strings and all three cursor mappings
 * together.
 */
public final class PostRecentDaoImpl implements ModuleDao {
    /**
     * Shared by every method here; the paged sources reach it through getDatabase rather than
     * reading this field directly.
     */
    public final RoomDatabase database;

    /**
     * Used by insert. Its query says INSERT OR REPLACE, so when a new row would break a uniqueness
     * constraint, SQLite deletes the clashing row and inserts the new one instead of failing.
     */
    public final EntityInsertionAdapter<SortByDate> insertionAdapter;

    /**
     * Used by update. Its bind fills 19 parameters, one more than the insertion adapter, because
     * the last one feeds the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<SortByDate> updateAdapter;

    /**
     * Builds both adapters once, so every later insert and update call reuses the same adapter
     * objects on this database.
     */
    public PostRecentDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SortByDate>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SortByDate entity) {
                // Called before any field is read, so whatever toColumns() writes into the
                // entity's fields is what gets bound. The read methods call fromColumns() as the
                // reverse step after filling those fields.
                entity.toColumns();
                // Each String field is checked for null and bound with bindNull, so the column
                // receives SQL NULL instead of bindString being handed null. The same pattern
                // repeats for every String parameter up to index 18.
                if (entity.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.title);
                }
                if (entity.date == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.date);
                }
                // dateMillis has no null check and goes straight through bindLong, like isWeb,
                // isIFrame and timestamp further down.
                statement.bindLong(3, entity.dateMillis);
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                if (entity.format == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.format);
                }
                if (entity.duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.duration);
                }
                if (entity.posta == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.posta);
                }
                if (entity.thumb == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.thumb);
                }
                if (entity.thumbFull == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.thumbFull);
                }
                if (entity.videoUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.videoUrl);
                }
                if (entity.streamData == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.streamData);
                }
                if (entity.url == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.url);
                }
                if (entity.categories == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.categories);
                }
                if (entity.tags == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.tags);
                }
                // isWeb and isIFrame are written as longs here but read back with getInt.
                // timestamp is the column that getAll and the paged query sort by, newest first.
                statement.bindLong(15, entity.isWeb);
                statement.bindLong(16, entity.isIFrame);
                statement.bindLong(17, entity.timestamp);
                // Parameter 18 lines up with postId, the last name in the INSERT column list, so a
                // null sortKey stores a NULL postId.
                if (entity.sortKey == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.sortKey);
                }
            }

            @Override
            public String createQuery() {
                // The 18 question marks must match bind indexes 1 to 18 above, in the same order
                // as the column names. A column added here without a matching bind call would be
                // left unbound.
                return "INSERT OR REPLACE INTO `mub_post_recent` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // handle(entity) binds and runs this statement once and returns how many rows it changed;
        // update passes that count back to its caller.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SortByDate>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SortByDate entity) {
                // Same toColumns() call and same 18 bindings as the insertion adapter, so both
                // adapters stay in step with one field order.
                entity.toColumns();
                if (entity.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.title);
                }
                if (entity.date == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.date);
                }
                statement.bindLong(3, entity.dateMillis);
                if (entity.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.content);
                }
                if (entity.format == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.format);
                }
                if (entity.duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.duration);
                }
                if (entity.posta == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.posta);
                }
                if (entity.thumb == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.thumb);
                }
                if (entity.thumbFull == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.thumbFull);
                }
                if (entity.videoUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.videoUrl);
                }
                if (entity.streamData == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.streamData);
                }
                if (entity.url == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.url);
                }
                if (entity.categories == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.categories);
                }
                if (entity.tags == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.tags);
                }
                // Same unchecked bindLong calls as the insert, at the same indexes for isWeb,
                // isIFrame and timestamp.
                statement.bindLong(15, entity.isWeb);
                statement.bindLong(16, entity.isIFrame);
                statement.bindLong(17, entity.timestamp);
                // With sortKey "42", parameters 18 and 19 are both "42": the row whose postId is
                // 42 is rewritten, with postId set to its own value. With a null sortKey the WHERE
                // clause tests postId = NULL, which is never true in SQL, so no row changes and
                // handle returns 0.
                if (entity.sortKey == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.sortKey);
                }
                // postId again, for the WHERE clause
                if (entity.sortKey == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.sortKey);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT means a constraint violation stops this statement, undoes its changes
                // and raises an exception. update lets that exception propagate, and the
                // transaction ends without being marked successful.
                return "UPDATE OR ABORT `mub_post_recent` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }
        };
    }

    /**
     * Static accessor that the anonymous factory in getModulesFactory uses to pass the outer
     * instance's database into each LimitOffsetDataSource.
     */
    public static RoomDatabase getDatabase(PostRecentDaoImpl dao) {
        return dao.database;
    }

    /**
     * Returns an empty list, so this DAO names no type converter classes. Every column here is
     * read and written with plain string, long or int calls.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * setTransactionSuccessful() is reached only when insertAndReturnId(item) returns without throwing.
     * endTransaction() runs in finally either way, so a failed insert reaches endTransaction() without
     * setTransactionSuccessful(). setTransactionSuccessful() must stay between the write and the return.
     */
    @Override
    public long insert(SortByDate item) {
        // Room check that fails fast if this blocking call is made while a suspending transaction
        // is active. It runs before beginTransaction, so no transaction is opened in that case.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned value is the SQLite row id of the inserted row, or -1 when the insert
            // fails without throwing.
            long _id = this.insertionAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return _id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Follows the same beginTransaction(), setTransactionSuccessful(), endTransaction() order as insert.
     * _total holds the single result of handle(item), because only one item is passed.
     */
    @Override
    public int update(SortByDate item) {
        // Starts at zero, so a call that matches no row returns 0.
        int _total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns 0 when no row has the item's sortKey as its postId, so callers can
            // tell a missed update from a successful one by the count.
            _total += this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SortByDate> getAll() {
        // No WHERE clause, so every row comes back. Rows with equal timestamps have no defined
        // order among themselves.
        final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
        // Zero arguments to bind. The query object comes from Room's shared pool and must be
        // released, which the finally block does after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The assertion runs before the query executes, so a forbidden call opens no cursor.
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor's rows into memory, and null passes no cancellation
        // signal, so rows are read straight from the live cursor below.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop, and a missing column throws here
            // rather than during row mapping. SELECT * must therefore still return all 18 names.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(_cursor, "posta");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(_cursor, "streamData");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            // Sized from getCount, so the list does not need to grow while rows are added.
            final List<SortByDate> _result = new ArrayList<SortByDate>(_cursor.getCount());
            // The cursor starts before the first row, so an empty table skips the loop and returns
            // an empty list.
            while (_cursor.moveToNext()) {
                final SortByDate _item;
                _item = new SortByDate();
                // Each String column is checked with isNull and set to null explicitly, mirroring
                // the bindNull branches on the write side.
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
                // dateMillis, isWeb, isIFrame and timestamp are read without an isNull check.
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
                // The postId column is copied into sortKey, the inverse of parameter 18 in both
                // adapters.
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfPostId);
                }
                // fromColumns() runs only after all 18 fields are set, so it sees the complete
                // row.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on any exception, closing the cursor before returning the query
            // to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row whose postId equals one of ids, using one statement built for the exact
     * number of ids.
     */
    @Override
    public void deleteByIds(List<String> ids) {
        this.database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM mub_post_recent WHERE postId IN (");
        // ids must not be null, since size() is called on it. Its size sets the number of
        // placeholders, which must match the binds made below.
        final int _inputSize = ids.size();
        // For three ids this builds DELETE FROM mub_post_recent WHERE postId IN (?,?,?), and the
        // loop then binds indexes 1, 2 and 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The SQL text depends on the number of ids, so the statement is compiled fresh on each
        // call rather than held in an adapter.
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before beginTransaction(). Only the execution with
        // executeUpdateDelete() runs between beginTransaction() and endTransaction().
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // Indexes start at 1 and rise in the iteration order of ids. A null element takes the bindNull
        // branch instead of bindString.
        for (String _item : ids) {
            // A NULL in the IN list never matches a row, so a null element deletes nothing by
            // itself.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // Duplicate ids are bound twice, but the matching row is still deleted only once.
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution sits inside the transaction, so a failure in executeUpdateDelete
        // leaves the table as it was.
        this.database.beginTransaction();
        try {
            // The returned count of deleted rows is discarded, so callers cannot tell how many ids
            // matched.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Every call to create() on the returned factory builds a new paged source. All of those sources
     * share the single _statement created here and use the same newest-first query as getAll.
     */
    @Override
    public DataSource.Factory<Integer, SortByDate> getModulesFactory() {
        // Same SQL as getAll. The query is acquired once, outside create(), so the returned
        // factory captures that one object.
        final String _sql = "SELECT * FROM mub_post_recent ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, SortByDate>() {
            @Override
            public LimitOffsetDataSource<SortByDate> create() {
                // The false flag leaves page loads out of a transaction. The true flag registers
                // an observer on mub_post_recent when the source is built, so a change to that
                // table invalidates this source and a new one is obtained from create().
                return new LimitOffsetDataSource<SortByDate>(PostRecentDaoImpl.getDatabase(PostRecentDaoImpl.this), _statement, false, true, "mub_post_recent") {
                    @Override
                    public List<SortByDate> convertRows(Cursor cursor) {
                        // Called with a cursor over one page of rows. Column lookup and mapping
                        // match getAll, but this method neither closes the cursor nor releases a
                        // query.
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                        final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(cursor, "dateMillis");
                        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                        final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(cursor, "format");
                        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                        final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(cursor, "posta");
                        final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
                        final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(cursor, "thumbFull");
                        final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "videoUrl");
                        final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(cursor, "streamData");
                        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                        final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(cursor, "categories");
                        final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                        final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(cursor, "isWeb");
                        final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(cursor, "isIFrame");
                        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                        final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
                        // Sized from the page cursor's row count, so it holds at most one page of
                        // items.
                        final List<SortByDate> _result = new ArrayList<SortByDate>(cursor.getCount());
                        // An empty page skips the loop and returns an empty list.
                        while (cursor.moveToNext()) {
                            final SortByDate _item;
                            _item = new SortByDate();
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
                            // postId goes back into sortKey here as well, so paged items carry the
                            // same key that update and deleteByIds match on.
                            if (cursor.isNull(_cursorIndexOfPostId)) {
                                _item.sortKey = null;
                            } else {
                                _item.sortKey = cursor.getString(_cursorIndexOfPostId);
                            }
                            // Same final fromColumns() step as in getAll, after every field of the
                            // row is set.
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
     * Looks up at most one row by postId and returns null when no row matches.
     */
    @Override
    public SortByDate getById(String id) {
        final String _sql = "SELECT * FROM mub_post_recent WHERE postId = ?";
        // One argument: the id bound below at index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id goes through bindNull instead of bindString, so the null check here is what keeps
        // bindString from receiving null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Same guard as in the write methods, checked before the cursor is opened.
        this.database.assertNotSuspendingTransaction();
        // Runs the bound query without copying the cursor and without a cancellation signal, as in
        // getAll.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(_cursor, "posta");
            final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            final int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(_cursor, "streamData");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfIsWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final SortByDate _result;
            // Only the first row is mapped. If several rows shared a postId, which one comes first
            // is not fixed, since the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                _result = new SortByDate();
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
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _result.sortKey = null;
                } else {
                    _result.sortKey = _cursor.getString(_cursorIndexOfPostId);
                }
                // Called only when a row was found, after all fields are set.
                _result.fromColumns();
            } else {
                // No matching row, including the case of a null id, because postId = NULL never
                // holds, gives null rather than an empty object.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on every path, including when a row is found and returned, so the pooled query
            // is always given back.
            _cursor.close();
            _statement.release();
        }
    }
}
