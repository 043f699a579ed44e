/*
 * Value object for a 64-bit reference id, with equality and hashing on the id.
 */
package app.heap;

import app.core.PlaceholderBase8;

public final class ReferenceHolder extends PlaceholderBase8 {
  public   final long value;
  public ReferenceHolder(long value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof ReferenceHolder) {
        ReferenceHolder other = (ReferenceHolder) o;
        return value == other.value;
      }

      return false;
    } else {
      return true;
    }
  }


  @Override
  public int hashCode() {
    // Same folding as Long.hashCode: XOR of the high and low 32 bits, cast to int.
    return (int) (value ^ (value >>> 32));
  }

  public final boolean isNull() {
    // Id 0 is treated as the null reference.
    return value == 0;
  }



  @Override
  public String toString() {
    return "ReferenceHolder(value=" + value + ")";
  }
}
