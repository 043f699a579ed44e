package app.lifecycle;

import java.util.HashMap;

/**
 * Keeps track of dispatchers by key.
 */
public abstract class DispatcherRegistry {

  public static final HashMap registry = new HashMap();

  /** Returns a boolean indicating whether the given dispatcher is a no-op. */
  public static boolean isNoop(EventSink dispatcher) {
    // Both null and the shared default host count as no-op.
    return dispatcher == null || dispatcher == DefaultHost.INSTANCE;
  }

  public static void register(String key, BaseDispatcher dispatcher) {
    // Registering again under the same key replaces the earlier dispatcher.
    registry.put(key, dispatcher);
  }

  // Never returns null; an unregistered key maps to the no-op dispatcher.
  public static EventSink lookup(String keyName) {
    EventSink dispatcher = (EventSink) registry.get(keyName);
    return dispatcher == null ? DefaultHost.INSTANCE : dispatcher;
  }
}
