/*
 * report() posts an IntMetricTask to the worker handler, so listeners receive both ints later, on
 * that thread.
 */
package app.events;

import java.util.ArrayList;

public final class IntMetricReporter {
    public final ArrayList<IntMetricReporter> listeners = new ArrayList<>(2);

    public final void report(int value, int number) {
        IntMetricTask task = new IntMetricTask(this, value, number);
        ApmHolder.instance.workerHandler.post(task);
    }
}
