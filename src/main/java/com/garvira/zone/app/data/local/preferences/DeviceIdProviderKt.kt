/*
 * Declares the Preferences DataStore, backed by the file device_preferences, through which
 * DeviceIdProvider reads and writes its id.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.deviceDataStore: DataStore<Preferences> by preferencesDataStore(name = "device_preferences")
