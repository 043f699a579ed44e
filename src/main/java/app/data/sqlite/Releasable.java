/*
 * Declares a Closeable subtype that adds no methods of its own.
 */
package app.data.sqlite;

import java.io.Closeable;

public interface Releasable extends Closeable {
}
