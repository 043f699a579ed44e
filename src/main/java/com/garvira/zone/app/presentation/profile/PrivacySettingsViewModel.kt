/*
 * Holds the privacy settings shown on screen. init starts the load, which sets isLoading and then
 * runs loadPrivacySettings in viewModelScope. Changing the add-friend switch puts a copy of the
 * current settings into state, with only allowAddFriend replaced, and then invokes
 * SavePrivacySettingsCoroutine with that same copy in a new coroutine.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.model.PrivacySettings
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.profile.ui.SavePrivacySettingsCoroutine
import app.profile.ui.loadPrivacySettings
import app.profile.ui.PrivacySettingsUiState

@HiltViewModel
class PrivacySettingsViewModel @Inject constructor(
    internal val userRepository: IUserRepository,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(PrivacySettingsUiState(PrivacySettings(), false, null))
    val state: StateFlow<PrivacySettingsUiState> = _state.asStateFlow()

    init {
        loadSettings()
    }

    /** Optimistic, like the notification switches: the switch moves first and a failed save reloads. */
    fun onAllowAddFriendChanged(allowed: Boolean) {
        // The copy is built from _state.value before update, so every other field keeps whatever
        // was last loaded or set.
        val updated = _state.value.settings.copy(allowAddFriend = allowed)
        _state.update { it.copy(settings = updated) }
        viewModelScope.launch {
            SavePrivacySettingsCoroutine(this@PrivacySettingsViewModel, updated)()
        }
    }

    /**
     * isLoading is raised synchronously, before the coroutine is scheduled, so the state already
     * shows loading when this returns.
     */
    internal fun loadSettings() {
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            loadPrivacySettings(this@PrivacySettingsViewModel)
        }
    }
}
