package app.lifecycle;

/** Listener for low-memory events. */
public interface LowMemoryListener {
  /**
   * Called with no arguments, so listeners get no detail about the event.
   */
  public void onLowMemory();
}
