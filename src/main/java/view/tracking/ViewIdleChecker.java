/*
 * Decides whether a view has finished loading and then stayed quiet, using progress that
 * subclasses supply through getProgress. State is kept for one view at a time, keyed by its
 * hashCode.
 */
package view.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public abstract class ViewIdleChecker implements ViewChecker {
    public abstract int getProgress(View view);

    public long startTime;
    public long settleTime;
    public int stableCount = 0;
    public int lastHash = 0;

    @Override
    public final boolean isStable(final View view) {
        boolean b = false;
        if (view.hashCode() != this.lastHash) {
            // A different view: restart the measurement.
            this.lastHash = view.hashCode();
            this.stableCount = 0;
            this.startTime = SystemClock.uptimeMillis();
            this.settleTime = 0L;
            return false;
        } else {
            // Until stableCount reaches 100, each call posts an ncv_2 task with this checker and
            // view to the main thread.
            if (this.stableCount != 100) {
                new Handler(Looper.getMainLooper()).post(new androidx.appcompat.widget.ncv_2(25, this, view));
            }

            // Stable once fully loaded and quiet for 1.5 times the loading duration.
            final long uptimeMillis = SystemClock.uptimeMillis();
            final long settleTime = this.settleTime;
            // Example: startTime 1000 and settleTime 3000 give 2000 ms of loading, so the result
            // turns true only after uptime passes 6000. A settleTime of 0 keeps the result false.
            if (settleTime != 0L && uptimeMillis - settleTime > (settleTime - this.startTime) * 1.5 && this.stableCount == 100) {
                b = true;
            }

            return b;
        }
    }

}
