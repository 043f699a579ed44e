/*
 * Value object for one char, with equality and hashing decided by that char alone.
 */
package app.heap;

import app.core.PlaceholderBase8;

public final class CharHolder extends PlaceholderBase8{
  public final char value;
  public CharHolder(char value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof CharHolder) {
        CharHolder other = (CharHolder) o;
        return value == other.value;
      }

      return false;
    } else {
      return true;
    }
  }


  @Override
  public int hashCode() {
    // The char widens to its code, so 'A' hashes to 65 and equal holders hash alike.
    return value;
  }




  @Override
  public String toString() {
    return "CharHolder(value=" + value + ")";
  }
}
