/*
 * Implements MemoryAccessor by wrapping each call's arguments in a Task and posting it, so each
 * registered listener later receives the same call on the shared executor.
 */
package app.lifecycle;

import view.tracking.MemoryAccessor;

/** Forwards MemoryAccessor calls to its listeners as dispatch tasks. */
public final class ForwardingDispatcher extends BaseDispatcher implements MemoryAccessor {
  @Override
  public final void putInt(Object payload, int value, int key, long timestamp) {
    postEvent(new EventTask(payload, value, key, timestamp));
  }

  @Override
  public final void putObject(int key, long value, Object object) {
    // A lambda task replays putObject on each listener, which must be a MemoryAccessor or the cast
    // throws.
    postEvent(listener -> ((MemoryAccessor) listener).putObject(key, value, object));
  }

  @Override
  public final void putFloat(Object payload, long timestamp, float ratio) {
    // FloatTask takes ratio before timestamp, the reverse of this method's order.
    postEvent(new FloatTask(payload, ratio, timestamp));
  }

  @Override
  public final void putLong(Object payload, long timestamp, long result) {
    postEvent(new RefreshEvent(payload, timestamp, result));
  }
}
