/*
 * Tracks whether any activity is started by counting onActivityStarted against onActivityStopped.
 * The first start after a background period clears the paused flag of every AuthUiState in
 * batchers. When the count drops back to zero, it sets each flag and sends each batcher's pending
 * entries to that batcher's dispatcher, so no entries stay in memory while the app is in the
 * background. The remaining lifecycle callbacks do nothing.
 */
package logcache;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.nwk_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Zero means no activity the tracker has seen is currently started.
     */
    public int startedCount;
    public ArrayList batchers;
    public boolean inForeground;

    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public final void onActivityDestroyed(Activity activity) {
    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityResumed(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public final void onActivityStarted(Activity activity) {
        int count = this.startedCount + 1;
        this.startedCount = count;
        // Only the background-to-foreground transition unpauses; a second started activity changes
        // nothing but the count.
        if (!this.inForeground) {
            this.inForeground = true;
            ArrayList list = this.batchers;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ((AuthUiState) it.next()).appColors.paused = false;
                }
            }
        }
    }

    public final void onActivityStopped(Activity activity) {
        int count = this.startedCount - 1;
        this.startedCount = count;
        // Example: with two activities started (count 2), one stop gives 1 and nothing happens,
        // and the second stop gives 0 and triggers the flush.
        if (count == 0) {
            this.inForeground = false;
            ArrayList list = this.batchers;
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AuthUiState authUiState = (AuthUiState) it.next();
                    authUiState.appColors.paused = true;
                    LogBatcher batcher = authUiState.appColors.batcher;
                    // Flush whatever is pending when the app goes to background
                    synchronized (batcher) {
                        // Locking the batcher uses the same monitor as LogBatcher.add, so no add
                        // can append to the list while it is handed off and reset.
                        ArrayList pending = batcher.pending;
                        if (pending != null && !pending.isEmpty()) {
                            batcher.dispatcher.enqueue(new nwk_2(batcher.pending));
                            batcher.pending = null;
                            batcher.pendingBytes = 0;
                        }
                    }
                }
            }
        }
    }
}
