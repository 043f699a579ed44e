/*
 * Per-host state for detecting usable visibility, holding timestamps and two self-rescheduling
 * VisibilityCheck tasks. The constructor wires in dispatchers from a registry, choosing the
 * usable-visibility dispatcher by whether the host is an activity.
 */
package app.visibility;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.lifecycle.DispatcherRegistry;
import app.lifecycle.EventSink;
import app.lifecycle.FragmentDispatcher;
import app.lifecycle.ForwardingDispatcher;

import view.tracking.AbstractImmutableList;

public final class UsableVisibilityTracker extends AbstractImmutableList {
    /**
     * Zero means no hidden time has been recorded yet; VisibilityCheck only writes it while it is
     * still zero.
     */
    public long hiddenSinceMillis = 0;
    public boolean isFirstCheck = true;
    public long visibleSinceMillis = 0;
    public long elapsedMillis = 0;
    /**
     * Mode 0 waits for the user-visible hint, and mode 1 waits for the fragment to be resumed.
     */
    public Runnable hideCheckTask = new VisibilityCheck(this, 0);
    public Runnable showCheckTask = new VisibilityCheck(this, 1);
    public final Activity activity;
    public FragmentDispatcher fragmentLifecycle;

    public UsableVisibilityTracker(Activity activity, Fragment fragment) {
        super(fragment);
        EventSink objLookup;
        this.activity = activity;
        // Activity hosts use the activity key, and every other host uses the fragment key.
        if (this.host instanceof Activity) {
            objLookup = DispatcherRegistry.lookup("ACTIVITY_USABLE_VISIBLE_DISPATCHER");
        } else {
            objLookup = DispatcherRegistry.lookup("FRAGMENT_USABLE_VISIBLE_DISPATCHER");
        }
        // Any other lookup result is ignored, leaving usableDispatcher as it was.
        if (objLookup instanceof ForwardingDispatcher) {
            this.usableDispatcher = (ForwardingDispatcher) objLookup;
        }
        EventSink objLookup2 = DispatcherRegistry.lookup("FRAGMENT_LIFECYCLE_DISPATCHER");
        // If the lookup is not a FragmentDispatcher, fragmentLifecycle stays null.
        if (objLookup2 instanceof FragmentDispatcher) {
            this.fragmentLifecycle = (FragmentDispatcher) objLookup2;
        }
    }
}
