/*
 * Every property and method reads or writes through one preferences file that is opened lazily, so
 * whichever comes first, warmUp or any access, pays the cost of opening it. Writes use apply():
 * they reach disk asynchronously, but later reads in the same process see the new values at once.
 * The password key is written only by saveCredentials and only while the remember flag is set.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import logging.AppLogger

/**
 * 登录凭证管理：保存租户码、登录账号，以及仅在勾选“记住密码”时保存的密码。
 *
 * 凭证存放在 EncryptedSharedPreferences 中；首次打开要取得主密钥，较慢，
 * 所以 WarmUpTask 在后台线程先调用 [warmUp]。
 */
@Singleton
class CredentialManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private companion object {
        const val PREF_NAME = "secure_credentials"
        const val KEY_TENANT_CODE = "tenant_code"
        const val KEY_LOGIN = "login"
        const val KEY_PASSWORD = "password"
        const val KEY_REMEMBER_PASSWORD = "remember_password"
    }

    /**
     * Created on first use. If EncryptedSharedPreferences cannot be built, it uses plain private
     * preferences under the same file name.
     */
    private val prefs: SharedPreferences by lazy {
        try {
            // getOrCreate reuses the AES-256-GCM master key in the Android keystore, or creates it
            // if absent. Key names use deterministic AES256-SIV so that lookups by name still
            // work, and values use AES256-GCM.
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            AppLogger.e(e, "[CredentialManager] EncryptedSharedPreferences init failed, fallback")
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
    }

    /** 提前打开存储，之后的读写不再等待密钥。 */
    fun warmUp() {
        // Reading the property forces the lazy initializer to run, and the value itself is
        // discarded.
        prefs
    }

    val savedTenantCode: String?
        get() = prefs.getString(KEY_TENANT_CODE, null)

    val savedLogin: String?
        get() = prefs.getString(KEY_LOGIN, null)

    val savedPassword: String?
        get() = prefs.getString(KEY_PASSWORD, null)

    /**
     * Turning it off also drops a stored password, so a password is only ever kept while this is
     * on.
     */
    var isRememberPassword: Boolean
        get() = prefs.getBoolean(KEY_REMEMBER_PASSWORD, false)
        set(value) {
            prefs.edit().apply {
                putBoolean(KEY_REMEMBER_PASSWORD, value)
                // The removal is in the same editor as the flag, so both changes are applied
                // together.
                if (!value) remove(KEY_PASSWORD)
            }.apply()
        }

    fun saveTenantCode(tenantCode: String) {
        prefs.edit().putString(KEY_TENANT_CODE, tenantCode).apply()
    }

    /** 登录成功后调用：账号总是保存，密码只在记住密码时保存。 */
    fun saveCredentials(login: String, password: String) {
        prefs.edit().apply {
            putString(KEY_LOGIN, login)
            // The remember flag is read from storage at call time, so it must be set before this
            // call for the password to be kept. Otherwise any older stored password is removed.
            if (isRememberPassword) putString(KEY_PASSWORD, password) else remove(KEY_PASSWORD)
        }.apply()
    }
}
