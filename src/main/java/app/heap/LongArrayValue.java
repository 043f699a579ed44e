/*
 * ResultBinding wrapping a long array, held by reference without a copy.
 */
package app.heap;

public final class LongArrayValue extends ResultBinding {

  public final long[] values;

  public LongArrayValue(long[] values) {
    this.values = values;
  }
}
