/*
 * Encrypts and decrypts log payloads, first through ActionButtonContent.gcm and, when that returns
 * null or throws, through AES/CBC with PKCS7 padding. The fallback key is the SHA-256 digest of
 * the UTF-8 key string, so a key of any length yields a 32-byte AES key. Both directions use the
 * shared static iv array. Fallback ciphertext comes out as the bytes of a Base64 string, and
 * decrypt expects exactly that form, so fallback output from encrypt can be read back by decrypt.
 */
package logcache;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.ApmLogger;

public abstract class AesCrypto {
    public static final byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * A non-null gcm result is returned as is. A null result or any exception from gcm falls
     * through to the CBC path, and checked crypto exceptions from that path propagate to the
     * caller.
     */
    public static byte[] encrypt(String key, String plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            byte[] encrypted = ActionButtonContent.gcm.encrypt(plainText.getBytes());
            if (encrypted != null) {
                return encrypted;
            }
        } catch (Exception ignored) {
            ApmLogger.log("EncryptUtils aesEncryptToBytes gcm error");
        }
        ApmLogger.log("EncryptUtils aesEncryptToBytes use AESCrypt");
        // Fallback: AES/CBC with a SHA-256 derived key
        String encoded = null;
        try {
            // Example: a 3-character key and a 40-character key both give a 32-byte digest, so
            // AES-256 is always selected here.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] keyBytes = key.getBytes("UTF-8");
            digest.update(keyBytes, 0, keyBytes.length);
            byte[] hash = digest.digest();
            SecretKeySpec secretKeySpec = new SecretKeySpec(hash, "AES");
            byte[] ivBytes = iv;
            byte[] data = plainText.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKeySpec, new IvParameterSpec(ivBytes));
            // Flag 2 is Base64.NO_WRAP, so the text has no line breaks and decrypt reads it back
            // with the same flag.
            encoded = Base64.encodeToString(cipher.doFinal(data), 2);
        } catch (UnsupportedEncodingException ignored) {
        }
        return encoded.getBytes();
    }

    /**
     * A non-null gcm result is returned as text. Otherwise data is read as the characters of a
     * Base64 string and decrypted with the same derived key and iv that encrypt uses; a wrong key
     * or corrupted input throws to the caller instead of returning null.
     */
    public static String decrypt(byte[] data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            byte[] decrypted = ActionButtonContent.gcm.decrypt(data);
            if (decrypted != null) {
                return new String(decrypted);
            }
        } catch (Exception ignored) {
            ApmLogger.log("EncryptUtils aesDecryptToBytes gcm error");
        }
        ApmLogger.log("EncryptUtils aesDecryptByBytes use AESCrypt: ".concat(new String(data)));
        String encoded = new String(data);
        // Fallback: AES/CBC with a SHA-256 derived key
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] keyBytes = key.getBytes("UTF-8");
            digest.update(keyBytes, 0, keyBytes.length);
            byte[] hash = digest.digest();
            SecretKeySpec secretKeySpec = new SecretKeySpec(hash, "AES");
            byte[] decoded = Base64.decode(encoded, 2);
            byte[] ivBytes = iv;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; the key and iv must match the encrypting side or
            // doFinal throws.
            cipher.init(2, secretKeySpec, new IvParameterSpec(ivBytes));
            byte[] plain = cipher.doFinal(decoded);
            result = new String(plain, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }
}
