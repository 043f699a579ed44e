/*
 * Combines two, four or eight bytes, most significant first, into short, int and long values;
 * callers keep every read inside the array.
 */
package heap.dump;

/** Big-endian reads from a byte array at an absolute index. */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static short readShort(int index, byte[] data) {
        return (short) (((data[index] & 0xff) << 8) | (data[index + 1] & 0xff));
    }

    public static int readInt(int index, byte[] data) {
        return ((data[index] & 0xff) << 24)
                | ((data[index + 1] & 0xff) << 16)
                | ((data[index + 2] & 0xff) << 8)
                | (data[index + 3] & 0xff);
    }

    public static long readLong(int index, byte[] data) {
        // Masking the low int stops its sign bits from filling the high half.
        return ((long) readInt(index, data) << 32) | (readInt(index + 4, data) & 0xffffffffL);
    }
}
