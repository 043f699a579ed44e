/*
 * Sends batches to a thread pool shared by every dispatcher, and holds the per-instance pieces
 * that a batch task needs: the file cache, an IO pool and a MonitorSender. enqueue wraps each
 * batch, together with the current running and pendingCount values, in a FocusRequestEffect.
 */
package logcache;

import androidx.appcompat.app.nwk_2;

import app.counter.MonitorSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LogDispatcher {
    // When the queue is full, the rejection handler takes over the batch
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new EmptyTransitionLambda());
    public final MonitorSender buffer;
    public final AppColors listener;
    public final LogFileCache cache;
    /**
     * Five threads per dispatcher; the rejection handler uses this pool for rescue work that
     * arrives on the main thread.
     */
    public final ExecutorService ioExecutor;
    public boolean running = false;
    public int pendingCount = 0;

    public LogDispatcher(AppColors appColors, LogFileCache logFileCache) {
        this.listener = appColors;
        this.buffer = new MonitorSender();
        this.cache = logFileCache;
        this.ioExecutor = Executors.newFixedThreadPool(5);
    }

    public final void enqueue(nwk_2 batch) {
        // running and pendingCount are read now, so the effect sees their values at enqueue time,
        // not at run time.
        EXECUTOR.execute(new FocusRequestEffect(this, batch, this.running, this.pendingCount));
    }
}
