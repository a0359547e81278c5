/*
 * Empties the dummy_table table through one compiled DELETE that Room shares between calls. clear
 * runs it inside its own transaction and always hands the statement back.
 */
package app.cache.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class DummyTableDao implements Clearable {
    public final RoomDatabase database;
    public final SharedSQLiteStatement clearStatement;

    public DummyTableDao(RoomDatabase database) {
        this.database = database;
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM dummy_table";
            }
        };
    }

    /**
     * @return пустой список
     */
    public static List<Class<?>> getRequiredTables() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction. That way a failed delete still rolls back and returns the statement to
        // Room's pool.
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
