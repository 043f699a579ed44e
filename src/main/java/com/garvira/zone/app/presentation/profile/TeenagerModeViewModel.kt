/*
 * Exposes whether teen mode is on for the signed-in user, plus a one-shot pendingPasswordType that
 * the screen clears after navigating to the password step. Init waits for the first non-null auth
 * info, reads the user id once and then mirrors that user's stored flag into isTeenagerModeOpen.
 */
package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.ui.TeenagerModeUiState
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.domain.repository.IAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Teen Mode ViewModel
 */
@HiltViewModel
class TeenagerModeViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    internal val teenagerModePreferences: TeenagerModePreferences,
    internal val jPushManager: JPushManager
) : ViewModel() {

    internal val _uiState = MutableStateFlow(TeenagerModeUiState())
    val uiState = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The id is read once, so this collector keeps following the user who was signed in at
            // creation.
            val userId = getCurrentUserId()
            teenagerModePreferences.observeTeenagerMode(userId).collect { enabled ->
                _uiState.update { it.copy(isTeenagerModeOpen = enabled) }
            }
        }
    }

    /** The screen has navigated to the password step it asked for. */
    fun consumePendingPasswordNavigation() {
        // Clearing it stops the same navigation from firing again on recomposition.
        _uiState.update { it.copy(pendingPasswordType = null) }
    }

    /**
     * 获取当前用户ID
     */
    suspend fun getCurrentUserId(): Long {
        // Suspends until auth info is non-null, so while signed out it does not return.
        val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
        return authInfo.user.id
    }
}
