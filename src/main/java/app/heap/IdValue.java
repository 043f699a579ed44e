package app.heap;

/**
 * A GC root record: the id of the object it keeps alive. Each root kind of the hprof format has
 * its own subclass (see heap.GcRootType for which is which).
 */
public abstract class IdValue extends HeapRecord {
    public abstract long value();
}
