/*
 * Polls the tracker's fragment host on a shared handler every 75 ms until a condition holds, then
 * hands off to the activity's UI thread without posting again. Mode 0 waits for the user-visible
 * hint and records when hiding began. Any other mode waits for the fragment to be resumed. Hosts
 * that are not fragments schedule nothing.
 */
package app.visibility;

import android.os.SystemClock;

import androidx.appcompat.app.nmd_2;
import androidx.fragment.app.Fragment;

import app.common.AuthUiState;

public final class VisibilityCheck implements Runnable {
    /**
     * Only 0 selects the hide check; every other value takes the default branch.
     */
    public final int mode;
    public final UsableVisibilityTracker owner;

    public VisibilityCheck(UsableVisibilityTracker usableVisibilityTracker, int mode) {
        this.mode = mode;
        this.owner = usableVisibilityTracker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                UsableVisibilityTracker usableVisibilityTracker = this.owner;
                if (usableVisibilityTracker.host instanceof Fragment) {
                    if (((Fragment) usableVisibilityTracker.host).getUserVisibleHint()) {
                        // Polling stops here, because this path posts no further check.
                        usableVisibilityTracker.activity.runOnUiThread(new nmd_2(this, 18));
                        break;
                    } else {
                        // The time is stamped only while it is zero, so repeated polls keep the
                        // earliest hidden time.
                        if (usableVisibilityTracker.hiddenSinceMillis == 0) {
                            usableVisibilityTracker.hiddenSinceMillis = SystemClock.uptimeMillis();
                        }
                        if (usableVisibilityTracker.hideCheckTask != null) {
                            // Removing before posting keeps at most one pending copy of the
                            // tracker's task, so runs do not stack.
                            AuthUiState.aboutUs.getHandler().removeCallbacks(usableVisibilityTracker.hideCheckTask);
                            AuthUiState.aboutUs.getHandler().postDelayed(usableVisibilityTracker.hideCheckTask, 75L);
                            break;
                        } else {
                            break;
                        }
                    }
                }
                // Non-fragment hosts fall through without scheduling anything.
                break;
            default:
                UsableVisibilityTracker tracker = this.owner;
                if (tracker.host instanceof Fragment) {
                    if (((Fragment) tracker.host).isResumed()) {
                        tracker.activity.runOnUiThread(new nmd_2(this, 19));
                        break;
                    } else if (tracker.showCheckTask != null) {
                        AuthUiState.aboutUs.getHandler().removeCallbacks(tracker.showCheckTask);
                        // The same remove-then-post step is applied to the show task, which
                        // repeats until the fragment is resumed.
                        AuthUiState.aboutUs.getHandler().postDelayed(tracker.showCheckTask, 75L);
                        break;
                    } else {
                        break;
                    }
                }
                break;
        }
    }
}
