/*
 * Holds the DataStore key under which the generated device id string is kept.
 */
package com.garvira.zone.app.data.local.preferences

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal object DevicePreferenceKeys {
    val KEY_DEVICE_ID: Preferences.Key<String> = stringPreferencesKey("device_id")
}
