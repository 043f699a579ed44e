/*
 * Remembers, per user id, whether the gedada creation intro was seen, using the DataStore exposed
 * as a Context extension. hasSeen reads one snapshot and treats a missing key as false; markSeen
 * writes true under the same per-user key.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GedadaCreationIntroPreferences @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Each user id gets its own key, so id 42 maps to gedada_creation_intro_seen_42.
     */
    private fun seenKey(userId: Long) = booleanPreferencesKey("gedada_creation_intro_seen_$userId")

    suspend fun hasSeen(userId: Long): Boolean {
        return context.gedadaCreationIntroDataStore.data
            .map { prefs -> prefs[seenKey(userId)] ?: false }
            .first()
    }

    suspend fun markSeen(userId: Long) {
        context.gedadaCreationIntroDataStore.edit { prefs ->
            prefs[seenKey(userId)] = true
        }
    }
}
