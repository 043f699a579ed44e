/*
 * Stores per-user teenager-mode settings in one Preferences DataStore: an enabled flag, a
 * password, a day stamp and a remaining-seconds counter, each under a key name with the userId
 * appended. Reads either take the current snapshot with first() or return the mapped flow, which
 * emits again after each change. Writes go through edit, which applies all changes in its block as
 * one transaction. Enabling the mode or calling resetDailyLimit stamps today's ISO date and
 * refills the counter to the daily limit.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for this file name, so every instance of the class
 * shares the same store.
 */
private val Context.teenagerModeDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "teenager_mode_preferences",
)

/**
 * Хранилище настроек режима подростка в DataStore.
 * Ключи хранятся отдельно для каждого пользователя по userId.
 */
@Singleton
class TeenagerModePreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    // Keys embed the userId, so user 7 uses "teenager_mode_7" and never reads another user's
    // values.
    private fun modeKey(userId: Long): Preferences.Key<Boolean> =
        booleanPreferencesKey("teenager_mode_$userId")
    private fun passwordKey(userId: Long): Preferences.Key<String> =
        stringPreferencesKey("teenager_password_$userId")
    private fun dayKey(userId: Long): Preferences.Key<String> =
        stringPreferencesKey("teenager_day_$userId")
    private fun remainingSecondsKey(userId: Long): Preferences.Key<Int> =
        intPreferencesKey("teenager_remaining_seconds_$userId")

    // An unset flag reads as false, so new users start with the mode off.
    suspend fun isTeenagerModeEnabled(userId: Long): Boolean =
        context.teenagerModeDataStore.data.map { it[modeKey(userId)] ?: false }.first()

    fun observeTeenagerMode(userId: Long): Flow<Boolean> =
        context.teenagerModeDataStore.data.map { it[modeKey(userId)] ?: false }

    suspend fun setTeenagerMode(userId: Long, enabled: Boolean) {
        context.teenagerModeDataStore.edit { preferences ->
            preferences[modeKey(userId)] = enabled
            // Disabling leaves the day stamp and counter untouched; only enabling refreshes them,
            // in the same transaction as the flag.
            if (enabled) {
                preferences[dayKey(userId)] = LocalDate.now().toString()
                preferences[remainingSecondsKey(userId)] = TEENAGER_DAILY_LIMIT_SECONDS
            }
        }
    }

    // Returns an empty string when no password has been stored for this user.
    suspend fun getTeenagerPassword(userId: Long): String =
        context.teenagerModeDataStore.data.map { it[passwordKey(userId)] ?: "" }.first()

    suspend fun setTeenagerPassword(userId: Long, password: String) {
        context.teenagerModeDataStore.edit { preferences ->
            preferences[passwordKey(userId)] = password
        }
    }

    suspend fun resetDailyLimit(userId: Long) {
        context.teenagerModeDataStore.edit { preferences ->
            preferences[dayKey(userId)] = LocalDate.now().toString()
            preferences[remainingSecondsKey(userId)] = TEENAGER_DAILY_LIMIT_SECONDS
        }
    }

    companion object {
        /**
         * 40 minutes, that is 2400 seconds.
         */
        const val TEENAGER_DAILY_LIMIT_SECONDS = 40 * 60
    }
}
