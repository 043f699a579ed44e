package app.counter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates a counter when the class is loaded.
 */
public final class CounterHolder {
  static {
    // The counter is created and discarded; nothing keeps a reference to it.
    new AtomicInteger();
  }
}
