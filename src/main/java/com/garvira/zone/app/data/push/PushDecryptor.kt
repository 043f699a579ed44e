/*
 * Decrypts AES-GCM push payloads with a caller-supplied Base64 key, returning the UTF-8 plaintext
 * or null on any failure.
 */
package com.garvira.zone.app.data.push

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import logging.AppLogger

object PushDecryptor {

    private const val GCM_TAG_BITS = 128
    private const val GCM_IV_LENGTH = 12

    // Payload layout: IV followed by the ciphertext with its GCM tag
    fun decrypt(keyBase64: String, encryptedPayload: String): String? {
        return try {
            val keyBytes = Base64.decode(keyBase64, Base64.NO_WRAP)
            val fullBytes = Base64.decode(encryptedPayload, Base64.DEFAULT)

            // At least one byte must follow the 12-byte IV. For example, a 40-byte payload gives a
            // 12-byte IV and 28 bytes of ciphertext plus the 16-byte tag, leaving 12 bytes of
            // plaintext.
            if (fullBytes.size <= GCM_IV_LENGTH) {
                AppLogger.w("[PushDecryptor] Ciphertext too short")
                return null
            }

            val iv = fullBytes.copyOfRange(0, GCM_IV_LENGTH)
            val ciphertext = fullBytes.copyOfRange(GCM_IV_LENGTH, fullBytes.size)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(GCM_TAG_BITS, iv)
            val keySpec = SecretKeySpec(keyBytes, "AES")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, spec)

            // doFinal checks the tag, so a wrong key or an altered payload throws and yields null.
            val plainBytes = cipher.doFinal(ciphertext)
            String(plainBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            AppLogger.e(e, "[PushDecryptor] Decrypt failed")
            null
        }
    }
}
