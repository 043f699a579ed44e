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
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.profile.ui.TeenagerModeSwitchAction
import app.profile.ui.TeenagerPasswordCheckLambda

/**
 * Teen Mode Password Verification ViewModel
 */
@HiltViewModel
class TeenagerPasswordViewModel @Inject constructor(
    private val authRepository: IAuthRepository,
    internal val teenagerModePreferences: TeenagerModePreferences
) : ViewModel() {

    private var failedAttempts = 0

    internal val _uiState = MutableStateFlow(TeenagerPasswordUiState())
    val uiState = _uiState.asStateFlow()

    /** The route's type: 1 asks for the password to keep using the app, anything else sets or closes. */
    var mode = 0

    /** The digits typed so far; the screen shows this state and sends edits to [onPasswordChanged]. */
    val password = mutableStateOf("")

    init {
        viewModelScope.launch(block = TeenagerPasswordCheckLambda(this))
    }

    fun updateUiState(transform: TeenagerPasswordUiState.() -> TeenagerPasswordUiState) {
        _uiState.update { it.transform() }
    }

    /** Only digits are kept, at most four. */
    fun onPasswordChanged(value: String) {
        password.value = value.filter { it.isDigit() }.take(4)
    }

    /** A check that ends without an error completes the step. */
    fun onSubmit() {
        viewModelScope.launch {
            TeenagerModeSwitchAction(this@TeenagerPasswordViewModel, password.value).run()
            if (_uiState.value.error == null) _uiState.update { it.copy(done = true) }
        }
    }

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
