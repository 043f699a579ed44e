/*
 * Id wrapper tagged as a class id; value() returns the stored long.
 */
package app.heap;

public final class ClassIdValue extends IdValue {
  public final long value;

  public ClassIdValue(long id) {
    this.value = id;
  }

  @Override
  public final long value() {
    return this.value;
  }


}
