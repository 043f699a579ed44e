/*
 * Builds the one ListenerState shared by all dispatcher callbacks, starting with an empty
 * ArrayList of listeners and both counters at zero.
 */
package app.lifecycle3;

import java.util.ArrayList;

import app.lifecycle.ListenerState;

/**
 * Holds the shared listener list and activity counters.
 */
public abstract class ListenerRegistry {
    public static final ListenerState registry;

    static {
        ListenerState state = new ListenerState();
        state.listeners = new ArrayList<>();
        state.startedActivities = 0;
        state.totalStarts = 0;
        registry = state;
    }
}
