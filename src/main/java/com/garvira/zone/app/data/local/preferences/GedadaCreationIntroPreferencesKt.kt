/*
 * Fixes the JVM facade class name and declares a single lazily created Preferences DataStore,
 * reached as a Context extension.
 */
@file:JvmName("GedadaCreationIntroPreferencesKt")

package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.gedadaCreationIntroDataStore by preferencesDataStore(
    name = "gedada_creation_intro_preferences"
)
