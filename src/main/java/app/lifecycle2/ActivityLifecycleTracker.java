/*
 * Routes activity lifecycle callbacks to per-activity tracker objects kept in the trackers map,
 * keyed by Activity instance. A tracker is mapped in onPreStop (always a fresh one from
 * trackerPool, stamped and started) or in onRestoreState (only when none exists). Most other
 * callbacks forward only when a tracker is present. onPostCreate always drops the mapping, and
 * onPreCreate drops it unless ActivityLifecycleMonitor.preCreatedSeen is set. Alongside,
 * startedCount and currentActivity follow the activity last passed to onPreDestroy or
 * onRestoreState, which is cleared when the count falls to zero in onStop or its mapping is
 * dropped.
 */
package app.lifecycle2;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

import app.lifecycle.ActivityEventListener;

import app.chat.ui.VectorPathBuilders;

import app.call.ui.ComposeUtils;

import app.dispatch.ActivityLifecycleMonitor;

import app.util.PlatformHelper;

import app.pool.HandlerPool;

public final class ActivityLifecycleTracker implements ActivityEventListener {
    /**
     * Raw HashMap from Activity instance to tracker, so every read casts. Keys are held strongly
     * until onPostCreate or onPreCreate removes them.
     */
    public final HashMap trackers = new HashMap();
    public final HashMap activityKeys = new HashMap();
    /**
     * Objects acquired here are cast to TimedActivityTracker in onPreStop but only to
     * ActivityTracker in onRestoreState.
     */
    public final HandlerPool trackerPool = new HandlerPool(4);
    public final PlatformHelper sessionPool = new PlatformHelper(4);
    /**
     * Set by onPreDestroy and onRestoreState, and reset to null when startedCount reaches zero or
     * this activity's mapping is removed.
     */
    public Activity currentActivity = null;
    /**
     * Two activities through onPreDestroy give 2. One onStop gives 1 and keeps currentActivity,
     * and the second gives 0 and clears it.
     */
    public int startedCount = 0;

    // --- ActivityEventListener overrides ---

    @Override
    public final void onDefault(Activity activity, long timestamp) {
        // Shared pattern: look up the activity's tracker and forward only if one exists, so
        // callbacks arriving before a tracker is mapped are dropped.
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onDefault(activity, timestamp);
        }
    }

    @Override
    public final void onCreate(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onCreate(activity, timestamp);
        }
    }

    @Override
    public final void onStart(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onStart(activity, timestamp);
        }
    }

    @Override
    public final void onResume(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onResume(activity, timestamp);
        }
    }

    @Override
    public final void onPostResume(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPostResume(activity, timestamp);
        }
    }

    @Override
    public final void onPause(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPause(activity, timestamp);
        }
    }

    @Override
    public final void onSaveState(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            // Callback and tracker method names do not match one to one in this class; for
            // example, onCreateWithState calls onSaveState and onPostCreate calls onPostDestroy.
            tracker.onPreStop(activity, timestamp);
        }
    }

    @Override
    public final void onStop(Activity activity, long timestamp) {
        // Decremented before the lookup and whether or not a tracker exists, pairing with the
        // unconditional increment in onPreDestroy.
        startedCount--;
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onStop(activity, timestamp);
        }
        HashMap map = activityKeys;
        VectorPathBuilders.failIfNotNull(map.get(activity));
        // While another activity is still counted, currentActivity stays set, even if it is the
        // activity being stopped.
        if (startedCount == 0) {
            currentActivity = null;
        }
    }

    @Override
    public final void onDestroy(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onDestroy(activity, timestamp);
        }
    }

    @Override
    public final void onReleased(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onReleased(activity, timestamp);
        }
    }

    @Override
    public final void onPostDestroy(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPostDestroyed(activity, timestamp);
        }
    }

    @Override
    public final void onPreStop(Activity activity, long timestamp) {
        // A fresh tracker is taken from the pool and records the pre-created event
        TimedActivityTracker tracker = (TimedActivityTracker) trackerPool.acquire();
        // put replaces any tracker already mapped to this activity, so the earlier one is no
        // longer reachable through trackers.
        trackers.put(activity, tracker);
        tracker.startTimestamp = timestamp;
        tracker.start();
        // Single-entry payload; the long timestamp is boxed to a Long under the key timestamp.
        HashMap map = new HashMap(1);
        map.put("timestamp", timestamp);
        tracker.events.record("onActivityPreCreated", map);
    }

    @Override
    public final void onRestart(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onRestart(activity, timestamp);
        }
    }

    @Override
    public final void onCreateWithState(Activity activity, Bundle bundle, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onSaveState(activity, timestamp);
        }
    }

    @Override
    public final void onPreDestroy(Activity activity, long timestamp) {
        // Counted even when no tracker is mapped; onStop undoes it.
        startedCount++;
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPreDestroy(activity, timestamp);
        }
        // A config is taken from sessionPool and passed to ComposeUtils.castOrThrow only when the
        // current activity changes; repeat calls for the same activity skip it.
        if (currentActivity != activity) {
            ComposeUtils.castOrThrow(sessionPool.createConfig());
        }
        currentActivity = activity;
    }

    @Override
    public final void onRestoreState(Activity activity, Bundle bundle, long timestamp) {
        ActivityTracker existingTracker = (ActivityTracker) trackers.get(activity);
        // An existing tracker is reused and the pool is used only if none is mapped, so a restore
        // after onPreStop keeps the timed tracker.
        if (existingTracker == null) {
            existingTracker = (ActivityTracker) trackerPool.acquire();
            trackers.put(activity, existingTracker);
        }
        existingTracker.onRestoreState(activity, timestamp);
        // Becomes current without changing startedCount and without the sessionPool step that
        // onPreDestroy runs.
        currentActivity = activity;
    }

    @Override
    public final void onPostCreate(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPostDestroy(activity, timestamp);
        }
        // Removed even when no tracker existed. Later callbacks for this activity are ignored
        // until a tracker is mapped again.
        trackers.remove(activity);
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onPreCreate(Activity activity, long timestamp) {
        ActivityTracker tracker = (ActivityTracker) trackers.get(activity);
        if (tracker != null) {
            tracker.onPreCreate(activity, timestamp);
        }
        // When preCreatedSeen is true, the tracker stays mapped here and onPostCreate is where it
        // gets removed.
        if (!ActivityLifecycleMonitor.preCreatedSeen) {
            trackers.remove(activity);
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    }
}
