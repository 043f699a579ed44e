/*
 * Decides whether the security notice is due by comparing a stored version with
 * CURRENT_NOTICE_VERSION. markShown stores the current version, and raising the constant makes
 * shouldShow true again.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import android.content.SharedPreferences

object SecurityNoticePreferences {
    private const val PREF_NAME = "security_notice_preferences"
    private const val KEY_SHOWN_VERSION = "security_notice_shown_version"
    private const val CURRENT_NOTICE_VERSION = 1

    fun shouldShow(context: Context): Boolean {
        // A missing key reads as 0, so a fresh install gives 0 < 1 and the notice shows.
        return prefs(context).getInt(KEY_SHOWN_VERSION, 0) < CURRENT_NOTICE_VERSION
    }

    fun markShown(context: Context) {
        prefs(context).edit().putInt(KEY_SHOWN_VERSION, CURRENT_NOTICE_VERSION).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
