/*
 * Empties the whole preferences store passed in by an edit, removing every saved auth key together
 * with anything else stored there.
 */
package com.garvira.zone.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun clearAuthInfoEdit(preferences: MutablePreferences) {
    preferences.clear()
}
