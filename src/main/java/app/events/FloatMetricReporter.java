/*
 * report() hands its arguments to a FloatMetricTask on the worker thread, and that task forwards
 * them to each listener's own report().
 */
package app.events;

import java.util.ArrayList;

public final class FloatMetricReporter {
    public ArrayList<FloatMetricReporter> listeners;

    public final void report(String name, Object value, int intValue, float floatValue) {
        FloatMetricTask task = new FloatMetricTask(this, name, value, intValue, floatValue);
        ApmHolder.instance.workerHandler.post(task);
    }
}
