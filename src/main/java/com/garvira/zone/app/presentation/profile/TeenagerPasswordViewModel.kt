package com.garvira.zone.app.presentation.profile

import androidx.lifecycle.ViewModel
import app.profile.ui.TeenagerPasswordUiState
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.domain.repository.IAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Teen Mode Password Verification ViewModel
 */
@HiltViewModel
class TeenagerPasswordViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    private val teenagerModePreferences: TeenagerModePreferences
) : ViewModel() {

    private var failedAttempts = 0

    private val _uiState = MutableStateFlow(TeenagerPasswordUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * 获取当前用户ID
     */
    suspend fun getCurrentUserId(): Long {
        // This suspends until someone is signed in and returns that user's id. Later auth changes
        // are not followed.
        val authInfo = authRepository.observeAuthInfo().filterNotNull().first()
        return authInfo.user.id
    }
}
