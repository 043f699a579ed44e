/*
 * ArrayValue wrapping an int array, held by reference without a copy.
 */
package app.heap;

public final class IntArrayValue extends ArrayValue {

  public final int[] values;

  public IntArrayValue(int[] values) {
    this.values = values;
  }
}
