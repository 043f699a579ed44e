/*
 * Holds one process-wide Context in a volatile static field, so updates are visible across
 * threads.
 */
package app.core;

import android.content.Context;

public abstract class AppContextHolder {
    public static volatile Context appContext;
}
