/*
 * Id wrapper that also records an int type code; value() returns only the id.
 */
package app.heap;

public final class SlotIdValue extends IdValue {
  public final long value;
  public final int type;

  public SlotIdValue(long id, int type) {
    this.value = id;
    this.type = type;
  }

  @Override
  public final long value() {
    return this.value;
  }

}
