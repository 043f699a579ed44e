/*
 * Handles batches that LogDispatcher.EXECUTOR rejects once its threads and queue are full. A
 * FocusRequestEffect is rescued only if its dispatcher has a cache and its batch is not tagged
 * DISK_CACHE, by wrapping it in an nmd_2 task; every other rejected runnable is dropped. On the
 * main thread the task is handed to the dispatcher's ioExecutor, and on any other thread it runs
 * directly on the rejecting caller's thread.
 */
package logcache;

import android.os.Looper;

import androidx.appcompat.app.nmd_2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class EmptyTransitionLambda implements RejectedExecutionHandler {
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        if (runnable instanceof FocusRequestEffect) {
            FocusRequestEffect focusRequestEffect = (FocusRequestEffect) runnable;
            LogDispatcher logDispatcher = focusRequestEffect.dispatcher;
            if (logDispatcher.cache != null && (CacheSource) focusRequestEffect.attachment.ngj != CacheSource.DISK_CACHE) {
                nmd_2 task = new nmd_2(focusRequestEffect, 12);
                // Avoid doing the fallback work on the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // If ioExecutor refuses the task, the batch is dropped with no retry.
                    try {
                        logDispatcher.ioExecutor.submit(task);
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                task.run();
            }
        }
    }
}
