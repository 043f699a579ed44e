/*
 * Keeps a back-stack entry in a shared list while a lifecycle is started. Lifecycle events can add
 * the entry, ON_STOP removes it, and the contains checks keep it from being listed twice.
 */
package app.navigation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.ui.callbacks.NavBackStackEntry;

public final class StartStopObserver implements LifecycleEventObserver {
        public final boolean addOnStart;
        public final NavBackStackEntry observer;
        public final List observers;

    public StartStopObserver(boolean addOnStart, List observers, NavBackStackEntry observer) {
        this.addOnStart = addOnStart;
        this.observers = observers;
        this.observer = observer;
    }

        @Override // androidx.lifecycle.LifecycleEventObserver
        public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
            // With addOnStart set, the entry is added on every event, even ON_STOP, where the step
            // below removes it again; for example, ON_RESUME leaves it in the list and ON_STOP
            // leaves it out.
            if (this.addOnStart && !this.observers.contains(this.observer)) {
                this.observers.add(this.observer);
            }
            // Without addOnStart, only ON_START adds the entry.
            if (event == Lifecycle.Event.ON_START && !this.observers.contains(this.observer)) {
                this.observers.add(this.observer);
            }
            if (event == Lifecycle.Event.ON_STOP) {
                this.observers.remove(this.observer);
            }
        }
    }
