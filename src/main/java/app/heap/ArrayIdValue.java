/*
 * Id wrapper tagged as an array id; value() returns the stored long unchanged.
 */
package app.heap;

public final class ArrayIdValue extends IdValue {
  public final long value;

  public ArrayIdValue(long id) {
    this.value = id;
  }

  @Override
  public final long value() {
    return this.value;
  }


}
