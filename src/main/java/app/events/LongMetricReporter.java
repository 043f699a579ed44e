/*
 * report() hands its arguments to a LongMetricTask on the worker handler; listeners must be set
 * before the task runs, as ApmImpl does.
 */
package app.events;

import java.util.ArrayList;

public final class LongMetricReporter {
    public ArrayList<LongMetricReporter> listeners;

    public final void report(String name, int intValue, long longValue) {
        LongMetricTask task = new LongMetricTask(this, name, intValue, longValue);
        ApmHolder.instance.workerHandler.post(task);
    }

}
