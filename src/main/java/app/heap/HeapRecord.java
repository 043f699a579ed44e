package app.heap;

/** A record read from a heap dump, such as a GC root (IdValue). */
public abstract class HeapRecord {}
