/*
 * Id wrapper that carries a type code next to the id; value() returns the id alone.
 */
package app.heap;

public final class TypedIdValue extends IdValue {
  public final long value;
  public final int type;

  public TypedIdValue(long id, int type) {
    this.value = id;
    this.type = type;
  }

  @Override
  public final long value() {
    return value;
  }
}
