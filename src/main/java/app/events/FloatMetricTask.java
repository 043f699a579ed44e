/*
 * Runs on the worker thread and passes all four values to the report() of each listed reporter;
 * since that method posts again, each level of nested reporters adds one more trip through the
 * handler queue.
 */
package app.events;

public final class FloatMetricTask implements Runnable {
    public final FloatMetricReporter reporter;
    public final String name;
    public final Object value;
    public final int intValue;
    public final float floatValue;

    public FloatMetricTask(FloatMetricReporter reporter, String name, Object value, int intValue, float floatValue) {
        this.reporter = reporter;
        this.name = name;
        this.value = value;
        this.intValue = intValue;
        this.floatValue = floatValue;
    }

    @Override
    public final void run() {
        for (FloatMetricReporter reporter : reporter.listeners) {
            reporter.report(name, value, intValue, floatValue);
        }
    }


}
