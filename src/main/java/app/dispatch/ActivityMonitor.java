/*
 * Watches one activity: it builds a frame-rate tracker and, once per instance, looks up lifecycle,
 * visibility and event dispatchers by key in DispatcherRegistry. The lifecycle callbacks post
 * timestamped ActivityEvent objects to the lifecycle dispatcher, while WindowCallbackProxy reads
 * activity, eventDispatcher and fpsTracker from here. ensureDispatchers is called from the
 * constructor and again at the top of each callback, but its flag lets only the first call do the
 * lookups.
 */
package app.dispatch;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import app.lifecycle.ActivityEvent;
import app.lifecycle.ActivityHost;
import app.lifecycle.DispatcherRegistry;
import app.lifecycle.EventSink;
import app.lifecycle.ForwardingDispatcher;
import app.lifecycle.ViewHost;
import app.lifecycle.MemoryDispatcher;

import view.tracking.ActivityObserver;
import view.tracking.FrameRateMonitor;

public final class ActivityMonitor extends ActivityObserver {
    public final Activity activity;
    public final FrameRateMonitor fpsTracker;

    public ActivityHost lifecycleDispatcher = null;
    public MemoryDispatcher eventDispatcher = null;
    public boolean paused = false;


    public ActivityMonitor(Activity activity) {
        super(activity);
        this.activity = activity;

        // Starts the tracker's clock at construction time with all counters at zero; reporter
        // stays unset unless the registry entry is a ViewHost.
        FrameRateMonitor t = new FrameRateMonitor();
        t.lastFrame = SystemClock.uptimeMillis();
        t.totalDelta = 0L;
        t.frames = 0;
        t.slowFrames = 0;
        EventSink fpsDispatcher = DispatcherRegistry.lookup("ACTIVITY_FPS_DISPATCHER");
        if (fpsDispatcher instanceof ViewHost) {
            t.reporter = (ViewHost) fpsDispatcher;
        }
        fpsTracker = t;
        // Field initializers such as dispatchersBound = false have already run once super()
        // returned, so this first call performs the lookups.
        ensureDispatchers();
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        ensureDispatchers();
        if (!DispatcherRegistry.isNoop(lifecycleDispatcher)) {
            // Kind 1 marks creation; onActivityStarted posts the same event shape with kind 0.
            lifecycleDispatcher.postEvent(new ActivityEvent(activity, bundle, SystemClock.uptimeMillis(), 1));
        }
    }

    public final void onActivityStarted(Activity activity, Bundle bundle) {
        ensureDispatchers();
        if (!DispatcherRegistry.isNoop(lifecycleDispatcher)) {
            lifecycleDispatcher.postEvent(new ActivityEvent(activity, bundle, SystemClock.uptimeMillis(), 0));
        }
    }

    public boolean dispatchersBound = false;

    public final void ensureDispatchers() {
        // The flag is set even when a lookup yields a sink of the wrong type, so a field left null
        // stays null because lookups are never retried.
        if (dispatchersBound) return;

        EventSink dispatcher;
        // The key depends on the observed host held by the superclass: an Activity uses the
        // activity key, and anything else uses the fragment key.
        if (host instanceof Activity) {
            dispatcher = DispatcherRegistry.lookup("ACTIVITY_USABLE_VISIBLE_DISPATCHER");
        } else {
            dispatcher = DispatcherRegistry.lookup("FRAGMENT_USABLE_VISIBLE_DISPATCHER");
        }

        // Each assignment is guarded by instanceof, so a missing or differently typed registry
        // entry leaves the field at its previous value.
        if (dispatcher instanceof ForwardingDispatcher) {
            this.visibleDispatcher = (ForwardingDispatcher) dispatcher;
        }

        EventSink lifecycle = DispatcherRegistry.lookup("ACTIVITY_LIFECYCLE_DISPATCHER");
        if (lifecycle instanceof ActivityHost) {
            this.lifecycleDispatcher = (ActivityHost) lifecycle;
        }

        EventSink eventDispatcher = DispatcherRegistry.lookup("ACTIVITY_EVENT_DISPATCHER");
        if (eventDispatcher instanceof MemoryDispatcher) {
            this.eventDispatcher = (MemoryDispatcher) eventDispatcher;
        }

        dispatchersBound = true;
    }
}
