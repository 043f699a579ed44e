/*
 * Holds the steps that drive a DrawWatcher, chosen by kind: 0 is the idle check, 1 is the
 * per-frame quiet probe, 2 registers the watcher as a draw listener and any other kind unregisters
 * it. Every step reads and writes the watcher's fields directly.
 */
package view.tracking;

import android.os.Handler;
import android.os.SystemClock;
import android.view.ViewTreeObserver;

public final class DrawTask implements Runnable {
    public final int kind;
    public final DrawWatcher watcher;

    public DrawTask(final DrawWatcher watcher, final int kind) {
        this.kind = kind;
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        final DrawWatcher watcher = this.watcher;
        switch (kind) {
            // Posted 3 s after the last draw, this step pauses the watcher and reports the last
            // draw time. It stops the watcher only if quietSince is later than that draw; a
            // quietSince of 0, or one from before the draw, leaves the watcher paused but not
            // stopped.
            case 0: {
                watcher.pause();
                final long n = watcher.lastDrawTime;
                final AbstractImmutableList callback = watcher.callback;
                callback.onIdle(n);
                final long quietSince = watcher.quietSince;
                if (quietSince > watcher.lastDrawTime) {
                    callback.onEvent(2, quietSince);
                    watcher.stop();
                    return;
                }
                return;
            }
            case 1: {
                // Considered quiet after more than two frame ticks without a draw.
                watcher.frameCount++;
                // Example: a draw at t resets frameCount and posts a tick at t+16. The ticks at
                // t+16 and t+32 reach counts 1 and 2 and repost, and the tick near t+48 reaches 3
                // and records quietSince.
                if (watcher.frameCount > 2) {
                    watcher.quietSince = SystemClock.uptimeMillis();
                    return;
                }
                final Handler handler = watcher.handler;
                // Removing the pending tick first keeps only one tick queued.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 16L);
                return;
            }
            case 2: {
                final ViewTreeObserver viewTreeObserver = watcher.view.getViewTreeObserver();
                // Both listener steps do nothing when the view returns no observer.
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnDrawListener(watcher);
                    return;
                }
                return;
            }
            default: {
                final ViewTreeObserver viewTreeObserver2 = watcher.view.getViewTreeObserver();
                if (viewTreeObserver2 != null) {
                    viewTreeObserver2.removeOnDrawListener(watcher);
                }
            }
        }
    }

}
