/*
 * Writes and reads FilterByTag rows in the muv_post_related table through Room, as the FeedItemDao
 * implementation. On the way in, insertionAdapter calls toColumns on each item and binds its
 * fields in the insert's column order. On the way out, every cursor row is mapped field by field
 * into a new FilterByTag, and fromColumns is called on it. findByKey and getPagedList run the same
 * query: the first as an eager list, the second as a paging factory. insertAll and clear each wrap
 * their statement in a transaction, and findByKey, insertAll and clear first call
 * assertNotSuspendingTransaction.
 */
package app.data.saved;

import android.database.Cursor;

import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.feed.filter.FilterByTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.paging.DataSource;

public final class RelatedPostDaoImpl implements FeedItemDao {

    /**
     * The one database behind both adapters, the eager queries and the paged sources, which reach
     * it through getDatabase.
     */
    public final RoomDatabase database;
    /**
     * Holds the compiled delete-all statement; clear acquires it and hands it back each time.
     */
    public final SharedSQLiteStatement deleteAdapter;
    /**
     * Turns FilterByTag objects into insert statements; insertAll is its only caller.
     */
    public final EntityInsertionAdapter<FilterByTag> insertionAdapter;

    /**
     * Both adapters are built here against the same database, so they exist before any insertAll
     * or clear call can use them; each gets its SQL from createQuery.
     */
    public RelatedPostDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<FilterByTag>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts on a unique or primary key replace
                // the stored row instead of failing. The column order here fixes the placeholder
                // numbers bound in bind.
                return "INSERT OR REPLACE INTO `muv_post_related` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders 1 to 18 follow the column list in createQuery one for one, so
            // reordering a column in either place writes values into the wrong columns. Nullable
            // strings go through bindNull when null, while dateMillis, isWeb, isIFrame and
            // timestamp are always bound as longs.
            @Override
            public void bind(SupportSQLiteStatement statement, FilterByTag value) {
                // toColumns runs before any field is read, so whatever it sets on the item is what
                // gets written.
                value.toColumns();
                String tmpTitle = value.title;
                if (tmpTitle == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tmpTitle);
                }
                String tmpDate = value.date;
                if (tmpDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, tmpDate);
                }
                statement.bindLong(3, value.dateMillis);
                String tmpContent = value.content;
                if (tmpContent == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, tmpContent);
                }
                String tmpFormat = value.format;
                if (tmpFormat == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tmpFormat);
                }
                String tmpDuration = value.duration;
                if (tmpDuration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, tmpDuration);
                }
                String tmpPosta = value.posta;
                if (tmpPosta == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, tmpPosta);
                }
                String tmpThumb = value.thumb;
                if (tmpThumb == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tmpThumb);
                }
                String tmpThumbFull = value.thumbFull;
                if (tmpThumbFull == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmpThumbFull);
                }
                String tmpVideoUrl = value.videoUrl;
                if (tmpVideoUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, tmpVideoUrl);
                }
                String tmpStreamData = value.streamData;
                if (tmpStreamData == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, tmpStreamData);
                }
                String tmpUrl = value.url;
                if (tmpUrl == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, tmpUrl);
                }
                String tmpCategories = value.categories;
                if (tmpCategories == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, tmpCategories);
                }
                String tmpTags = value.tags;
                if (tmpTags == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, tmpTags);
                }
                // isWeb and isIFrame are written with bindLong but read back with getInt, so only
                // values in int range round-trip unchanged.
                statement.bindLong(15, value.isWeb);
                statement.bindLong(16, value.isIFrame);
                statement.bindLong(17, value.timestamp);
                // The postId column is filled from filterValue; the reads put postId back into
                // filterValue, so the two names must stay paired in both directions.
                String tmpPostId = value.filterValue;
                if (tmpPostId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, tmpPostId);
                }
            }
        };
        // A SharedSQLiteStatement lets the compiled DELETE be reused across clear calls through
        // acquire and release, instead of being built each time.
        deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM muv_post_related";
            }
        };
    }

    /**
     * Static accessor that lets the anonymous paged source in getPagedList reach this DAO's
     * database.
     */
    public static RoomDatabase getDatabase(RelatedPostDaoImpl dao) {
        return dao.database;
    }

    /**
     * Returns Collections.emptyList(), which is immutable, so callers cannot add to the result.
     */
    public static List<Class<?>> getRequiredClasses() {
        return Collections.emptyList();
    }

    @Override
    public List<FilterByTag> findByKey(String key) {
        // The subquery picks only rows whose postId equals the key, so NOT IN keeps every row with
        // any other postId. Example: rows a, b, c and key b give a and c. With a null key, postId
        // = NULL matches nothing, the subquery is empty, and every row comes back. When the
        // subquery is not empty, a row whose postId is NULL is dropped, because NOT IN then yields
        // NULL. Results sort by timestamp ascending, with ties broken by date descending.
        final String _sql = "SELECT * FROM muv_post_related WHERE postId NOT IN (SELECT postId FROM muv_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        // Taken with room for one argument; the finally block releases it after the cursor is
        // closed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, key);
        }
        // Stops this blocking call from running while a suspending transaction is open on the
        // database.
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, statement, false, null);
        try {
            // Every column index is looked up once before the loop. getColumnIndexOrThrow throws
            // if the table lacks a column, so a schema mismatch fails before any row is read.
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMillis");
            int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfPosta = CursorUtil.getColumnIndexOrThrow(_cursor, "posta");
            int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
            int _cursorIndexOfThumbFull = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbFull");
            int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            int _cursorIndexOfStreamData = CursorUtil.getColumnIndexOrThrow(_cursor, "streamData");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
            int _cursorIndexOfIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            // Presized to the cursor's row count; an empty table gives an empty list, never null.
            List<FilterByTag> _result = new ArrayList<FilterByTag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FilterByTag _item;
                _item = new FilterByTag();
                // Each text column is checked with isNull first, so a SQL NULL becomes a null
                // field rather than a value read from an empty cell.
                if(_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }

                if(_cursor.isNull(_cursorIndexOfDate)) {
                    _item.date = null;
                } else {
                    _item.date = _cursor.getString(_cursorIndexOfDate);
                }

                // dateMillis, isWeb, isIFrame and timestamp are primitives and are read with no
                // isNull check.
                _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);

                if(_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }

                if(_cursor.isNull(_cursorIndexOfFormat)) {
                    _item.format = null;
                } else {
                    _item.format = _cursor.getString(_cursorIndexOfFormat);
                }

                if(_cursor.isNull(_cursorIndexOfDuration)) {
                    _item.duration = null;
                } else {
                    _item.duration = _cursor.getString(_cursorIndexOfDuration);
                }

                if(_cursor.isNull(_cursorIndexOfPosta)) {
                    _item.posta = null;
                } else {
                    _item.posta = _cursor.getString(_cursorIndexOfPosta);
                }

                if(_cursor.isNull(_cursorIndexOfThumb)) {
                    _item.thumb = null;
                } else {
                    _item.thumb = _cursor.getString(_cursorIndexOfThumb);
                }

                if(_cursor.isNull(_cursorIndexOfThumbFull)) {
                    _item.thumbFull = null;
                } else {
                    _item.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
                }

                if(_cursor.isNull(_cursorIndexOfVideoUrl)) {
                    _item.videoUrl = null;
                } else {
                    _item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                }

                if(_cursor.isNull(_cursorIndexOfStreamData)) {
                    _item.streamData = null;
                } else {
                    _item.streamData = _cursor.getString(_cursorIndexOfStreamData);
                }

                if(_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }

                if(_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.categories = null;
                } else {
                    _item.categories = _cursor.getString(_cursorIndexOfCategories);
                }

                if(_cursor.isNull(_cursorIndexOfTags)) {
                    _item.tags = null;
                } else {
                    _item.tags = _cursor.getString(_cursorIndexOfTags);
                }

                _item.isWeb = _cursor.getInt(_cursorIndexOfWeb);
                _item.isIFrame = _cursor.getInt(_cursorIndexOfIFrame);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);

                if(_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.filterValue = null;
                } else {
                    _item.filterValue = _cursor.getString(_cursorIndexOfPostId);
                }

                // fromColumns runs only after all columns are copied in, mirroring toColumns in
                // bind, so it sees the full stored state of the row.
                _item.fromColumns();
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws: the cursor is closed first, then the query
            // statement is released.
            _cursor.close();
            statement.release();
        }
    }

    /**
     * The whole list is written inside one try block. setTransactionSuccessful is reached only after
     * insertionAdapter.insertAndReturnIdsList returns for all items. endTransaction runs after both success
     * and failure.
     */
    @Override
    public List<Long> insertAll(List<FilterByTag> items) {
        // The assert comes before beginTransaction, so a call made inside a suspending transaction
        // fails before anything is written.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Gives one row id per item, in the order of items; if any insert throws, the
            // transaction is rolled back and nothing from the list is kept.
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public DataSource.Factory<Integer, FilterByTag> getPagedList(String key) {
        // The same query and NOT IN key rule as findByKey, so the paged and eager results hold the
        // same rows in the same order.
        final String _sql = "SELECT * FROM muv_post_related WHERE postId NOT IN (SELECT postId FROM muv_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        // Built and bound once. Every source that create() creates reuses this one statement and the
        // captured key.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The key is bound here at factory creation, not when a source loads, so changing the key
        // needs a new factory.
        int _argIndex = 1;
        if (key == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, key);
        }
        // Paging may call create again to build a fresh source after the data changes; each new
        // source runs the one bound statement.
        return new DataSource.Factory<Integer, FilterByTag>() {
                @Override
                public LimitOffsetDataSource<FilterByTag> create() {
                    // The table name tells the source which table to watch, so writes from
                    // insertAll or clear invalidate it and lead to a new source from create.
                    return new LimitOffsetDataSource<FilterByTag>(RelatedPostDaoImpl.getDatabase(RelatedPostDaoImpl.this), statement, false, true, "muv_post_related") {
                            @Override
                        public List<FilterByTag> convertRows(Cursor _cursor) {
							// Column positions are resolved once for each cursor passed to convertRows, not
							// once per row.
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
                            final int _cursorIndexOfWeb = CursorUtil.getColumnIndexOrThrow(_cursor, "isWeb");
                            final int _cursorIndexOfIFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "isIFrame");
                            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                            // Each call maps only the rows of the page the source hands in, so the
                            // list holds at most one page.
                            final List<FilterByTag> _result = new ArrayList<FilterByTag>(_cursor.getCount());
                            while(_cursor.moveToNext()) {
                                final FilterByTag _item;
								_item = new FilterByTag();
								if(_cursor.isNull(_cursorIndexOfTitle)) {
									_item.title = null;
								} else {
									_item.title = _cursor.getString(_cursorIndexOfTitle);
								}

								if(_cursor.isNull(_cursorIndexOfDate)) {
									_item.date = null;
								} else {
									_item.date = _cursor.getString(_cursorIndexOfDate);
								}

								_item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);

								if(_cursor.isNull(_cursorIndexOfContent)) {
									_item.content = null;
								} else {
									_item.content = _cursor.getString(_cursorIndexOfContent);
								}

								if(_cursor.isNull(_cursorIndexOfFormat)) {
									_item.format = null;
								} else {
									_item.format = _cursor.getString(_cursorIndexOfFormat);
								}

								if(_cursor.isNull(_cursorIndexOfDuration)) {
									_item.duration = null;
								} else {
									_item.duration = _cursor.getString(_cursorIndexOfDuration);
								}

								if(_cursor.isNull(_cursorIndexOfPosta)) {
									_item.posta = null;
								} else {
									_item.posta = _cursor.getString(_cursorIndexOfPosta);
								}

								if(_cursor.isNull(_cursorIndexOfThumb)) {
									_item.thumb = null;
								} else {
									_item.thumb = _cursor.getString(_cursorIndexOfThumb);
								}

								if(_cursor.isNull(_cursorIndexOfThumbFull)) {
									_item.thumbFull = null;
								} else {
									_item.thumbFull = _cursor.getString(_cursorIndexOfThumbFull);
								}

								if(_cursor.isNull(_cursorIndexOfVideoUrl)) {
									_item.videoUrl = null;
								} else {
									_item.videoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
								}

								if(_cursor.isNull(_cursorIndexOfStreamData)) {
									 _item.streamData = null;
								} else {
									_item.streamData = _cursor.getString(_cursorIndexOfStreamData);
								}

								if(_cursor.isNull(_cursorIndexOfUrl)) {
									_item.url = null;
								} else {
									_item.url = _cursor.getString(_cursorIndexOfUrl);
								}

								if(_cursor.isNull(_cursorIndexOfCategories)) {
									_item.categories = null;
								} else {
									_item.categories = _cursor.getString(_cursorIndexOfCategories);
								}

								if(_cursor.isNull(_cursorIndexOfTags)) {
									_item.tags = null;
								} else {
									_item.tags = _cursor.getString(_cursorIndexOfTags);
								}

								// As in findByKey, the flag columns are read as ints and timestamp
								// as a long, with no null check.
								_item.isWeb = _cursor.getInt(_cursorIndexOfWeb);
								_item.isIFrame = _cursor.getInt(_cursorIndexOfIFrame);
								_item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);

								if(_cursor.isNull(_cursorIndexOfPostId)) {
									_item.filterValue = null;
								} else {
									_item.filterValue = _cursor.getString(_cursorIndexOfPostId);
								}

								// Same final step as the eager read, so paged items and findByKey
								// items come out in the same state.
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
     * Deletes every row, not only those for one key. The statement is taken from deleteAdapter
     * before the try and handed back in finally, after endTransaction, so it is returned even when the delete
     * throws.
     */
    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            // Deletes every row of the table; the returned count of deleted rows is not used.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released only after endTransaction, so the shared statement goes back to
            // deleteAdapter on both success and failure.
            deleteAdapter.release(statement);
        }
    }
}
