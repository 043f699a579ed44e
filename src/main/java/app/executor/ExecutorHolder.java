package app.executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The shared executor of the APM dispatchers: one background thread, started on first use.
 */
public final class ExecutorHolder {
    public static final ExecutorHolder instance = new ExecutorHolder();

    private Handler executor;

    public synchronized Handler getExecutor() {
        if (executor == null) {
            HandlerThread thread = new HandlerThread("APM-Dispatcher");
            thread.start();
            executor = new Handler(thread.getLooper());
        }
        return executor;
    }
}
