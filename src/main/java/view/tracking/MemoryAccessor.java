/*
 * Declares typed writes at a long offset: int (with an index), float and long into a target
 * object, and an object value by index without a target.
 */
package view.tracking;

public interface MemoryAccessor {
    void putInt(Object target, int index, int value, long offset);

    void putObject(int index, long offset, Object value);

    void putFloat(Object target, long offset, float value);

    void putLong(Object target, long offset, long value);
}
