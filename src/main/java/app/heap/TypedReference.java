/*
 * Named link from an owner to a target, resolved again on every call to either accessor.
 */
package app.heap;

public final class TypedReference {
  public final PrimitiveObject owner;
  public final String name;
  public final MessageItem reference;

  public TypedReference(PrimitiveObject owner, String name, MessageItem reference) {
    this.owner = owner;
    this.name = name;
    this.reference = reference;
  }

  public final ArrayObject asTypedRef() {
    HeapObject obj = reference.resolve();
    // Yields null when resolution gives null or an object that is not an ArrayObject.
    return obj == null ? null : obj instanceof ArrayObject ? (ArrayObject) obj : null;
  }

  public final ChatTimeline resolveTarget() {
    HeapObject obj = reference.resolve();
    return obj == null ? null : obj.getTimeline();
  }
}
