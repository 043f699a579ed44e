/*
 * Keeps the notification switches in state and starts loading them from init. Loading raises
 * isLoading before NotificationSettingsLoader is launched. Changes are optimistic: updateSettings
 * puts the new settings into state at once, then launches NotificationSettingsUpdateBlock with
 * that same value. Both helper blocks are given this view model.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.NotificationSettings
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.profile.ui.NotificationSettingsLoader
import app.profile.ui.NotificationSettingsUiState
import app.profile.ui.NotificationSettingsUpdateBlock

@HiltViewModel
class NotificationSettingsViewModel @Inject constructor(
    internal val userRepository: IUserRepository,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(NotificationSettingsUiState(NotificationSettings(), false, null))
    val state: StateFlow<NotificationSettingsUiState> = _state.asStateFlow()

    init {
        loadSettings()
    }

    /**
     * The transform runs once, on the settings read here rather than inside update, so the value
     * placed in state and the value handed to the save block are the same object.
     */
    fun updateSettings(transform: (NotificationSettings) -> NotificationSettings) {
        val current = _state.value.settings
        val updated = transform(current)
        _state.update { it.copy(settings = updated) }
        viewModelScope.launch(block = NotificationSettingsUpdateBlock(this@NotificationSettingsViewModel, updated))
    }

    internal fun loadSettings() {
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch(block = NotificationSettingsLoader(this@NotificationSettingsViewModel))
    }
}
