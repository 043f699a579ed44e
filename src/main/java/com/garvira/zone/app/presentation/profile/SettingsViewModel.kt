/*
 * Keeps the settings screen's state in one StateFlow, fed by coroutines that init launches on
 * viewModelScope: auth info, the teen-mode and foreground-service helpers, the realtime preference
 * and the WebSocket connection state. Each action (cache, chats, deactivation, logout) sets its
 * progress flag or clears work synchronously, then runs a helper from app.profile.ui that is
 * handed this ViewModel and reaches its internal repositories and state. Realtime toggles go
 * straight to WebSocketManager; the switch shown on screen comes from the preference flow
 * collected here, not from the call.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.ui.SettingsUiState
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.content.Context
import app.core.AppContextHolder
import coil.imageLoader
import kotlinx.coroutines.Dispatchers
import app.profile.ui.LogoutAction
import app.profile.ui.clearAllChatsAction
import app.profile.ui.clearCacheAction
import app.profile.ui.deactivateAccountAction
import com.garvira.zone.app.MainActivity
import com.garvira.zone.app.data.websocket.WSConnectionState
import app.profile.ui.ForegroundServiceObserver
import app.profile.ui.observeAuthInfoCoroutine

/**
 * Settings ViewModel
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    internal val authRepository: IAuthRepository,
    internal val userRepository: IUserRepository,
    internal val conversationRepository: IConversationRepository,
    internal val teenagerModePreferences: TeenagerModePreferences,
    internal val realtimeMessagePreferences: RealtimeMessagePreferences,
    private val webSocketManager: WebSocketManager
) : ViewModel() {

    /**
     * Internal so the helper actions handed this ViewModel can update it; the public uiState is
     * read-only.
     */
    internal val _uiState = MutableStateFlow(SettingsUiState())
    val uiState = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // A null authInfo gives user = null and realNameVerified = false; verification counts
            // only when the user's idNo is non-blank.
            authRepository.observeAuthInfo().collect { authInfo ->
                _uiState.update { it.copy(user = authInfo?.user, realNameVerified = !authInfo?.user?.idNo.isNullOrBlank()) }
            }
        }
        viewModelScope.launch {
            // Teenager mode is stored per user, so the flag follows whoever is signed in.
            observeAuthInfoCoroutine(this@SettingsViewModel)
        }
        // The background realtime setting keeps the foreground service in step with it.
        viewModelScope.launch { ForegroundServiceObserver(this@SettingsViewModel)() }
        // This is the only place realtimeMessageForegroundEnabled is written here, so
        // setRealtimeEnabled shows on screen only once this flow emits.
        viewModelScope.launch {
            realtimeMessagePreferences.foregroundServiceEnabled.collect { enabled ->
                _uiState.update { it.copy(realtimeMessageForegroundEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            // Every state other than CONNECTED, including connecting states, shows as
            // disconnected.
            webSocketManager.connectionState.collect { connection ->
                _uiState.update { it.copy(isConnected = connection == WSConnectionState.CONNECTED) }
            }
        }
    }

    fun clearCache() {
        // Runs on IO because disk-cache clearing and recursive deletion are blocking file work.
        viewModelScope.launch(Dispatchers.IO) {
            clearCacheAction(this@SettingsViewModel) {
                // 图片缓存交给 Coil 清空，其余缓存文件（下载、录音、裁剪等）直接删除；聊天记录不在缓存目录
                AppContextHolder.appContext?.let { ctx ->
                    ctx.imageLoader.diskCache?.clear()
                    // A null appContext skips both steps, and a null listFiles result deletes
                    // nothing; every other cacheDir entry except "image_cache" is removed.
                    ctx.cacheDir.listFiles()?.filter { it.name != "image_cache" }?.forEach { it.deleteRecursively() }
                }
            }
        }
    }

    fun clearChatRecords() {
        // Set before the launch so the screen shows progress at once, and any earlier error is
        // dropped.
        _uiState.update { it.copy(isClearingChats = true, error = null) }
        viewModelScope.launch { clearAllChatsAction(this@SettingsViewModel) {} }
    }

    /** isDeactivating stays set on success; the account is gone and [onLoggedOut] leaves the screen. */
    fun deactivateAccount(password: String, onLoggedOut: () -> Unit) {
        _uiState.update { it.copy(isDeactivating = true, error = null) }
        viewModelScope.launch { deactivateAccountAction(this@SettingsViewModel, password, onLoggedOut) }
    }

    fun logout(onLoggedOut: () -> Unit) {
        // Unlike deactivation, logout leaves any existing error in place.
        _uiState.update { it.copy(isLoggingOut = true) }
        viewModelScope.launch { LogoutAction(this@SettingsViewModel, onLoggedOut)() }
    }

    /** Turning realtime delivery off stops the foreground service; on goes through [onRealtimeReminderConfirmed]. */
    fun setRealtimeEnabled(enabled: Boolean) {
        // Writes nothing to uiState; the switch follows the preference flow.
        webSocketManager.setRealtimeMessageForegroundEnabled(enabled)
    }

    /**
     * The user agreed in the reminder dialog: realtime delivery is enabled even if the notification
     * permission that follows is refused.
     */
    fun onRealtimeReminderConfirmed(context: Context) {
        webSocketManager.setRealtimeMessageForegroundEnabled(true)
        (context as? MainActivity)?.requestNotificationPermission()
    }

    /**
     * Called by the screen after it has shown the error.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
