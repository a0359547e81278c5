/*
 * Stores FilterByDate records in the muv_post_saved SQLite table through Room. The constructor
 * builds one insert adapter, one update adapter and one shared delete statement, and the write
 * methods run them inside transactions. Reads run SELECT queries whose rows are copied field by
 * field into new FilterByDate objects. Both binders call toColumns() on the item before reading
 * its fields, and all three readers call fromColumns() after filling them, so those two methods
 * sit on each path into and out of the table. The item's filterValue field is written to, and read
 * back from, the postId column, which also keys updates, deletes and lookups.
 */
package app.data.saved;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.filter.FilterByDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

/**
 * Implements PostItemDao on top of one RoomDatabase; all four fields are set once in the
 * constructor and reused on every call, so an instance serves a single database for its whole
 * life.
 */
public final class PostDaoImpl implements PostItemDao {
    /**
     * Database every query and transaction runs against; the adapters and the delete statement are
     * created from this same instance.
     */
    public final RoomDatabase database;

    /**
     * Insert adapter used by insert(); its statement binds 18 placeholders in the column order
     * written in createQuery.
     */
    public final EntityInsertionAdapter<FilterByDate> insertionAdapter;

    /**
     * Update adapter used by update(); it binds the same 18 values as the insert plus a 19th for
     * the WHERE key.
     */
    public final EntityDeletionOrUpdateAdapter<FilterByDate> updateAdapter;

    /**
     * Shared DELETE statement with one placeholder for postId, acquired and released around each
     * deleteById call.
     */
    public final SharedSQLiteStatement deleteStatement;

    public PostDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FilterByDate>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE: if the new row collides with an existing row on a uniqueness
                // constraint, SQLite deletes the old row and writes this one instead of failing,
                // so inserting the same key twice leaves the second version.
                return "INSERT OR REPLACE INTO `muv_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FilterByDate value) {
                // toColumns() is called before any field is read, so the values bound below are
                // the ones present on the item after that call.
                value.toColumns();
                // Each nullable String field binds SQL NULL when it is null and its text
                // otherwise; placeholders are numbered from 1 and must follow the column order of
                // the query exactly, or values land in the wrong columns.
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.date == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.date);
                }
                // dateMillis, isWeb, isIFrame and timestamp are primitives, so they are bound with
                // bindLong and need no null check.
                statement.bindLong(3, value.dateMillis);
                if (value.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.content);
                }
                if (value.format == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.format);
                }
                if (value.duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.duration);
                }
                if (value.posta == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.posta);
                }
                if (value.thumb == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.thumb);
                }
                if (value.thumbFull == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.thumbFull);
                }
                if (value.videoUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.videoUrl);
                }
                if (value.streamData == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.streamData);
                }
                if (value.url == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.url);
                }
                if (value.categories == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.categories);
                }
                if (value.tags == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.tags);
                }
                statement.bindLong(15, value.isWeb);
                statement.bindLong(16, value.isIFrame);
                statement.bindLong(17, value.timestamp);
                // Placeholder 18 is the postId column, filled from filterValue; a null filterValue
                // stores NULL in postId.
                if (value.filterValue == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.filterValue);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FilterByDate>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint violation aborts this statement and throws, so
                // update() never reaches setTransactionSuccessful() and endTransaction() rolls the
                // change back.
                return "UPDATE OR ABORT `muv_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final FilterByDate value) {
                // Binds the same 18 values in the same order as the insert adapter, then the key
                // once more for the WHERE clause.
                value.toColumns();
                if (value.title == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.title);
                }
                if (value.date == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.date);
                }
                statement.bindLong(3, value.dateMillis);
                if (value.content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.content);
                }
                if (value.format == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.format);
                }
                if (value.duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.duration);
                }
                if (value.posta == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.posta);
                }
                if (value.thumb == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.thumb);
                }
                if (value.thumbFull == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.thumbFull);
                }
                if (value.videoUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.videoUrl);
                }
                if (value.streamData == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.streamData);
                }
                if (value.url == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.url);
                }
                if (value.categories == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.categories);
                }
                if (value.tags == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.tags);
                }
                statement.bindLong(15, value.isWeb);
                statement.bindLong(16, value.isIFrame);
                statement.bindLong(17, value.timestamp);
                // Placeholders 18 and 19 both take filterValue, so SET postId writes back the very
                // value the WHERE clause matched and an update never changes a row's postId. A
                // null filterValue matches no row, because postId = NULL is never true in SQL.
                if (value.filterValue == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.filterValue);
                }
                if (value.filterValue == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.filterValue);
                }
            }
        };
        // Shared statement: acquire() hands out the compiled DELETE, and each use must be followed
        // by release() so later calls can take it again.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM muv_post_saved WHERE postId = ?";
            }
        };
    }

    /**
     * Returns the value from insertAndReturnId. assertNotSuspendingTransaction() runs before
     * beginTransaction(), and setTransactionSuccessful() runs only after insertAndReturnId returns. If
     * insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs from
     * finally.
     */
    @Override
    public long insert(final FilterByDate item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId returns the row id SQLite assigns to the row just written.
            final long _result = this.insertionAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final FilterByDate item) {
        // total starts at 0 and takes the value from handle for the single item. It is returned only
        // after setTransactionSuccessful() has run.
        int total = 0;
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle() returns the number of rows the UPDATE changed, so 0 means no row had that
            // postId; the method does not fall back to inserting the item.
            total += this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(final String postId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before beginTransaction(). It is handed back through release(stmt) in
        // finally, so it returns even when executeUpdateDelete() throws.
        final SupportSQLiteStatement stmt = this.deleteStatement.acquire();
        // A null postId binds NULL; since postId = NULL is never true, the delete removes no rows
        // and does not throw.
        if (postId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, postId);
        }
        this.database.beginTransaction();
        try {
            // The count returned by executeUpdateDelete() is dropped, so the caller cannot tell
            // whether any row was removed.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction() runs before release(stmt), so the statement is handed back only
            // after the transaction has been committed or rolled back.
            this.database.endTransaction();
            this.deleteStatement.release(stmt);
        }
    }

    @Override
    public FilterByDate findById(final String postId) {
        // A new statement is built on each call and released by release() after the cursor closes.
        final String _sql = "SELECT * FROM muv_post_saved WHERE postId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null postId binds NULL, which matches no row, so the call returns null just as it does
        // for an unknown id.
        if (postId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, postId);
        }
        // The read asserts, like the writes, that no suspending transaction is open, but opens no
        // explicit transaction since it only reads.
        this.database.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory and null passes no cancellation
        // signal; the cursor stays open on the database until the finally block.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name instead of being assumed from SELECT *, and
            // getColumnIndexOrThrow throws when a column is absent, so a table lacking any of
            // these 18 columns fails here before a row is read.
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
            // The postId column feeds the filterValue field, the reverse of how both adapters bind
            // filterValue into postId.
            final int _cursorIndexOfFilterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final FilterByDate _result;
            // Only the first row is read: if several rows share the postId the rest are ignored,
            // and an empty result gives null.
            if (_cursor.moveToFirst()) {
                _result = new FilterByDate();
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
                // dateMillis, isWeb, isIFrame and timestamp are read with no isNull check, unlike
                // the String fields.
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
                if (_cursor.isNull(_cursorIndexOfFilterValue)) {
                    _result.filterValue = null;
                } else {
                    _result.filterValue = _cursor.getString(_cursorIndexOfFilterValue);
                }
                // fromColumns() runs once every field, filterValue included, has been copied, so
                // it sees the whole row.
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to RoomSQLiteQuery's pool;
            // both steps run even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, FilterByDate> loadPagedAll() {
	// The query is acquired once, when the factory is built, and every data source the factory
	// creates shares it; it has no arguments, so nothing is bound.
	final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM muv_post_saved ORDER BY timestamp DESC", 0);

	// Each create() call builds a fresh data source over the same query; a new one is needed
	// whenever the previous one has been invalidated.
	return new DataSource.Factory<Integer, FilterByDate>() {
		@Override
		public LimitOffsetDataSource<FilterByDate> create() {
			// false runs page queries outside a transaction, true registers the table observer at
			// once, and muv_post_saved is the table whose changes invalidate this source. Pages
			// are cut from the timestamp DESC order with LIMIT and OFFSET, so a newly inserted row
			// with the highest timestamp shifts every later page by one row.
			return  new LimitOffsetDataSource<FilterByDate>(database,_statement,false,true,"muv_post_saved") {
				@Override
				public List<FilterByDate> convertRows(Cursor cursor) {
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
					final int _cursorIndexOfFilterValue = CursorUtil.getColumnIndexOrThrow(cursor, "postId");
					// The list is pre-sized to the page's row count; a page with no rows returns
					// an empty list.
					final List<FilterByDate> _result = new ArrayList<>(cursor.getCount());
					while(cursor.moveToNext()) {
						final FilterByDate _item;
						_item = new FilterByDate();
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
						if (cursor.isNull(_cursorIndexOfFilterValue)) {
							_item.filterValue  = null;
						} else {
							_item.filterValue  = cursor.getString(_cursorIndexOfFilterValue);
						}
						// Same mapping as findById and getAll: a change to the columns must be
						// made in all three readers and in both binders, keeping postId and
						// filterValue paired.
						_item.fromColumns();
						_result.add(_item);
					}
					return _result;
				}
			};

		}
	};
    }

    @Override
    public List<FilterByDate> getAll() {
        // Same query and order as the paged source, but all rows are loaded in one pass; rows with
        // timestamps 5, 9 and 7 come back as 9, 7, 5.
        final String _sql = "SELECT * FROM muv_post_saved ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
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
            final int _cursorIndexOfFilterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            // An empty table yields an empty list, never null.
            final List<FilterByDate> _result = new ArrayList<FilterByDate>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FilterByDate _item;
                _item = new FilterByDate();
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
                if (_cursor.isNull(_cursorIndexOfFilterValue)) {
                    _item.filterValue  = null;
                } else {
                    _item.filterValue  = _cursor.getString(_cursorIndexOfFilterValue);
                }
                // fromColumns() runs per row after all of that row's fields are set, before the
                // item joins the list.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Close and release run in this order whether the loop finishes or a read throws.
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * No type converters are listed because each column is bound with bindString or bindLong and
     * read with getString, getLong or getInt; the returned list is empty and cannot be modified.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
