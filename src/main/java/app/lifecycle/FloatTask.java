package app.lifecycle;

import view.tracking.MemoryAccessor;

/** Small tuple(ish) class to hold on to an event and associated arguments. */
public final class FloatTask implements Task {
  public final Object payload;
  public final float ratio;
  public final long timestamp;

  public FloatTask(Object payload, float ratio, long timestamp) {
    this.payload = payload;
    this.ratio = ratio;
    this.timestamp = timestamp;
  }

  /**
   * putFloat takes the timestamp before the ratio, the reverse of the constructor's order.
   */
  @Override
  public final void accept(Object memoryAccessor) {
    ((MemoryAccessor)memoryAccessor).putFloat(payload, timestamp, ratio);
  }
}
