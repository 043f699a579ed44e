/*
 * Id wrapper tagged as an object id; value() returns the stored long.
 */
package app.heap;

public final class ObjectIdValue extends IdValue {
  public final long value;

  public ObjectIdValue(long id) {
    this.value = id;
  }

  @Override
  public final long value() {
    return this.value;
  }
}
