/*
 * Id wrapper tagged as a thread id; value() returns the stored long.
 */
package app.heap;

public final class ThreadIdValue extends IdValue {
  public final long value;

  public ThreadIdValue(long id) {
    this.value = id;
  }

  @Override
  public final long value() {
    return this.value;
  }

}
