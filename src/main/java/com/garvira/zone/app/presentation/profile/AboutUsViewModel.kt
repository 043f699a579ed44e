/*
 * Holds About-screen state and runs the update check. checkUpdate sets a busy flag, asks SystemApi
 * for the released version and ends in one of three states: a failure message, a newer version
 * with the dialog shown, or an up-to-date message. The busy flag is cleared on every path,
 * including exceptions. dismissUpdateDialog only hides the dialog and leaves updateInfo in place.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import com.garvira.zone.app.data.remote.api.SystemApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.profile.ui.AboutUsUiState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

@HiltViewModel
class AboutUsViewModel @Inject constructor(
    private val systemApi: SystemApi
) : ViewModel() {
    /**
     * The currentVersion compared in checkUpdate comes from this initial state; nothing in this
     * class changes it.
     */
    internal val _aboutState = MutableStateFlow(AboutUsUiState("1.0.1", "contact@company.example", false, null))
    val aboutState: StateFlow<AboutUsUiState> = _aboutState.asStateFlow()

    /**
     * Asks the backend for the released version. A newer one opens the update dialog; otherwise
     * the result is a message. A check already running is not started twice.
     */
    fun checkUpdate() {
        // Repeated taps while a check is running return here, so only one request is in flight.
        if (_aboutState.value.isCheckingUpdate) return
        // The old message is cleared so a stale result is not shown during the new check.
        _aboutState.update { it.copy(isCheckingUpdate = true, message = null) }
        viewModelScope.launch {
            try {
                val response = systemApi.getSystemVersion()
                val info = response.data
                if (!response.isSuccess || info == null) {
                    // A null or blank server message falls back to the generic failure text.
                    _aboutState.update { it.copy(isCheckingUpdate = false, message = response.message.takeIf { !it.isNullOrBlank() } ?: "检查更新失败") }
                } else if (isNewer(info.version.orEmpty(), _aboutState.value.currentVersion)) {
                    // updateInfo is kept in state so the dialog can show the remote release
                    // details.
                    _aboutState.update { it.copy(isCheckingUpdate = false, updateInfo = info, showUpdateDialog = true) }
                } else {
                    _aboutState.update { it.copy(isCheckingUpdate = false, message = "已是最新版本") }
                }
            } catch (e: Exception) {
                // Network and parsing errors end here; resetting the flag lets the user retry.
                AppLogger.e(e, "[AboutUsVM] Check update failed")
                _aboutState.update { it.copy(isCheckingUpdate = false, message = "检查更新失败，请检查网络") }
            }
        }
    }

    fun dismissUpdateDialog() {
        _aboutState.update { it.copy(showUpdateDialog = false) }
    }

    /** Compares dotted versions part by part, so 1.0.10 is newer than 1.0.9; missing parts count as 0. */
    private fun isNewer(remote: String, current: String): Boolean {
        // Parts that are not numbers count as 0, so "1.2-beta" becomes [1, 0].
        val r = remote.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val c = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
        // Example: remote "1.0.10" against "1.0.9" first differs at index 2 with 10 - 9 = 1, so it
        // is newer; "1.1" against "1.1.0" never differs and returns false.
        for (i in 0 until maxOf(r.size, c.size)) {
            val diff = r.getOrElse(i) { 0 } - c.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
