/*
 * ArrayValue wrapping a char array, stored by reference without copying.
 */
package app.heap;

public final class CharArrayValue extends ArrayValue {

  public final char[] values;

  public CharArrayValue(char[] values) {
    this.values = values;
  }

}
