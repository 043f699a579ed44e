/*
 * Process-wide holder: the thread counter starts at 0, and scheduler stays null until some caller
 * assigns it.
 */
package app.crashreport;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorHolder {
    public static final AtomicInteger threadCount;
    public static ScheduledExecutorService scheduler;

    static {
        threadCount = new AtomicInteger();
    }
}
