/*
 * Base class for inserting one entity through a reused compiled statement. Subclasses bind the
 * entity's fields, and insert acquires the shared statement, executes it and then releases it.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    public final void insert(T entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            // Releasing in finally returns the shared statement even when bind or executeInsert
            // throws, so it is never left held.
            release(statement);
        }
    }
}
