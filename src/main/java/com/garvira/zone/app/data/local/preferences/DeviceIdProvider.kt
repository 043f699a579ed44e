/*
 * Returns a stable identifier for this install, reading it from the device DataStore and creating
 * and saving a random one the first time. Calls run one at a time under a mutex, so concurrent
 * first calls cannot each persist a different id.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

@Singleton
class DeviceIdProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val mutex = Mutex()

    suspend fun getDeviceId(): String {
        return mutex.withLock {
            val currentPreferences = context.deviceDataStore.data.first()
            val existing = currentPreferences[DevicePreferenceKeys.KEY_DEVICE_ID]
            // A blank stored value counts as missing and gets replaced.
            if (!existing.isNullOrBlank()) {
                return@withLock existing
            }
            // The id has the form android- followed by a random UUID.
            val generated = "android-${UUID.randomUUID()}"
            context.deviceDataStore.edit { preferences ->
                preferences[DevicePreferenceKeys.KEY_DEVICE_ID] = generated
            }
            generated
        }
    }
}
