package app.lifecycle;

/** Marker interface for event dispatchers. */
public interface EventSink {}
