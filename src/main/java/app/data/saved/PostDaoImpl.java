package app.data.saved;

import android.database.Cursor;

import c.a0.d0;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;
import c.a0.b1.b_2;
import c.a0.b1.c_2;
import c.c0.a.f_2;

import app.cache.feed.filter.FilterByDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps FilterByDate to rows of the muv_post_saved table. The field filterValue is written to and
 * read from the postId column, so every write and read takes the row key from filterValue.
 */
public final class PostDaoImpl implements PostItemDao {
    public final q0 database;

    public final e0<FilterByDate> insertionAdapter;

    public final d0<FilterByDate> updateAdapter;

    public final x0 deleteStatement;

    /**
     * All three statement holders are built once here from the same database and reused by every
     * later call.
     */
    public PostDaoImpl(final q0 database) {
        this.database = database;
        this.insertionAdapter = new e0<FilterByDate>(database) {
            @Override
            public String d() {
                // OR REPLACE makes a uniqueness conflict delete the old row and insert this one
                // instead of failing, so insert also overwrites. The 18 placeholders follow the
                // column list in order.
                return "INSERT OR REPLACE INTO `muv_post_saved` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final f_2 statement, final FilterByDate value) {
                if (value.title == null) {
                    statement.F4(1);
                } else {
                    statement.c3(1, value.title);
                }
                if (value.date == null) {
                    statement.F4(2);
                } else {
                    statement.c3(2, value.date);
                }
                // dateMillis, isWeb, isIFrame and timestamp are bound with no null check, and the
                // read paths fetch them with getLong or getInt.
                statement.H3(3, value.dateMillis);
                if (value.content == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.content);
                }
                if (value.format == null) {
                    statement.F4(5);
                } else {
                    statement.c3(5, value.format);
                }
                if (value.duration == null) {
                    statement.F4(6);
                } else {
                    statement.c3(6, value.duration);
                }
                if (value.posta == null) {
                    statement.F4(7);
                } else {
                    statement.c3(7, value.posta);
                }
                if (value.thumb == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.thumb);
                }
                if (value.thumbFull == null) {
                    statement.F4(9);
                } else {
                    statement.c3(9, value.thumbFull);
                }
                if (value.videoUrl == null) {
                    statement.F4(10);
                } else {
                    statement.c3(10, value.videoUrl);
                }
                if (value.streamData == null) {
                    statement.F4(11);
                } else {
                    statement.c3(11, value.streamData);
                }
                if (value.url == null) {
                    statement.F4(12);
                } else {
                    statement.c3(12, value.url);
                }
                if (value.categories == null) {
                    statement.F4(13);
                } else {
                    statement.c3(13, value.categories);
                }
                if (value.tags == null) {
                    statement.F4(14);
                } else {
                    statement.c3(14, value.tags);
                }
                statement.H3(15, value.isWeb);
                statement.H3(16, value.isIFrame);
                statement.H3(17, value.timestamp);
                // filterValue fills the postId column, which is the last in the list.
                if (value.filterValue == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, value.filterValue);
                }
            }
        };
        this.updateAdapter = new d0<FilterByDate>(database) {
            @Override
            public String d() {
                // There are 19 placeholders: 18 for the SET list and one for the WHERE postId. OR
                // ABORT makes a constraint violation end this statement with an error instead of
                // replacing rows.
                return "UPDATE OR ABORT `muv_post_saved` SET `title` = ?,`date` = ?,`dateMillis` = ?,`content` = ?,`format` = ?,`duration` = ?,`posta` = ?,`thumb` = ?,`thumbFull` = ?,`videoUrl` = ?,`streamData` = ?,`url` = ?,`categories` = ?,`tags` = ?,`isWeb` = ?,`isIFrame` = ?,`timestamp` = ?,`postId` = ? WHERE `postId` = ?";
            }

            @Override
            public void g(final f_2 statement, final FilterByDate value) {
                if (value.title == null) {
                    statement.F4(1);
                } else {
                    statement.c3(1, value.title);
                }
                if (value.date == null) {
                    statement.F4(2);
                } else {
                    statement.c3(2, value.date);
                }
                statement.H3(3, value.dateMillis);
                if (value.content == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, value.content);
                }
                if (value.format == null) {
                    statement.F4(5);
                } else {
                    statement.c3(5, value.format);
                }
                if (value.duration == null) {
                    statement.F4(6);
                } else {
                    statement.c3(6, value.duration);
                }
                if (value.posta == null) {
                    statement.F4(7);
                } else {
                    statement.c3(7, value.posta);
                }
                if (value.thumb == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, value.thumb);
                }
                if (value.thumbFull == null) {
                    statement.F4(9);
                } else {
                    statement.c3(9, value.thumbFull);
                }
                if (value.videoUrl == null) {
                    statement.F4(10);
                } else {
                    statement.c3(10, value.videoUrl);
                }
                if (value.streamData == null) {
                    statement.F4(11);
                } else {
                    statement.c3(11, value.streamData);
                }
                if (value.url == null) {
                    statement.F4(12);
                } else {
                    statement.c3(12, value.url);
                }
                if (value.categories == null) {
                    statement.F4(13);
                } else {
                    statement.c3(13, value.categories);
                }
                if (value.tags == null) {
                    statement.F4(14);
                } else {
                    statement.c3(14, value.tags);
                }
                statement.H3(15, value.isWeb);
                statement.H3(16, value.isIFrame);
                statement.H3(17, value.timestamp);
                if (value.filterValue == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, value.filterValue);
                }
                // Index 19 is the WHERE postId. Binding filterValue here again both selects the
                // row and keeps its key unchanged. With a null filterValue, postId = NULL is never
                // true in SQL, so no row is updated.
                if (value.filterValue == null) {
                    statement.F4(19);
                } else {
                    statement.c3(19, value.filterValue);
                }
            }
        };
        this.deleteStatement = new x0(database) {
            @Override
            public String d() {
                return "DELETE FROM muv_post_saved WHERE postId = ?";
            }
        };
    }

    /**
     * Returns the value from j. b() runs before c(), and B() runs only after j returns. If j
     * throws, B() is skipped and g() still runs from finally.
     */
    @Override
    public long insert(final FilterByDate item) {
        this.database.b();
        this.database.c();
        try {
            final long _result = this.insertionAdapter.j(item);
            this.database.B();
            return _result;
        } finally {
            this.database.g();
        }
    }

    @Override
    public int update(final FilterByDate item) {
        // total starts at 0 and takes the value from h for the single item. It is returned only
        // after B() has run.
        int total = 0;
        this.database.b();
        this.database.c();
        try {
            total += this.updateAdapter.h(item);
            this.database.B();
            return total;
        } finally {
            this.database.g();
        }
    }

    /**
     * Removes rows whose postId equals the argument. A null argument matches no row, since postId
     * = NULL is never true.
     */
    @Override
    public void deleteById(final String postId) {
        this.database.b();
        // The statement is bound before c(). It is handed back through f(stmt) in finally, so it
        // returns even when l0() throws.
        final f_2 stmt = this.deleteStatement.a();
        if (postId == null) {
            stmt.F4(1);
        } else {
            stmt.c3(1, postId);
        }
        this.database.c();
        try {
            stmt.l0();
            this.database.B();
        } finally {
            this.database.g();
            this.deleteStatement.f(stmt);
        }
    }

    @Override
    public FilterByDate findById(final String postId) {
        // A new statement is built on each call and released by o() after the cursor closes.
        final String _sql = "SELECT * FROM muv_post_saved WHERE postId = ?";
        final t0 _statement = t0.a(_sql, 1);
        if (postId == null) {
            _statement.F4(1);
        } else {
            _statement.c3(1, postId);
        }
        this.database.b();
        final Cursor _cursor = c_2.b(this.database, _statement, false, null);
        try {
            // Columns are found by name, not position, so the column order of SELECT * does not
            // affect the mapping.
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfDate = b_2.e(_cursor, "date");
            final int _cursorIndexOfDateMillis = b_2.e(_cursor, "dateMillis");
            final int _cursorIndexOfContent = b_2.e(_cursor, "content");
            final int _cursorIndexOfFormat = b_2.e(_cursor, "format");
            final int _cursorIndexOfDuration = b_2.e(_cursor, "duration");
            final int _cursorIndexOfPosta = b_2.e(_cursor, "posta");
            final int _cursorIndexOfThumb = b_2.e(_cursor, "thumb");
            final int _cursorIndexOfThumbFull = b_2.e(_cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = b_2.e(_cursor, "videoUrl");
            final int _cursorIndexOfStreamData = b_2.e(_cursor, "streamData");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfCategories = b_2.e(_cursor, "categories");
            final int _cursorIndexOfTags = b_2.e(_cursor, "tags");
            final int _cursorIndexOfIsWeb = b_2.e(_cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = b_2.e(_cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            // The postId column fills filterValue, the reverse of the write side.
            final int _cursorIndexOfFilterValue = b_2.e(_cursor, "postId");
            final FilterByDate _result;
            // Only the first row is read. With no match the method returns null, not an empty
            // object.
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
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.o();
        }
    }

    @Override
    public c.w.d_2.a<Integer, FilterByDate> loadPagedAll() {
	// Built once per loadPagedAll call and shared by every source the returned factory creates.
	final t0 _statement = t0.a("SELECT * FROM muv_post_saved ORDER BY timestamp DESC", 0);

	return new c.w.d_2.a<Integer, FilterByDate>() {
		@Override
		public c.a0.a1.a<FilterByDate> a() {
			return  new c.a0.a1.a<FilterByDate>(database,_statement,false,true,"muv_post_saved") {
				@Override
				public List<FilterByDate> m(Cursor cursor) {
					final int _cursorIndexOfTitle = b_2.e(cursor, "title");
					final int _cursorIndexOfDate = b_2.e(cursor, "date");
					final int _cursorIndexOfDateMillis = b_2.e(cursor, "dateMillis");
					final int _cursorIndexOfContent = b_2.e(cursor, "content");
					final int _cursorIndexOfFormat = b_2.e(cursor, "format");
					final int _cursorIndexOfDuration = b_2.e(cursor, "duration");
					final int _cursorIndexOfPosta = b_2.e(cursor, "posta");
					final int _cursorIndexOfThumb = b_2.e(cursor, "thumb");
					final int _cursorIndexOfThumbFull = b_2.e(cursor, "thumbFull");
					final int _cursorIndexOfVideoUrl = b_2.e(cursor, "videoUrl");
					final int _cursorIndexOfStreamData = b_2.e(cursor, "streamData");
					final int _cursorIndexOfUrl = b_2.e(cursor, "url");
					final int _cursorIndexOfCategories = b_2.e(cursor, "categories");
					final int _cursorIndexOfTags = b_2.e(cursor, "tags");
					final int _cursorIndexOfIsWeb = b_2.e(cursor, "isWeb");
					final int _cursorIndexOfIsIFrame = b_2.e(cursor, "isIFrame");
					final int _cursorIndexOfTimestamp = b_2.e(cursor, "timestamp");
					final int _cursorIndexOfFilterValue = b_2.e(cursor, "postId");
					final List<FilterByDate> _result = new ArrayList<>(cursor.getCount());
					// Reads start at the row after the cursor's current position and run to the
					// end.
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
        // Newest timestamp comes first. An empty table yields an empty list, never null.
        final String _sql = "SELECT * FROM muv_post_saved ORDER BY timestamp DESC";
        final t0 _statement = t0.a(_sql, 0);
        this.database.b();
        final Cursor _cursor = c_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            final int _cursorIndexOfDate = b_2.e(_cursor, "date");
            final int _cursorIndexOfDateMillis = b_2.e(_cursor, "dateMillis");
            final int _cursorIndexOfContent = b_2.e(_cursor, "content");
            final int _cursorIndexOfFormat = b_2.e(_cursor, "format");
            final int _cursorIndexOfDuration = b_2.e(_cursor, "duration");
            final int _cursorIndexOfPosta = b_2.e(_cursor, "posta");
            final int _cursorIndexOfThumb = b_2.e(_cursor, "thumb");
            final int _cursorIndexOfThumbFull = b_2.e(_cursor, "thumbFull");
            final int _cursorIndexOfVideoUrl = b_2.e(_cursor, "videoUrl");
            final int _cursorIndexOfStreamData = b_2.e(_cursor, "streamData");
            final int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            final int _cursorIndexOfCategories = b_2.e(_cursor, "categories");
            final int _cursorIndexOfTags = b_2.e(_cursor, "tags");
            final int _cursorIndexOfIsWeb = b_2.e(_cursor, "isWeb");
            final int _cursorIndexOfIsIFrame = b_2.e(_cursor, "isIFrame");
            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            final int _cursorIndexOfFilterValue = b_2.e(_cursor, "postId");
            // Presizing to getCount avoids regrowth. The list ends with one item per row.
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
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.o();
        }
    }


    /**
     * The list is empty because every field maps straight to a column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
