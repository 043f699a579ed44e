/*
 * Plain holder for a member's name, numeric type code and descriptor string, fixed at
 * construction.
 */
package app.heap;

public final class MemberDescriptor   {
  public final String name;
  public final int typeCode;
  public final String descriptor;

  public MemberDescriptor(String name, int typeCode, String descriptor) {
    this.name = name;
    this.typeCode = typeCode;
    this.descriptor = descriptor;
  }
}
