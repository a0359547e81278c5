/*
 * Stores PageState rows in the category table and reads them back by hand, in the style of
 * Room-generated DAOs. An insertion adapter binds each field, a cursor loop rebuilds the objects,
 * and a shared DELETE statement clears the table. PageState writes its own state into the four
 * columns with toColumns before binding and reads it back with fromColumns after loading, so those
 * methods must stay in step with the column list. Each write runs in its own transaction.
 */
package app.cache.dao.category;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.model.category.PageState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Реализация CategoryDao.
 * - REPLACE по id → при совпадении первичного ключа запись перезаписывается.
 */
public final class CategoryDaoImpl implements CategoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PageState> insertionAdapter;
    public final SharedSQLiteStatement clearStatement;

    public CategoryDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<PageState>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PageState category) {
                // Called first so that id, title, isExpanded and orderNum hold current column
                // values before they are bound.
                category.toColumns();
                statement.bindLong(1, category.id);
                String title = category.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                statement.bindLong(3, category.isExpanded);
                statement.bindLong(4, category.orderNum);
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a PageState with id 0 is not inserted with
                // that literal key. An id of 5 is written as 5 and, through OR REPLACE, overwrites
                // a clashing row.
                return "INSERT OR REPLACE INTO `category` (`id`,`title`,`isExpanded`,`orderNum`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM category";
            }
        };
    }

    public static List<Class<?>> getRequiredTables() {
        return Collections.emptyList();
    }

    @Override
    public long insertCategory(PageState category) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long rowId;
        try {
            // The row id is handed back only after the transaction has been marked successful and
            // ended.
            rowId = insertionAdapter.insertAndReturnId(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public List<PageState> getAllCategories() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM category", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<PageState> list;
        try {
            // Indexes are resolved once, before the loop; getColumnIndexOrThrow fails at once if
            // the result lacks a column.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int isExpandedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isExpanded");
            int orderNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderNum");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PageState category = new PageState();
                category.id = cursor.getInt(idIndex);
                // A NULL title stays null rather than becoming an empty string.
                if (cursor.isNull(titleIndex)) {
                    category.title = null;
                } else {
                    category.title = cursor.getString(titleIndex);
                }
                category.isExpanded = cursor.getInt(isExpandedIndex);
                category.orderNum = cursor.getInt(orderNumIndex);
                // Runs after all four fields are filled, so PageState sees the complete row.
                category.fromColumns();
                list.add(category);
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading throws; an empty
            // table yields an empty list.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void clearCategories() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
    }
}
