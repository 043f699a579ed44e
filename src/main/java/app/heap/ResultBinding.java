package app.heap;

/** The content of a primitive array read from the heap dump. */
public abstract class ResultBinding {}
