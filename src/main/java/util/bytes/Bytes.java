/*
 * Holds a copy of a byte array and compares and hashes it by content, so equal bytes make equal
 * map keys; toString shows the bytes as hex.
 */
package util.bytes;

import java.util.Arrays;

import com.google.crypto.tink.subtle.Hex;

public final class Bytes {

    public final byte[] data;

    /**
     * Copies the first len bytes; a len beyond a.length makes System.arraycopy throw.
     */
    public Bytes(byte[] a, int len) {
        data = new byte[len];
        System.arraycopy(a, 0, data, 0, len);
    }

    public static Bytes wrap(byte[] data) {
        if (data == null)
            throw new NullPointerException("data must be non-null");

        // The copy detaches this value from later changes to the caller's array.
        return new Bytes(data, data.length);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Bytes))
            return false;
        Bytes bytes = (Bytes)obj;

        return Arrays.equals(bytes.data, data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        return "Bytes(" + Hex.encode(data) + ")";
    }
}
