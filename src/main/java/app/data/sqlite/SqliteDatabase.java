/*
 * Declares the database operations callers depend on: an open check, transaction begin, success
 * marking and end, statement compilation, plain SQL execution, and raw, bound and cancellable
 * queries, plus close through Closeable.
 */
package app.data.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

/**
 * Interface representing a SQLite Database.
 */
public interface SqliteDatabase extends Closeable {

    boolean isOpen();

    void beginTransaction();

    void setTransactionSuccessful();

    SqliteStatement compileStatement(String statement);

    boolean inTransaction();

    void endTransaction();

    void beginTransactionNonExclusive();

    boolean isWriteAheadLoggingEnabled();

    Cursor queryWithSignal(SqlQuery query, CancellationSignal cancellationSignal);

    void execSql(String sql);

    Cursor rawQuery(String sql);

    Cursor query(SqlQuery query);
}
