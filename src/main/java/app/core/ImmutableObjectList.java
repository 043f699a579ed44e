/*
 * Fixed-size list over the first count slots of an object array. Elements are read in place, and
 * bounds are checked against count.
 */
package app.core;

import java.util.Objects;

/**
 * An ImmutableList backed by an object array.
 */
public final class ImmutableObjectList extends ImmutableList {

  public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0], 0);

  /**
   * The array is stored as passed, without a copy, so it may be longer than count; only the first
   * count slots belong to the list.
   */
  public final transient Object[] elements;
  public final transient int count;

  public ImmutableObjectList(Object[] elements, int count) {
    this.elements = elements;
    this.count = count;
  }

  @Override
  public final Object get(int index) {
    IndexChecks.checkElementIndex(index, count);
    Object e = elements[index];
    // A null slot inside the range makes get throw NullPointerException instead of returning null.
    Objects.requireNonNull(e);
    return e;
  }

  @Override
  public final int size() {
    return count;
  }

  @Override
  public final int length() {
    return size();
  }

  @Override
  public final int offset() {
    return 0;
  }

  @Override
  public final Object[] internalArray() {
    return elements;
  }

  @Override
  public final int copyInto(Object[] dst) {
    // dst must have room for count elements starting at index 0; the return value is the number of
    // elements copied.
    System.arraycopy(elements, 0, dst, 0, count);
    return count;
  }
}
