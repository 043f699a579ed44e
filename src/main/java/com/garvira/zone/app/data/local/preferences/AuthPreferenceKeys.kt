/*
 * Typed DataStore preference keys for the auth session: string keys hold tokens and profile text,
 * while long keys hold the user and tenant ids.
 */
package com.garvira.zone.app.data.local.preferences

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object AuthPreferenceKeys {
    val KEY_TOKEN = stringPreferencesKey("token")
    val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")
    /**
     * The two long keys store numeric ids, so values must be written as Long.
     */
    val KEY_USER_ID = longPreferencesKey("user_id")
    val KEY_TENANT_ID = longPreferencesKey("tenant_id")
    val KEY_USERNAME = stringPreferencesKey("username")
    val KEY_NICKNAME = stringPreferencesKey("nickname")
    val KEY_AVATAR_URL = stringPreferencesKey("avatar_url")
    val KEY_TENANT_CODE = stringPreferencesKey("tenant_code")
    val KEY_TENANT_NAME = stringPreferencesKey("tenant_name")
}
