/*
 * Adds two execute calls, returning long and int, to index-based argument binding.
 */
package app.data.sqlite;

public interface SqliteStatement extends BindableProgram {

    long executeInsert();

    int executeUpdateDelete();
}
