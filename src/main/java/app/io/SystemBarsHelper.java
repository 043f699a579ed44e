package app.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without reporting failures.
 */
public final class SystemBarsHelper {
    private SystemBarsHelper() {
    }

    /** Null is allowed; an IOException from close is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
