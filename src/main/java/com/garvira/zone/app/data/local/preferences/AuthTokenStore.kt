/*
 * Saves refreshed auth tokens to the auth DataStore, then copies them into the in-memory
 * TokenManager.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.garvira.zone.app.data.remote.TokenManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthTokenStore @Inject constructor(
    @ApplicationContext private val context: Context
) {

    suspend fun saveRefreshedTokens(token: String, refreshToken: String?) {
        context.authDataStore.edit { preferences ->
            preferences[AuthPreferenceKeys.KEY_TOKEN] = token
            // A null or empty refresh token leaves the stored one untouched instead of clearing
            // it.
            if (!refreshToken.isNullOrEmpty()) {
                preferences[AuthPreferenceKeys.KEY_REFRESH_TOKEN] = refreshToken
            }
        }
        // Runs only after edit completes, so disk is written before memory.
        TokenManager.token = token
        if (!refreshToken.isNullOrEmpty()) {
            TokenManager.refreshToken = refreshToken
        }
    }
}
