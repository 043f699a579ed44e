/*
 * Value pair of a field's name-string id and type code, compared and hashed on both.
 */
package app.heap;

public final class FieldRecord {
  public final long nameStringId;
  public final int type;

  public FieldRecord(long nameStringId, int type) {
    this.nameStringId = nameStringId;
    this.type = type;
  }


  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof FieldRecord) {
        FieldRecord other = (FieldRecord) o;
        return nameStringId == other.nameStringId && type == other.type;
      }

      return false;
    } else {
      return true;
    }
  }


  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XOR of its halves, as Long.hashCode does, then mixes in
    // type: id 1 and type 2 give 1*31+2 = 33.
    return (int) (nameStringId ^ (nameStringId >>> 32)) * 31 + type;
  }




  @Override
  public String toString() {
    return "FieldRecord(nameStringId=" + nameStringId + ", type=" + type + ")";
  }
}
