/*
 * Counts frames and slow frames from draw callbacks inside a 2 s window after windowStart. Both
 * counts are posted as IntEvents roughly once per second of accumulated drawing time.
 */
package view.tracking;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

import app.lifecycle.BaseDispatcher;
import app.lifecycle.DispatcherRegistry;
import app.lifecycle.IntEvent;
import app.lifecycle.ViewHost;

public final class FrameRateMonitor implements ViewTreeObserver.OnDrawListener {
    public long lastFrame;
    public long totalDelta;
    public long windowStart;
    public int frames;
    public int slowFrames;
    public ViewHost reporter;

    @Override
    public final void onDraw() {
        final long uptimeMillis = SystemClock.uptimeMillis();
        // Once the window has closed, draws return early and lastFrame is no longer updated.
        if (uptimeMillis - this.windowStart > 2000L) {
            return;
        }
        final long n = uptimeMillis - this.lastFrame;
        // Gaps of 200 ms or more are skipped, but they still move lastFrame, so the next delta is
        // measured from this draw.
        if (n < 200L) {
            this.totalDelta += n;
            ++this.frames;
            // A delta above 32 ms is also counted as slow.
            if (n > 32L) {
                ++this.slowFrames;
            }
            // Report roughly once per second of drawing.
            if (this.totalDelta > 1000L) {
                // Example: 62 deltas of 17 ms sum to 1054 ms, so frames is capped from 62 to 60
                // before posting. The frame count goes out with second argument 0 and the slow
                // count with 1.
                if (this.frames > 60) {
                    this.frames = 60;
                }
                final BaseDispatcher reporter = this.reporter;
                if (!DispatcherRegistry.isNoop(reporter)) {
                    final int frames = this.frames;
                    reporter.postEvent(new IntEvent(frames, 0));
                    final int slowFrames = this.slowFrames;
                    reporter.postEvent(new IntEvent(slowFrames, 1));
                }
                this.totalDelta = 0L;
                this.frames = 0;
                this.slowFrames = 0;
            }
        }
        this.lastFrame = uptimeMillis;
    }

}
