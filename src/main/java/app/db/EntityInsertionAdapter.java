package app.db;

import androidx.room.h_2;

import sqlite.SqliteStatement;

/**
 * Base for insert statements; subclasses write one entity's values into the shared statement
 * before each execution.
 */
public abstract class EntityInsertionAdapter<T> extends SharedSqliteStatement {
    protected abstract void bind(SqliteStatement statement, T entity);

    public EntityInsertionAdapter(h_2 database) {
        super(database);
    }

    /**
     * Release sits in finally, so the statement is handed back even when bind or executeInsert
     * throws.
     */
    public final void insert(T entity) {
        SqliteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
