/*
 * Maps ViewCompact entities to and from rows of the video_post_saved table through Room. Each
 * write runs in its own transaction. insert uses an adapter that replaces conflicting rows, update
 * rewrites every column of the row whose postId matches, and deleteById runs a reused prepared
 * delete. Reads run SELECT queries and copy each column into a new ViewCompact, then call
 * fromColumns() once its fields are set; on the write side, toColumns() is called before any field
 * is bound. getAll and getPaged both return rows with the highest timestamp first, the second
 * through page-by-page data sources for the paging library.
 */
package app.video.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.cache.feed.view.ViewCompact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Reads and writes ViewCompact rows in the video_post_saved table. The fields are named after the
 * columns title, date, dateMillis, content, format, duration, posta, thumb, thumbFull, videoUrl,
 * streamData, url, categories, tags, isWeb, isIFrame, timestamp, and viewMode holds postId.
 * Fields are matched to columns by position when binding and by column name when reading.
 */
@SuppressWarnings("unchecked")
public final class VideoPostSavedDaoImpl implements VideoItemDao {
    /**
     * Room database that every query and transaction below runs against; the two adapters and the
     * delete statement are built over this same instance in the constructor.
     */
    public final RoomDatabase database;

    /**
     * Holds the INSERT OR REPLACE statement and rebinds it for each call to insert().
     */
    public final EntityInsertionAdapter<ViewCompact> insertionAdapter;

    /**
     * Drives update(): its statement sets all 18 columns and takes a 19th parameter for the WHERE
     * match on postId.
     */
    public final EntityDeletionOrUpdateAdapter<ViewCompact> updateAdapter;

    /**
     * Reused DELETE-by-postId statement; deleteById() pairs each acquire() with a release() so the
     * same compiled statement can be lent out again.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * No SQL runs here; each statement is compiled when it is first acquired.
     */
    public VideoPostSavedDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binding positions 1 to 18 follow the column list in createQuery() exactly. Reordering either side
        // without the other writes values into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<ViewCompact>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ViewCompact value) {
                // toColumns() runs before any field is read, so whatever it leaves in the fields
                // is what gets bound.
                value.toColumns();
                // A null string field goes through bindNull instead of bindString. Fields c, o, p and q are
                // bound with no null branch.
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
                // Primitive fields such as dateMillis cannot hold null, so they are bound directly
                // as longs.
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
                // isWeb and isIFrame are bound with bindLong here but read back with getInt in the
                // query methods; timestamp is a long both ways and is the sort key for getAll and
                // getPaged.
                statement.bindLong(15, value.isWeb);
                statement.bindLong(16, value.isIFrame);
                statement.bindLong(17, value.timestamp);
                // Position 18 is the postId column, filled from the viewMode field.
                if (value.viewMode == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.viewMode);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that would break a uniqueness constraint is deleted and
                // the new row written, instead of the insert failing; the 18 placeholders match
                // the 18 bind positions above.
                return "INSERT OR REPLACE INTO `video_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Unlike the insertion adapter, this statement has 19 parameters: 18 SET values followed
        // by the postId used in the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ViewCompact>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ViewCompact value) {
                // Same toColumns()-then-bind sequence as the insertion adapter; positions 1 to 18
                // must stay aligned with the SET list in createQuery().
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
                // The same viewMode value fills both SET postId and WHERE postId, so a row is
                // matched by its current postId and keeps it. A null viewMode binds NULL into the
                // WHERE clause, and postId = NULL is never true in SQL, so such an update changes
                // no row.
                if (value.viewMode == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.viewMode);
                }
                // WHERE `postId` = ?
                if (value.viewMode == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.viewMode);
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation aborts this statement and raises an error;
                // update() then never reaches setTransactionSuccessful, so endTransaction rolls
                // the change back.
                return "UPDATE OR ABORT `video_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }
        };
        // SharedSQLiteStatement compiles this delete once and lends it out through acquire() and
        // release().
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM video_post_saved WHERE postId = ?";
            }
        };
    }

    /**
     * Writes one entity and returns its row ID; a conflicting row is replaced rather than causing
     * a failure.
     */
    @Override
    public long insert(ViewCompact post) {
        database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // write back.
        database.beginTransaction();
        try {
            // Binds the entity through insertionAdapter.bind, executes the insert and returns the
            // row ID SQLite reports for it.
            long _result = insertionAdapter.insertAndReturnId(post);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the number of rows the UPDATE changed: 0 when no row has the entity's postId or that
     * postId is null, otherwise the count of matching rows.
     */
    @Override
    public int update(ViewCompact post) {
        // total starts at zero and is added to once, so the method returns the single value from
        // handle().
        int total = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle() binds the entity through updateAdapter.bind and executes the statement,
            // yielding the changed-row count.
            total += updateAdapter.handle(post);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes the row with the given postId; an id that no row holds deletes nothing. A null id
     * binds NULL, and because postId = NULL is never true in SQL, no row is deleted.
     */
    @Override
    public void deleteById(String id) {
        database.assertNotSuspendingTransaction();
        // The statement is taken before binding. It is given back in the finally block after
        // endTransaction(), on success and on failure.
        final SupportSQLiteStatement stmt = deleteStatement.acquire();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        // Binding happens before beginTransaction, so only the execute step sits inside the
        // transaction.
        database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, but the count is not used,
            // so callers cannot tell whether anything was removed.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(stmt);
        }
    }

    /**
     * Looks up one row by postId and maps it, or returns null when nothing matches. For an id that
     * no row holds, moveToFirst() returns false and null comes back; a null id also yields null
     * because postId = NULL matches no row.
     */
    @Override
    public ViewCompact getById(String id) {
        // SELECT * is read by column name below, not by position, so the column order in the table
        // does not affect reads.
        final String _sql = "SELECT * FROM video_post_saved WHERE postId = ?";
        // Takes a pooled query object sized for one bind argument; release() in the finally block
        // returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        // Runs the SELECT without copying the cursor (false) and with no cancellation signal
        // (null).
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are resolved by name once before any row is read;
            // getColumnIndexOrThrow throws if a column is absent, so a table lacking any of these
            // 18 columns fails here.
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
            final ViewCompact _result;
            // Only the first row is mapped; any further rows are ignored, and with no rows the
            // result is null.
            if (_cursor.moveToFirst()) {
                _result = new ViewCompact();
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
                // Primitive columns are read without a null check, the same way they are bound
                // without one.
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
                    _result.viewMode = null;
                } else {
                    _result.viewMode = _cursor.getString(_cursorIndexOfPostId);
                }
                // fromColumns() is called only after all 18 fields are set; it is the read-side
                // counterpart of the toColumns() call made before binding.
                _result.fromColumns();
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and release() is called on every path, including when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads every row, highest timestamp first, into a list; an empty table gives an empty list,
     * not null. Rows are mapped the same way as in getById, including the fromColumns() call per
     * item.
     */
    @Override
    public List<ViewCompact> getAll() {
        final String _sql = "SELECT * FROM video_post_saved ORDER BY timestamp DESC";
        // Zero bind arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // Sizing the list to getCount() up front avoids regrowth while rows are copied.
            final List<ViewCompact> _result = new ArrayList<ViewCompact>(_cursor.getCount());
            // The cursor starts before the first row, so each pass handles one row and an empty
            // cursor skips the loop entirely.
            while(_cursor.moveToNext()) {
                final ViewCompact _item;
                _item = new ViewCompact();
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
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.viewMode = null;
                } else {
                    _item.viewMode = _cursor.getString(_cursorIndexOfPostId);
                }
                // Each item gets its fromColumns() call before it is added, so every returned
                // element has had that call.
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
     * Returns a factory for the paging library; rows come in the same highest-timestamp-first
     * order as getAll, but are loaded page by page rather than all at once.
     */
    @Override
    public DataSource.Factory<Integer, ViewCompact> getPaged() {
        final String _sql = "SELECT * FROM video_post_saved ORDER BY timestamp DESC";
        // The query object is acquired once, when getPaged() is called, and is shared by every
        // data source the factory creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, ViewCompact>() {
            // Room uses the table name to invalidate a source when video_post_saved changes, after
            // which the paging library calls create() again for a fresh one.
            @Override
            public LimitOffsetDataSource<ViewCompact> create() {
                // Each call to create() makes a new source over the same statement and passes the table
                // name alongside it.
                return new LimitOffsetDataSource<ViewCompact>(database,_statement,false,true, "video_post_saved") {
                    @Override
                    public List<ViewCompact> convertRows(final Cursor _cursor) {
                        // convertRows receives the cursor for one page, so column indexes are
                        // looked up again for each page rather than once per source.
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
                        // Per-row mapping here matches getAll, so paged items and listed items are
                        // built identically.
                        final List<ViewCompact> _result = new ArrayList<ViewCompact>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final ViewCompact _item;
                            _item = new ViewCompact();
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
                            if (_cursor.isNull(_cursorIndexOfPostId)) {
                                _item.viewMode = null;
                            } else {
                                _item.viewMode = _cursor.getString(_cursorIndexOfPostId);
                            }
                            // As in getAll, fromColumns() runs on each item once its fields are
                            // set and before it joins the page.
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
     * Returns an empty list: every column above is mapped straight to a string or number without a
     * type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
