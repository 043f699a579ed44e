/*
 * Keeps one random 256-bit AES key for push payloads, Base64 encoded, along with a version number
 * in encrypted preferences. getOrCreateKey creates version 1 on first use, and rotateKey replaces
 * the key and bumps the version. destroyKey removes both, so the next getOrCreateKey starts again
 * at version 1.
 */
package com.garvira.zone.app.data.push

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import logging.AppLogger

@Singleton
class PushEncryptKeyManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private companion object {
        const val PREF_NAME = "push_encrypt_prefs"
        const val KEY_PUSH_ENCRYPT = "push_encrypt_key"
        const val KEY_VERSION = "push_key_version"
        const val AES_KEY_SIZE = 32
    }

    /**
     * Built on first access. If EncryptedSharedPreferences cannot be created, the same file name
     * is opened as ordinary private SharedPreferences, without encryption.
     */
    private val prefs: SharedPreferences by lazy {
        try {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            AppLogger.e(e, "[PushEncryptKeyManager] EncryptedSharedPreferences init failed, fallback")
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
    }

    fun getOrCreateKey(): String {
        val existing = prefs.getString(KEY_PUSH_ENCRYPT, null)
        if (existing != null) return existing

        // 32 random bytes encode to a 44-character Base64 string without line breaks.
        val keyBytes = ByteArray(AES_KEY_SIZE)
        SecureRandom().nextBytes(keyBytes)
        val keyBase64 = Base64.encodeToString(keyBytes, Base64.NO_WRAP)

        // apply writes to disk asynchronously, but the next read sees the new value at once.
        prefs.edit()
            .putString(KEY_PUSH_ENCRYPT, keyBase64)
            .putInt(KEY_VERSION, 1)
            .apply()

        AppLogger.i("[PushEncryptKeyManager] New key generated, version=1")
        return keyBase64
    }

    fun getKey(): String? = prefs.getString(KEY_PUSH_ENCRYPT, null)

    fun getKeyVersion(): Int = prefs.getInt(KEY_VERSION, 0)

    fun rotateKey(): String {
        val keyBytes = ByteArray(AES_KEY_SIZE)
        SecureRandom().nextBytes(keyBytes)
        val newKeyBase64 = Base64.encodeToString(keyBytes, Base64.NO_WRAP)
        // A missing version reads as 0, so rotating with no stored key yields version 1; after
        // rotation getKey returns only the new key.
        val newVersion = getKeyVersion() + 1

        prefs.edit()
            .putString(KEY_PUSH_ENCRYPT, newKeyBase64)
            .putInt(KEY_VERSION, newVersion)
            .apply()

        AppLogger.i("[PushEncryptKeyManager] Key rotated, version=$newVersion")
        return newKeyBase64
    }

    fun destroyKey() {
        prefs.edit().remove(KEY_PUSH_ENCRYPT).remove(KEY_VERSION).apply()
        AppLogger.i("[PushEncryptKeyManager] Key destroyed")
    }
}
