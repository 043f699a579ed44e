/*
 * Id wrapper tagged as a string id; value() returns the stored long.
 */
package app.heap;

public final class StringIdValue extends IdValue {
  public final long value;

  public StringIdValue(long id, int idSize) {
    this.value = id;
  }

  @Override
  public final long value() {
    return this.value;
  }

}
