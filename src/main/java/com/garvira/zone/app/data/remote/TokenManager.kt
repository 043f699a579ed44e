/*
 * Holds process-wide session state: the access and refresh tokens live only in memory, while user
 * profile fields are kept in a private SharedPreferences file. init must run before the profile
 * properties are used. Until then, getters return defaults and setters are silently dropped. clear
 * resets both stores.
 */
package com.garvira.zone.app.data.remote

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object TokenManager {
    private const val KEY_USER_ID = "user_id"
    private const val KEY_TENANT_ID = "tenant_id"
    private const val KEY_USERNAME = "username"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_AVATAR = "avatar"
    private const val PREFS_NAME = "token_manager"

    /**
     * Stays null until init is called, which makes every profile accessor a no-op.
     */
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Volatile, so a token written on one thread is seen by others, such as OkHttp threads reading
     * it during authentication.
     */
    @Volatile
    var token: String? = null

    @Volatile
    var refreshToken: String? = null

    var userId: Long
        get() = prefs?.getLong(KEY_USER_ID, 0L) ?: 0L
        @SuppressLint("ApplySharedPref")
        set(value) { prefs?.edit()?.putLong(KEY_USER_ID, value)?.apply() }

    var tenantId: Long
        get() = prefs?.getLong(KEY_TENANT_ID, 0L) ?: 0L
        @SuppressLint("ApplySharedPref")
        set(value) { prefs?.edit()?.putLong(KEY_TENANT_ID, value)?.apply() }

    /**
     * Defaults to an empty string, unlike nickname and avatar, which default to null.
     */
    var username: String
        get() = prefs?.getString(KEY_USERNAME, "") ?: ""
        set(value) { prefs?.edit()?.putString(KEY_USERNAME, value)?.apply() }

    var nickname: String?
        get() = prefs?.getString(KEY_NICKNAME, null)
        set(value) { prefs?.edit()?.putString(KEY_NICKNAME, value)?.apply() }

    var avatar: String?
        get() = prefs?.getString(KEY_AVATAR, null)
        set(value) { prefs?.edit()?.putString(KEY_AVATAR, value)?.apply() }

    /** 清除所有登录信息 */
    fun clear() {
        token = null
        refreshToken = null
        // Removes every key in the preferences file, not only the five declared here.
        prefs?.edit()?.clear()?.apply()
    }
}
