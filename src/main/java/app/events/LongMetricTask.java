/*
 * On the worker thread, forwards the name, int and long to each listener's report(), which queues
 * a further task, so nested listeners receive them one handler turn per level.
 */
package app.events;

public final class LongMetricTask implements Runnable {
    public final LongMetricReporter reporter;
    public final String name;
    public final int intValue;
    public final long longValue;

    public LongMetricTask(LongMetricReporter reporter, String name, int intValue, long longValue) {
        this.reporter = reporter;
        this.name = name;
        this.intValue = intValue;
        this.longValue = longValue;
    }

    @Override
    public final void run() {
        for (LongMetricReporter reporter : reporter.listeners) {
            reporter.report(name, intValue, longValue);
        }
    }

}
