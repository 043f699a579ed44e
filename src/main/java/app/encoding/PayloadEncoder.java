/*
 * Converts byte payloads to and from single-line Base64 text and gives their MD5 digest as
 * lowercase hex. The methods share no state and can be called in any order.
 */
package app.encoding;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text form of binary payloads (Base64 without line breaks) and their MD5 digest in hex.
 */
public final class PayloadEncoder {
    private PayloadEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String hash(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always writes two
                // digits: byte -1 becomes ff, not ffffffff. A 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
