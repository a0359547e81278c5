/*
 * Stores and reads the rows of mub_post_related through Room: insertAll writes a batch inside one
 * transaction, deleteAll empties the table, and two readers return the rows either as a complete
 * list or as a pageable source. The constructor builds the insert adapter and the shared delete
 * statement once, and every method reaches SQLite through the same RoomDatabase field. Writes call
 * toColumns on each entity before binding and reads call fromColumns after filling each entity, so
 * those two calls frame every trip to and from the table. Both readers run the same query, which
 * drops the row whose postId equals the argument and orders the rest by timestamp, then date.
 */
package app.data.post.recent.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.sort.SortByName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to table mub_post_related. The fields of SortByName are named after the columns from
 * title to timestamp, and sortKey holds postId. The insert binding and both readers rely on that.
 */
public final class PostRelatedDaoImpl implements PostRecentDao {
    /**
     * Shared by the adapter, the delete statement and every query; the paged reader's data sources
     * reach it through getDatabase.
     */
    public final RoomDatabase database;

    /**
     * Built once in the constructor and reused for every batch, so the INSERT text is compiled
     * once per adapter rather than once per row.
     */
    public final EntityInsertionAdapter<SortByName> insertionAdapter;

    /**
     * Holds one compiled DELETE that deleteAll borrows and must hand back after each use.
     */
    public final SharedSQLiteStatement deleteStatement;

    public PostRelatedDaoImpl(final RoomDatabase database) {
        this.database = database;
        // The anonymous adapter ties the column list in createQuery to the bind order below;
        // adding or moving a column means changing both in step, or values land in the wrong
        // columns.
        this.insertionAdapter = new EntityInsertionAdapter<SortByName>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing unique or primary key
                // overwrite it instead of aborting the batch, so inserting the same post twice
                // leaves one row with the newer values.
                return "INSERT OR REPLACE INTO `mub_post_related` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SortByName value) {
                // Runs before any field is read, so whatever toColumns sets on the entity is what
                // gets bound; calling it after the binds would store stale values.
                value.toColumns();
                // Each nullable string column gets an explicit bindNull, because bindString does
                // not accept a null value.
                if (value.title == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.title);
                }
                if (value.date == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.date);
                }
                // dateMillis, isWeb, isIFrame and timestamp are primitives, so they are bound
                // directly with no null check.
                stmt.bindLong(3, value.dateMillis);
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                if (value.format == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.format);
                }
                if (value.duration == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.duration);
                }
                if (value.posta == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.posta);
                }
                if (value.thumb == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.thumb);
                }
                if (value.thumbFull == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.thumbFull);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.videoUrl);
                }
                if (value.streamData == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.streamData);
                }
                if (value.url == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.url);
                }
                if (value.categories == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.categories);
                }
                if (value.tags == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.tags);
                }
                // The two flags are bound as whole numbers and come back through getInt in the
                // readers, so they stay stored as integers rather than booleans.
                stmt.bindLong(15, value.isWeb);
                stmt.bindLong(16, value.isIFrame);
                stmt.bindLong(17, value.timestamp);
                // sortKey fills the postId column, the last of the 18 placeholders; the readers
                // copy postId back into sortKey.
                if (value.sortKey == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.sortKey);
                }
            }
        };
        // A SharedSQLiteStatement hands out one compiled statement at a time, so callers must pair
        // each acquire with a release.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM mub_post_related";
                return _query;
            }
        };
    }

    /**
     * Empty because every column is bound as a plain string or long, so Room needs no type
     * converter for this table.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<Long> insertAll(final List<SortByName> posts) {
        // Throws if called while a Room suspending transaction is active on the wrong thread,
        // which would otherwise block on the database lock.
        this.database.assertNotSuspendingTransaction();
        // Wrapping the whole batch in one transaction makes it all or nothing: if any row throws,
        // endTransaction runs without setTransactionSuccessful and every row in the batch rolls
        // back.
        this.database.beginTransaction();
        try {
            // Returns the new row ids in the same order as the input list, one id per entity.
            final List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(posts);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // Commits only when setTransactionSuccessful was reached; on an exception it rolls
            // back and the exception still propagates to the caller.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Borrowed before the transaction starts so that the finally block can release it whatever
        // happens inside.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the compiled DELETE returns to the shared holder
            // for the next call, even when the delete throws.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public List<SortByName> getPostsByCategory(final String category) {
        // The argument is compared with postId, not a category column: the subquery yields at most
        // that one id, and NOT IN drops it, so a table holding ids a, b and c queried with b
        // returns a and c. Rows come back by ascending timestamp, and equal timestamps fall back
        // to date in descending text order, so timestamps 5 and 3 give the 3 row first.
        final String _sql = "SELECT * FROM mub_post_related WHERE postId NOT IN (SELECT postId FROM mub_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as NULL; postId = NULL is never true, so the subquery is empty,
        // NOT IN excludes nothing, and every row is returned.
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        this.database.assertNotSuspendingTransaction();
        // Runs the query at once and returns the full result; the cursor and the pooled statement
        // are both freed in the finally block below.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop; getColumnIndexOrThrow
            // fails fast if the table lacks any of the 18 columns the entity expects.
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
            // Sized from the row count, so an empty table yields an empty list rather than null.
            final List<SortByName> _result = new ArrayList<SortByName>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SortByName _item;
                _item = new SortByName();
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
                // Numeric columns are read without an isNull check, so a NULL stored there comes
                // back as 0.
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
                // Read back with getInt, which matches the long values bound by the insert as long
                // as the flags stay within int range.
                _item.isWeb = _cursor.getInt(_cursorIndexOfIsWeb);
                _item.isIFrame = _cursor.getInt(_cursorIndexOfIsIFrame);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                // postId goes into sortKey, mirroring the insert, which reads sortKey for that
                // column.
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.sortKey = null;
                } else {
                    _item.sortKey = _cursor.getString(_cursorIndexOfPostId);
                }
                // Called only after every field is set from the row, so fromColumns sees the
                // complete stored state of the post.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement returns the RoomSQLiteQuery to its
            // pool only once nothing is reading from it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, SortByName> getPagedPostsByCategory(final String category) {
        // Same text and same filtering as getPostsByCategory, including the null case, but the
        // rows are fetched page by page.
        final String _sql = "SELECT * FROM mub_post_related WHERE postId NOT IN (SELECT postId FROM mub_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        // Acquired and bound once when the factory is made; every data source the factory creates
        // later reuses this bound statement, so the argument cannot change for this factory.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        // Paging calls create again after each invalidation, so one factory can produce many data
        // sources over time.
        return new DataSource.Factory<Integer, SortByName>() {
            @Override
            public LimitOffsetDataSource<SortByName> create() {
                // LimitOffsetDataSource wraps the query with LIMIT and OFFSET per page, observes
                // mub_post_related, and invalidates itself when that table changes, which makes
                // inserts and deletes above show up in the next source.
                return new LimitOffsetDataSource<SortByName>(PostRelatedDaoImpl.getDatabase(PostRelatedDaoImpl.this), _statement, false, true, new String[]{"mub_post_related"}) {

                    @Override
                    public List<SortByName> convertRows(final Cursor _cursor) {
                        // convertRows runs once per loaded page, so the column lookups repeat for
                        // each page instead of once per factory.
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
                        // Holds only the rows of the current page window, not the whole table.
                        final List<SortByName> _result = new ArrayList<SortByName>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final SortByName _item;
                            _item = new SortByName();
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
                            // As in the list reader, a NULL in a numeric column becomes 0 here.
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
                                _item.sortKey = null;
                            } else {
                                // sortKey takes postId here as well, so both readers fill the
                                // entity the same way and paged items match listed ones.
                                _item.sortKey = _cursor.getString(_cursorIndexOfPostId);
                            }
                            // Same ordering rule as the list reader: fields first, then
                            // fromColumns, then the item joins the page.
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
     * Static accessor used by the anonymous data source to reach the enclosing instance's
     * database.
     */
    public static RoomDatabase getDatabase(final PostRelatedDaoImpl _this) {
        return _this.database;
    }
}
