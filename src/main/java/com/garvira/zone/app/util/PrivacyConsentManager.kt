/*
 * Keeps a single privacy-consent flag in a private SharedPreferences file, and an unset flag reads
 * as false. hasAgreed and setAgreed each call init first, so callers need no separate setup call.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Lightweight manager for the privacy-agreement state, persisted in SharedPreferences.
 */
object PrivacyConsentManager {

    private const val PREF_NAME = "privacy_consent"
    private const val KEY_PRIVACY_AGREED = "privacy_agreed"

    @Volatile
    private var prefs: SharedPreferences? = null

    fun hasAgreed(context: Context): Boolean {
        init(context)
        return prefs?.getBoolean(KEY_PRIVACY_AGREED, false) == true
    }

    fun setAgreed(context: Context, agreed: Boolean) {
        init(context)
        prefs?.edit()?.putBoolean(KEY_PRIVACY_AGREED, agreed)?.apply()
    }

    fun init(context: Context) {
        // Unlocked fast path once prefs is set; the second check inside the lock stops two racing
        // threads from both assigning it.
        if (prefs != null) return
        synchronized(this) {
            if (prefs == null) {
                val appContext = context.applicationContext ?: context
                prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            }
        }
    }
}
