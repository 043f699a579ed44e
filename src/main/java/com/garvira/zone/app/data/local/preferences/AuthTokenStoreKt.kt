/*
 * Adds a Context extension backed by one preferencesDataStore delegate named auth_preferences,
 * which the token store edits.
 */
@file:JvmName("AuthTokenStoreKt")

package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.authDataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_preferences")
