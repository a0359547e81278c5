package app.data.saved;

import android.database.Cursor;

import c.a0.a1.a;
import c.a0.b1.b_2;
import c.a0.b1.c_2;
import c.a0.e0;
import c.a0.q0;
import c.a0.t0;
import c.a0.x0;
import c.c0.a.f_2;

import app.cache.feed.filter.FilterByTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the muv_post_related table. Both read paths share one query: every row except
 * those whose postId equals the given key, ordered by timestamp ascending.
 */
public final class RelatedPostDaoImpl implements FeedItemDao {

    public final q0 database;
    public final x0 deleteAdapter;
    public final e0<FilterByTag> insertionAdapter;

    public RelatedPostDaoImpl(q0 database) {
        this.database = database;
        insertionAdapter = new e0<FilterByTag>(database) {
            @Override
            public String d() {
                // INSERT OR REPLACE makes a row that conflicts on a unique or primary key replace
                // the stored row instead of failing. The column order here fixes the placeholder
                // numbers bound in g.
                return "INSERT OR REPLACE INTO `muv_post_related` (`title`,`date`,`dateMillis`,`content`,`format`,`duration`,`posta`,`thumb`,`thumbFull`,`videoUrl`,`streamData`,`url`,`categories`,`tags`,`isWeb`,`isIFrame`,`timestamp`,`postId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one item. Placeholder N is the Nth column in the INSERT list, so dateMillis is
            // 3 and postId is 18. Adding or moving a column means renumbering every later index
            // here.
            @Override
            public void g(f_2 statement, FilterByTag value) {
                String tmpTitle = value.a;
                if (tmpTitle == null) {
                    statement.F4(1);
                } else {
                    statement.c3(1, tmpTitle);
                }
                String tmpDate = value.b;
                if (tmpDate == null) {
                    statement.F4(2);
                } else {
                    statement.c3(2, tmpDate);
                }
                // dateMillis is bound with no null branch, as are isWeb, isIFrame and timestamp
                // below.
                statement.H3(3, value.c);
                String tmpContent = value.d;
                if (tmpContent == null) {
                    statement.F4(4);
                } else {
                    statement.c3(4, tmpContent);
                }
                String tmpFormat = value.e;
                if (tmpFormat == null) {
                    statement.F4(5);
                } else {
                    statement.c3(5, tmpFormat);
                }
                String tmpDuration = value.f;
                if (tmpDuration == null) {
                    statement.F4(6);
                } else {
                    statement.c3(6, tmpDuration);
                }
                String tmpPosta = value.g;
                if (tmpPosta == null) {
                    statement.F4(7);
                } else {
                    statement.c3(7, tmpPosta);
                }
                String tmpThumb = value.h;
                if (tmpThumb == null) {
                    statement.F4(8);
                } else {
                    statement.c3(8, tmpThumb);
                }
                String tmpThumbFull = value.i;
                if (tmpThumbFull == null) {
                    statement.F4(9);
                } else {
                    statement.c3(9, tmpThumbFull);
                }
                String tmpVideoUrl = value.j;
                if (tmpVideoUrl == null) {
                    statement.F4(10);
                } else {
                    statement.c3(10, tmpVideoUrl);
                }
                String tmpStreamData = value.k;
                if (tmpStreamData == null) {
                    statement.F4(11);
                } else {
                    statement.c3(11, tmpStreamData);
                }
                String tmpUrl = value.l;
                if (tmpUrl == null) {
                    statement.F4(12);
                } else {
                    statement.c3(12, tmpUrl);
                }
                String tmpCategories = value.m;
                if (tmpCategories == null) {
                    statement.F4(13);
                } else {
                    statement.c3(13, tmpCategories);
                }
                String tmpTags = value.n;
                if (tmpTags == null) {
                    statement.F4(14);
                } else {
                    statement.c3(14, tmpTags);
                }
                // Indexes 15, 16 and 17 are isWeb, isIFrame and timestamp, in that order.
                statement.H3(15, value.o);
                statement.H3(16, value.p);
                statement.H3(17, value.q);
                String tmpPostId = value.r;
                if (tmpPostId == null) {
                    statement.F4(18);
                } else {
                    statement.c3(18, tmpPostId);
                }
            }
        };
        deleteAdapter = new x0(database) {
            @Override
            public String d() {
                // Removes every row, whatever its postId. Only clear uses it.
                return "DELETE FROM muv_post_related";
            }
        };
    }

    /**
     * Static access to the database field for the paging source built inside getPagedList.
     */
    public static q0 getDatabase(RelatedPostDaoImpl dao) {
        return dao.database;
    }

    /**
     * This DAO declares no other required classes.
     */
    public static List<Class<?>> getRequiredClasses() {
        return Collections.emptyList();
    }

    @Override
    public List<FilterByTag> findByKey(String key) {
        // With key "p1", rows whose postId is "p1" drop out. With a null key, the inner "postId =
        // NULL" matches nothing, so every row comes back. When the inner query does match rows,
        // rows whose own postId is null are also dropped, because NOT IN with a null left side is
        // never true. Ties on timestamp are broken by the date column in descending order, not by
        // dateMillis.
        final String _sql = "SELECT * FROM muv_post_related WHERE postId NOT IN (SELECT postId FROM muv_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        t0 statement = t0.a(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            statement.F4(_argIndex);
        } else {
            statement.c3(_argIndex, key);
        }
        database.b();
        Cursor _cursor = c_2.b(database, statement, false, null);
        try {
            // Columns are located by name, so the order of the SELECT * columns does not matter.
            int _cursorIndexOfTitle = b_2.e(_cursor, "title");
            int _cursorIndexOfDate = b_2.e(_cursor, "date");
            int _cursorIndexOfDateMillis = b_2.e(_cursor, "dateMillis");
            int _cursorIndexOfContent = b_2.e(_cursor, "content");
            int _cursorIndexOfFormat = b_2.e(_cursor, "format");
            int _cursorIndexOfDuration = b_2.e(_cursor, "duration");
            int _cursorIndexOfPosta = b_2.e(_cursor, "posta");
            int _cursorIndexOfThumb = b_2.e(_cursor, "thumb");
            int _cursorIndexOfThumbFull = b_2.e(_cursor, "thumbFull");
            int _cursorIndexOfVideoUrl = b_2.e(_cursor, "videoUrl");
            int _cursorIndexOfStreamData = b_2.e(_cursor, "streamData");
            int _cursorIndexOfUrl = b_2.e(_cursor, "url");
            int _cursorIndexOfCategories = b_2.e(_cursor, "categories");
            int _cursorIndexOfTags = b_2.e(_cursor, "tags");
            int _cursorIndexOfWeb = b_2.e(_cursor, "isWeb");
            int _cursorIndexOfIFrame = b_2.e(_cursor, "isIFrame");
            int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
            int _cursorIndexOfPostId = b_2.e(_cursor, "postId");
            // Sized to the row count so the list does not grow while it is filled.
            List<FilterByTag> _result = new ArrayList<FilterByTag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FilterByTag _item;
                _item = new FilterByTag();
                if(_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.a = null;
                } else {
                    _item.a = _cursor.getString(_cursorIndexOfTitle);
                }

                if(_cursor.isNull(_cursorIndexOfDate)) {
                    _item.b = null;
                } else {
                    _item.b = _cursor.getString(_cursorIndexOfDate);
                }

                // Unlike the text columns, dateMillis has no null branch. The same holds for
                // isWeb, isIFrame and timestamp further down.
                _item.c = _cursor.getLong(_cursorIndexOfDateMillis);

                if(_cursor.isNull(_cursorIndexOfContent)) {
                    _item.d = null;
                } else {
                    _item.d = _cursor.getString(_cursorIndexOfContent);
                }

                if(_cursor.isNull(_cursorIndexOfFormat)) {
                    _item.e = null;
                } else {
                    _item.e = _cursor.getString(_cursorIndexOfFormat);
                }

                if(_cursor.isNull(_cursorIndexOfDuration)) {
                    _item.f = null;
                } else {
                    _item.f = _cursor.getString(_cursorIndexOfDuration);
                }

                if(_cursor.isNull(_cursorIndexOfPosta)) {
                    _item.g = null;
                } else {
                    _item.g = _cursor.getString(_cursorIndexOfPosta);
                }

                if(_cursor.isNull(_cursorIndexOfThumb)) {
                    _item.h = null;
                } else {
                    _item.h = _cursor.getString(_cursorIndexOfThumb);
                }

                if(_cursor.isNull(_cursorIndexOfThumbFull)) {
                    _item.i = null;
                } else {
                    _item.i = _cursor.getString(_cursorIndexOfThumbFull);
                }

                if(_cursor.isNull(_cursorIndexOfVideoUrl)) {
                    _item.j = null;
                } else {
                    _item.j = _cursor.getString(_cursorIndexOfVideoUrl);
                }

                if(_cursor.isNull(_cursorIndexOfStreamData)) {
                    _item.k = null;
                } else {
                    _item.k = _cursor.getString(_cursorIndexOfStreamData);
                }

                if(_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.l = null;
                } else {
                    _item.l = _cursor.getString(_cursorIndexOfUrl);
                }

                if(_cursor.isNull(_cursorIndexOfCategories)) {
                    _item.m = null;
                } else {
                    _item.m = _cursor.getString(_cursorIndexOfCategories);
                }

                if(_cursor.isNull(_cursorIndexOfTags)) {
                    _item.n = null;
                } else {
                    _item.n = _cursor.getString(_cursorIndexOfTags);
                }

                _item.o = _cursor.getInt(_cursorIndexOfWeb);
                _item.p = _cursor.getInt(_cursorIndexOfIFrame);
                _item.q = _cursor.getLong(_cursorIndexOfTimestamp);

                if(_cursor.isNull(_cursorIndexOfPostId)) {
                    _item.r = null;
                } else {
                    _item.r = _cursor.getString(_cursorIndexOfPostId);
                }

                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when reading a row throws, so the cursor and the statement are released on
            // every path.
            _cursor.close();
            statement.o();
        }
    }

    /**
     * The whole list is written inside one try block. B is reached only after insertionAdapter.l
     * returns for all items. g runs after both success and failure.
     */
    @Override
    public List<Long> insertAll(List<FilterByTag> items) {
        database.b();
        database.c();
        try {
            List<Long> _result = insertionAdapter.l(items);
            database.B();
            return _result;
        } finally {
            database.g();
        }
    }

    @Override
    public c.w.d_2.a<Integer, FilterByTag> getPagedList(String key) {
        // Same SQL and binding as findByKey, so paged reads and one-shot reads return the same
        // rows in the same order. A change to one must be made to the other.
        final String _sql = "SELECT * FROM muv_post_related WHERE postId NOT IN (SELECT postId FROM muv_post_related WHERE postId = ?) ORDER BY timestamp ASC, date DESC";
        // Built and bound once. Every source that a() creates reuses this one statement and the
        // captured key.
        t0 statement = t0.a(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            statement.F4(_argIndex);
        } else {
            statement.c3(_argIndex, key);
        }
        return new c.w.d_2.a<Integer, FilterByTag>() {
                @Override
                public a<FilterByTag> a() {
                    return new a<FilterByTag>(RelatedPostDaoImpl.getDatabase(RelatedPostDaoImpl.this), statement, false, true, "muv_post_related") {
                            @Override
                        public List<FilterByTag> m(Cursor _cursor) {
							// Column positions are resolved once for each cursor passed to m, not
							// once per row.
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
                            final int _cursorIndexOfWeb = b_2.e(_cursor, "isWeb");
                            final int _cursorIndexOfIFrame = b_2.e(_cursor, "isIFrame");
                            final int _cursorIndexOfTimestamp = b_2.e(_cursor, "timestamp");
                            final int _cursorIndexOfPostId = b_2.e(_cursor, "postId");
                            final List<FilterByTag> _result = new ArrayList<FilterByTag>(_cursor.getCount());
                            while(_cursor.moveToNext()) {
                                final FilterByTag _item;
								_item = new FilterByTag();
								if(_cursor.isNull(_cursorIndexOfTitle)) {
									_item.a = null;
								} else {
									_item.a = _cursor.getString(_cursorIndexOfTitle);
								}

								if(_cursor.isNull(_cursorIndexOfDate)) {
									_item.b = null;
								} else {
									_item.b = _cursor.getString(_cursorIndexOfDate);
								}

								_item.c = _cursor.getLong(_cursorIndexOfDateMillis);

								if(_cursor.isNull(_cursorIndexOfContent)) {
									_item.d = null;
								} else {
									_item.d = _cursor.getString(_cursorIndexOfContent);
								}

								if(_cursor.isNull(_cursorIndexOfFormat)) {
									_item.e = null;
								} else {
									_item.e = _cursor.getString(_cursorIndexOfFormat);
								}

								if(_cursor.isNull(_cursorIndexOfDuration)) {
									_item.f = null;
								} else {
									_item.f = _cursor.getString(_cursorIndexOfDuration);
								}

								if(_cursor.isNull(_cursorIndexOfPosta)) {
									_item.g = null;
								} else {
									_item.g = _cursor.getString(_cursorIndexOfPosta);
								}

								if(_cursor.isNull(_cursorIndexOfThumb)) {
									_item.h = null;
								} else {
									_item.h = _cursor.getString(_cursorIndexOfThumb);
								}

								if(_cursor.isNull(_cursorIndexOfThumbFull)) {
									_item.i = null;
								} else {
									_item.i = _cursor.getString(_cursorIndexOfThumbFull);
								}

								if(_cursor.isNull(_cursorIndexOfVideoUrl)) {
									_item.j = null;
								} else {
									_item.j = _cursor.getString(_cursorIndexOfVideoUrl);
								}

								if(_cursor.isNull(_cursorIndexOfStreamData)) {
									 _item.k = null;
								} else {
									_item.k = _cursor.getString(_cursorIndexOfStreamData);
								}

								if(_cursor.isNull(_cursorIndexOfUrl)) {
									_item.l = null;
								} else {
									_item.l = _cursor.getString(_cursorIndexOfUrl);
								}

								if(_cursor.isNull(_cursorIndexOfCategories)) {
									_item.m = null;
								} else {
									_item.m = _cursor.getString(_cursorIndexOfCategories);
								}

								if(_cursor.isNull(_cursorIndexOfTags)) {
									_item.n = null;
								} else {
									_item.n = _cursor.getString(_cursorIndexOfTags);
								}

								_item.o = _cursor.getInt(_cursorIndexOfWeb);
								_item.p = _cursor.getInt(_cursorIndexOfIFrame);
								_item.q = _cursor.getLong(_cursorIndexOfTimestamp);

								if(_cursor.isNull(_cursorIndexOfPostId)) {
									_item.r = null;
								} else {
									_item.r = _cursor.getString(_cursorIndexOfPostId);
								}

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
     * before the try and handed back in finally, after g, so it is returned even when the delete
     * throws.
     */
    @Override
    public void clear() {
        database.b();
        f_2 statement = deleteAdapter.a();
        database.c();
        try {
            statement.l0();
            database.B();
        } finally {
            database.g();
            deleteAdapter.f(statement);
        }
    }
}
