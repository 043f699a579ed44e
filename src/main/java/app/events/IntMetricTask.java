/*
 * Delivers the two ints to every listed reporter in list order; each of those posts its own task,
 * so delivery fans out one handler turn per nesting level.
 */
package app.events;

public final class IntMetricTask implements Runnable {
    public final IntMetricReporter reporter;
    public final int first;
    public final int second;

    public IntMetricTask(IntMetricReporter reporter, int first, int second) {
        this.reporter = reporter;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        for (IntMetricReporter reporter : reporter.listeners) {
            reporter.report(first, second);
        }
    }
}
