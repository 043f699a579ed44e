package app.data.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * A SQL query whose arguments can be bound to a compiled program.
 */
public interface SqlQuery {
    /**
     * Returns the SQL to be compiled.
     */
    String getSql();

    /**
     * Bind values to the currently compiled statement.
     *
     * @param program The program to which the variables will be bound.
     */
    void bindTo(SupportSQLiteProgram program);
}
