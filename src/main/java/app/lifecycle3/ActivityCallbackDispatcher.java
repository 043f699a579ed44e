/*
 * Relays every Application activity lifecycle callback to each listener in the shared
 * ListenerRegistry.registry list, in list order. It also turns activity starts and stops into
 * app-level foreground and background events. Each callback reads the shared ListenerState, calls
 * ListenerState.checkState(), then passes its own arguments to every listener, except the
 * save-instance-state pair, which passes none. Start and stop also update the registry's shared
 * startedActivities and totalStarts and this instance's startedCount, and only startedCount
 * decides when onFirstStarted and onLastStopped fire.
 */
package app.lifecycle3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

import app.lifecycle.ListenerState;

/**
 * Forwards activity lifecycle callbacks to the listeners registered in {@link ListenerRegistry}.
 */
public final class ActivityCallbackDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * startedCount begins at 0, so the first onActivityStarted this instance sees is treated as
     * the app coming to the foreground.
     */
    public ActivityCallbackDispatcher() {
    }

    @Override
    public void onActivityCreated(Activity activity, final Bundle bundle) {
        // Each callback reads the static registry afresh and runs checkState() before iterating,
        // so listeners added between events are reached on the next event. Listeners must not add
        // or remove entries from inside a callback, because the ArrayList iterator throws
        // ConcurrentModificationException on such changes.
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        // The cast relies on listeners holding LifecycleListener objects in an ArrayList, which is
        // how ListenerRegistry initialises it.
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityPostCreated(Activity activity, final Bundle bundle) {
        // The Pre and Post callbacks belong to the API level 29 form of the interface, and the
        // platform delivers them only on devices at that level or above.
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostDestroyed(activity);
        }
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostPaused(activity);
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostResumed(activity);
        }
    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, final Bundle bundle) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        // The activity and bundle are dropped here, so listeners learn only that some activity has
        // saved its state, not which one or into what bundle.
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onPostSaveInstanceState();
        }
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostStarted(activity);
        }
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPostStopped(activity);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, final Bundle bundle) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPreCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPreDestroyed(activity);
        }
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPrePaused(activity);
        }
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPreResumed(activity);
        }
    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, final Bundle bundle) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        // As with the post variant, no activity or bundle reaches the listeners.
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onPreSaveInstanceState();
        }
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPreStarted(activity);
        }
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityPreStopped(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, final Bundle bundle) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            // Every listener receives the same Bundle instance, so keys written by an earlier
            // listener are visible to later ones.
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }
    /**
     * Per-instance count of activities started and not yet stopped, kept apart from the shared
     * registry.startedActivities; two registered dispatchers would each fire their own first and
     * last events.
     */
    public int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        // startedActivities rises and falls with start and stop, while totalStarts is only ever
        // incremented, counting every start.
        registry.startedActivities++;
        registry.totalStarts++;
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityStarted(activity);
        }
        // First activity started: the app has come to the foreground
        if (startedCount == 0) {
            // The check runs before the increment below, so it sees 0 only for the first start
            // after everything stopped. Trace: A starts (0, event fires, becomes 1); switching to
            // B, B starts before A stops, so the count goes 1 to 2 and back to 1 with no event.
            ListenerState firstRegistry = ListenerRegistry.registry;
            ListenerState.checkState();
            for (LifecycleListener listener : (ArrayList<LifecycleListener>) firstRegistry.listeners) {
                listener.onFirstStarted();
            }
        }
        startedCount = startedCount + 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ListenerState registry = ListenerRegistry.registry;
        ListenerState.checkState();
        registry.startedActivities--;
        for (LifecycleListener listener : (ArrayList<LifecycleListener>) registry.listeners) {
            listener.onActivityStopped(activity);
        }
        // The decrement comes before the check, the reverse of onActivityStarted, so the event
        // fires as the last started activity stops; that activity is passed on, while
        // onFirstStarted gets no argument.
        startedCount = startedCount - 1;
        // Last started activity stopped: the app has gone to the background
        if (startedCount == 0) {
            ListenerState lastRegistry = ListenerRegistry.registry;
            ListenerState.checkState();
            for (LifecycleListener listener : (ArrayList<LifecycleListener>) lastRegistry.listeners) {
                listener.onLastStopped(activity);
            }
        }
    }
}
