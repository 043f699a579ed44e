/*
 * Declares the Preferences DataStore, backed by the file emoji_preferences, that
 * EmojiPreferencesManager uses for recent emojis.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.core.DataStore

internal val Context.emojiDataStore: DataStore<Preferences> by preferencesDataStore(name = "emoji_preferences")
