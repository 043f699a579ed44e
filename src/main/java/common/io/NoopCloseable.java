/*
 * Closeable whose close() does nothing, shared through one static instance.
 */
package common.io;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {

    public static final NoopCloseable instance = new NoopCloseable();

    @Override
    public void close() {
        //NO_OP
    }
}
