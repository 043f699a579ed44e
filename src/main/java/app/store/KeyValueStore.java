package app.store;

import java.util.HashMap;

/** How many times each name was added (PerfState.store: the activities created, by class name). */
public final class KeyValueStore {
    public HashMap entries;

    public synchronized void add(String name) {
        Integer count = (Integer) entries.get(name);
        entries.put(name, count == null ? 1 : count + 1);
    }
}
