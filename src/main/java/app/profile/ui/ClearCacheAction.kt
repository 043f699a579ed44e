/*
 * Logs a cache-cleared message and then calls onCleared; if either step throws, it logs the error
 * and writes a failure message into the settings view model's UI state.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import kotlinx.coroutines.flow.update

internal suspend fun clearCacheAction(viewModel: SettingsViewModel, onCleared: () -> Unit) {
    try {
        AppLogger.i("[SettingsVM] Cache cleared")
        onCleared()
    } catch (e: Exception) {
        AppLogger.e(e, "[SettingsVM] Failed to clear cache")
        viewModel._uiState.update {
            it.copy(error = "清除缓存失败: " + e.message)
        }
    }
}
