/*
 * Loads privacy settings from the repository once. On success it stores them; on failure it logs
 * the error and stores a message with its text. Both paths clear loading.
 */
package app.profile.ui

import logging.AppLogger
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel
import kotlinx.coroutines.flow.update

/**
 * 从远程加载隐私设置到 ViewModel 状态。
 */
suspend fun loadPrivacySettings(viewModel: PrivacySettingsViewModel) {
    val result = viewModel.userRepository.getPrivacySettings()
    result.onSuccess { settings ->
        viewModel._state.update { it.copy(settings = settings, isLoading = false) }
    }.onFailure { error ->
        AppLogger.e(error, "[PrivacyVM] Failed to load settings")
        viewModel._state.update { it.copy(isLoading = false, error = "加载失败: ${error.message}") }
    }
}
