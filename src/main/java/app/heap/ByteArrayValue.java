/*
 * Wraps a byte array as a ResultBinding; the array is stored as given, not copied.
 */
package app.heap;

public final class ByteArrayValue extends ResultBinding {

  public final byte[] bytes;

  public ByteArrayValue(byte[] bytes) {
    this.bytes = bytes;
  }
}
