package app.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Shared state of the activity callback dispatchers: the registered listeners and the activity
 * counters. Listeners are added on the main thread, where the dispatchers walk the list.
 */
public final class ListenerState {
    public ArrayList listeners;
    public int startedActivities;
    public int totalStarts;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Left by the shrinker where the registry's null check stood; the registry is created when
     * ListenerRegistry loads, so there is nothing left to check.
     */
    public static void checkState() {
    }

    /** Adds the listener on the main thread; a listener already present is not added twice. */
    public void register(Object listener) {
        mainHandler.post(() -> {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        });
    }
}
