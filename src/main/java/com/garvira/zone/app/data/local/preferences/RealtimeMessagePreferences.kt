/*
 * Keeps two flags in private SharedPreferences: whether the realtime foreground service is
 * enabled, and whether the prompt about it was handled. The enabled flag is mirrored in a
 * StateFlow that is seeded from storage when the object is built. setForegroundServiceEnabled
 * writes storage and then updates the flow, so observers follow changes made through it. No method
 * here sets the prompt flag back to false.
 */
package com.garvira.zone.app.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RealtimeMessagePreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Must stay below prefs, because property initializers run in order and
     * isForegroundServiceEnabled reads prefs.
     */
    private val _foregroundServiceEnabled = MutableStateFlow(isForegroundServiceEnabled())
    val foregroundServiceEnabled: StateFlow<Boolean> = _foregroundServiceEnabled.asStateFlow()

    fun isForegroundServiceEnabled(): Boolean =
        prefs.getBoolean(KEY_FOREGROUND_SERVICE_ENABLED, false)

    fun hasHandledForegroundPrompt(): Boolean =
        prefs.getBoolean(KEY_FOREGROUND_PROMPT_HANDLED, false)

    fun setForegroundServiceEnabled(enabled: Boolean, markPromptHandled: Boolean = true) {
        // The core-ktx edit uses apply() by default, so the disk write may finish after the flow
        // below has changed.
        prefs.edit {
            putBoolean(KEY_FOREGROUND_SERVICE_ENABLED, enabled)
            // Passing false stores the choice without counting the prompt as answered.
            if (markPromptHandled) {
                putBoolean(KEY_FOREGROUND_PROMPT_HANDLED, true)
            }
        }
        _foregroundServiceEnabled.value = enabled
    }

    fun markForegroundPromptHandled() {
        prefs.edit { putBoolean(KEY_FOREGROUND_PROMPT_HANDLED, true) }
    }

    private companion object {
        const val PREF_NAME = "realtime_message_preferences"
        const val KEY_FOREGROUND_SERVICE_ENABLED = "foreground_service_enabled"
        const val KEY_FOREGROUND_PROMPT_HANDLED = "foreground_prompt_handled"
    }
}
