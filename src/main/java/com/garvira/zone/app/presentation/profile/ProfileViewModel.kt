/*
 * Backs the profile screen with one state flow that starts as three nulls and false. init starts
 * three separate coroutines in viewModelScope, and the auth observer and refreshProfile are given
 * this view model. Because they run concurrently, nothing here fixes the order in which their
 * writes reach state.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.profile.ui.ProfileAuthObserver
import app.profile.ui.ProfileUiState
import app.profile.ui.ProfileUserCollector
import app.profile.ui.refreshProfile

@HiltViewModel
class ProfileViewModel @Inject constructor(
    internal val authRepository: IAuthRepository,
    internal val userRepository: IUserRepository,
) : ViewModel() {
    
    internal val _state = MutableStateFlow(ProfileUiState(null, null, null, false))
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            ProfileUserCollector()
        }

        viewModelScope.launch {
            ProfileAuthObserver(this@ProfileViewModel).observe()
        }

        // The refresh is launched on its own rather than after the observer in one coroutine, so
        // it does not wait for observe to return.
        viewModelScope.launch {
            refreshProfile(this@ProfileViewModel)
        }
    }
}
