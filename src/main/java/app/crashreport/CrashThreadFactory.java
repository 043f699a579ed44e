/*
 * Builds threads numbered from the counter shared in ExecutorHolder, so names stay distinct across
 * factories, and gives each the priority field.
 */
package app.crashreport;

import java.util.concurrent.ThreadFactory;

public final class CrashThreadFactory implements ThreadFactory {
    public int priority;

    @Override
    public final Thread newThread(final Runnable r) {
        final int n = ExecutorHolder.threadCount.getAndIncrement();
        final Thread thread = new Thread(r, "CrashReporterAdapter:" + n);
        // priority must be set within 1 to 10 first, since the default 0 makes setPriority throw.
        thread.setPriority(this.priority);
        return thread;
    }
}
