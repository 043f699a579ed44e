package app.buffer;

/**
 * Big-endian integers of 1 to 4 bytes inside a byte array, as the UT upload packets carry them.
 */
public final class BufferUtils {
    private BufferUtils() {
    }

    /** The length bytes from offset, most significant first. */
    public static int readInt(int offset, int length, byte[] bytes) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** Writes the low length bytes of value at offset, most significant first. */
    public static void writeInt(int value, int offset, int length, byte[] bytes) {
        for (int i = offset + length - 1; i >= offset; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
    }
}
