package app.crypto;

import app.encoding.PayloadEncoder;
import logcache.AesCrypto;

/**
 * Hex of a digest, and the encryption of the setting-service cache: the log cache's AES with the
 * app secret as key, in the text form the log cache writes.
 */
public abstract class ConfigCrypto {

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Null when it cannot be encrypted. */
    public static String encrypt(String key, String text) {
        try {
            return PayloadEncoder.encode(AesCrypto.encrypt(key, text));
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when it cannot be decrypted. */
    public static String decrypt(String key, String text) {
        try {
            return AesCrypto.decrypt(PayloadEncoder.decode(text), key);
        } catch (Exception e) {
            return null;
        }
    }
}
