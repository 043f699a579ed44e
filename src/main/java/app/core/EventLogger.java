/*
 * Level-gated wrappers over android.util.Log. Each method writes only when isLoggable allows its
 * priority: 6 for errors and 5 for warnings.
 */
package app.core;

import android.util.Log;

public abstract class EventLogger {
    public static int LOG_LEVEL = 3;

    public static boolean isLoggable(int priority, String tag) {
        // A message passes when the static LOG_LEVEL (3 by default) is at or below its priority,
        // so 5 >= 3 passes before Log.isLoggable is ever asked about the tag.
        return LOG_LEVEL <= priority || Log.isLoggable(tag, priority);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(6, tag)) {
            Log.e(tag, message, throwable);
        }
    }

    public static void logError(String tag, String message) {
        if (isLoggable(6, tag)) {
            Log.e(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (isLoggable(5, tag)) {
            Log.w(tag, message);
        }
    }
}
