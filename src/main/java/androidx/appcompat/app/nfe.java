package androidx.appcompat.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The APM's app-state values (shrinker name kept from the callers): each set by name (alive
 * activity count, background and launch flags), the latest kept in values.
 */
public final class nfe {
    public final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public nfe(Object owner) {
    }

    public void ndh(int value, String name) {
        values.put(name, value);
    }

    public void ndh(boolean value, String name) {
        values.put(name, value);
    }
}
