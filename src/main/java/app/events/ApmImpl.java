/*
 * Owns the monitoring plumbing: two lifecycle dispatchers, one in mode 1 that calls callbacks
 * directly and one in mode 0 that posts them, plus three metric reporters and a listener list. All
 * of them post to one handler on one background thread, which they reach through
 * ApmHolder.instance.
 */
package app.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.core.ApmLogger;

public final class ApmImpl {
    public final LifecycleDispatcher syncCallbacks = new LifecycleDispatcher(1);
    public final LifecycleDispatcher asyncCallbacks = new LifecycleDispatcher(0);
    public final LongMetricReporter longReporter;
    public final FloatMetricReporter floatReporter;
    public final IntMetricReporter intReporter;
    public final ListenerList listenerList;
    public final Handler workerHandler;

    public ApmImpl() {
        LongMetricReporter longMetricReporter = new LongMetricReporter();
        longMetricReporter.listeners = new ArrayList<>();
        longReporter = longMetricReporter;
        FloatMetricReporter floatMetricReporter = new FloatMetricReporter();
        floatMetricReporter.listeners = new ArrayList<>();
        floatReporter = floatMetricReporter;
        intReporter = new IntMetricReporter();
        listenerList = new ListenerList();
        new ConcurrentHashMap<>();
        // 初始化后台线程
        HandlerThread thread = new HandlerThread("Apm-Sec");
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        Log.e("APMLogger", "ApmImpl:" + ApmLogger.format("init"));
    }
}
