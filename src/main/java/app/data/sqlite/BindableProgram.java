package app.data.sqlite;

import java.io.Closeable;

/**
 * A compiled statement whose arguments can be bound by index.
 */
public interface BindableProgram extends Closeable {
    void bindString(int index, String value);

    /**
     * Takes the value before the index, unlike every other bind method here.
     */
    void bindDouble(double value, int index);

    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);

    void bindNull(int index);
}
