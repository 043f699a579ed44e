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

/**
 * Settings ViewModel
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val userRepository: IUserRepository,
    private val conversationRepository: IConversationRepository,
    private val teenagerModePreferences: TeenagerModePreferences,
    private val realtimeMessagePreferences: RealtimeMessagePreferences,
    private val webSocketManager: WebSocketManager
) : ViewModel() {

    /**
     * Four independent sources feed this state. Each collector changes only its own field inside
     * update, so emissions arriving close together do not overwrite one another's fields.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState = _uiState.asStateFlow()

    init {
        // Each flow gets its own coroutine because collect suspends for as long as the flow runs.
        // Sequential collects in one coroutine would never reach the later flows.
        viewModelScope.launch {
            // A null authInfo, as when no one is signed in, clears the user.
            authRepository.observeAuthInfo().collect { authInfo ->
                _uiState.update { it.copy(user = authInfo?.user) }
            }
        }
        viewModelScope.launch {
            teenagerModePreferences.isTeenagerModeEnabled.collect { enabled ->
                _uiState.update { it.copy(isTeenagerModeEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            realtimeMessagePreferences.isForegroundServiceEnabled.collect { enabled ->
                _uiState.update { it.copy(isForegroundServiceEnabled = enabled) }
            }
        }
        viewModelScope.launch {
            webSocketManager.isConnected.collect { connected ->
                _uiState.update { it.copy(isConnected = connected) }
            }
        }
    }
}
