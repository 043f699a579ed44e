/*
 * Keeps a most-recent-first list of emojis in a DataStore as one comma-joined string, capped at 24
 * entries. recentEmojis exposes the list as a Flow that re-emits on each change. addRecentEmoji
 * rewrites the list inside a single edit transaction, and clearRecentEmojis removes the key so the
 * flow emits an empty list.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class EmojiPreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val dataStore: DataStore<Preferences> = context.emojiDataStore

    companion object {
        private const val MAX_RECENT_EMOJIS = 24
        private const val DELIMITER = ","
        private val RECENT_EMOJIS_KEY = stringPreferencesKey("recent_emojis")
    }

    /**
     * A missing or blank string maps to an empty list instead of the single empty element that
     * split would return.
     */
    val recentEmojis: Flow<List<String>> = dataStore.data.map { preferences ->
        preferences[RECENT_EMOJIS_KEY]
            ?.takeIf { it.isNotBlank() }
            ?.split(DELIMITER)
            ?: emptyList()
    }

    suspend fun addRecentEmoji(emoji: String) {
        dataStore.edit { preferences ->
            val current = preferences[RECENT_EMOJIS_KEY]
                ?.takeIf { it.isNotBlank() }
                ?.split(DELIMITER)
                ?: emptyList()

            // The emoji moves to the front and duplicates collapse: stored a,b,c plus b gives
            // b,a,c, and the oldest entry drops past 24.
            val updated = buildList {
                add(emoji)
                addAll(current.filter { it != emoji })
            }.take(MAX_RECENT_EMOJIS)

            preferences[RECENT_EMOJIS_KEY] = updated.joinToString(DELIMITER)
        }
    }

    suspend fun clearRecentEmojis() {
        dataStore.edit { preferences ->
            preferences.remove(RECENT_EMOJIS_KEY)
        }
    }
}
